/*
 * Drives the ATC market screen under Robolectric against the stub backend. Traders are seeded, and
 * their sell orders are placed straight over HTTP through the AtcScreens helpers. The logged-in
 * user then reaches the market through Home and the ATC wallet. The backend is started once per
 * class, and every test starts from a fresh, logged-out app with all earlier orders withdrawn. One
 * test covers own rows, withdrawing and the jump to a trader's orders; the other covers the three
 * sort columns and their direction toggle.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.app.Activity;
import android.view.View;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubbackend.User;

import static com.lorsarix.alaxiu.atc.activity.AtcScreens.*;
import static org.junit.Assert.assertEquals;

/** The market: the open orders of everyone, one's own marked with a withdraw, a trader's icon to that trader's orders, sorting. */
@RunWith(RobolectricTestRunner.class)
public class AtcBuyListActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
        // The backend outlives each test, so leftover open orders would show as extra rows and
        // break the row counts asserted below.
        emptyMarket();
    }

    @Test
    public void marketListsOrdersWithdrawsOwnAndOpensATradersOrders() {
        User other = trader("甲二", 50, "0");
        User me = trader("我二", 10, "0");
        sell(other, "3", 5);
        // Selling moves the amount out of me.atc into the market's locked count, so me holds 8
        // free and 2 locked until the withdraw.
        String mine = sell(me, "4", 2);

        AtcBuyListActivity market = openMarket(me);
        // waitFor polls until the asynchronous load has filled both rows.
        AppRunner.waitFor(() -> rows(market).size() == 2);
        // rowOf matches a whole text between the "|" separators, so a nickname picks out that
        // trader's row.
        View own = row(market, rowOf(market, "我二"));
        // An own order shows no buy button, while another trader's order shows one.
        assertEquals(View.GONE, own.findViewById(R.id.txt_buy).getVisibility());
        assertEquals(View.VISIBLE, row(market, rowOf(market, "甲二")).findViewById(R.id.txt_buy).getVisibility());

        // The delete icon comes first; the row is fetched again before the withdraw tap on
        // txt_del.
        own.findViewById(R.id.image_del).performClick();
        row(market, rowOf(market, "我二")).findViewById(R.id.txt_del).performClick();
        // Success is read from the toast; afterwards the row is gone and the 2 locked ATC are
        // back: 8 + 2 = 10 free, 0 locked.
        AppRunner.waitFor(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, rowOf(market, "我二"));
        assertEquals("10", me.atc.toPlainString());
        assertEquals(0, market().locked(me));

        row(market, rowOf(market, "甲二")).findViewById(R.id.relative_atc_icon).performClick();
        // follow returns the activity the market started from the icon tap.
        Activity trader = AppRunner.follow(market);
        assertEquals(AtcBuyListOfUserActivity.class, trader.getClass());
        // The trader's name arrives asynchronously, hence the wait.
        AppRunner.waitFor(() -> "甲二".equals(text(trader, R.id.txt_name)));
    }

    /** Price, amount and time columns; a second tap on the active column turns ascending into descending. */
    @Test
    public void columnsSortAscendingThenDescending() {
        // Orders are created in this order: a at 3 for 5, b at 2 for 8, a at 9 for 1.
        User a = trader("甲三", 50, "0");
        User b = trader("乙三", 50, "0");
        sell(a, "3", 5);
        sell(b, "2", 8);
        sell(a, "9", 1);
        // me owns no ATC and only browses.
        User me = trader("我三", 0, "0");

        AtcBuyListActivity market = openMarket(me);
        AppRunner.waitFor(() -> rows(market).size() == 3);
        // The default sort is price ascending: 2, 3, 9.
        assertEquals(Arrays.asList("¥2.00", "¥3.00", "¥9.00"), prices(market));
        // Price is already the active column, so this tap flips it to descending.
        market.findViewById(R.id.linear_sort_price).performClick();
        refreshed(market);
        assertEquals(Arrays.asList("¥9.00", "¥3.00", "¥2.00"), prices(market));
        // A new column starts ascending: amounts 1, 5, 8 give ¥9, ¥3, ¥2, which matches the
        // previous order.
        market.findViewById(R.id.linear_sort_num).performClick();
        refreshed(market);
        assertEquals(Arrays.asList("¥9.00", "¥3.00", "¥2.00"), prices(market));
        // Second tap: amounts 8, 5, 1 give ¥2, ¥3, ¥9.
        market.findViewById(R.id.linear_sort_num).performClick();
        refreshed(market);
        assertEquals(Arrays.asList("¥2.00", "¥3.00", "¥9.00"), prices(market));
        // Time ascending follows creation order: 3, 2, 9.
        market.findViewById(R.id.linear_sort_date).performClick();
        refreshed(market);
        assertEquals(Arrays.asList("¥3.00", "¥2.00", "¥9.00"), prices(market));
        // Time descending puts the newest first: 9, 2, 3.
        market.findViewById(R.id.linear_sort_date).performClick();
        refreshed(market);
        assertEquals(Arrays.asList("¥9.00", "¥2.00", "¥3.00"), prices(market));
    }

    /**
     * Reads each row's price text in list order, for comparison with the expected sort.
     */
    private static List<String> prices(Activity market) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows(market).size(); i++) out.add(text(row(market, i), R.id.txt_price));
        return out;
    }
}
