/*
 * Runs the SMS-code login screen. getCode validates the phone number, asks the server for a code
 * and starts a resend countdown driven by handler, which shares the duration counter with it.
 * login chains three asynchronous steps: SMS login over HTTP, then fetching the current user's
 * info, then loginIm, which signs in to the Hyphenate chat client with the IM id and password from
 * that info. On success the user goes to the address picker when hometown, address or language is
 * missing, otherwise to the home screen. On creation, any chat session that is still logged in is
 * logged out in the background first.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.Toast;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.im.db.DemoDBManager;
import com.lorsarix.alaxiu.im.tool.HXIMHelper;
import com.lorsarix.alaxiu.me.activity.MeAgreementActivity;
import com.lorsarix.alaxiu.me.activity.MePrivatePoliActivity;
import com.lorsarix.alaxiu.me.activity.SettingForgetPasswordActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class LoginActivity extends IMBaseActivity {

    private static final String TAG = "LoginActivity";
    private EditText editPhone;//手机号
    private EditText editSms;//验证码
    private TextView txtSms;//获取验证码
    private Button btnLogin;//登陆按钮
    public static final int REQUEST_CODE_SETNICK = 1;
    /**
     * Set to the trimmed number by getCode; login reads the phone field only while this is still
     * empty, so after a code request it keeps using the number the code was sent to.
     */
    private String phone;
    private boolean autoLogin = false;
    /**
     * Seconds left in the resend countdown; getCode resets it to 60 after each successful send and
     * handler counts it down.
     */
    int duration = 60;
    /**
     * Message 3 is one countdown tick. While duration is positive, each tick schedules the next
     * one 1000 ms later, shows the count, decrements it and keeps the resend link disabled.
     * Starting from 60, the ticks show 60 down to 1, and the tick that finds 0 re-enables the
     * link, about 61 seconds after the send. The handler is created as a field on the main thread,
     * so ticks run there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (duration > 0) {
                    // The next tick is queued before the label is updated, so the chain keeps
                    // going until duration reaches 0 or onDestroy removes the pending messages.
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
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A chat session left from earlier is ended off the main thread so the coming loginIm
        // starts clean; its result is ignored because each callback is empty.
        if (HXIMHelper.getInstance().isLoggedIn()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    HXIMHelper.getInstance().logout(false, new EMCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int code, String message) {

                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        editPhone = findViewById(R.id.edit_phone);
        editSms = (EditText) findViewById(R.id.edit_sms);
        txtSms = (TextView) findViewById(R.id.txt_sms);
        btnLogin = (Button) findViewById(R.id.btn_login);

        ViewUtil.setEditTextInhibitInputSpace(editPhone);
        ViewUtil.setEditTextInhibitInputSpace(editSms);

        automHidenKeyBoard();

        // Prefills the number saved from an earlier session; setText runs before the watchers are
        // added, so it does not update the button.
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())) {
            editPhone.setText(SharedPreUtil.getInstance().getMobile());
        }
        // Attaches the watchers and click handlers; the setBtnLoginStatus call after it sets the
        // button state for any prefilled text.
        setListeners();
        setBtnLoginStatus();

        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getToken())
                && ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())) {
            editPhone.setText(SharedPreUtil.getInstance().getMobile());
        }
        // With a prefilled number the cursor goes straight to the code field; otherwise it starts
        // in the phone field.
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())) {
            editSms.requestFocus();
        } else {
            editPhone.requestFocus();
        }

        // Opens the keyboard with the screen and pans the window so the focused field stays
        // visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 显示软键盘

    }

    private void setListeners() {
        // Both watchers re-run setBtnLoginStatus after every edit, so the button follows the
        // current text of both fields.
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

        txtSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        findViewById(R.id.txt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, RegisterActivity.class));
            }
        });

        //忘记密码
        findViewById(R.id.txt_find_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.startActivity(SettingForgetPasswordActivity.getIntent(mContext));
            }
        });

        //协议
        findViewById(R.id.txt_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is not handled in onActivityResult, so returning from the
                // agreement or privacy page changes nothing here.
                startActivityForResult(MeAgreementActivity.getIntent(mContext), 1);
            }
        });

        //隐私政策
        findViewById(R.id.txt_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(MePrivatePoliActivity.getIntent(mContext), 1);
            }
        });

        //密码登录
        findViewById(R.id.txt_login_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to password login and closes this screen instead of stacking it.
                startActivity(new Intent(mContext, LoginPwdActivity.class));
                finish();
            }
        });

    }

    private void getCode() {
        // Empty input is rejected before trimming, then the trimmed number must pass isChinaPhone;
        // both failures show a toast and send no request.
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
        LoginHttpTool.sendLoginOrRegisterSms(phone, new BaseHttpTool.OnActionListener() {
            @Override
            public void onResult(String error) {
                hidenWaittingDialog();
                if (error == null) {
                    // The counter is reset before the first tick is posted, so a second send after
                    // the countdown ended starts again from 60.
                    duration = 60;
                    showToast("验证码已发送");
                    // The first tick comes after only 2 ms, so the label shows the 60-second count
                    // almost at once; the link is also disabled right away to block a repeat tap
                    // before that tick.
                    handler.sendEmptyMessageDelayed(3, 2);
                    txtSms.setPressed(true);
                    txtSms.setClickable(false);
                } else {
                    showToast("获取验证码失败，" + error);
                }
            }
        });
    }

    /**
     * Enables login only when the trimmed phone passes isChinaPhone and the trimmed code is
     * exactly six characters long; for example "12345" keeps the button dimmed to half opacity and
     * unclickable, while "123456" enables it at full opacity.
     */
    private void setBtnLoginStatus() {
        String mobile = editPhone.getText().toString().trim();
        String smsCode = editSms.getText().toString().trim();
        if (ViewUtil.isChinaPhone(mobile)
                && !ViewUtil.isEmptyString(smsCode)
                && smsCode.trim().length() == 6) {
            btnLogin.setClickable(true);
            btnLogin.setAlpha(1.0F);
        } else {
            btnLogin.setClickable(false);
            btnLogin.setAlpha(0.5F);
        }
    }

    /**
     * 登录
     */
    public void login() {
        // The waiting dialog shown below stays up through all three chained requests; each failure
        // branch hides it, and on success loginIm's callbacks hide it.
        String sms = editSms.getText().toString();

        if (ViewUtil.isEmptyString(phone)) {
            phone = editPhone.getText().toString().trim();
        }
        if (ViewUtil.isEmptyString(sms)) {
            showToast("请输入短信验证码");
            return;
        }
        String smsCode = sms.trim();

        showWaittingDialog(null);

        try {
            LoginHttpTool.loginBySms(phone, smsCode, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String error, final T object) {
                    // A failed SMS login shows the server's error and stops before fetching user
                    // info.
                    if (error != null) {
                        ViewUtil.showToast(mContext, error);
                        hidenWaittingDialog();
                        return;
                    }
                    LoginHttpTool.getCurrentUserInfo(new BaseHttpTool.OnHttpObjectListener() {
                        @Override
                        public <T> void onResult(String error, T object) {
                            if (error == null) {
                                // The user info must be a UserInfoModel because it holds the chat
                                // id and password that loginIm needs; any other result counts as
                                // failure.
                                if (object == null || !(object instanceof UserInfoModel)) {
                                    showToast("获取用户信息失败");
                                    hidenWaittingDialog();
                                    return;
                                }
                                UserInfoModel userInfo = (UserInfoModel) object;
                                LoginActivity.this.loginIm(userInfo.getHxId(), userInfo.getHxPwd());
                            } else {
                                showToast("获取用户信息失败，" + error);
                                hidenWaittingDialog();
                            }
                        }
                    });
                }

            });
        } catch (Exception e) {
            // Catches only errors thrown while starting the first request; failures reported later
            // arrive as error strings in the callbacks.
            hidenWaittingDialog();
            e.printStackTrace();
        }
    }

    /**
     * 登录im
     */
    public void loginIm(String hxId, String hxPwd) {
        // close the DemoDB before login
        DemoDBManager.getInstance().closeDB();

        // store the password and set the current user name before login
        SharedPreUtil.getInstance().setHxPwd(hxPwd);
        // The chat id is recorded as the current user before the client login, so it is already
        // set when onSuccess runs.
        HXIMHelper.getInstance().setCurrentUserName(hxId);

        // The dialog and toast work in both callbacks is posted through runOnUiThread so it runs
        // on the UI thread.
        EMClient.getInstance().login(hxId, hxPwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hidenWaittingDialog();
                        ViewUtil.showToast(mContext, "登录成功");

                    }
                });
                // load all local conversations
                EMClient.getInstance().chatManager().loadAllConversations();
                // update current user's display name for push notifications
                EMClient.getInstance().pushManager().updatePushNickname(
                        MyApplication.currentUserNick.trim());
                // The push display name comes from MyApplication.currentUserNick, and the profile
                // is then refreshed in the background.
                HXIMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                // If any of hometown, address or language is missing from stored preferences, the
                // user must fill them in through the address picker under request code 8 before
                // reaching home; otherwise home opens and this screen closes.
                if (ViewUtil.isEmptyString(SharedPreUtil.getInstance().getHometown())
                        || ViewUtil.isEmptyString(SharedPreUtil.getInstance().getAddress())
                        || ViewUtil.isEmptyString(SharedPreUtil.getInstance().getLanguage())) {
                    startActivityForResult(AddressSelectedActivity.getIntent(mContext, AddressSelectedActivity.Action_EditMyHometown, -1L), 8);
                } else {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hidenWaittingDialog();
                        // The client's error message is appended to the localized failure text.
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the address picker, whatever its result code, opens the home screen and
        // closes this one with a cancel result.
        if (requestCode == 8) {
            startActivity(new Intent(MyApplication.getAppContext(), HomeActivity.class));
            finishWithResultCancel();

        }
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown, whose ticks would otherwise keep updating this screen after it closes.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (autoLogin) {
            return;
        }

    }
}
