/*
 * Second step of binding a bank card: the user picks a bank from BankListActivity and enters the
 * card's reserved phone number, while the card number and pay password come from the launching
 * Intent. The confirm button is enabled only once a bank is chosen and the phone passes
 * ViewUtil.isChinaPhone, and a tap also requires the agreement box to be ticked. Confirming sends
 * all four values to AuthPhoneActivity, and a returned result with data makes this screen finish
 * with OK.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.model.WTSDataModel;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.model.BankModel;

/**
 * 添加银行卡信息页面
 */
public class AddBankInfoActivity extends IMBaseActivity {

    /**
     * Request codes told apart in onActivityResult; the agreement screen's code 1 is not handled
     * there.
     */
    private static final int REQUEST_BANK_LIST = 3;

    private static final int REQUEST_ADD_BANK_CARD = 2;

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_add_bank_info;
    }

    /**
     * 交易密码
     */
    private String payPassword;

    /**
     * 银行卡号
     */
    private String bankNum;

    public static Intent getIntent(Context context, String bankCardNum, String tradePassword) {

        Intent intent = new Intent(context, AddBankInfoActivity.class);
        intent.putExtra("bankNum",bankCardNum);
        intent.putExtra("payPassword",tradePassword);

        return intent;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initTopBar("填写银行卡信息",true);

        payPassword = getIntent().getStringExtra("payPassword");
        bankNum = getIntent().getStringExtra("bankNum");

        // Runs before any bank is chosen, so the button starts disabled.
        setBtnLoginStatus();
        automHidenKeyBoard();

        editPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both callbacks re-evaluate the button, so it tracks every edit to the phone
                // number.
                setBtnLoginStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnLoginStatus();
            }
        });
    }

    /**
     * 设置界面状态
     */
    private void setBtnLoginStatus() {
        // Agreement is not part of this check; onClick enforces it instead.
        String phone = editPhone.getText().toString();
        if (selectedBank == null || !ViewUtil.isChinaPhone(phone)) {
            txtSure.setClickable(false);
            txtSure.setAlpha(0.5f);
        } else {
            txtSure.setClickable(true);
            txtSure.setAlpha(1.0f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_BANK_LIST && data != null) {
            // The chosen bank arrives wrapped in a WTSDataModel under the "data" extra, and its
            // name is displayed.
            selectedBank = ((WTSDataModel<BankModel>) data.getSerializableExtra("data")).getData();
            txtBank.setText(selectedBank.getName());
        }else if (requestCode == REQUEST_ADD_BANK_CARD && data != null) {
            // Any non-null data from AuthPhoneActivity ends this screen by passing a new Intent to
            // finishWithResultOk.
            finishWithResultOk(new Intent());
        }
    }

    @BindView(R.id.txt_bank)
    TextView txtBank;

    @BindView(R.id.edit_phone)
    EditText editPhone;

    @BindView(R.id.image_checkbox)
    ImageView imageCheckbox;

    @BindView(R.id.txt_sure)
    TextView txtSure;

    public void onClick(View view) {
        switch (view.getId()) {
            //是否同意协议
            case R.id.linear_checkbox:
                // Toggling only flips the flag and the checkbox image, because setBtnLoginStatus
                // ignores isAgree.
                isAgree = !isAgree;
                setBtnLoginStatus();
                imageCheckbox.setImageResource(isAgree ? R.mipmap.ct_checkbox_press : R.mipmap.ct_checkbox);
                break;
            //协议
            case R.id.linear_agreement:
                startActivityForResult(MeAgreementActivity.getIntent(mContext), 1);
                break;
            case R.id.relative_bank:
                startActivityForResult(BankListActivity.getIntent(mContext),REQUEST_BANK_LIST);
                break;
            case R.id.txt_sure:
                // The flag starts true, so this toast appears only after the box has been
                // unticked.
                if (!isAgree){
                    showToast("请同意《用户协议》");
                    return;
                }
                Intent intent =
                        AuthPhoneActivity.getIntentAddBankCard(mContext, selectedBank.getName(), bankNum, editPhone.getText().toString(), payPassword);
                startActivityForResult(intent, REQUEST_ADD_BANK_CARD);
                break;
            case R.id.linear_warn_phone:
                ViewUtil.showSingleTitleMsgBtnDialog(mContext, "手机号说明", "银行卡预留的手机号，是办理\n该银行卡时所填写的手机号码","知道了",null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setBtnLoginStatus(); // binding again made the button clickable
    }

    /**
     * Null until the bank list returns a choice.
     */
    private BankModel selectedBank;

    private boolean isAgree = true;
}
