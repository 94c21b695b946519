/*
 * Lets the user buy a chosen quantity from the single ATC sell order passed in the intent.
 * initView fills in the trader, remaining amount and price, and a TextWatcher clamps the typed
 * quantity to the remaining amount and updates the total. Pressing buy validates the quantity and
 * shows a confirmation dialog, then a pay-password dialog. MeHttpTool verifies the password before
 * AtcHttpTool.buyAtc places the order, and the confirm button of a result dialog then calls
 * finishWithResultOk.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.model.AtcBuyOrderModel;
import com.lorsarix.alaxiu.atc.tool.AtcHttpTool;
import com.lorsarix.alaxiu.atc.view.BuyAtcResultDialog;
import com.lorsarix.alaxiu.atc.view.BuyAtcSureDialog;
import com.lorsarix.alaxiu.atc.view.SaleAtcDialog;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.me.view.InputPayPasswordDialog;
import com.lorsarix.alaxiu.me.view.PasswordEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class AtcBuyActivity extends IMBaseActivity {

    /**
     * AtcBuyActivity_ViewBinding fills these fields; they are null before binding runs and after
     * unbind.
     */
    CircleImageView imageAvatar;
    TextView txtName;
    TextView txtMoney;
    TextView txtPrice;
    EditText editNum;
    TextView txtTotalMoney;

    private AtcBuyOrderModel data;
    /**
     * Re-entry guard for the TextWatcher. A setText inside a callback fires the watcher again, and
     * this flag makes those nested calls return at once.
     */
    private boolean isEdit;

    public static Intent getIntent(Context context, AtcBuyOrderModel data) {
        Intent intent = new Intent(context, AtcBuyActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTopBar("", true);
        setStatusBar(R.color.bg_atc);
        data = (AtcBuyOrderModel) getIntent().getSerializableExtra("data");
        ImageManger.loadImage(mContext, imageAvatar, data.getTraderAvatar(), R.mipmap.im_avatar_default);
        txtName.setText(data.getTraderName());
        if (FormatUtil.isNumeric(data.getResidueAmount()))
            txtMoney.setText(data.getResidueAmount());
        else
            txtMoney.setText("0");
        txtPrice.setText(FormatUtil.formatMoney(data.getPrice()));
        // The total starts at ¥0 and changes only once the watcher sees a non-empty quantity.
        txtTotalMoney.setText("¥0");
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.atc_activity_buy;
    }

    private void setListeners() {
        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEdit) return;
                isEdit = true;
                // Clamp the entered amount to the remaining quantity
                String num = s.toString();
                // max stays 0 when the remaining amount is not numeric, so any positive number
                // typed is reset to "0". For example, with a remaining amount of "50", typing "80"
                // replaces the text with "50" and moves the cursor to the end.
                int max = 0;
                if (FormatUtil.isNumeric(data.getResidueAmount())) max = Integer.parseInt(data.getResidueAmount());
                if (FormatUtil.isNumeric(num) && Integer.parseInt(num) > max) {
                    // This setText re-enters the watcher, and the isEdit flag set above turns
                    // those nested callbacks into no-ops. The outer afterTextChanged then computes
                    // the total from the clamped text.
                    editNum.setText("" + max);
                    editNum.setSelection(editNum.getText().toString().trim().length());
                }
                isEdit = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEdit) return;
                isEdit = true;
                String money = data.getPrice();
                String num = editNum.getText().toString();
                // The total is price times quantity, shown with two decimals. For example, price
                // "2.5" with 4 shows "¥10.00". An empty field leaves the previous total shown.
                if (!ViewUtil.isEmptyString(money) && !ViewUtil.isEmptyString(num)) {
                    double price = Double.parseDouble(money);
                    txtTotalMoney.setText("¥" + FormatUtil.formatMoney(price * Integer.parseInt(num)));
                }
                isEdit = false;
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_buy:
                String num = editNum.getText().toString();
                // The quantity must be numeric, above zero and no larger than the remaining
                // amount. Each failure shows a toast and stops before any dialog opens.
                if (!FormatUtil.isNumeric(num)) {
                    showToast("请输入购买数量");
                    return;
                }
                int nums = Integer.parseInt(num);
                if (nums <= 0) {
                    showToast("请输入购买数量");
                    return;
                }
                if (nums > Integer.parseInt(data.getResidueAmount())) {
                    showToast("购买数量不能大于ATC剩余数量");
                    return;
                }
                // setInfo gives the confirmation dialog the order price and quantity after show(),
                // and the dialog passes the price and quantity back through its callback to
                // inputPayPwd.
                BuyAtcSureDialog dialog = new BuyAtcSureDialog(mContext, new SaleAtcDialog.OnSaleAtcDialogListener() {
                    @Override
                    public void saleAtc(double price, int num) {
                        inputPayPwd(price, num);
                    }
                });
                dialog.show();
                dialog.setInfo(Double.parseDouble(data.getPrice()), nums);
                break;
            case R.id.txt_buy_all:
                // Fills in the whole remaining amount. The setText runs the watcher, so the total
                // is recomputed, and the cursor is placed at the end.
                editNum.setText("" + data.getResidueAmount());
                editNum.setSelection(editNum.getText().toString().length());
                editNum.requestFocus();
                break;
        }
    }

    /**
     * Each step starts only after the previous one succeeds: password entry, password check, then
     * the buy request. The waiting dialog opened at the start is hidden on every outcome of the
     * two requests.
     */
    private void inputPayPwd(final double price, final int num) {
        InputPayPasswordDialog dialog = new InputPayPasswordDialog(mContext, new PasswordEditText.onCompletionListener() {
            @Override
            public void onCompletion(String payPassword) {

                showWaittingDialog("请稍后..");

                MeHttpTool.doVerflyPayPwd(payPassword, new BaseHttpTool.OnActionListener() {
                    @Override
                    public void onResult(String error) {
                        if (error == null) {
                            // Buys num units from the order identified by its order id. The price
                            // affects only the amount shown in the password dialog.
                            AtcHttpTool.buyAtc(data.getOrderId(), num, new BaseHttpTool.OnActionListener() {
                                @Override
                                public void onResult(String error) {
                                    hidenWaittingDialog();
                                    if (error == null) {
                                        BuyAtcResultDialog dialog = new BuyAtcResultDialog(mContext, new OnDialogSureLister() {
                                            @Override
                                            public void onSure() {
                                                // Only the result dialog's confirm finishes the
                                                // screen, so a failed purchase leaves it open for
                                                // another try.
                                                finishWithResultOk(new Intent());
                                            }
                                        });
                                        dialog.show();
                                        dialog.setInfo(true, "买入成功");
                                    } else {
                                        showToast("购买失败，" + error);
                                    }
                                }
                            });
                        } else {
                            hidenWaittingDialog();
                            showToast("支付密码验证失败，" + error);
                        }
                    }
                });
            }
        });
        dialog.show();
        // The amount shown is the product with two decimals, like the total on the screen.
        dialog.setMsgAndMoney("支付金额", FormatUtil.formatMoney(price * num));
        dialog.showKeyboard();
    }
}
