/*
 * Drives the ATC wallet screen against the stub backend. Each test seeds traders and trades
 * through direct API calls, opens the screen as the user, and checks the shown figures and bill
 * rows against numbers worked out from those trades.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.app.Activity;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubbackend.AtcRoutes;
import stubbackend.User;

import static com.lorsarix.alaxiu.atc.activity.AtcScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ATC wallet: free, frozen and money figures, the trade bills and a bill's detail. */
@RunWith(RobolectricTestRunner.class)
public class AtcActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    @Test
    public void walletShowsFiguresAndBillsAndABillOpensItsDetail() {
        // The user holds 100 ATC, buys 3 of the seller's 10 at 2.50 and puts 20 on sale, so 103
        // ATC split into 83 free and 20 frozen.
        User seller = trader("卖家甲", 50, "0");
        User me = trader("我", 100, "100");
        String order = sell(seller, "2.50", 10);
        call(me, "POST", "atc/buy-atc-trade-order", "{\"orderId\":\"" + order + "\",\"amount\":\"3\"}");
        sell(me, "9", 20);

        AtcActivity atc = openAtc(me);
        assertEquals("83", text(atc, R.id.txt_money_free));
        assertEquals("20", text(atc, R.id.txt_money_freeze));
        // (83 + 20) × the latest price 2.50
        assertEquals("257", text(atc, R.id.txt_money_atc_int));
        // The 257.50 value is split into its whole part and its two decimals.
        assertEquals(".50", text(atc, R.id.txt_money_cny_min));
        // Exactly one row means the user's own sell order adds no bill; a row joins name, date and
        // time, signed quantity and the buy label.
        AppRunner.waitFor(() -> rows(atc).size() == 1);
        assertTrue(rows(atc).get(0), rows(atc).get(0).matches("卖家甲\\|\\d\\d/\\d\\d \\d\\d:\\d\\d\\|\\+3\\.00\\|买入"));

        row(atc, 0).performClick();
        Activity detail = refreshed(AppRunner.follow(atc));
        AppRunner.waitFor(() -> text(detail, R.id.txt_orderNo).matches("\\d+"));
        // A trade appends the buyer's bill and then the seller's, so the second to last is this
        // user's.
        AtcRoutes.Bill bill = market().bills.get(market().bills.size() - 2);
        assertEquals(bill.code, text(detail, R.id.txt_orderNo));
        assertEquals("卖家甲", text(detail, R.id.txt_name));
        assertEquals("3", text(detail, R.id.txt_money));
        assertEquals("买入成功", text(detail, R.id.txt_status));
        assertEquals("ATC交易", text(detail, R.id.txt_type));
        assertEquals("¥2.50", text(detail, R.id.txt_price));
        // The total is 3 × 2.50 = 7.50.
        assertEquals("¥7.50", text(detail, R.id.txt_money_total));
        assertEquals("阿拉秀钱包支付", text(detail, R.id.txt_payMethod));
    }

    /** Bills come 20 a page; past the last page "没有更多数据", and a pull-to-refresh still reloads page 1 afterwards. */
    @Test
    public void billsPageByTwentyAndRefreshAfterTheLastPage() {
        User seller = trader("卖家十二", 50, "0");
        User me = trader("我十二", 0, "100");
        // 21 single-unit buys make 21 bills, one more than a page holds.
        String order = sell(seller, "1", 30);
        for (int i = 0; i < 21; i++) {
            call(me, "POST", "atc/buy-atc-trade-order", "{\"orderId\":\"" + order + "\",\"amount\":\"1\"}");
        }
        AtcActivity atc = openAtc(me);
        AppRunner.waitFor(() -> count(atc) == 20);
        loadMore(atc);
        AppRunner.waitFor(() -> count(atc) == 21);
        loadMore(atc);
        // Page 2 held only the 21st bill, so a third load finds nothing.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        User next = trader("新卖家十二", 5, "0");
        // A 22nd bill comes from a new seller; the pull reloads page 1 newest first, so the list
        // drops back to 20 rows instead of growing.
        call(me, "POST", "atc/buy-atc-trade-order", "{\"orderId\":\"" + sell(next, "1", 5) + "\",\"amount\":\"1\"}");
        pullDown(atc);
        AppRunner.waitFor(() -> rows(atc).get(0).startsWith("新卖家十二|"));
        assertEquals(20, count(atc));
    }
}
