/*
 * Shows the outcome of a recharge: the amount with a ¥ prefix and the payment method label, both
 * read from the extras that getIntent writes. Its only action, the confirm button, closes the
 * screen.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.me.view.PayMethodDialog;

public class ChargeSuccessActivity extends IMBaseActivity {

    private TextView txtPayMethod;
    private TextView txtMoney;

    private int payMethod;
    private String money;

    /**
     * The keys "payMethod" and "money" must match the ones read in initView; money is the raw text
     * from the amount field.
     */
    public static Intent getIntent(Context context, int payMethod, String money) {
        Intent intent = new Intent(context, ChargeSuccessActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("money", money);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_charge_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(R.color.white);
        initTopBar("充值详情", false);
        txtPayMethod = (TextView)findViewById(R.id.txt_payMethod);
        txtMoney = (TextView)findViewById(R.id.txt_money);
        // Falls back to WeChat when the extra is missing, and any value other than PAY_WE_CHAT is
        // shown as Alipay.
        payMethod = getIntent().getIntExtra("payMethod", PayMethodDialog.PAY_WE_CHAT);
        money = getIntent().getStringExtra("money");

        txtMoney.setText("¥" + FormatUtil.formatMoney(money));
        if(payMethod == PayMethodDialog.PAY_WE_CHAT) {
            txtPayMethod.setText("微信充值");
        } else {
            txtPayMethod.setText("支付宝充值");
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_sure:
                finish();
                break;
        }
    }
}
