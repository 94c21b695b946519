/*
 * Shows a one-line success message chosen by whoever starts the screen, and closes when the
 * confirm view is tapped. The static factories put the text under the "msg" extra. initView reads
 * that extra back into txt_msg. onClick is reached only through AuthSuccessActivity_ViewBinding,
 * which wires txt_sure to it.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

public class AuthSuccessActivity extends IMBaseActivity {

    private String msg;
    private TextView txtMsg;

    /**
     * 设置密码成功
     */
    public static Intent getSettingPwdIntent(Context context) {
        return getIntent(context, "设置成功");
    }

    /**
     * 身份认证成功
     */
    public static Intent getAuthIdentityIntent(Context context) {
        return getIntent(context, "认证成功");
    }

    /**
     * The two factories above are shortcuts for fixed texts; call this directly for any other
     * message.
     */
    public static Intent getIntent(Context context, String msg) {
        Intent intent = new Intent(context, AuthSuccessActivity.class);
        intent.putExtra("msg", msg);
        return intent;
    }


    @Override
    public void initView(Bundle bundle) {
        setStatusBar(R.color.white);
        txtMsg = findViewById(R.id.txt_msg);
        // Must use the same "msg" key that getIntent writes.
        msg = getIntent().getStringExtra("msg");
        txtMsg.setText(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_auth_success;
    }

    /**
     * Only txt_sure is wired to this handler, so a click on any other ID does nothing.
     */
    public void onClick(View view) {
        if(view.getId() == R.id.txt_sure) {
            finish();
        }
    }
}
