/*
 * Shows the profile home with the user's avatar and display name, both read from SharedPreUtil,
 * and two rows leading to the personal info and settings screens. Both screens are opened for a
 * result, and any return redraws the avatar and name so that edits made there show up.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的 主页
 */
public class MeActivity extends IMBaseActivity {

    CircleImageView imageAvatar;
    TextView txtName;

    public static Intent getIntent(Context context) {
        return new Intent(context, MeActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_me;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("个人中心", true);
        setStatusBar(R.color.white);

        setInfo();

        automHidenKeyBoard();
    }

    /**
     * 设置信息
     */
    private void setInfo() {
        ImageManger.loadImage(mContext, imageAvatar, SharedPreUtil.getInstance().getAvatar(), R.mipmap.im_avatar_default);
        // Picks the first non-empty value of real name and nickname: an empty real name with
        // nickname "abc" shows "abc", and if both are empty the placeholder text is shown.
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getRealName())) {
            txtName.setText(SharedPreUtil.getInstance().getRealName());
        } else if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getNickName())) {
            txtName.setText(SharedPreUtil.getInstance().getNickName());
        } else {
            txtName.setText("未设置昵称");
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_me_info://个人信息
                // Both rows use request code 1, and onActivityResult does not check it.
                startActivityForResult(MeInfoActivity.getIntent(mContext), 1);
                break;
            case R.id.relative_setting://设置
                startActivityForResult(SettingActivity.getIntent(mContext), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes regardless of result code, so the name and avatar are read again even when the
        // user backs out.
        setInfo();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
