/*
 * Checks the single-trader order screen reached from the market. A seeded seller has two orders,
 * one already partly bought by another trader over HTTP. The user opens the seller's page, reads
 * its figures and rows, and buys one ATC from a row through AtcBuyActivity. The list is then
 * handed the buy screen's RESULT_OK and must show that order's reduced residue.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.app.Activity;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import android.content.Intent;

import com.lorsarix.alaxiu.atc.view.BuyAtcResultDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.User;

import static com.lorsarix.alaxiu.atc.activity.AtcScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One trader's orders: the trader's figures and open orders, a buy from a row shows the order's new residue. */
@RunWith(RobolectricTestRunner.class)
public class AtcBuyListOfUserActivityTest {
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

    @Test
    public void tradersFiguresAndOrdersAndABuyFromARow() {
        User seller = trader("卖家八", 50, "0");
        User other = trader("买家八", 0, "100");
        String first = sell(seller, "3", 5);
        sell(seller, "2", 4);
        // other buys 2 of the 5 ATC at 3.00, which leaves 3; its balance of 100 covers the 6.
        call(other, "POST", "atc/buy-atc-trade-order", "{\"orderId\":\"" + first + "\",\"amount\":\"2\"}");
        // me needs money to pay but no ATC of its own.
        User me = trader("我八", 0, "100");

        Activity market = openMarket(me);
        AppRunner.waitFor(() -> rowOf(market, "卖家八") >= 0);
        click(row(market, rowOf(market, "卖家八")).findViewById(R.id.relative_atc_icon));
        // The icon on the seller's row opens this screen; refreshed lets its first load run.
        Activity orders = refreshed(AppRunner.follow(market));
        AppRunner.waitFor(() -> "卖家八".equals(text(orders, R.id.txt_name)));
        // The figures reflect the one trade: 2 ATC traded, all at 3.00, so the highest and lowest
        // prices are equal.
        assertEquals("2", text(orders, R.id.txt_numTotal));
        assertEquals("2", text(orders, R.id.txt_numMonth));
        assertEquals("3.00", text(orders, R.id.txt_priceMax));
        assertEquals("3.00", text(orders, R.id.txt_priceMin));
        AppRunner.waitFor(() -> rows(orders).size() == 2);
        // newest first: 4 left of the 2.00 order, 3 of the 3.00 one
        assertEquals("4", text(row(orders, 0), R.id.txt_num_surplus));
        assertEquals("3", text(row(orders, 1), R.id.txt_num_surplus));

        // Row 1 is the 3.00 order with 3 left.
        click(row(orders, 1).findViewById(R.id.txt_buy));
        AtcBuyActivity buy = (AtcBuyActivity) AppRunner.follow(orders);
        // The buy screen carries over the order's 3 remaining, its price and its seller.
        assertEquals("3", text(buy, R.id.txt_money));
        assertEquals("3.00", text(buy, R.id.txt_price));
        assertEquals("卖家八", text(buy, R.id.txt_name));
        // Pays for 1 ATC with the seeded pay password.
        AtcBuyActivityTest.payFor(buy, "1");
        AppRunner.waitFor(() -> dialog() instanceof BuyAtcResultDialog);
        click(dialog().findViewById(R.id.relative_windown));
        // The list reloads on the buy screen's RESULT_OK, which is handed to it here through the
        // shadow.
        shadowOf(orders).receiveResult(new Intent(orders, AtcBuyActivity.class), Activity.RESULT_OK, new Intent());
        // 3 − 1 = 2 left on the 3.00 order after the buy.
        AppRunner.waitFor(() -> "2".equals(text(row(orders, 1), R.id.txt_num_surplus)));
    }
}
