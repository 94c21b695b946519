/*
 * Collects a unit price and a quantity for a sale in two edit fields, keeps a live total in
 * txtMoney, and hands the parsed values to OnSaleAtcDialogListener on confirm. Text watchers on
 * both fields share the isEdit flag, so a change made from code inside one watcher does not re-run
 * the watchers. The price watcher trims input to two decimals before the total is worked out. Both
 * watchers then update how the confirm button looks, and the click handler repeats the input
 * checks before parsing.
 */
package com.lorsarix.alaxiu.atc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;

public class SaleAtcDialog extends Dialog {

    OnDialogSureLister lister;

    // Guards against re-entering the text watchers while the text is being changed from code
    private boolean isEdit;

    private TextView txtSure;
    private TextView txtMoney;
    private EditText editNum;
    private EditText editPrice;

    private OnSaleAtcDialogListener listener;
    public SaleAtcDialog(Context context, OnSaleAtcDialogListener l) {
        super(context, R.style.FullHeightDialog);
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sale_atc);
        getWindow().setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        txtSure = findViewById(R.id.txt_sure);
        txtMoney = findViewById(R.id.txt_money);
        editNum = findViewById(R.id.edit_num);
        editPrice = findViewById(R.id.edit_price);

        txtSure.setOnClickListener(new DismissListener());
        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setListeners();

    }

    private void setListeners(){

        editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isEdit)
                    return;
                isEdit = true;
                String str = s.toString();
                // Keeps at most two digits after the first point. For "12.345" the point is at 2,
                // so the cut is at 5; that is below the length of 6, giving "12.34". For "12.34"
                // the length is 5, which is not below 5, so the text stays as it is.
                if (str.contains(".")){
                    //需要限制的长度
                    int index = str.indexOf(".")+3;
                    if (index < str.length()){
                        str = str.substring(0, index);
                        // This setText fires the watchers again, but they return early because
                        // isEdit is still true. The cursor is then put back at the end.
                        editPrice.setText(str);
                        editPrice.setSelection(str.length());
                    }

                }

                isEdit = false;

            }

            @Override
            public void afterTextChanged(Editable s) {

                // isEdit is also true during the setText in onTextChanged, so that nested change
                // skips both the total and the button update.
                if(isEdit){
                    return;
                }
                isEdit = true;
                // Both fields are read because the total needs both, and it is only updated when
                // neither is empty and the price is more than a lone point. For example, "2.50"
                // and "4" show "折合（CNY）10.00".
                String price = editPrice.getText().toString();
                String num = editNum.getText().toString();
                if (!ViewUtil.isEmptyString(price) && !".".equals(price) && !ViewUtil.isEmptyString(num)){

                    double p = Double.parseDouble(price);
                    int n = Integer.parseInt(num);
                    txtMoney.setText("折合（CNY）"+FormatUtil.formatMoney(p*n));

                }
                isEdit = false;
                // Runs after isEdit is cleared and whether or not the total changed, so the button
                // follows the fields even when one of them is empty.
                setBtnLoginStatus();

            }
        });

        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Does the same total update as the price watcher, so editing either field refreshes
            // the total. The number field gets no decimal trimming.
            @Override
            public void afterTextChanged(Editable s) {

                if(isEdit){
                    return;
                }
                isEdit = true;

                String price = editPrice.getText().toString();
                String num = editNum.getText().toString();
                // An empty field or a lone "." price leaves txtMoney showing its last value rather
                // than clearing it. For "3" and "1.5" the total is 4.5, formatted by FormatUtil.
                if (!ViewUtil.isEmptyString(price) && !".".equals(price) && !ViewUtil.isEmptyString(num)){

                    double p = Double.parseDouble(price);
                    int n = Integer.parseInt(num);
                    txtMoney.setText("折合（CNY）"+FormatUtil.formatMoney(p*n));

                }
                isEdit = false;
                setBtnLoginStatus();

            }
        });

    }

    /**
     * Fades the confirm button to half opacity and makes it unclickable while either field is
     * empty. A lone "." price counts as filled here, which is one reason the click handler checks
     * the input again.
     */
    private void setBtnLoginStatus(){

        String price = editPrice.getText().toString();
        String num = editNum.getText().toString();

        if(ViewUtil.isEmptyString(price) || ViewUtil.isEmptyString(num)){

            txtSure.setClickable(false);
            txtSure.setAlpha(0.5f);

        }else{

            txtSure.setClickable(true);
            txtSure.setAlpha(1f);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class DismissListener implements View.OnClickListener{

        public DismissListener() {

        }

        @Override
        public void onClick(View view) {

            switch (view.getId()){

                case R.id.relative_windown:
                    dismiss();
                    break;

                case R.id.txt_sure:

                    String price = editPrice.getText().toString();
                    String num = editNum.getText().toString();
                    // Rejects an empty or lone-point price with a toast and returns without
                    // dismissing, so the user can correct it.
                    if(ViewUtil.isEmptyString(price) || ".".equals(price)) {
                        ViewUtil.showToast(getContext(), "请输入出售单价");
                        return;
                    }
                    // This check comes after the price check, so when both fields are empty only
                    // the price prompt is shown.
                    if(ViewUtil.isEmptyString(num)) {
                        ViewUtil.showToast(getContext(), "请输入销售数量");
                        return;
                    }

                    if(listener != null){
                        // Parses the field text directly, so the price is whatever the watcher
                        // left after trimming to two decimals.
                        listener.saleAtc(Double.parseDouble(price), Integer.parseInt(num));
                    }
                    dismiss();
                    break;

                default:
                    break;

            }

        }
    }

    /**
     * Receives the price and the quantity. The two sure dialogs also take this type and pass their
     * stored values to it.
     */
    public interface OnSaleAtcDialogListener{
        void saleAtc(double price, int num);
    }

}
