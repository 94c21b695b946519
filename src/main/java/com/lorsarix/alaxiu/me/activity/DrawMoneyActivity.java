/*
 * Lets the user withdraw part of their account balance to one of their bank cards. initView reads
 * the balance from SharedPreUtil, wires the amount watcher and starts loading the card list, whose
 * first card becomes the default target. Each edit of the amount is cut to two decimals and
 * checked against the balance, which switches the hint line between gray and red and enables or
 * dims the confirm button. Confirming checks the amount and card again and requires a pay password
 * to exist. It then collects the password in a dialog and submits the withdrawal, closing the
 * screen on success.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.model.BankCardModel;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.me.view.InputPayPasswordDialog;
import com.lorsarix.alaxiu.me.view.MyBankCardListDialog;
import com.lorsarix.alaxiu.me.view.PasswordEditText;
import com.lorsarix.alaxiu.me.view.SettingPayPasswordDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现页面
 */
public class DrawMoneyActivity extends IMBaseActivity {

    ImageView imageBankIcon;
    TextView txtBankName;
    TextView txtBankNo;
    EditText editMoney;
    TextView txtAccountMoney;
    TextView txtSure;

    /**
     * Kept as a field so onActivityResult can push a refreshed card list into the dialog that
     * started the add-card flow; null until the card row is first tapped.
     */
    MyBankCardListDialog dialog;

    /**
     * Filled by the server queries; an index chosen in the card dialog is a position in this list.
     */
    private List<BankCardModel> list_bankCard = new ArrayList<>();
    /**
     * Stays null until a query returns at least one card, and drawMoney refuses to submit while it
     * is null.
     */
    private BankCardModel selectedBank;

    /**
     * Set only in initView from the stored balance; every limit check and hint text compares
     * against it.
     */
    private double accountMoney = 0;

    /**
     * Reentry guard for the amount watcher: calling setText from inside the watcher fires it
     * again, and the flag makes those nested calls return at once.
     */
    private boolean isEdit = false;

    public static Intent getIntent(Context context) {
        return new Intent(context, DrawMoneyActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_draw_money;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("提现", true);
        // The stored balance must be a numeric string, since Double.parseDouble throws
        // NumberFormatException otherwise.
        accountMoney = Double.parseDouble(SharedPreUtil.getInstance().getAccountAmount());

        // Runs before anything is typed, so the button state matches the initial field content.
        setBtnLoginStatus();

        txtAccountMoney.setTextColor(Color.GRAY);
        txtAccountMoney.setText("可提现余额\u00a5" + FormatUtil.formatMoney(accountMoney));

        setListeners();

        editMoney.requestFocus();

        queryMyBankCardList();

        //键盘默认弹出并设置AdjustPan，使弹出键盘后页面上推,可通过Activity标签中的属性进行修改
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        automHidenKeyBoard();
    }

    private void setListeners() {
        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEdit) return;
                isEdit = true;
                String inputStr = s.toString();
                // Keeps at most two digits after the first dot: for "12.345" the dot is at 2 and
                // the cut point is 5, which is below the length 6, so the text becomes "12.34";
                // "12.3" gives cut point 5, not below 4, and stays as typed.
                if (inputStr.contains(".")) {
                    int index = inputStr.indexOf(".");
                    index += 3;
                    if (index < inputStr.length()) {
                        inputStr = inputStr.substring(0, index);
                        editMoney.setText(inputStr);
                        // Puts the cursor back at the end of the shortened text after the
                        // replacement.
                        editMoney.setSelection(inputStr.length());
                    }
                }
                isEdit = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEdit) return;
                isEdit = true;
                // Reads the field's current text, which after a truncation in onTextChanged is
                // already the shortened value.
                String moneyStr = editMoney.getText().toString();
                // Non-numeric text falls through to the gray balance line instead of the red
                // warning.
                if (ViewUtil.isNumbers(moneyStr) && Double.parseDouble(moneyStr) > accountMoney) {
                    txtAccountMoney.setText("金额已超可提现余额");
                    txtAccountMoney.setTextColor(Color.RED);
                } else {
                    txtAccountMoney.setText("可提现余额\u00a5" + FormatUtil.formatMoney(accountMoney));
                    txtAccountMoney.setTextColor(Color.GRAY);
                }
                isEdit = false;
                // Called after the flag is cleared so the button follows every edit, including
                // truncated ones.
                setBtnLoginStatus();
            }
        });
    }

    private void setBankInfo() {
        if (selectedBank == null) return;
        ImageManger.loadImage(mContext, imageBankIcon, selectedBank.getBankImage());
        txtBankName.setText(selectedBank.getBankName());
        // Shows only the last four characters: a code "6222001234" gives "尾号1234储蓄卡"; a code of
        // four characters or fewer leaves the previous number text in place.
        if (!ViewUtil.isEmptyString(selectedBank.getCode()) && selectedBank.getCode().length() > 4) {
            txtBankNo.setText("尾号" + selectedBank.getCode().substring(selectedBank.getCode().length() - 4) + "储蓄卡");
        }

    }

    /**
     * 查询我的银行卡列表
     */
    private void queryMyBankCardList() {
        showWaittingDialog("正在查询银行卡信息..");
        MeHttpTool.queryMyBankCardList(new BaseHttpTool.OnHttpObjectListener() {

            @Override
            public <T> void onResult(String error, T object) {
                // The waiting dialog is hidden whether the query succeeds or fails.
                hidenWaittingDialog();
                if (error == null) {
                    List<BankCardModel> list = (List<BankCardModel>) object;
                    list_bankCard.clear();
                    list_bankCard.addAll(list);
                    // An empty list leaves selectedBank and the bank views as they were.
                    if (list_bankCard.size() > 0) {
                        selectedBank = list_bankCard.get(0);
                        setBankInfo();
                    }
                } else {
                    showToast("获取银行卡信息失败，" + error);
                }
            }
        });
    }

    /**
     * 控制确定按钮开关
     */
    private void setBtnLoginStatus() {
        String moneyStr = editMoney.getText().toString().trim();
        // Enabled only for a number above zero and no greater than the balance: with a balance of
        // 100, "100" enables the button while "0" and "100.01" dim it to half opacity and make it
        // unclickable.
        if (ViewUtil.isNumbers(moneyStr) && Double.parseDouble(moneyStr) > 0 && Double.parseDouble(moneyStr) <= accountMoney) {
            txtSure.setClickable(true);
            txtSure.setAlpha(1f);
        } else {
            txtSure.setClickable(false);
            txtSure.setAlpha(0.5f);
        }
    }

    /**
     * Click handler for the three views wired in the view binding.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.relative_charge_type:
                selectedMyBankCard();
                break;
            case R.id.txt_draw_all_money:
                // Fills in the full balance, which runs the amount watcher and so updates the hint
                // and the confirm button.
                editMoney.setText(accountMoney + "");
                break;
            case R.id.txt_sure:
                drawMoney();
                break;
        }
    }

    private void showSettingPayPasswordDialog() {
        SettingPayPasswordDialog dialog = new SettingPayPasswordDialog(mContext, new OnDialogSureLister() {

            @Override
            public void onSure() {
                // Sends the user to phone verification for setting a pay password; the return
                // lands in onActivityResult, which reloads the card list.
                startActivityForResult(AuthPhoneActivity.getIntent(mContext, AuthPhoneActivity.ACTION_AUTH_PAY_PASSWORD), 301);
            }
        });
        dialog.show();
    }

    private void drawMoney() {
        // Final so the password callback submits the same amount that was validated and shown in
        // the dialog.
        final String moneyStr = editMoney.getText().toString();
        // Checks run in the order amount, card, then pay password; the first failure shows a toast
        // or dialog and stops, and empty or non-numeric input returns without any message.
        if (!ViewUtil.isEmptyString(moneyStr) && ViewUtil.isNumbers(moneyStr)) {
            if (Double.parseDouble(moneyStr) > accountMoney) {
                showToast("金额已超可提现余额");
                return;
            }
            if (selectedBank == null) {
                showToast("请选择到账银行卡");
                return;
            }
            if (!SharedPreUtil.getInstance().isHasPayPassword()) {
                showSettingPayPasswordDialog();
                return;
            }
            InputPayPasswordDialog dialog = new InputPayPasswordDialog(mContext, new PasswordEditText.onCompletionListener() {
                @Override
                public void onCompletion(String payPassword) {
                    showWaittingDialog("正在申请提款，请稍后..");
                    // selectedBank is read when the password is completed, so the card sent is the
                    // one selected at that moment.
                    MeHttpTool.doDrawMoney(selectedBank.getId(), payPassword, moneyStr, new BaseHttpTool.OnHttpObjectListener() {
                        @Override
                        public <T> void onResult(String error, T object) {
                            hidenWaittingDialog();
                            if (error == null) {
                                showToast("申请提现成功");
                                // On success the screen closes; on failure it stays open for
                                // another attempt.
                                finish();
                            } else {
                                showToast("申请提现失败，" + error);
                            }
                        }
                    });
                }
            });
            dialog.show();
            dialog.setMsgAndMoney("提现金额", moneyStr);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result, including the return from setting a pay
        // password, and refreshes the list without a waiting dialog and without changing the
        // selected card.
        MeHttpTool.queryMyBankCardList(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String error, T object) {
                if (error == null) {
                    List<BankCardModel> list = (List<BankCardModel>) object;
                    list_bankCard.clear();
                    list_bankCard.addAll(list);
                    if (dialog != null)
                        dialog.updateDataSource(list_bankCard);
                }
            }
        });
    }

    private void selectedMyBankCard() {
        // A new dialog is built on each tap and replaces the field, so later refreshes go to the
        // most recent one.
        dialog = new MyBankCardListDialog(mContext, new MyBankCardListDialog.OnMyBankCardListDialogListener() {
            @Override
            public void onSelectedBankCard(int index) {
                // The index is used as a position in list_bankCard, the same list handed to the
                // dialog below.
                selectedBank = list_bankCard.get(index);
                setBankInfo();
            }

            @Override
            public void addBankCard() {
                // A card added there appears after return through the reload in onActivityResult.
                startActivityForResult(AuthPayPasswordBeforeAddBankCardActivity.getIntent(mContext), 101);
            }
        });
        dialog.show();
        dialog.updateDataSource(list_bankCard);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setBtnLoginStatus(); // binding again made the button clickable
    }

}
