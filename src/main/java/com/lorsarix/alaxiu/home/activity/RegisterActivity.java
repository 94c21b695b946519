/*
 * Runs the first sign-up step. The user types a phone number, requests an SMS code and enters it,
 * and the submit button is enabled only while the number passes ViewUtil.isChinaPhone and the
 * trimmed code is exactly 6 characters. getCode sends the SMS and, on success, starts a countdown
 * driven by handler message 3 that keeps the resend link disabled. login verifies the code, then
 * asks the server whether the number is already registered, and only for a new number opens
 * RegisterPwdActivity with the phone and code. The phone field is shared by getCode and login, and
 * onDestroy removes pending countdown messages.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

/**
 * 注册界面
 */

public class RegisterActivity extends IMBaseActivity {
    private EditText editPhone,editSms;
    private Button btnLogin;
    /**
     * Number last read by getCode; login reuses it whenever it is non-empty instead of re-reading
     * the input field.
     */
    private String phone;
    private TextView txtSms;

    @Override
    public void initView(Bundle savedInstanceState) {
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editSms = (EditText) findViewById(R.id.edit_sms);
        txtSms = (TextView) findViewById(R.id.txt_sms);
        btnLogin = (Button) findViewById(R.id.btn_login);
        ViewUtil.setEditTextInhibitInputSpace(editPhone);
        ViewUtil.setEditTextInhibitInputSpace(editSms);

        // setBtnLoginStatus runs once after the watchers are attached, so the button matches the
        // fields before any edit.
        setListeners();
        setBtnLoginStatus();
        automHidenKeyBoard();
        editPhone.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    private void setListeners() {
        //输入手机号码
        editPhone.addTextChangedListener(new TextWatcher() {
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
        //短信
        editSms.addTextChangedListener(new TextWatcher() {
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
        //获取短信
        txtSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        //注册登录
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        //密码登录
        findViewById(R.id.txt_login_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens password login, then asks MyApplication to finish its activities.
                startActivity(new Intent(mContext, LoginActivity.class));
                MyApplication.getInstance().finishAllActivity();
            }
        });
    }

    /**
     * Checks the number before any request: empty input refocuses the phone field, and a number
     * failing isChinaPhone stops with a toast, so no dialog is shown in either case.
     */
    private void getCode() {
        phone = editPhone.getText().toString();
        if(ViewUtil.isEmptyString(phone)){
            showToast("请输入注册手机号。");
            editPhone.requestFocus();
            return;
        }

        phone = phone.trim();
        if(!ViewUtil.isChinaPhone(phone)){
            showToast("请输入正确手机号码。");
            return;
        }
        showWaittingDialog("正在获取验证码...");
        // A null message means the SMS was sent; any other value is error text shown in the toast.
        LoginHttpTool.sendLoginOrRegisterSms(phone, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String message) {
                hidenWaittingDialog();
                if(message==null){
                    // Resets the countdown to 60 ticks for each successful request.
                    duration= 60;
                    showToast("验证码已发送");
                    // First tick after 2 ms; the handler reschedules every later tick at 1000 ms.
                    handler.sendEmptyMessageDelayed(3, 2);
                    txtSms.setPressed(true);
                    txtSms.setClickable(false);
                }else{
                    showToast("获取验证码失败，"+message);
                }
            }
        });
    }

    /**
     * 输入正确手机号码和6位验证码后，登录按钮可用
     */
    int duration= 60;
    /**
     * Called from initView and from both text watchers. A disabled button is unclickable and drawn
     * at half opacity. Example: a passing number with code "12345" stays disabled, and typing a
     * sixth character enables it. Only the length is checked, not whether the characters are
     * digits.
     */
    private void setBtnLoginStatus(){
        String phone = editPhone.getText().toString().trim();
        String smsCode = editSms.getText().toString().trim();
        if(!ViewUtil.isChinaPhone(phone) || ViewUtil.isEmptyString(smsCode) || smsCode.trim().length()!=6){
            btnLogin.setClickable(false);
            btnLogin.setAlpha(0.5f);
        }else{
            btnLogin.setClickable(true);
            btnLogin.setAlpha(1);
        }
    }
    /**
     * Each message 3 shows the current value, decrements it and schedules the next tick. Starting
     * from 60, the link shows 60 down to 1 over about a minute; the tick that finds 0 stops
     * rescheduling and re-enables the link.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what== 3){
                if(duration>0){
                    handler.sendEmptyMessageDelayed(3, 1000);
                    txtSms.setText("重新发送（" + duration + "）");
                    duration--;
                    txtSms.setPressed(true);
                    txtSms.setClickable(false);
                }else{
                    txtSms.setPressed(false);
                    txtSms.setClickable(true);
                    txtSms.setText("重新发送");
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 注册登录。
     * */
    public void login() {
        String sms = editSms.getText().toString().trim();

        // Falls back to the field only when getCode has stored nothing; otherwise the stored
        // number is used even if the field has changed since.
        if(ViewUtil.isEmptyString(phone)){
            phone = editPhone.getText().toString().trim();
        }
        if(ViewUtil.isEmptyString(sms)){
            showToast("请输入短信验证码");
            return;
        }
        if(ViewUtil.isEmptyString(phone)){
            showToast("请输入手机号码。");
            return;
        }
        if(sms.trim().length()!=6){
            showToast("请输入6位数的验证码。");
            return;
        }
        showWaittingDialog("正在校验手机号..");
        // Verifies the code first and checks registration only on success; the waiting dialog
        // stays up until the second request answers or the first fails.
        LoginHttpTool.verflyRegisterSms(phone, sms, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String message) {
                if (message==null) {
                    //验证码正确，检查手机号是否已注册
                    LoginHttpTool.isUserExist(phone, new BaseHttpTool.OnHttpObjectListener() {
                        @Override
                        public <T> void onResult(String message, T data) {
                            hidenWaittingDialog();
                            // The answer is the string "true" for an existing account; any other
                            // string counts as a new number.
                            if(message==null && data!=null)
                            {
                                if(((String)data).equals("true")){//已经注册过
                                    showToast("此号码已注册");
                                }else{//没注册
                                    // The verified code is passed on with the phone because the
                                    // next screen sends both to register.
                                    startActivity(RegisterPwdActivity.getIntent(mContext, phone, sms));
                                }
                            }else{
                                showToast("手机号校验失败，"+message);
                            }
                        }
                    });
                } else {
                    hidenWaittingDialog();
                    showToast("验证码错误，"+message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown, whose ticks would otherwise keep updating this screen after it closes.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
