/*
 * Shows the stored mobile number and opens the change-number screen with request code 2. When that
 * screen returns a non-null Intent, this screen also finishes with an OK result, which passes the
 * change up to whoever opened it. txtPhone is filled by ButterKnife in onCreate.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

public class MeInfoPhoneActivity extends IMBaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, MeInfoPhoneActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_me_info_phone;
    }

    @Override
    public void initView(Bundle bundle) {
        initTopBar("账户手机", true);
        txtPhone.setText("您绑定的手机号：" + SharedPreUtil.getInstance().getMobile());
        findViewById(R.id.txt_change_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 must match the check in onActivityResult.
                startActivityForResult(MeInfoPhoneChangeActivity.getIntent(mContext), 2);
            }
        });
    }

    TextView txtPhone;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // resultCode is not checked here; a non-null Intent is taken as success, and the
            // change screen sends one only after the update succeeds.
            if(null != data){
                finishWithResultOk(new Intent());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
