/*
 * Shows a full-screen confirmation of a sale with quantity, unit price and total. After the dialog
 * is shown, the caller calls setInfo, which stores price and num and writes them into the three
 * text views. Confirm passes the stored values to the OnSaleAtcDialogListener and dismisses.
 * Cancel, a tap on relative_windown and back only dismiss.
 */
package com.lorsarix.alaxiu.atc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.RomUtils;
import com.lorsarix.alaxiu.common.view.OnDialogSureLister;

public class SaleAtcSureDialog extends Dialog {

    /**
     * The constructor leaves this field null, so onSure runs on confirm only if the field is
     * assigned directly.
     */
    OnDialogSureLister lister;

    private TextView txtSure;
    private TextView txtCancel;
    private TextView txtMoney;
    private TextView txtPrice;
    private TextView txtNum;

    /**
     * Both stay 0 and 0.0 until setInfo runs, and confirm sends them as they are.
     */
    private double price;
    private int num;

    private SaleAtcDialog.OnSaleAtcDialogListener listener;
    public SaleAtcSureDialog(Context context, SaleAtcDialog.OnSaleAtcDialogListener l) {
        super(context, R.style.FullHeightDialog);
        listener = l;
    }
    /**
     * Must follow show, since the text views are null before onCreate. Values are turned into text
     * with Java's default double formatting rather than FormatUtil: num 3 and price 2.5 give
     * "¥2.5" and "¥7.5".
     */
    public void setInfo(double p, int n){
        price = p;
        num = n;
        txtNum.setText("" + num);
        txtPrice.setText("¥"+price);
        // The multiplication binds before the string join because * outranks +, so the total is
        // computed as a number first.
        txtMoney.setText("¥"+num*price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sale_atc_sure);
        getWindow().setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.colorTopBar));
        RomUtils.setDarkStatusBarColor(getWindow());
        txtSure = findViewById(R.id.txt_sure);
        txtMoney = findViewById(R.id.txt_money);
        txtCancel = findViewById(R.id.txt_cancel);
        txtPrice = findViewById(R.id.txt_price);
        txtNum = findViewById(R.id.txt_num);

        txtSure.setOnClickListener(new DismissListener());
        txtCancel.setOnClickListener(new DismissListener());
        findViewById(R.id.relative_windown).setOnClickListener(new DismissListener());
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and only dismisses.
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
                // Both ids fall through to the branch that dismisses without calling either
                // listener.
                case R.id.txt_cancel:
                    dismiss();
                    break;

                case R.id.txt_sure:
                    if(lister != null){
                        lister.onSure();
                    }
                    if(listener != null){
                        listener.saleAtc(price, num);
                    }
                    dismiss();
                    break;

                default:
                    break;

            }

        }
    }

}
