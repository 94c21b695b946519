/*
 * Tests the me tab's dashboard against the stub backend, using MeKit to seed a user with a random
 * 139 mobile and log in over HTTP and IM. The balance and ATC are changed on the backend user
 * after login, so the figures on screen can only come from the dashboard's own server calls. The
 * test then opens the dashboard's entries and checks the search bar's effect on the bottom bar.
 */
package com.lorsarix.alaxiu.me;

import android.graphics.Rect;
import android.view.View;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.activity.AtcActivity;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.home.activity.HomeActivity;
import com.lorsarix.alaxiu.me.activity.BillListActivity;
import com.lorsarix.alaxiu.me.view.SettingPayPasswordDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the "me" tab shows the server's balance and ATC figures and opens its entries. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    @Test
    public void dashboardShowsServerBalancesAndOpensEntries() {
        User u = MeKit.loggedIn();
        // These figures are set on the backend after login and before Home starts, so the screen
        // must fetch them.
        u.balance = new BigDecimal("1234.50");
        u.atc = new BigDecimal("300");
        // A stale local amount that the server's balance must replace.
        SharedPreUtil.getInstance().setAccountAmount("9.99");
        HomeActivity home = MeKit.meTab();
        // The balance 1234.50 is split: the integer part "1234" goes to txt_money and ".50" to
        // txt_money_min; the ATC reads "300".
        MeKit.await(() -> "1234".equals(MeKit.text(home, R.id.txt_money)) && "300".equals(MeKit.text(home, R.id.txt_money_free)));
        assertEquals(".50", MeKit.text(home, R.id.txt_money_min));
        assertEquals("0", MeKit.text(home, R.id.txt_money_freeze));
        // The fetched balance overwrites the 9.99 kept in shared preferences.
        assertEquals("1234.50", SharedPreUtil.getInstance().getAccountAmount());
        // The dashboard stands on screen below the search bar.
        for (int id : new int[]{R.id.txt_money, R.id.txt_charge, R.id.txt_crash, R.id.linear_income_exprense, R.id.relative_atc}) {
            assertTrue(home.findViewById(id).isShown() && home.findViewById(id).getGlobalVisibleRect(new Rect()));
        }

        // Each entry must start its screen, read from the home activity's started-activity queue.
        MeKit.click(home, R.id.linear_income_exprense);
        assertEquals(BillListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        MeKit.click(home, R.id.relative_atc);
        assertEquals(AtcActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // No pay password yet (user/current said so): charging first offers to set one.
        MeKit.click(home, R.id.txt_charge);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingPayPasswordDialog);

        // The search bar hides the bottom bar while its results show.
        home.findViewById(R.id.edit_search).requestFocus();
        // Focus and a click are both given before checking that the result panel is really on
        // screen.
        MeKit.click(home, R.id.edit_search);
        assertTrue(home.findViewById(R.id.searchResult).isShown() && home.findViewById(R.id.searchResult).getGlobalVisibleRect(new Rect()));
        assertEquals(View.GONE, home.findViewById(R.id.linear_bottom_bar).getVisibility());
        // Cancel must hide the result panel and show the bottom bar again.
        MeKit.click(home, R.id.txt_cancel);
        assertEquals(View.GONE, home.findViewById(R.id.searchResult).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_bottom_bar).getVisibility());
    }
}
