/*
 * Shows a full-screen payment-password dialog that checks the typed code with the server through
 * MeHttpTool.doVerflyPayPwd before handing it to the caller's listener. The PasswordEditText
 * completion callback drives everything: a null server result forwards the code to lister and
 * dismisses, while any other result shows an error in the forgot-password text for two seconds and
 * calls initEditTextMsg on the field. The setters use views bound in onCreate, so they only work
 * once the dialog has been shown or created.
 */
package com.lorsarix.alaxiu.me.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.tool.UiTool;
import com.lorsarix.alaxiu.me.activity.AuthPhoneActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

public class InputPayPasswordDialog extends Dialog {

    private TextView txtMoney;
    private TextView txtMsg;

    private TextView txtForgetPwd;
    private TextView txt_find_pwd;
    PasswordEditText.onCompletionListener lister;

    public InputPayPasswordDialog(Context context, PasswordEditText.onCompletionListener lister) {
        super(context, R.style.FullHeightDialog);
        this.lister = lister;
    }

    /**
     * Adds a yuan sign, so "12.50" shows as "¥12.50"; txtMoney stays null until onCreate runs.
     */
    public void setMoney(String money) {
        txtMoney.setText("¥" + money);
    }

    /**
     * Delegates to the PasswordEditText, which is bound only in onCreate.
     */
    public void showKeyboard() {
        passwordEdit.showKeyBoard();
    }

    public void setMsgAndMoney(String msg, String money) {
        txtMsg.setText(msg);
        txtMoney.setText("¥" + money);
    }

    PasswordEditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.dialog_input_pay_password);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        // setStatusBarColor on the next line only takes effect while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        txtMoney = (TextView) findViewById(R.id.txt_money);
        txtMsg = (TextView) findViewById(R.id.txt_msg);
        txtForgetPwd = (TextView) findViewById(R.id.txt_forget_pwd);
        // Both fields point at the same txt_forget_pwd view, so the error text shown below
        // replaces the forgot-password link's text.
        txt_find_pwd = (TextView) findViewById(R.id.txt_forget_pwd);
        txtForgetPwd.setOnClickListener(new DismissListener());

        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());
        findViewById(R.id.linear_cancel).setOnClickListener(new DismissListener());
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        passwordEdit = (PasswordEditText) findViewById(R.id.password_edit);
        passwordEdit.setEditTextBg(R.drawable.bg_edit_password);
        passwordEdit.requestEditTextFoucs();

        passwordEdit.setOnCompleteListener(new PasswordEditText.onCompletionListener() {
            @Override
            public void onCompletion(final String code) {
                // The outer lister is not called from the field directly; it runs only from inside
                // the server reply below.
                MeHttpTool.doVerflyPayPwd(code, new BaseHttpTool.OnActionListener() {
                    @Override
                    public void onResult(String result) {
                        // A null result counts as a verified password: only then does the caller's
                        // listener receive the code, and only then does the dialog close.
                        if(result == null) {
                            if (lister != null) {
                                lister.onCompletion(code);
                            }
                            dismiss();
                        } else {
                            txt_find_pwd.setText("-支付密码错误请重试-");
                            txt_find_pwd.setTextColor(Color.RED);
                            // restore the "forgot password" hint after two seconds
                            UiTool.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the restore if the dialog was dismissed during the
                                    // two-second delay.
                                    if(isShowing()) {
                                        txt_find_pwd.setTextColor(Color.parseColor("#1785AA"));
                                        txt_find_pwd.setText("找回密码");
                                    }
                                }
                            },2000);
                            passwordEdit.initEditTextMsg();
                        }
                    }
                });
            }
        });
        // linear_dialog has no case in DismissListener, so tapping it closes nothing.
        findViewById(R.id.linear_dialog).setOnClickListener(new DismissListener());
        passwordEdit.showKeyBoard();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses directly and returns true, so the key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    class DismissListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linear_cancel:
                case R.id.relative_windown: {
                    dismiss();
                    break;
                }

                case R.id.txt_forget_pwd: {
                    // Hands off to AuthPhoneActivity with ACTION_AUTH_PAY_PASSWORD, then dismisses
                    // so the dialog does not stay above the new screen.
                    getContext().startActivity(AuthPhoneActivity.getIntent(getContext(), AuthPhoneActivity.ACTION_AUTH_PAY_PASSWORD));
                    dismiss();
                    break;
                }
            }

        }
    }
}
