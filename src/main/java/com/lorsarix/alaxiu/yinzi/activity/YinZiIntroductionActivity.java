/*
 * Shows the static introduction layout under a top bar titled 引子简介. YinZiCreatingActivity opens it
 * through getIntent when the user taps the "what is it" link.
 */
package com.lorsarix.alaxiu.yinzi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

public class YinZiIntroductionActivity extends IMBaseActivity {
    public static Intent getIntent (Context context) {
        return new Intent(context, YinZiIntroductionActivity.class);
    }

    @Override
    public int getLayoutId () {
        return R.layout.yinzi_activity_introduction;
    }

    @Override
    public void initView (Bundle savedInstanceState) {
        initTopBar("引子简介", true);
        setStatusBar(R.color.base_background);
    }
}
