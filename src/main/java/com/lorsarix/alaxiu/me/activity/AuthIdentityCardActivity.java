/*
 * Collects a real name and an identity number, then submits them for real-name verification. Text
 * watchers on both fields re-run one rule that enables or dims the confirm button. On confirm,
 * MeHttpTool.doAuthIdentityCard runs under a waiting dialog. On success the name and an auth flag
 * go into SharedPreUtil, then AuthSuccessActivity opens and this screen closes. Clicks reach
 * onClick through the matching Butter Knife binding class.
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

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

public class AuthIdentityCardActivity extends IMBaseActivity {



    private Button btnSure;
    private EditText editName;
    private EditText editCode;


    /**
     * Plain launch intent. This screen reads no extras.
     */
    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, AuthIdentityCardActivity.class);
    }


    public int getLayoutId() {
        return R.layout.me_activity_auth_identity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initTopBar("", true);
        setStatusBar(R.color.white);

        editName = (EditText) findViewById(R.id.edit_name);
        editCode = (EditText) findViewById(R.id.edit_code);
        btnSure = (Button) findViewById(R.id.txt_sure);


        // Runs once before any typing. With both fields empty, the button starts unclickable at
        // half opacity.
        setBtnLoginStatus();
        automHidenKeyBoard();
        setListeners();
    }


    private void setListeners() {


        // Both watchers do the same thing: after each edit they re-check the button state from the
        // current text of both fields.
        editName.addTextChangedListener(new TextWatcher() {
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

        editCode.addTextChangedListener(new TextWatcher() {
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

    /**
     * Checks trimmed values. The name must be non-empty and the code exactly 15 or 18 characters
     * long. For example, a code of 18 characters enables the button and one of 17 leaves it
     * dimmed. Only the length is checked, not the characters.
     */
    private void setBtnLoginStatus() {
        String name = editName.getText().toString().trim();
        String code = editCode.getText().toString().trim();

        if (!ViewUtil.isEmptyString(name) && !ViewUtil.isEmptyString(code) && (code.length() == 15 || code.length() == 18)) {
            btnSure.setClickable(true);
            btnSure.setAlpha(1.0f);
        } else {
            btnSure.setClickable(false);
            btnSure.setAlpha(0.5f);
        }
    }

    /**
     * Called from the binding's listeners with the clicked view. Only the back and confirm ids are
     * handled.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_comeback:
                finish();
                break;
            case R.id.txt_sure:
                // The code is captured at click time. The name stored on success is read from the
                // field again when the response arrives.
                final String code = editCode.getText().toString().trim();
                showWaittingDialog("正在验证实名信息，请稍后..");
                MeHttpTool.doAuthIdentityCard(editName.getText().toString().trim(), code, new BaseHttpTool.OnActionListener() {
                    @Override
                    public void onResult(String errorMsg) {
                        // The dialog is hidden before either outcome is handled.
                        hidenWaittingDialog();
                        // A null error message means verification succeeded. Any other value is
                        // appended to the failure toast.
                        if (errorMsg != null) {
                            showToast("认证失败，" + errorMsg);
                        } else {

                            SharedPreUtil.getInstance().setRealName(editName.getText().toString().trim());
                            SharedPreUtil.getInstance().setAuth(true);
                            startActivity(AuthSuccessActivity.getAuthIdentityIntent(mContext));
                            // Qualified because plain this would refer to the anonymous listener
                            // here.
                            AuthIdentityCardActivity.this.finish();
                        }
                    }
                });

                break;
        }
    }
}
