/*
 * Runs the second sign-up step. The phone and SMS code arrive as intent extras, and the user types
 * a password twice. The button is enabled only when both entries match, are at least 8 characters
 * after trimming, and the password does not pass isChinaPhone. login checks again that the number
 * is not registered, registers with phone, password and code, stores the mobile number, fetches
 * the current user info and logs into the EMClient chat service with its hxId and hxPwd. After
 * chat login succeeds it opens AddressSelectedActivity with request code 96, and any result
 * carrying data ends the flow on HomeActivity.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 注册密码
 */

public class RegisterPwdActivity extends IMBaseActivity {
    private EditText editPwd,editPwdSure;
    private Button btnLogin;
    private String phone,sms;

    /**
     * The "phone" and "sms" keys must match the reads in initView; RegisterActivity passes the
     * verified number and code here.
     */
    public static Intent getIntent(Context context,String phone,String sms) {
        Intent intent = new Intent(context, RegisterPwdActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("sms",sms);
        return intent;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        phone = getIntent().getStringExtra("phone");
        sms = getIntent().getStringExtra("sms");
        editPwd = (EditText) findViewById(R.id.edit_pwd);
        editPwdSure = (EditText) findViewById(R.id.edit_pwd_sure);
        ViewUtil.setEditTextInhibitInputSpace(editPwd);
        ViewUtil.setEditTextInhibitInputSpace(editPwdSure);
        btnLogin = (Button) findViewById(R.id.btn_login);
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
        // Runs once at setup, so the button reflects the fields before any edit.
        setBtnLoginStatus();
        automHidenKeyBoard();
        editPwdSure.addTextChangedListener(new TextWatcher() {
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
                startActivity(new Intent(mContext, LoginActivity.class));
                finishWithResultCancel();
            }
        });
        editPwd.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_pwd;
    }

    /**
     * 两次输入的密码一致且不少于8位时，登录按钮可用
     */
    private void setBtnLoginStatus(){
        String password = editPwd.getText().toString().trim();
        String passwordSure = editPwdSure.getText().toString().trim();
        // A password that passes the phone-number check is rejected, as is a mismatch or one
        // shorter than 8 characters. Example: matching 8-character entries that fail isChinaPhone
        // enable the button, while 7 characters or a differing confirm entry disable it.
        if(ViewUtil.isChinaPhone(password) ||
                ViewUtil.isEmptyString(passwordSure)||
                !password.equals(passwordSure)||
                password.trim().length()<8){
            btnLogin.setClickable(false);
            btnLogin.setAlpha(0.5f);
        }else{
            btnLogin.setClickable(true);
            btnLogin.setAlpha(1);
        }
    }

    /**
     * 注册登录。
     * */
    public void login() {
        // Only the first field is re-checked here; the confirm match is enforced solely by
        // setBtnLoginStatus keeping the button unclickable.
        final String password = editPwd.getText().toString().trim();

        if (ViewUtil.isEmptyString(password)) {
            showToast("请输入密码");
            return;
        }
        if(password.length()<8){
            showToast("请输入至少8位的密码");
            return;
        }
        showWaittingDialog(null);
        LoginHttpTool.isUserExist(phone, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String message, T data) {
                // The waiting dialog is hidden as soon as this check answers, whatever the
                // outcome.
                hidenWaittingDialog();
                if(message==null && data!=null)
                {
                    // Same convention as RegisterActivity: the string "true" means registered, and
                    // anything else means a new number.
                    if(((String)data).equals("true")){//已经注册过
                        showToast("此号码已注册");
                    }else{//没注册
                        LoginHttpTool.register(phone, password, sms, new BaseHttpTool.OnHttpObjectListener() {
                            @Override
                            public <T> void onResult(String message, T data) {
                                if(message==null) {
                                    // The mobile number is saved only after the server accepts the
                                    // registration; the flow then continues with the account's
                                    // profile.
                                    SharedPreUtil.getInstance().setMobile(phone);
                                    loginInfo();
                                }else{
                                    hidenWaittingDialog();
                                    showToast("注册失败"+message);
                                }
                            }
                        });
                    }
                }else{
                    showToast("手机号校验失败，"+message);
                }
            }
        });

    }

    /**
     * 获取用户信息
     */
    private void loginInfo(){
        LoginHttpTool.getCurrentUserInfo(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String message, T data) {
                if(message==null){
                    // A success message without a UserInfoModel is still treated as failure, since
                    // the chat credentials come from that object.
                    if(data==null || !(data instanceof UserInfoModel)){
                        showToast("获取用户信息失败");
                        hidenWaittingDialog();
                        return;
                    }
                    UserInfoModel info = (UserInfoModel) data;
                    loginIm(info.getHxId(), info.getHxPwd());
                }else{
                    showToast("获取用户信息失败，"+message);
                    hidenWaittingDialog();
                }
            }
        });
    }

    /**
     * Called from loginInfo with the credentials from UserInfoModel; each callback below ends by
     * hiding the waiting dialog or moving on to the address screen.
     */
    public void loginIm(String hxId, String hxPwd) {
        // 关闭数据库
        DemoDBManager.getInstance().closeDB();
        // 保存当前用户名的id
        HXIMHelper.getInstance().setCurrentUserName(hxId);
        // 登录即时通讯
        EMClient.getInstance().login(hxId, hxPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // UI work is posted with runOnUiThread because the callback may arrive off the
                // main thread. The loading calls and the address-screen start below run directly
                // in the callback.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hidenWaittingDialog();
                        ViewUtil.showToast(mContext, "注册成功");
                    }
                });
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().pushManager().updatePushNickname(
                        MyApplication.currentUserNick.trim());
                HXIMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();//拿userinfo数据
                SharedPreUtil.getInstance().setSendCsoHiMsg(false);//重新设置为假，给客服发欢迎消息

                // Request code 96 and the -1L argument go to AddressSelectedActivity;
                // onActivityResult does not check the request code.
                startActivityForResult(AddressSelectedActivity.getIntent(mContext, AddressSelectedActivity.Action_EditMyHometown, -1L), 96);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hidenWaittingDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Any request or result code is accepted, and only a non-null data intent ends registration.
     * Other activities are finished before HomeActivity starts, and this one is finished last. If
     * the address screen returns no data, this screen stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            //成功
            MyApplication.getInstance().finishAllActivity();
            startActivity(new Intent(mContext, HomeActivity.class));
            finish();
        }
    }

}
