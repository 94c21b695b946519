/*
 * Verifies an SMS code sent to the user's phone, then continues one of three flows chosen by the
 * action extra: real-name auth, pay-password reset or adding a bank card. On open it resolves the
 * phone number, shows it partly masked and requests a code. A Handler then runs a 60-second
 * countdown that blocks resending. The next button is enabled only for a 6-character code. Its
 * handler verifies the code and opens AuthIdentityCardActivity or SettingPayPasswordActivity. In
 * the add-bank flow it instead submits the card details together with the code and returns an OK
 * result.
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

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

public class AuthPhoneActivity extends IMBaseActivity {

    private Button btnNext;
    private EditText editSms;
    private TextView txtPhone;
    private TextView txtSms;
    /**
     * The bank fields and payPassword arrive only through getIntentAddBankCard. Otherwise they are
     * null.
     */
    private String bankName;
    private String bankNum;
    private String payPassword;
    /**
     * When present, this mobile overrides the stored one as the number the code is sent to.
     */
    private String mobile;
    /**
     * The number used for sending and display. In the real-name and pay-password branches, the
     * code is verified against the stored mobile instead.
     */
    private String phone;

    /**
     * Values of the action extra. initView falls back to real-name auth when the extra is missing.
     */
    public static final int ACTION_AUTH_REAL_NAME = 0;
    public static final int ACTION_AUTH_PAY_PASSWORD = 1;
    public static final int ACTION_AUTH_ADD_BANK = 2;

    private int action;

    public static Intent getIntent(Context mContext, int action) {
        Intent intent = new Intent(mContext, AuthPhoneActivity.class);
        intent.putExtra("action", action);
        return intent;
    }

    /**
     * Builds the add-bank flow intent. Every value is forwarded later to MeHttpTool.addBankCard
     * with the SMS code.
     */
    public static Intent getIntentAddBankCard(Context mContext, String bankName, String bankNum, String mobile, String payPassword) {
        Intent intent = new Intent(mContext, AuthPhoneActivity.class);
        intent.putExtra("action", ACTION_AUTH_ADD_BANK);
        intent.putExtra("bankName", bankName);
        intent.putExtra("bankNum", bankNum);
        intent.putExtra("mobile", mobile);
        intent.putExtra("payPassword", payPassword);
        return intent;
    }


    public int getLayoutId() {
        return R.layout.me_activity_auth_phone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("验证手机号", true);

        // This is Activity.getIntent(), the launching intent, not the static factories above,
        // which take parameters.
        action = getIntent().getIntExtra("action", ACTION_AUTH_REAL_NAME);
        bankName = getIntent().getStringExtra("bankName");
        bankNum = getIntent().getStringExtra("bankNum");
        payPassword = getIntent().getStringExtra("payPassword");
        mobile = getIntent().getStringExtra("mobile");

        editSms = (EditText) findViewById(R.id.edit_sms);
        txtSms = (TextView) findViewById(R.id.txt_sms);
        txtPhone = (TextView) findViewById(R.id.txt_phone);
        btnNext = (Button) findViewById(R.id.txt_next);

        // Starts the next button dimmed, since the code field is still empty.
        setBtnLoginStatus();

        // Uses the stored mobile unless a mobile extra was supplied.
        phone = SharedPreUtil.getInstance().getMobile();
        if (mobile != null) {
            phone = mobile;
        }

        // On an invalid number the screen cancels and returns before any code is sent or any
        // listener is attached.
        if (!ViewUtil.isChinaPhone(phone)) {
            showToast("不是有效手机号：" + phone);
            finishWithResultCancel();
            return;
        } else {
            // Mask the middle digits of the number
            StringBuffer sb = new StringBuffer();
            // Characters at indexes 3 to 8 are replaced with stars. For example, 13812345678 is
            // shown as 138******78.
            for (int i = 0; i < phone.trim().length(); i++) {
                char a = phone.substring(i, i + 1).toCharArray()[0];
                if (i >= 3 && i <= 8) {
                    sb.append("*");
                } else {
                    sb.append(a);
                }
            }
            txtPhone.setText(sb.toString() + "收到的短信验证码");
        }

        // A code is requested as soon as the screen opens, without a tap.
        getCode();

        setListeners();
        automHidenKeyBoard();
        // The code field gets focus only when a stored mobile exists.
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())) {
            editSms.requestFocus();
        }


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    private void setListeners() {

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

        // Resend is blocked while the countdown runs, because the handler keeps the view
        // unclickable until duration reaches 0.
        txtSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();

            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivityByAction();
            }
        });
    }

    private void goToActivityByAction() {
        // Read without trimming, so it must be exactly 6 characters as typed.
        String sms = editSms.getText().toString();

        if (ViewUtil.isEmptyString(sms) || sms.length() != 6) {
            showToast("输入正确验证码");
            return;
        }

        // Pay-password flow: the verified code is handed to SettingPayPasswordActivity, and this
        // screen closes on success.
        if (action == ACTION_AUTH_PAY_PASSWORD) {

            MeHttpTool.doVerflySms(SharedPreUtil.getInstance().getMobile().trim(), sms, new BaseHttpTool.OnActionListener() {
                @Override
                public void onResult(String errorMsg) {
                    hidenWaittingDialog();
                    if (errorMsg == null) {
                        startActivity(SettingPayPasswordActivity.getIntent(mContext, sms));
                        finish();
                    } else {
                        showToast("验证码验证失败，" + errorMsg);
                    }
                }
            });

        } else if (action == ACTION_AUTH_REAL_NAME) {

            showWaittingDialog("正在验证..");
            // Real-name flow: on success it moves on to identity-card entry and closes this
            // screen. On failure it stays for another attempt.
            MeHttpTool.doVerflySms(SharedPreUtil.getInstance().getMobile().trim(), sms, new BaseHttpTool.OnActionListener() {
                @Override
                public void onResult(String errorMsg) {
                    hidenWaittingDialog();
                    if (errorMsg == null) {
                        startActivity(AuthIdentityCardActivity.getIntent(mContext));
                        finish();
                    } else {
                        showToast("验证码验证失败，" + errorMsg);
                    }
                }
            });
        }else if(action==ACTION_AUTH_ADD_BANK){
            showWaittingDialog("正在添加银行卡..");
            // Add-bank flow: the code is sent with the card details instead of being verified
            // separately. Any failure also closes the screen without an OK result.
            MeHttpTool.addBankCard(bankName,bankNum,mobile,payPassword,sms, new BaseHttpTool.OnHttpObjectListener() {

                @Override
                public <T> void onResult(String errorMsg, T returnObject) {
                    hidenWaittingDialog();
                    if(errorMsg==null){
                        showToast("添加成功");
                        // Finishing with OK and a non-null empty intent signals success to the
                        // screen that started this one for a result.
                        finishWithResultOk(new Intent());
                    }else{
                        showToast("添加失败，"+errorMsg);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Seconds left before resend is allowed. It is reset to 60 after each successfully sent code.
     */
    int duration = 60;
    /**
     * Created with the looper of the thread that builds the activity, so ticks run there and can
     * update views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 3 is a countdown tick. While duration is positive, each tick shows it,
            // decrements it and schedules the next tick 1000 ms later. From 60, the label runs 60
            // down to 1, and the following tick restores the plain resend text and clickability.
            if (msg.what == 3) {
                if (duration > 0) {
                    handler.sendEmptyMessageDelayed(3, 1000);
                    txtSms.setText("重新发送（" + (duration) + "）");
                    duration--;
                    txtSms.setPressed(true);
                    txtSms.setClickable(false);
                } else {
                    txtSms.setPressed(false);
                    txtSms.setClickable(true);
                    txtSms.setText("重新发送");
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Drops the pending countdown ticks, so none reaches this screen once it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void getCode() {
        showWaittingDialog("正在获取验证码...");
        // Passes whether this is the add-bank flow along with the resolved phone number.
        MeHttpTool.doSendSms(phone, action == ACTION_AUTH_ADD_BANK, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String errorMsg) {
                hidenWaittingDialog();
                if (errorMsg == null) {

                    // Restarts the full countdown even if a previous one had not yet finished.
                    duration = 60;
                    showToast("验证码已发送");

                    // The first tick comes after 2 ms, so the countdown label appears almost at
                    // once.
                    handler.sendEmptyMessageDelayed(3, 2);
                    txtSms.setPressed(true);
                    txtSms.setClickable(false);
                } else {
                    showToast("获取验证码失败，" + errorMsg);
                }
            }
        });
    }

    /**
     * Same 6-character rule as the submit check, but applied to the trimmed text.
     */
    private void setBtnLoginStatus() {
        String sms = editSms.getText().toString().trim();
        if (ViewUtil.isEmptyString(sms) || sms.trim().length() != 6) {
            btnNext.setClickable(false);
            btnNext.setAlpha(0.5f);
        } else {
            btnNext.setClickable(true);
            btnNext.setAlpha(1.0f);
        }
    }

    /**
     * Only the back view is routed here. Next and resend use the listeners set in setListeners.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_comeback:
                finish();
                break;
        }
    }
}
