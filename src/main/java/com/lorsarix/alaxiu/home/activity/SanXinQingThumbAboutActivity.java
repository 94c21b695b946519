/*
 * A static explanation screen: getIntent builds a plain Intent and initView only sets the top-bar
 * title; all content comes from the layout.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

public class SanXinQingThumbAboutActivity extends IMBaseActivity {


    public static Intent getIntent(Context mContext) {

        return new Intent(mContext, SanXinQingThumbAboutActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("点赞有红包", true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_xin_qing_thumb_about;
    }
}
