/*
 * Tests the withdrawal screen under Robolectric against a stub backend. Each UI test seeds a
 * signed-in user with a balance, an optional pay password and an optional bank card. It then walks
 * from the Me tab to the withdraw screen and checks both the screen and the user record the
 * backend holds. The cases are a full withdrawal that writes a bill, amount checks against the
 * balance, a wrong pay password, and a missing card or pay password. A last test calls the HTTP
 * tool directly to see the server's own refusals.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.me.view.InputPayPasswordDialog;
import com.lorsarix.alaxiu.me.view.SettingPayPasswordDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import stubbackend.User;
import stubbackend.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Withdraw: balance and cards from the server, amount rules, the pay password, wallet/withdraw. */
@RunWith(RobolectricTestRunner.class)
public class DrawMoneyActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    /**
     * Signs in a user and gives them one card whose id is "c" plus the user id. The server test
     * passes that same id to withdraw, so the two must stay in step.
     */
    static User withCard(String balance, String payPassword) {
        User u = Wallet.signIn(balance, payPassword);
        u.bankCards.add(new WalletRoutes.Card("c" + u.id, "招商银行", "6225880212345678", u.mobile));
        return u;
    }

    /** Me tab → 提现, with the card list loaded. */
    static Activity drawScreen() {
        // The screen is reached the way a user reaches it: the withdraw entry on the Me tab, then
        // the activity that tab starts.
        Activity home = Wallet.meTab();
        Wallet.click(home, R.id.txt_crash);
        Activity draw = Wallet.open(home);
        assertTrue(draw instanceof DrawMoneyActivity);
        return draw;
    }

    @Test
    public void withdrawLowersTheBalanceAndWritesABill() {
        User u = withCard("100.00", "123456");
        Activity draw = drawScreen();
        assertEquals("可提现余额¥100.00", Wallet.text(draw, R.id.txt_account_money));
        // The card arrives after the screen opens, so the test waits for its name before reading
        // the number label.
        Wallet.waitFor(() -> "招商银行".equals(Wallet.text(draw, R.id.txt_bank_name)));
        // Only the last four digits of 6225880212345678, which are 5678, appear in the label.
        assertEquals("尾号5678储蓄卡", Wallet.text(draw, R.id.txt_bank_no));

        Wallet.type(draw, R.id.edit_money, "30.5");
        Wallet.click(draw, R.id.txt_sure);
        Dialog pay = Wallet.dialog();
        assertTrue(pay instanceof InputPayPasswordDialog);
        assertEquals("提现金额", Wallet.text(pay, R.id.txt_msg));
        assertEquals("¥30.5", Wallet.text(pay, R.id.txt_money));
        Wallet.typePassword(pay.findViewById(R.id.password_edit), "123456");
        Wallet.toast("申请提现成功");
        assertTrue(draw.isFinishing());
        // 100.00 minus 30.5 gives 69.50. BigDecimal.equals also compares scale, so the balance
        // must keep two decimals.
        assertEquals(new BigDecimal("69.50"), u.balance);
        WalletRoutes.Bill bill = u.bills.get(u.bills.size() - 1);
        assertEquals(WalletRoutes.WITHDRAW, bill.code);
        // The bill is stored as a negative amount with two decimals, so a typed 30.5 becomes
        // -30.50.
        assertEquals(new BigDecimal("-30.50"), bill.amount);
        assertEquals("提现", bill.tradeTypeLabel);
    }

    @Test
    public void amountOverTheBalanceIsRefusedAndDrawAllFillsIt() {
        withCard("100.00", "123456");
        Activity draw = drawScreen();
        TextView label = draw.findViewById(R.id.txt_account_money);
        // With no amount typed, the confirm button takes no tap.
        assertFalse(draw.findViewById(R.id.txt_sure).isClickable());
        Wallet.type(draw, R.id.edit_money, "100.01");
        // 100.01 is one cent over the 100.00 balance, which is enough to swap the label for the
        // red warning.
        assertEquals("金额已超可提现余额", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertFalse(draw.findViewById(R.id.txt_sure).isClickable());
        Wallet.click(draw, R.id.txt_draw_all_money);
        // The draw-all fill writes 100.0 with one decimal, not the label's 100.00.
        assertEquals("100.0", Wallet.text(draw, R.id.edit_money));
        assertEquals("可提现余额¥100.00", label.getText().toString());
        assertTrue(draw.findViewById(R.id.txt_sure).isClickable());
        // A lone "." is not an amount. The label goes back to the balance and the button is
        // disabled again.
        Wallet.type(draw, R.id.edit_money, ".");
        assertTrue(label.isShown());
        assertEquals("可提现余额¥100.00", label.getText().toString());
        assertFalse(draw.findViewById(R.id.txt_sure).isClickable());
    }

    @Test
    public void wrongPayPasswordShowsItsRedMessageAndClears() {
        User u = withCard("100.00", "123456");
        Activity draw = drawScreen();
        Wallet.waitFor(() -> "招商银行".equals(Wallet.text(draw, R.id.txt_bank_name)));
        Wallet.type(draw, R.id.edit_money, "10");
        Wallet.click(draw, R.id.txt_sure);
        Dialog pay = Wallet.dialog();
        // This password differs from the 123456 set in withCard.
        Wallet.typePassword(pay.findViewById(R.id.password_edit), "654321");
        TextView forget = pay.findViewById(R.id.txt_forget_pwd);
        Wallet.waitFor(() -> "-支付密码错误请重试-".equals(forget.getText().toString()));
        assertEquals(Color.RED, forget.getCurrentTextColor());
        // The first child of the password box holds the typed digits, and it is emptied after the
        // refusal.
        assertEquals("", ((TextView) ((android.view.ViewGroup) pay.findViewById(R.id.password_edit)).getChildAt(0)).getText().toString());
        // After 2.1 seconds the red message has returned to the forgotten-password link text, and
        // the dialog stays open for another try.
        Wallet.idle(2100);
        assertEquals("找回密码", forget.getText().toString());
        assertTrue(pay.isShowing());
        assertEquals(new BigDecimal("100.00"), u.balance);
        assertTrue(u.bills.isEmpty());
    }

    @Test
    public void noCardOrNoPayPasswordStopsTheWithdrawal() {
        // A null pay password and no card. The card check comes first, so its toast appears before
        // any password dialog.
        User u = Wallet.signIn("100.00", null);
        Activity draw = drawScreen();
        Wallet.type(draw, R.id.edit_money, "10");
        Wallet.click(draw, R.id.txt_sure);
        Wallet.toast("请选择到账银行卡");

        // The card is added only on the backend, and the screen is reopened so it loads the list
        // again.
        u.bankCards.add(new WalletRoutes.Card("c" + u.id, "中国银行", "6216610200001234", u.mobile));
        draw.finish();
        Activity again = drawScreen();
        Wallet.waitFor(() -> "中国银行".equals(Wallet.text(again, R.id.txt_bank_name)));
        Wallet.type(again, R.id.edit_money, "10");
        Wallet.click(again, R.id.txt_sure);
        // With a card but no pay password, a set-password dialog appears instead of the input
        // dialog. Confirming it leads to the phone check screen.
        Dialog set = Wallet.dialog();
        assertTrue(set instanceof SettingPayPasswordDialog);
        Wallet.click(set, R.id.txt_sure);
        Activity auth = Wallet.open(again);
        assertTrue(auth instanceof AuthPhoneActivity);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.txt_next).getVisibility());
        assertEquals(new BigDecimal("100.00"), u.balance);
    }

    @Test
    public void serverRefusesMoreThanTheBalanceOrAWrongPayPassword() {
        User u = withCard("20.00", "123456");
        // 20.01 is one cent over the 20.00 balance.
        assertEquals("余额不足", withdraw("c" + u.id, "123456", "20.01"));
        assertEquals("支付密码错误", withdraw("c" + u.id, "111111", "5"));
        assertEquals("银行卡不存在", withdraw("other", "123456", "5"));
        // None of the three refusals above changed the balance.
        assertEquals(new BigDecimal("20.00"), u.balance);
        // Withdrawing exactly the whole balance is allowed and leaves 0.00.
        assertEquals("ok", withdraw("c" + u.id, "123456", "20"));
        assertEquals(new BigDecimal("0.00"), u.balance);
    }

    /**
     * Calls the withdraw request directly, with no screen. A null error becomes "ok", so the
     * waiting loop can tell success from no reply yet.
     */
    static String withdraw(String cardId, String payPassword, String amount) {
        // The holder lets the anonymous listener set a result that the enclosing method then
        // reads.
        java.util.concurrent.atomic.AtomicReference<String> result = new java.util.concurrent.atomic.AtomicReference<>();
        com.lorsarix.alaxiu.me.tool.MeHttpTool.doDrawMoney(cardId, payPassword, amount, new com.lorsarix.alaxiu.common.tool.BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String err, T obj) {
                result.set(err == null ? "ok" : err);
            }
        });
        Wallet.waitFor(() -> result.get() != null);
        return result.get();
    }
}
