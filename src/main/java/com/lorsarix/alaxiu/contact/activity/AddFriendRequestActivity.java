/*
 * Lets the signed-in user send a friend request, with a note, to the user whose id arrives in the
 * "hxId" intent extra. initView checks that id, fills a profile card from the signed-in user's own
 * stored profile in SharedPreUtil, and wires the send button to ContactHttpTool.doFriendRequest.
 * The view fields are filled by ButterKnife.bind in onCreate, which runs after super.onCreate. The
 * static getIntent builds the launching intent, and a successful send returns RESULT_OK to the
 * caller.
 */
package com.lorsarix.alaxiu.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddFriendRequestActivity extends IMBaseActivity {

    /**
     * Package-private so AddFriendRequestActivity_ViewBinding can assign it and the other view
     * fields below; all of them are null until ButterKnife.bind runs and again after unbind.
     */
    CircleImageView avatar;

    TextView txtNickName;

    TextView txtRealName;

    TextView txtPhone;

    EditText editNote;

    private String hxId;

    @Override
    public int getLayoutId() {
        return R.layout.ct_activity_add_friend_request;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("添加好友", true);
        hxId = getIntent().getStringExtra("hxId");
        // Without a target id there is nothing to send, so the screen closes before any data
        // loading or click wiring happens.
        if (ViewUtil.isEmptyString(hxId)) {
            showToast("对方的hxId不能为空");
            finish();
            return;
        }
        initData();
        automHidenKeyBoard();
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is required; an empty note shows a toast and sends no request.
                String note = editNote.getText().toString();
                if (ViewUtil.isEmptyString(note)) {
                    showToast("请输入备注");
                    return;
                }
                // The waiting dialog is hidden in the callback on both the success and the failure
                // path.
                showWaittingDialog("请稍后");
                ContactHttpTool.doFriendRequest(hxId, note, new BaseHttpTool.OnActionListener() {
                    @Override
                    public void onResult(String errorMsg) {
                        hidenWaittingDialog();
                        // A null errorMsg means success; the RESULT_OK result lets a caller that
                        // started this screen for a result refresh its list.
                        if (errorMsg == null) {
                            showToast("申请发送成功");
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            showToast("申请发送失败，" + errorMsg);
                        }
                    }
                });
            }
        });
    }

    private void initData() {
        ImageManger.loadImage(mContext, avatar, SharedPreUtil.getInstance().getAvatar(),
                R.drawable.im_avatar_default);
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getNickName())) {
            txtNickName.setText(SharedPreUtil.getInstance().getNickName());
        }
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getRealName())) {
            txtRealName.setText(SharedPreUtil.getInstance().getRealName());
        }
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())) {
            // Masks the middle of the trimmed number, keeping the first 3 and last 4 characters:
            // "13812345678" (length 11) masks indices 3 to 6, giving "138****5678". A number of 7
            // or fewer characters is shown unmasked, because the range 3..len-5 is then empty.
            String mobile = SharedPreUtil.getInstance().getMobile().trim();
            int len = mobile.length();
            StringBuffer phone = new StringBuffer();
            for (int i = 0; i < len; i++) {
                if (i >= 3 && i <= (len - 5)) {
                    phone.append("*");
                } else {
                    phone.append(mobile.substring(i, i + 1));
                }
            }
            txtPhone.setText(phone.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * The "hxId" key must match the one read in initView.
     */
    public static Intent getIntent(Context context, String hxId) {
        Intent intent = new Intent(context, AddFriendRequestActivity.class);
        intent.putExtra("hxId", hxId);
        return intent;
    }
}
