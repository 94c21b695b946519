/*
 * Drives the buy screen reached from a market row. Tests seed a seller's order through the backend
 * and open the market as the buyer. They pick the seller's row, enter a quantity and pass the
 * confirmation and pay-password dialogs. Then they read the stub backend's user and bill objects
 * to see whether ATC and money moved. buyFrom and payFor are the shared steps, and the per-test
 * hook resets the app and the market before any trading.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.view.BuyAtcResultDialog;
import com.lorsarix.alaxiu.atc.view.BuyAtcSureDialog;
import com.lorsarix.alaxiu.me.view.InputPayPasswordDialog;
import com.lorsarix.alaxiu.me.view.SettingPayPasswordDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubbackend.AtcRoutes;
import stubbackend.WalletRoutes;
import stubbackend.User;

import static com.lorsarix.alaxiu.atc.activity.AtcScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying from a sell order: quantity, total, confirm, pay password, the trade on both sides. */
@RunWith(RobolectricTestRunner.class)
public class AtcBuyActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
        emptyMarket();
    }

    /** Opens the buy screen on the seller's order from the market. */
    static AtcBuyActivity buyFrom(Activity market, String seller) {
        // Market rows arrive with HTTP replies, so the seller's row is waited for before its buy
        // button is clicked; follow then returns the buy screen that the click started.
        AppRunner.waitFor(() -> rowOf(market, seller) >= 0);
        row(market, rowOf(market, seller)).findViewById(R.id.txt_buy).performClick();
        return (AtcBuyActivity) AppRunner.follow(market);
    }

    static void payFor(AtcBuyActivity buy, String quantity) {
        ((EditText) buy.findViewById(R.id.edit_num)).setText(quantity);
        buy.findViewById(R.id.txt_buy).performClick();
        // The first dialog is the confirmation; confirming replaces it with the pay-password
        // dialog, which is checked before the password is typed.
        dialog().findViewById(R.id.txt_sure).performClick();
        assertTrue(dialog() instanceof InputPayPasswordDialog);
        typePayPassword(PAY);
    }

    @Test
    public void buyingMovesAtcAndMoneyWithABillForEachSide() {
        User seller = trader("卖家四", 50, "1");
        User me = trader("买家四", 0, "20");
        // The seller offers 5 at 3; the buyer has 20 money and no ATC.
        sell(seller, "3", 5);
        Activity market = openMarket(me);
        AtcBuyActivity buy = buyFrom(market, "卖家四");
        assertEquals("5", text(buy, R.id.txt_money));
        assertEquals("3.00", text(buy, R.id.txt_price));

        ((EditText) buy.findViewById(R.id.edit_num)).setText("3");
        // 3 × 3.00 = ¥9.00, shown right after the quantity is set and without any click.
        assertEquals("¥9.00", text(buy, R.id.txt_total_money));
        buy.findViewById(R.id.txt_buy).performClick();
        assertTrue(dialog() instanceof BuyAtcSureDialog);
        assertEquals("¥9.00", text(dialog(), R.id.txt_money));
        dialog().findViewById(R.id.txt_sure).performClick();
        typePayPassword(PAY);
        AppRunner.waitFor(() -> dialog() instanceof BuyAtcResultDialog);
        assertEquals("买入成功", text(dialog(), R.id.txt_status));
        dialog().findViewById(R.id.relative_windown).performClick();
        // Closing the result dialog ends the screen with RESULT_OK, which the market is handed
        // further down.
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());

        // Buyer: 20 − 9 = 11.00 and 3 ATC; seller: 1 + 9 = 10.00; the order keeps 5 − 3 = 2
        // locked.
        assertEquals("3", me.atc.toPlainString());
        assertEquals("11.00", me.balance.toPlainString());
        assertEquals("10.00", seller.balance.toPlainString());
        assertEquals(2, market().locked(seller));
        // A trade appends the buyer's ATC bill (type 1) and then the seller's (type 2), plus one
        // wallet bill on each side, −9.00 and +9.00.
        AtcRoutes.Bill sold = market().bills.get(market().bills.size() - 1);
        AtcRoutes.Bill bought = market().bills.get(market().bills.size() - 2);
        assertEquals(seller.id, sold.owner);
        assertEquals(2, sold.type);
        assertEquals(me.id, bought.owner);
        assertEquals(1, bought.type);
        WalletRoutes.Bill paid = me.bills.get(me.bills.size() - 1);
        assertEquals("-9.00", paid.amount.toPlainString());
        assertEquals("+9.00", "+" + seller.bills.get(seller.bills.size() - 1).amount.toPlainString());

        // back on the market, the order shows its residue
        shadowOf(market).receiveResult(new Intent(market, AtcBuyActivity.class), Activity.RESULT_OK, new Intent());
        AppRunner.waitFor(() -> "2".equals(text(row(market, rowOf(market, "卖家四")), R.id.txt_num_surplus)));
    }

    /** A whole number from 1 to the residue: above it clamped, empty or 0 refused, "buy all" fills the residue. */
    @Test
    public void quantityIsClampedToTheResidueAndEmptyOrZeroRefused() {
        User seller = trader("卖家五", 50, "0");
        User me = trader("买家五", 0, "100");
        sell(seller, "2.5", 4);
        AtcBuyActivity buy = buyFrom(openMarket(me), "卖家五");
        EditText num = buy.findViewById(R.id.edit_num);
        // A 9 above the residue of 4 is rewritten to 4 in the field, and the total follows: 4 ×
        // 2.5 = ¥10.00.
        num.setText("9");
        assertEquals("4", num.getText().toString());
        assertEquals("¥10.00", text(buy, R.id.txt_total_money));
        num.setText("");
        click(buy.findViewById(R.id.txt_buy));
        assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion see a fresh toast from the 0 case, not the
        // one left by the empty case.
        ShadowToast.reset();
        num.setText("0");
        click(buy.findViewById(R.id.txt_buy));
        assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
        num.setText("1");
        // Buy all replaces the typed 1 with the whole residue.
        click(buy.findViewById(R.id.txt_buy_all));
        assertEquals("4", num.getText().toString());
    }

    /** A price of 0.1 times 3 shows as ¥0.30 on the screen, in the confirmation and in the pay dialog. */
    @Test
    public void totalsShowAsMoneyWithTwoDecimals() {
        User seller = trader("卖家十四", 50, "0");
        User me = trader("买家十四", 0, "100");
        // 0.1 × 3 shows with two decimals on the screen and in both dialogs, and the balance goes
        // from 100 − 0.30 to 99.70.
        sell(seller, "0.1", 5);
        AtcBuyActivity buy = buyFrom(openMarket(me), "卖家十四");
        ((EditText) buy.findViewById(R.id.edit_num)).setText("3");
        assertEquals("¥0.30", text(buy, R.id.txt_total_money));
        buy.findViewById(R.id.txt_buy).performClick();
        assertTrue(dialog().findViewById(R.id.txt_money).isShown());
        assertEquals("¥0.10", text(dialog(), R.id.txt_price));
        assertEquals("¥0.30", text(dialog(), R.id.txt_money));
        dialog().findViewById(R.id.txt_sure).performClick();
        assertTrue(dialog() instanceof InputPayPasswordDialog);
        assertEquals("¥0.30", text(dialog(), R.id.txt_money));
        typePayPassword(PAY);
        AppRunner.waitFor(() -> dialog() instanceof BuyAtcResultDialog);
        dialog().findViewById(R.id.relative_windown).performClick();
        assertEquals("99.70", me.balance.toPlainString());
    }

    /** Buying above one's money is refused by the server with its message; nothing moves. */
    @Test
    public void buyingAboveOnesMoneyIsRefused() {
        User seller = trader("卖家六", 50, "0");
        // 5 money cannot pay 2 × 3 = 6, and the server's refusal leaves the ATC, the balance and
        // the order's locked 5 untouched.
        User me = trader("买家六", 0, "5");
        sell(seller, "3", 5);
        AtcBuyActivity buy = buyFrom(openMarket(me), "卖家六");
        payFor(buy, "2");
        AppRunner.waitFor(() -> "购买失败，余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", me.atc.toPlainString());
        assertEquals("5", me.balance.toPlainString());
        assertEquals(5, market().locked(seller));
    }

    /** Without a pay password the buy button asks to set one first. */
    @Test
    public void withoutPayPasswordTheBuyButtonAsksToSetOne() {
        User seller = trader("卖家七", 50, "0");
        User me = trader("买家七", 0, "5");
        // With a null pay password, the market row's buy button shows the set-password dialog.
        me.payPassword = null;
        sell(seller, "3", 5);
        Activity market = openMarket(me);
        AppRunner.waitFor(() -> rowOf(market, "卖家七") >= 0);
        row(market, rowOf(market, "卖家七")).findViewById(R.id.txt_buy).performClick();
        assertTrue(dialog() instanceof SettingPayPasswordDialog);
    }
}
