/*
 * Lets a user prove control of a phone number by SMS before resetting the login password. The user
 * types a number or accepts the stored one and taps the send label to request a code through
 * MeHttpTool. A Handler then counts down on that label for 60 seconds before it can be tapped
 * again. Tapping the confirm button validates the number and a six-character code and asks the
 * server to verify them. On success it opens SettingResetPasswordActivity and closes this screen.
 * The phone field holds the last number read from the input and is shared by both request paths.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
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

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

public class SettingForgetPasswordActivity extends IMBaseActivity {

    /**
     * Seconds left in the resend countdown; each successful send resets it to 60.
     */
    int duration = 60;

    EditText editPhone;
    EditText editSms;
    TextView txtSms;
    Button btnLogin;

    /**
     * Message 3 drives the countdown. While duration is above zero, each tick shows it, decrements
     * it and queues the next tick one second later. Starting from 60, the label shows 60, 59 … 1,
     * and the tick after 1 finds zero and makes the label tappable again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks still queued after the activity is destroyed are skipped, so no view is
            // touched.
            if (!isDestroyed()) {
                switch (msg.what) {
                    case 3:
                        if (duration > 0) {
                            handler.sendEmptyMessageDelayed(3, 1000);
                            txtSms.setText("重新发送（" + duration + "）");
                            duration--;
                            txtSms.setPressed(true);
                            txtSms.setClickable(false);
                        } else {
                            txtSms.setPressed(false);
                            txtSms.setClickable(true);
                            txtSms.setText("重新发送");
                        }
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts as the stored mobile number; getCode and the confirm path overwrite it with what the
     * user typed.
     */
    private String phone = SharedPreUtil.getInstance().getMobile();


    public static Intent getIntent(Context context) {
        return new Intent(context, SettingForgetPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initView(Bundle state) {
        initTopBar("找回密码", true);
        setStatusBar(R.color.white);
        automHidenKeyBoard();

        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())) {
            editPhone.setText(SharedPreUtil.getInstance().getMobile());
        }

        // The watchers are attached after the prefill above, so filling in that text does not run
        // setBtnLoginStatus.
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setBtnLoginStatus();
            }
        });
        editSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setBtnLoginStatus();
            }
        });

        // When a stored number is already filled in, focus goes straight to the code field.
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())) {
            editSms.requestFocus();
        } else {
            editPhone.requestFocus();
        }


        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_setting_forget_password;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_sms:
                getCode();
                break;

            case R.id.btn_login:
                // Trimmed, as getCode trims it before validating.
                phone = editPhone.getText().toString().trim();
                // The checks are repeated here rather than relying on setBtnLoginStatus, which
                // does not run until a field is edited.
                if (ViewUtil.isEmptyString(phone)) {
                    showToast("请输入手机号码。");
                    return;
                }
                if (!ViewUtil.isChinaPhone(phone)) {
                    showToast("请输入正确的手机号码。");
                    return;
                }

                String inputCode = editSms.getText().toString();
                if (ViewUtil.isEmptyString(inputCode)) {
                    showToast("请输入验证码。");
                    return;
                }
                // Length is counted on the trimmed text, so surrounding spaces do not count; for
                // example, " 123456" passes.
                if (inputCode.trim().length() != 6) {
                    showToast("请输入6位数的验证码。");
                    return;
                }
                showWaittingDialog("正在校验验证码..");
                MeHttpTool.verflyForgetLoginPasswordSms(phone, inputCode, new BaseHttpTool.OnActionListener() {
                    @Override
                    public void onResult(String error) {
                        hidenWaittingDialog();
                        if (error == null) {
                            // The reset screen gets the code as it now stands in the field, plus
                            // the validated number.
                            startActivity(SettingResetPasswordActivity.getIntentForgetPwd(mContext, editSms.getText().toString(), phone));
                            finishWithResultCancel();
                        } else {
                            showToast("验证码校验失败，" + error);
                        }
                    }
                });
                break;
        }
    }

    /**
     * The empty check runs on the untrimmed text, so a field holding only spaces passes it and is
     * then rejected by isChinaPhone after trimming.
     */
    private void getCode() {
        phone = editPhone.getText().toString();
        if (ViewUtil.isEmptyString(phone)) {
            showToast("请输入手机号。");
            editPhone.requestFocus();
            return;
        }
        phone = phone.trim();
        if (!ViewUtil.isChinaPhone(phone)) {
            showToast("请输入正确手机号码。");
            return;
        }
        showWaittingDialog("正在获取验证码...");
        MeHttpTool.doSendForgetLoginPasswordSms(phone, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String error) {
                hidenWaittingDialog();
                if (error == null) {
                    duration = 60;
                    showToast("验证码已发送");
                    // The first tick fires almost at once, so the label shows 60 without a
                    // one-second gap; pressing and disabling the label here covers the moment
                    // before that tick.
                    handler.sendEmptyMessageDelayed(3, 2);
                    if (!isDestroyed()) {//如果没有销毁
                        txtSms.setPressed(true);
                        txtSms.setClickable(false);
                    }
                } else {
                    showToast("获取验证码失败，" + error);
                }
            }
        });
    }

    /**
     * The confirm button is fully opaque and clickable only when the trimmed number passes
     * isChinaPhone and the trimmed code is exactly six characters; otherwise it is half
     * transparent and not clickable. For example, a valid number with code "12345" gives alpha
     * 0.5.
     */
    private void setBtnLoginStatus() {
        String mobile = editPhone.getText().toString().trim();
        String sms = editSms.getText().toString().trim();

        if (ViewUtil.isChinaPhone(mobile) && !ViewUtil.isEmptyString(sms) && sms.trim().length() == 6) {
            btnLogin.setClickable(true);
            btnLogin.setAlpha(1.0F);
        } else {
            btnLogin.setClickable(false);
            btnLogin.setAlpha(0.5F);
        }
    }
}
