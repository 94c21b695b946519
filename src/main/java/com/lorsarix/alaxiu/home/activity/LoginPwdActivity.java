/*
 * Password login screen that either reuses a stored session or signs the user in through three
 * chained asynchronous steps. onCreate jumps straight to HomeActivity when the IM helper reports a
 * logged-in user and a stored token exists. Otherwise the form enables its login button only for a
 * valid phone and a password of at least 8 characters. login() posts the credentials, loginInfo()
 * then fetches the user's IM id and password, and loginIm() signs into the Hyphenate IM server
 * before routing to home or to hometown selection. One waiting dialog spans the whole chain and is
 * hidden on each failure branch and on IM success.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 账号密码登录
 */
public class LoginPwdActivity extends IMBaseActivity {
    private EditText editPhone,editPwd;
    private Button btnLogin;
    /**
     * Set only when onCreate reuses the stored session; it is read only in onResume.
     */
    private boolean autoLogin = false;
    private ImageView imagePwd;
    /**
     * Toggled by the eye icon; false means the next tap reveals the password.
     */
    private boolean isPasswordSee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions are required: an IM session without a stored API token falls through to
        // the login form.
        if (HXIMHelper.getInstance().isLoggedIn() && !ViewUtil.isEmptyString(SharedPreUtil.getInstance().getToken())){
            autoLogin = true;
            startActivity(new Intent(MyApplication.getAppContext(), HomeActivity.class));
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        editPhone = findViewById(R.id.edit_phone);
        editPwd = findViewById(R.id.edit_sms);
        btnLogin = findViewById(R.id.btn_login);
        imagePwd = findViewById(R.id.image_pwd);
        // Spaces cannot be typed into either field.
        ViewUtil.setEditTextInhibitInputSpace(editPhone);
        ViewUtil.setEditTextInhibitInputSpace(editPwd);
        automHidenKeyBoard();
        // Both watchers recompute the button state after every edit, so typing and setText alike
        // keep it current.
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
        // Prefilling with setText fires the phone watcher, so the button state follows the stored
        // number.
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())){
            editPhone.setText(SharedPreUtil.getInstance().getMobile());
        }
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
        HXIMHelper.getInstance().getCurrentUsernName();
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getToken())){
            if (ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())){
                editPhone.setText(SharedPreUtil.getInstance().getMobile());
            }
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPwdActivity.this.login();
            }
        });
        // Runs after setOnClickListener, which makes the button clickable again. It is needed even
        // when no mobile was stored: the watchers fire only on text changes.
        setBtnLoginStatus();
        findViewById(R.id.txt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,RegisterActivity.class));
            }
        });
        findViewById(R.id.txt_login_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LoginActivity.class));
                LoginPwdActivity.this.finish();
            }
        });
        findViewById(R.id.txt_find_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SettingForgetPasswordActivity.getIntent(mContext));
            }
        });
        findViewById(R.id.txt_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(MeAgreementActivity.getIntent(mContext),1);
            }
        });
        findViewById(R.id.txt_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(MePrivatePoliActivity.getIntent(mContext),1);
            }
        });
        // With a prefilled phone the cursor goes straight to the password field.
        if (!ViewUtil.isEmptyString(SharedPreUtil.getInstance().getMobile())){
            editPwd.requestFocus();
        }else{
            editPhone.requestFocus();
        }
        // Shows the keyboard on open and pans the window rather than resizing it, so the focused
        // field stays visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Switches between masked and plain password display and swaps the eye icon to match the
        // new state.
        imagePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordSee){
                    isPasswordSee = false;
                    imagePwd.setImageResource(R.mipmap.pwd_unsee);
                    editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    isPasswordSee = true;
                    editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imagePwd.setImageResource(R.mipmap.pwd_see);
                }
            }
        });
    }

    /**
     * Both fields are trimmed first. The button is enabled only when the phone passes isChinaPhone
     * and the trimmed password has at least 8 characters: "  abc12345 " trims to 8 and enables it,
     * while "abc1234" leaves it disabled at half alpha. It is blocked with setClickable, so it
     * stays visible.
     */
    private void setBtnLoginStatus() {
        String phone = editPhone.getText().toString().trim();
        String pwd = editPwd.getText().toString().trim();
        if (ViewUtil.isChinaPhone(phone) && !ViewUtil.isEmptyString(pwd) && pwd.trim().length() >= 8){
            btnLogin.setClickable(true);
            btnLogin.setAlpha(1);
        }else{
            btnLogin.setClickable(false);
            btnLogin.setAlpha(0.5f);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_pwd;
    }

    /**
     * 登录
     */
    public void login() {
        // Emptiness is checked on the untrimmed text; trimming happens only after both checks
        // pass.
        String pwd = editPwd.getText().toString();
        String phone = editPhone.getText().toString();
        if (ViewUtil.isEmptyString(phone)){
            showToast("请输入登录密码");
            return;
        }
        if (ViewUtil.isEmptyString(pwd)){
            showToast("请输入密码");
            return;
        }
        pwd = pwd.trim();
        phone = phone.trim();
        // The dialog stays up on success so loginInfo and loginIm can hide it when the chain
        // finishes. Each error branch here hides it itself.
        showWaittingDialog(null);
        // A synchronous exception from loginByPwd also hides the dialog; the user stays on the
        // form.
        try {
            LoginHttpTool.loginByPwd(phone, pwd, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String errorMessage, T object) {
                    // A null errorMessage means success; the returned object is ignored and the
                    // next step fetches user info.
                    if (errorMessage == null){
                        loginInfo();
                    }else{
                        ViewUtil.showToast(mContext,errorMessage);
                        hidenWaittingDialog();
                    }
                }
            });
        } catch (Exception e) {
            hidenWaittingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain: the server's user info must be a UserInfoModel, because its hx id
     * and password become the IM credentials.
     */
    private void loginInfo() {
        LoginHttpTool.getCurrentUserInfo(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorMessage, T object) {
                if (errorMessage == null) {
                    if (object != null && object instanceof UserInfoModel){
                        UserInfoModel userInfoModel = (UserInfoModel) object;
                        loginIm(userInfoModel.getHxId(), userInfoModel.getHxPwd());
                    }else{
                        showToast("获取用户信息失败");
                        hidenWaittingDialog();
                    }
                } else {
                    showToast("获取用户信息失败，" + errorMessage);
                    hidenWaittingDialog();
                }
            }
        });
    }

    /**
     * Final step. It closes the local database first. If the IM client already holds a session for
     * this same user, it skips the network login and runs the same loading steps and navigation
     * synchronously.
     */
    public void loginIm(String userName, String pwd) {
        DemoDBManager.getInstance().closeDB();

        if (EMClient.getInstance().isLoggedInBefore() && EMClient.getInstance().getCurrentUser() != null && EMClient.getInstance().getCurrentUser().equals(userName)) {
            hidenWaittingDialog();
            ViewUtil.showToast(mContext, "登录成功");
            // Loads the IM client's local groups and conversations, updates the push nickname and
            // fetches the profile, the same steps the fresh-login path takes.
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
            EMClient.getInstance().pushManager().updatePushNickname(MyApplication.currentUserNick.trim());
            HXIMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }else{
            // reset current user name before login
            HXIMHelper.getInstance().setCurrentUserName(userName);
            // login IM server
            EMClient.getInstance().login(userName, pwd, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // The dialog and toast are posted with runOnUiThread so they run on the main
                    // thread whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hidenWaittingDialog();
                            ViewUtil.showToast(mContext,"登录成功");
                        }
                    });

                    // ** manually load all local groups and conversations
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    EMClient.getInstance().pushManager().updatePushNickname(MyApplication.currentUserNick.trim());
                    // get user's info
                    HXIMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                    // The profile counts as incomplete if any one of hometown, address or language
                    // is empty. The user is then sent to hometown selection with request code 6,
                    // and this activity is not finished; onActivityResult finishes it.
                    if (ViewUtil.isEmptyString(SharedPreUtil.getInstance().getHometown()) ||
                            ViewUtil.isEmptyString(SharedPreUtil.getInstance().getAddress()) ||
                            ViewUtil.isEmptyString(SharedPreUtil.getInstance().getLanguage())){
                        startActivityForResult(AddressSelectedActivity.getIntent(mContext, AddressSelectedActivity.Action_EditMyHometown, -1L),6);
                    }else{
                        Intent intent = new Intent(mContext,HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                // On failure the dialog is hidden and the SDK message is appended to the localized
                // failure text. The user stays on the form.
                @Override
                public void onError(final int code, final String message) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hidenWaittingDialog();
                            Toast.makeText(getApplicationContext(), getString(R.string.Login_failed)+message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6, from hometown selection, is handled, and any result code leads to
        // home. Code 1, used by the agreement and privacy pages, falls through.
        if (requestCode == 6) {
            startActivity(new Intent(MyApplication.getAppContext(), HomeActivity.class));
            finishWithResultCancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (autoLogin){
        }
    }
}
