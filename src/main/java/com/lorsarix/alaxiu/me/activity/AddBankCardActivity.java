/*
 * First step of binding a bank card: shows the masked real name and collects the card number,
 * regrouping it into blocks of four as it is typed. The pay password arrives in the launching
 * Intent and is passed on, with the space-free card number, to AddBankInfoActivity; when that
 * activity returns with data, this one finishes with an OK result too. The screen closes at once
 * if no real name is stored.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends IMBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_add_bank_card;
    }

    /**
     * 交易密码
     */
    private String payPassword;

    /**
     * Guards afterTextChanged against re-entering itself, because its own setText call fires the
     * watcher again.
     */
    private boolean isFormatting = false;

    public static Intent getIntent(Context context, String payPassword) {
        Intent intent = new Intent(context, AddBankCardActivity.class);
        intent.putExtra("payPassword", payPassword);

        return intent;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initTopBar("添加银行卡", true);
        payPassword = getIntent().getStringExtra("payPassword");

        // An empty real name ends the screen before any listener is set up. Otherwise the last
        // character is replaced with "*", so "ABC" shows as "AB*".
        if (ViewUtil.isEmptyString(SharedPreUtil.getInstance().getRealName())) {
            showToast("实名信息不能为空");
            finish();
            return;
        }
        editName.setText(SharedPreUtil.getInstance().getRealName().substring(0, SharedPreUtil.getInstance().getRealName().length() - 1) + "*");

        automHidenKeyBoard();

        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isFormatting) {
                    return;
                }
                isFormatting = true;

                //每隔四位添加空格
                String cardNum = editNum.getText().toString().replace(" ", "").trim();
                // Strips existing spaces, then appends a space after every fourth digit, and the
                // final trim drops a trailing one. Example: 19 digits become "1234 5678 9012 3456
                // 789"; 16 digits give four groups with no trailing space.
                StringBuffer groupedNum = new StringBuffer();

                int count = 0;
                int length = cardNum.length();
                for (int i = 0; i < length; i++) {
                    count++;
                    groupedNum.append(cardNum.substring(i, i + 1));
                    if (count == 4) {
                        groupedNum.append(" ");
                        count = 0;
                    }
                }

                cardNum = groupedNum.toString().trim();
                editNum.setText(cardNum);
                // Moves the cursor to the end, since replacing the text would otherwise leave it
                // at the start.
                editNum.setSelection(editNum.getText().toString().length());
                // Evaluated on the regrouped text, so the length counts one space per full group.
                setBtnLoginStatus();
                isFormatting = false;

            }
        });

        setBtnLoginStatus();
        editNum.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 设置界面状态
     */
    private void setBtnLoginStatus() {

        String num = editNum.getText().toString();

        // The length includes spaces: 12 digits show as "1234 5678 9012" (14 characters) and stay
        // disabled, while 13 digits reach 16 characters and enable the button.
        if (ViewUtil.isEmptyString(num) || num.length() < 15) {
            txtSure.setClickable(false);
            txtSure.setAlpha(0.5f);
        } else {
            txtSure.setClickable(true);
            txtSure.setAlpha(1.0f);
        }

        // The clear icon is shown only when there is text.
        imageClearNum.setVisibility(ViewUtil.isEmptyString(editNum.getText().toString()) ? View.GONE : View.VISIBLE);

    }

    @BindView(R.id.edit_name)
    TextView editName;

    @BindView(R.id.image_warn_name)
    ImageView imageWarnName;

    @BindView(R.id.edit_num)
    EditText editNum;

    @BindView(R.id.image_clear_num)
    ImageView imageClearNum;

    @BindView(R.id.txt_sure)
    Button txtSure;

    /**
     * Called by the generated binding for its three clickable views; the card number is passed on
     * without spaces.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            //名称说明
            case R.id.linear_warn_name:
                ViewUtil.showSingleTitleMsgBtnDialog(mContext, "持卡人说明", "为保证账户资金安全，只能绑定认证用户本人的银行卡", "知道了", null);
                break;
            //清空卡号
            case R.id.linear_clear:
                editNum.setText("");
                break;
            //下一步
            case R.id.txt_sure:
                Intent intent = AddBankInfoActivity.getIntent(mContext, editNum.getText().toString().replace(" ", "").trim(), payPassword);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-null result data for request 1 finishes this screen, whatever the result code.
        if (requestCode == 1 && data != null) {
            finishWithResultOk(new Intent());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setBtnLoginStatus(); // binding again made the button clickable
    }
}
