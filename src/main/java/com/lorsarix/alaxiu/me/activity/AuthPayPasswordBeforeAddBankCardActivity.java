/*
 * Asks for the pay password again before a bank card is added. When the password widget reports
 * full input, MeHttpTool.doVerflyPayPwd checks it under a waiting dialog. On success it opens
 * AddBankCardActivity with the verified password, using request code 1. On failure it clears the
 * input for another try. When that child returns with data, this screen finishes with an OK
 * result. The forgot-password link opens AuthPhoneActivity in pay-password mode.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.me.view.PasswordEditText;

public class AuthPayPasswordBeforeAddBankCardActivity extends IMBaseActivity {

    private PasswordEditText passwordEdit;


    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, AuthPayPasswordBeforeAddBankCardActivity.class);
    }


    public int getLayoutId() {
        return R.layout.me_activity_auth_pay_password_before_add_bank_card;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("", true);
        setStatusBar(R.color.white);

        passwordEdit = (PasswordEditText) findViewById(R.id.password_edit);
        passwordEdit.requestEditTextFoucs();
        passwordEdit.setOnCompleteListener(new PasswordEditText.onCompletionListener() {
            @Override
            public void onCompletion(final String password) {
                showWaittingDialog("正在验证支付密码..");
                MeHttpTool.doVerflyPayPwd(password, new BaseHttpTool.OnActionListener() {
                    @Override
                    public void onResult(String errorMsg) {
                        hidenWaittingDialog();
                        if (errorMsg == null) {
                            showToast("支付密码验证成功。");
                            // Request code 1 is what onActivityResult matches.
                            startActivityForResult(AddBankCardActivity.getIntent(mContext, password), 1);
                        } else {
                            showToast("支付密码验证失败，" + errorMsg);
                            // Clears the entered digits so the user can type the password again.
                            passwordEdit.initEditTextMsg();
                        }
                    }
                });
            }
        });


        passwordEdit.requestEditTextFoucs();
        // Shows the soft keyboard on entry and pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        automHidenKeyBoard();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked, not resultCode. A child closed by
        // the back key returns no data, so this screen stays open.
        if (requestCode == 1 && data != null) {
            finishWithResultOk(new Intent());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_comeback:
                finish();
                break;
            case R.id.txt_foreget_password:
                // Starts SMS verification for resetting the pay password. This screen stays on the
                // back stack.
                startActivity(AuthPhoneActivity.getIntent(mContext, AuthPhoneActivity.ACTION_AUTH_PAY_PASSWORD));
                break;
        }
    }

}
