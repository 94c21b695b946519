/*
 * Screen where the user types a new login password twice and submits it, in one of three modes
 * chosen by the "action" extra. Each static builder puts its mode plus the data that mode needs:
 * nothing, the old password, or an SMS code and phone number. initView reads these extras into
 * fields. Two text watchers keep the confirm button's state in step with both fields through
 * setBtnLoginStatus. A button click reaches changePwd, which sends the request through MeHttpTool
 * and closes the screen with finishWithResultOk on success.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

/**
 * 修改、设置登录密码界面
 */
public class SettingResetPasswordActivity extends IMBaseActivity {

    /**
     * Password confirmed on the verification screen. It is non-null only when the Activity was
     * started through getIntentChangePwd, and changePwd checks null versus non-null to choose
     * between set and reset wording.
     */
    private String oldPwd;
    /**
     * SMS code and phone number, sent only by the forgot-password request and null in the other
     * modes.
     */
    private String sms;
    private String phone;

    public static final int ACTION_SET_PWD = 1;
    public static final int ACTION_CHANGE_PWD = 2;
    public static final int ACTION_FORGET_PWD = 3;
    /**
     * Holds one of the three ACTION_ constants. initView falls back to change mode when the extra
     * is absent.
     */
    private int action = ACTION_CHANGE_PWD;

    /**
     * Set mode puts no old password, so oldPwd stays null and changeLoginPassword later receives
     * null for it.
     */
    public static Intent getIntentSetPwd(Context context){
        Intent intent = new Intent(context,SettingResetPasswordActivity.class);
        intent.putExtra("action",ACTION_SET_PWD);
        return intent;
    }

    public static Intent getIntentChangePwd(Context context,String oldPwd){
        Intent intent = new Intent(context,SettingResetPasswordActivity.class);
        intent.putExtra("action",ACTION_CHANGE_PWD);
        intent.putExtra("oldPwd",oldPwd);
        return intent;
    }

    public static Intent getIntentForgetPwd(Context context, String sms, String phone){
        Intent intent = new Intent(context,SettingResetPasswordActivity.class);
        intent.putExtra("action",ACTION_FORGET_PWD);
        intent.putExtra("sms",sms);
        intent.putExtra("phone",phone);
        return intent;
    }

    EditText editPwdAgain;
    Button btnSure;
    EditText editPwd;


    @Override
    public int getLayoutId() {
        return R.layout.me_activity_setting_reset_password;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // Every extra is read whatever the mode; extras the chosen builder did not put come back
        // null.
        oldPwd = getIntent().getStringExtra("oldPwd");
        action = getIntent().getIntExtra("action",ACTION_CHANGE_PWD);
        sms = getIntent().getStringExtra("sms");
        phone = getIntent().getStringExtra("phone");
        setStatusBar(R.color.white);
        // Only set mode gets the 设置密码 title; change and forget modes both show 重置密码.
        if(action == ACTION_SET_PWD){
            initTopBar("设置密码",true);
        }else{
            initTopBar("重置密码",true);
        }
        // Runs once before any typing, so the button starts disabled while both fields are empty.
        setBtnLoginStatus();
        automHidenKeyBoard();

        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnLoginStatus();
            }
        });
        editPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnLoginStatus();
            }
        });
    }

    private void setBtnLoginStatus(){
        String pwd = editPwd.getText().toString().trim();
        String pwdAgain = editPwdAgain.getText().toString().trim();

        // Enables the button only when the trimmed password has at least 8 characters and the
        // trimmed confirmation equals it. For example, "abcdefgh" in both fields enables it, while
        // "abcdefg", or "abcdefgh" with "abcdefgx", leaves it unclickable at half alpha.
        if(ViewUtil.isEmptyString(pwd) || pwd.trim().length() < 8 || ViewUtil.isEmptyString(pwdAgain) || !pwdAgain.equals(pwd) ){
            btnSure.setClickable(false);
            btnSure.setAlpha(0.5f);
            return;
        }
        btnSure.setClickable(true);
        btnSure.setAlpha(1.0f);
    }

    /**
     * Checks the trimmed values again for emptiness and equality before sending. The length rule
     * is applied only through the button state.
     */
    public void changePwd(){
        final String pwd =editPwd.getText().toString().trim();
        final String pwdAgain =editPwdAgain.getText().toString().trim();
        if(ViewUtil.isEmptyString(pwd)){
            showToast("请输入密码");
            return;
        }
        if(!pwd.equals(pwdAgain)){
            showToast("密码不一致");
            return;
        }
        // The dialog is hidden as the first step of each callback, on success and on failure
        // alike.
        showWaittingDialog(null);
        // Forget mode sends the SMS code, phone and new password. Set and change modes share
        // changeLoginPassword.
        if(action == ACTION_FORGET_PWD){
            MeHttpTool.forgetLoginPassword(sms, phone, pwd, new BaseHttpTool.OnActionListener() {
                @Override
                public void onResult(String errorInfo) {
                    hidenWaittingDialog();
                    // A null errorInfo means success; otherwise errorInfo is appended to the
                    // failure toast.
                    if(errorInfo == null){
                        showToast("找回密码成功");
                        finishWithResultOk(new Intent());
                    }else{
                        showToast("找回密码失败，"+errorInfo);
                    }
                }
            });
        }else {
            MeHttpTool.changeLoginPassword(oldPwd, pwd, new BaseHttpTool.OnActionListener() {
                @Override
                public void onResult(String errorInfo) {
                    hidenWaittingDialog();
                    if (errorInfo == null) {
                        showToast(oldPwd != null ? "重置成功" : "设置成功");
                        finishWithResultOk(new Intent());
                    } else {
                        showToast((oldPwd != null ? "重置失败，" : "设置失败，") + errorInfo);
                    }
                }
            });
        }
    }

    /**
     * The view binding attaches this to the sure button; clicks from any other id do nothing.
     */
    public void onClick(View v){
        if(v.getId() == R.id.btn_sure){
            changePwd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate fills editPwd, editPwdAgain and btnSure and attaches the
        // click listener.
        ButterKnife.bind(this);
    }
}
