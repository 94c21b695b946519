/*
 * Sets a payment password by having the user type it twice into two PasswordEditText views, shown
 * one at a time. Completing the first stores the input and swaps to the second. A matching second
 * entry sends the stored password, together with the code from the intent, through MeHttpTool. A
 * mismatch shows an error for two seconds and then restarts from the first entry. Whatever the
 * server answers, the screen closes afterwards; only on success does it open the success screen
 * and record locally that a pay password exists.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.UiTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.me.view.PasswordEditText;

public class SettingPayPasswordActivity extends IMBaseActivity {

    /**
     * Read from the intent extra; it is null if the extra was not supplied.
     */
    private String code;
    private PasswordEditText passwordEdit;
    private PasswordEditText passwordEditTextSure;
    /**
     * Holds the first entry between the two completion callbacks; a mismatch resets it to empty.
     */
    private String password;
    private TextView txtErr;
    private TextView txtMsg;

    /**
     * The code argument is stored under "code" and is later sent along with the new password.
     */
    public static Intent getIntent(Context context, String code) {
        Intent intent = new Intent(context, SettingPayPasswordActivity.class);
        intent.putExtra("code", code);
        return intent;
    }

    @Override
    public void initView(Bundle bundle) {
        setStatusBar(R.color.white);
        txtErr = (TextView) findViewById(R.id.txt_err);
        txtMsg = (TextView) findViewById(R.id.txt_msg);

        code = getIntent().getStringExtra("code");
        passwordEdit = (PasswordEditText) findViewById(R.id.password_edit);
        passwordEditTextSure = (PasswordEditText) findViewById(R.id.password_edit_sure);
        passwordEdit.setHidenKeyBoardWhenCompleted(false);
        passwordEditTextSure.setHidenKeyBoardWhenCompleted(false);
        passwordEdit.requestEditTextFoucs();
        automHidenKeyBoard();

        passwordEdit.setOnCompleteListener(new PasswordEditText.onCompletionListener() {
            @Override
            public void onCompletion(String input) {
                password = input;
                passwordEdit.setVisibility(View.GONE);
                passwordEditTextSure.setVisibility(View.VISIBLE);
                txtMsg.setText("请再次填写密码以确认");
                passwordEditTextSure.requestEditTextFoucs();
            }
        });
        passwordEditTextSure.setOnCompleteListener(new PasswordEditText.onCompletionListener() {
            @Override
            public void onCompletion(String input) {
                // password was set by the first box's callback, which runs before this box becomes
                // visible.
                if (password.equals(input)) {
                    settingPayPassword();
                } else {
                    txtErr.setVisibility(View.VISIBLE);
                    // After 2000 ms the error hides and both boxes are cleared; the isDestroyed
                    // check skips this if the screen closed during the wait.
                    UiTool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            txtErr.setVisibility(View.GONE);
                            password = "";
                            passwordEdit.setVisibility(View.VISIBLE);
                            passwordEditTextSure.setVisibility(View.GONE);
                            txtMsg.setText("请设置支付密码，用于支付认证");
                            passwordEditTextSure.initEditTextMsg();
                            passwordEdit.initEditTextMsg();
                            passwordEdit.requestEditTextFoucs();
                        }
                    }, 2000);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_setting_pay_password;
    }

    private void settingPayPassword() {
        showWaittingDialog("正在设置支付密码..");
        MeHttpTool.doSettingPayPassword(code, password, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String error) {
                hidenWaittingDialog();
                if (error == null) {
                    startActivity(AuthSuccessActivity.getSettingPwdIntent(mContext));
                    SharedPreUtil.getInstance().setHasPayPassword(true);
                } else {
                    showToast("支付密码设置失败，" + error);
                }
                // This runs for both outcomes, so a failed request shows its toast and then leaves
                // the screen.
                finish();
            }
        });
    }

    public void onClick(View view) {
        // The back row is the only view bound to this method.
        if (view.getId()==R.id.relative_comeback){
           finish();
        }
    }
}
