/*
 * Tests recharge from the Me tab. It covers the amount field's rules, choosing Alipay or WeChat in
 * a dialog, and the recharge order each submit creates in the stub backend's rechargeOrders map.
 * weChatAnswers simulates the WeChat result by starting WXPayEntryActivity with a PayResp and the
 * message extras, and lastOrder returns the order the tests treat as just created. Nothing in the
 * app or stub marks an order paid, so the paid test sets the flag and posts the balance movement
 * itself before sending the answer.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import stubbackend.User;
import stubbackend.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recharge: amount, WeChat or Alipay, an order from wallet/recharge; the payment services answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ChargeMoneyActivityTest {
    /**
     * Runs once before any test in the class, so every test shares the same AppRunner.backend()
     * setup.
     */
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    /**
     * Runs before every test, so each test starts from a fresh app and sign-in.
     */
    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    /** What the WeChat app does when a payment ends: it starts the app's WXPayEntryActivity with the PayResp. */
    static Activity weChatAnswers(String prepayId, int errCode) throws Exception {
        // errCode carries the result: 0 is answered with 支付成功 and -2 with 支付已取消 in the tests
        // below. prepayId is built from the order id so the answer can be matched to an order.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle b = new Bundle();
        // toBundle writes the response fields into the Bundle, which becomes the intent's extras
        // alongside the _mmessage_ keys.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        return AppRunner.start(intent);
    }

    /**
     * Returns the last value the map's iteration yields, or null when there are no orders; the
     * tests read it as the order the last submit created.
     */
    static WalletRoutes.RechargeOrder lastOrder() {
        WalletRoutes.RechargeOrder last = null;
        for (WalletRoutes.RechargeOrder o : AppRunner.backend().store().rechargeOrders.values()) last = o;
        return last;
    }

    @Test
    public void rechargeByAlipayAndWeChatStaysUnpaid() throws Exception {
        User u = Wallet.signIn("50.00", "123456");
        Activity home = Wallet.meTab();
        Wallet.click(home, R.id.txt_charge);
        Activity charge = AppRunner.follow(home);
        assertTrue(charge instanceof ChargeMoneyActivity);

        // Input beyond two decimals is cut, not rounded: 12.345 becomes 12.34, whereas rounding
        // half up would give 12.35.
        Wallet.type(charge, R.id.edit_money, "12.345");
        assertEquals("12.34", Wallet.text(charge, R.id.edit_money));
        Wallet.click(charge, R.id.relative_charge_type);
        Dialog methods = Wallet.dialog();
        Wallet.click(methods, R.id.linear_charge_ali);
        assertEquals("支付宝充值", Wallet.text(charge, R.id.txt_type));
        Wallet.click(charge, R.id.txt_sure);
        // Alipay reports failure, but the order is already stored with its method and amount and
        // stays unpaid.
        Wallet.toast("支付失败");
        assertEquals("ALIPAY", lastOrder().payType);
        assertEquals(new BigDecimal("12.34"), lastOrder().amount);
        assertFalse(lastOrder().paid);

        Wallet.click(charge, R.id.relative_charge_type);
        Wallet.click(Wallet.dialog(), R.id.linear_charge_wechat);
        assertEquals("微信充值", Wallet.text(charge, R.id.txt_type));
        Wallet.click(charge, R.id.txt_sure);
        // Waiting for the pay type to change to WXPAY shows that a second order now exists.
        Wallet.waitFor(() -> "WXPAY".equals(lastOrder().payType));
        // The prepay id is wx followed by the lowercased order id. A cancel closes the entry
        // screen, leaves the recharge screen open, and changes neither the 50.00 balance nor the
        // bills.
        Activity entry = weChatAnswers("wx" + lastOrder().orderId.toLowerCase(), -2);
        Wallet.toast("支付已取消");
        assertTrue(entry.isFinishing());
        assertFalse(charge.isFinishing());
        assertEquals(new BigDecimal("50.00"), u.balance);
        assertTrue(u.bills.isEmpty());
    }

    @Test
    public void paidWeChatOrderShowsChargeSuccess() throws Exception {
        User u = Wallet.signIn("0.00", "123456");
        Activity charge = AppRunner.start(ChargeMoneyActivity.getIntent(RuntimeEnvironment.getApplication()));
        Wallet.type(charge, R.id.edit_money, "20");
        Wallet.click(charge, R.id.txt_sure);
        // Waits until an order exists and belongs to this user, since the submit completes
        // asynchronously.
        Wallet.waitFor(() -> lastOrder() != null && lastOrder().userId == u.id);
        // The payment service reports the order paid (nothing in the app or the stub backend does this).
        WalletRoutes.RechargeOrder order = lastOrder();
        order.paid = true;
        WalletRoutes.move(AppRunner.backend().store(), u, WalletRoutes.RECHARGE, order.amount, "充值", "微信支付", "", "WXPAY");
        weChatAnswers("wx" + order.orderId.toLowerCase(), 0);
        Wallet.toast("支付成功");
        // A success answer opens ChargeSuccessActivity from the recharge screen, which then
        // finishes.
        Activity success = AppRunner.follow(charge);
        assertTrue(success instanceof ChargeSuccessActivity);
        assertEquals("¥20.00", Wallet.text(success, R.id.txt_money));
        assertEquals("微信充值", Wallet.text(success, R.id.txt_payMethod));
        assertTrue(charge.isFinishing());
        assertEquals(new BigDecimal("20.00"), u.balance);
    }

    @Test
    public void amountRules() {
        Wallet.signIn("0.00", "123456");
        Activity charge = AppRunner.start(ChargeMoneyActivity.getIntent(RuntimeEnvironment.getApplication()));
        // The button starts off with an empty amount, and 0, 0.001 (cut to 0.00) and a lone dot
        // keep it off.
        assertFalse(charge.findViewById(R.id.txt_sure).isClickable());
        Wallet.type(charge, R.id.edit_money, "0");
        assertFalse(charge.findViewById(R.id.txt_sure).isClickable());
        Wallet.type(charge, R.id.edit_money, "0.001");
        assertEquals("0.00", Wallet.text(charge, R.id.edit_money));
        assertFalse(charge.findViewById(R.id.txt_sure).isClickable());
        Wallet.type(charge, R.id.edit_money, ".");
        assertTrue(charge.findViewById(R.id.edit_money).isShown());
        assertFalse(charge.findViewById(R.id.txt_sure).isClickable());
        Wallet.type(charge, R.id.edit_money, "05");
        // 05 enables the button, yet submitting it is refused with 请输入有效金额 and the order count
        // does not change.
        assertTrue(charge.findViewById(R.id.txt_sure).isClickable());
        int orders = AppRunner.backend().store().rechargeOrders.size();
        Wallet.click(charge, R.id.txt_sure);
        Wallet.toast("请输入有效金额");
        assertEquals(orders, AppRunner.backend().store().rechargeOrders.size());

        AtomicReference<String> refused = new AtomicReference<>();
        // The backend is called directly with three decimals and rejects it with its own message,
        // so the two-decimal rule holds on the server as well.
        MeHttpTool.getWechatPayOrder("0.001", new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String err, T obj) {
                refused.set(err);
            }
        });
        Wallet.waitFor(() -> refused.get() != null);
        assertEquals("金额最多两位小数", refused.get());
    }
}
