/*
 * Changes the account's mobile number through an SMS code. getCode checks the number and asks the
 * server to send a code. A Handler then runs a 60-second countdown, and the resend text stays
 * unclickable until it ends. After each edit, the submit button is enabled only when the number
 * passes the phone check and the code has six characters. changePhone sends the code with the
 * number and saves the number locally on success. It then finishes with an OK result. The fields
 * phone, duration and isDestory are shared between these callbacks and the Handler.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

public class MeInfoPhoneChangeActivity extends IMBaseActivity {

    private EditText editPhone;
    private EditText editSms;
    private TextView txtSms;
    private Button btnLogin;
    /**
     * Set in onDestroy and read by the Handler, so queued countdown ticks stop touching views
     * after the screen closes.
     */
    private boolean isDestory = false;

    public static Intent getIntent(Context context) {
        return new Intent(context, MeInfoPhoneChangeActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_me_info_change_phone;
    }

    @Override
    public void initView(Bundle bundle) {
        initTopBar("更换手机号", true);
        editPhone = findViewById(R.id.edit_phone);
        editSms = findViewById(R.id.edit_sms);
        txtSms = findViewById(R.id.txt_sms);
        btnLogin = findViewById(R.id.btn_login);
        automHidenKeyBoard();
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
        // Prefills the stored number. setBtnLoginStatus runs once after the click listeners are
        // set (setting one makes the button clickable), so the button starts in the right state.
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())) {
            editPhone.setText(SharedPreUtil.getInstance().getMobile());
        }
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
        txtSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePhone();
            }
        });
        setBtnLoginStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    /**
     * getCode stores the number it read in the phone field. changePhone then sends that same
     * number with the code, even if the edit text is changed after the code was requested.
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
        MeHttpTool.doSendUpdateMobileSms(phone, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String string) {
                hidenWaittingDialog();
                if (string == null) {
                    // Each successful send restarts the countdown from 60. The first tick is
                    // queued 2 ms later.
                    duration = 60;
                    showToast("验证码已发送");
                    handler.sendEmptyMessageDelayed(3, 2);
                    txtSms.setPressed(true);
                    txtSms.setClickable(false);
                } else {
                    showToast("获取验证码失败，" + string);
                }
            }
        });
    }

    /**
     * Holds whatever getCode last read from the field. This happens before validation, so it may
     * hold a number that then failed the checks. It is null until getCode has run.
     */
    private String phone;
    int duration = 60;
    /**
     * Each message 3 reschedules itself one second later while duration is positive. For example,
     * at 60 it shows 60 and drops to 59. This goes on until the tick that shows 1 drops it to 0.
     * The next tick makes the text clickable again and shows the plain resend label, about 60
     * seconds after the first tick. Messages with other codes only reach super.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestory) {
                return;
            }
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
            super.handleMessage(msg);
        }
    };

    /**
     * Both inputs are trimmed before the checks, so " 123456 " counts as a six-character code. A
     * disabled button is made unclickable and half transparent rather than disabled.
     */
    private void setBtnLoginStatus() {
        String mobile = editPhone.getText().toString().trim();
        String sms = editSms.getText().toString().trim();
        if (ViewUtil.isChinaPhone(mobile) && !ViewUtil.isEmptyString(sms) && sms.trim().length() == 6) {
            btnLogin.setClickable(true);
            btnLogin.setAlpha(1);
        } else {
            btnLogin.setClickable(false);
            btnLogin.setAlpha(0.5f);
        }
    }

    /**
     * The code is sent as typed, without trimming. The number is read from the field only if
     * getCode never stored one.
     */
    public void changePhone() {
        String sms = editSms.getText().toString();
        if (ViewUtil.isEmptyString(phone)) {
            phone = editPhone.getText().toString().trim();
        }
        if (ViewUtil.isEmptyString(sms)) {
            showToast("请输入短信验证码");
            return;
        }
        showWaittingDialog(null);
        MeHttpTool.updateMeInfoMobile(sms, phone, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String string) {
                hidenWaittingDialog();
                if (string == null) {
                    // The local number changes only after the server accepts it.
                    // MeInfoPhoneActivity shows this stored value.
                    SharedPreUtil.getInstance().setMobile(phone);
                    showToast("修改成功");
                    // A non-null Intent is the signal that MeInfoPhoneActivity checks to pass
                    // success up.
                    finishWithResultOk(new Intent());
                } else {
                    showToast("修改失败，" + string);
                }
            }
        });
    }

}
