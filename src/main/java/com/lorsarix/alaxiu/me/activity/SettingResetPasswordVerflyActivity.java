/*
 * Asks for the current login password before the user may change it. A watcher on the single field
 * drives setBtnLoginStatus. Next sends the text to MeHttpTool.verflyLoginPassword; a "true" reply
 * opens SettingResetPasswordActivity in change mode with that same password and closes this
 * screen. The forget-password link opens SettingForgetPasswordActivity and also closes this
 * screen.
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
 * 验证当前登录密码界面
 */
public class SettingResetPasswordVerflyActivity extends IMBaseActivity {


    public static Intent getIntent(Context context){
        return new Intent(context,SettingResetPasswordVerflyActivity.class);
    }

    EditText editPwd;
    Button btnNext;


    @Override
    public int getLayoutId() {
        return R.layout.me_activity_setting_reset_password_verfly;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("重置密码",true);
        setStatusBar(R.color.white);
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
        // The first call disables Next before any input arrives.
        setBtnLoginStatus();
        automHidenKeyBoard();
    }

    private void setBtnLoginStatus(){
        String pwd = editPwd.getText().toString().trim();
        // Next stays disabled while the trimmed input is empty or has 3 or fewer characters.
        // "abcd" enables it.
        if(ViewUtil.isEmptyString(pwd) || pwd.length() <=3 ){
            btnNext.setClickable(false);
            btnNext.setAlpha(0.5f);
            return;
        }
        btnNext.setClickable(true);
        btnNext.setAlpha(1.0f);
    }

    /**
     * Both the Next button and the forget-password text call this method; the view id tells them
     * apart.
     */
    public void onClick(View v){
        if(v.getId() == R.id.txt_forget_pwd){
            startActivity(SettingForgetPasswordActivity.getIntent(mContext));
            finish();
        }else if(v.getId() == R.id.btn_next){
            // The untrimmed text is both sent and forwarded, while the button check uses the
            // trimmed length. Surrounding spaces therefore become part of the password being
            // checked.
            final String pwd = editPwd.getText().toString();
            showWaittingDialog("正在验证登录密码..");
            MeHttpTool.verflyLoginPassword(pwd, new BaseHttpTool.OnHttpObjectListener() {
                @Override
                public <T> void onResult(String errorInfo, T data) {
                    hidenWaittingDialog();
                    if(errorInfo == null){
                        // On success, data is cast to String and compared with "true"; any other
                        // value is treated as a wrong password.
                        if(((String)data).equals("true")){
                            // The verified password becomes oldPwd on the next screen, which
                            // passes it to changeLoginPassword.
                            startActivity(SettingResetPasswordActivity.getIntentChangePwd(mContext,pwd));
                            finish();
                            return;
                        }
                        showToast("输入的登录密码不正确");
                    }else{
                        showToast("验证失败，"+errorInfo);
                    }
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills editPwd and btnNext and attaches both click listeners.
        ButterKnife.bind(this);
    }
}
