/*
 * Shows the reward a user obtained, using a XinQingThumbMoneyModel passed as a serializable extra.
 * The model fills the avatar and amount, and the shared-preferences nickname fills the name.
 * Tapping txt_msg opens the explanation screen. Tapping txt_share first fetches a share URL from
 * the server, then opens the OnekeyShare sheet with text that embeds the amount.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.model.XinQingThumbMoneyModel;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class SanXinQingMoneyActivity extends IMBaseActivity {
    CircleImageView imageAvatar;
    TextView txtName;
    TextView txtMoney;
    TextView txtTitle;
    TextView txtEmotion;

    private XinQingThumbMoneyModel data;
    /**
     * The model travels as a Serializable extra under "data", which initView reads back.
     */
    public static Intent getIntent(Context mContext, XinQingThumbMoneyModel data) {

        Intent intent = new Intent(mContext, SanXinQingMoneyActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("点赞红包", true);
        // The screen requires this extra; without it data is null and the next line throws.
        data = (XinQingThumbMoneyModel) getIntent().getSerializableExtra("data");
        ImageManger.loadImage(mContext, imageAvatar, data.getAvatar(), R.mipmap.im_avatar_default);
        txtMoney.setText(data.getAmountObtained() + "元");
        // An empty nickname falls back to the "未设置昵称" placeholder instead of showing blank text.
        if(ViewUtil.isEmptyString(SharedPreUtil.getInstance().getNickName())) {
            txtName.setText("未设置昵称");
        }else {
            txtName.setText(SharedPreUtil.getInstance().getNickName());
        }
        findViewById(R.id.txt_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SanXinQingMoneyAboutActivity.getIntent(mContext));

            }
        });

        findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The waiting dialog is shown before the request and hidden first thing in the
                // callback, whatever the outcome.
                showWaittingDialog(null);
                LoginHttpTool.getShareThumbMoneyUrl(new BaseHttpTool.OnHttpObjectListener() {
                    @Override
                    public <T> void onResult(String err, T data) {
                        hidenWaittingDialog();
                        if(err == null && data != null) {
                            String url = (String) data;
                            showShare(url);
                        }else {
                            showToast("获取分享url失败，"+err);
                        }
                    }
                });
            }
        });
    }



    /**
     * The same URL is used as the title link and the shared link. With an amount of 1.5 the text
     * reads "我在阿拉秀抢到了1.5元的现金红包，给我助力！", and the app logo bitmap goes along as the image.
     */
    private void showShare(final String url) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("阿拉秀");
        oks.setTitleUrl(url);
        oks.setText("我在阿拉秀抢到了" + data.getAmountObtained() + "元的现金红包，给我助力！");
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.me_logo);
        oks.setImageData(bitmap);
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(this);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_xin_qing_thumb_money;
    }
}
