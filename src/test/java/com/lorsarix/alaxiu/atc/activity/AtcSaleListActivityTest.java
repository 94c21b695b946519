/*
 * Exercises the user's own order list and the sale flow. openMine goes from the wallet to this
 * screen, and saleDialog fills in the sale form. Each test confirms through SaleAtcDialog and then
 * SaleAtcSureDialog, and checks both the screen and the stub backend's free and locked ATC.
 * fresh() leaves the market as it is, and each test seeds a seller with a name of its own.
 */
package com.lorsarix.alaxiu.atc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.view.BuyAtcResultDialog;
import com.lorsarix.alaxiu.atc.view.SaleAtcDialog;
import com.lorsarix.alaxiu.atc.view.SaleAtcSureDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubbackend.User;

import static com.lorsarix.alaxiu.atc.activity.AtcScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My orders and selling: the header, putting ATC on sale (locked), withdrawing (unlocked), the refusals. */
@RunWith(RobolectricTestRunner.class)
public class AtcSaleListActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /**
     * Waits for the nickname so that callers read a header that has already loaded, money
     * included.
     */
    static Activity openMine(User me) {
        AtcActivity atc = openAtc(me);
        click(atc.findViewById(R.id.txt_sale));
        Activity mine = refreshed(AppRunner.follow(atc));
        AppRunner.waitFor(() -> me.nickname.equals(text(mine, R.id.txt_name)));
        return mine;
    }

    /** Opens the sale dialog and fills it in. */
    static Dialog saleDialog(Activity mine, String price, String amount) {
        // The dialog opens only when there is free ATC; with none, a toast refuses instead (see
        // nothingFreeOpensNoSaleDialog).
        click(mine.findViewById(R.id.txt_sale));
        Dialog d = dialog();
        assertTrue(d instanceof SaleAtcDialog);
        ((EditText) d.findViewById(R.id.edit_price)).setText(price);
        ((EditText) d.findViewById(R.id.edit_num)).setText(amount);
        return d;
    }

    @Test
    public void sellingLocksTheAmountAndWithdrawingUnlocksIt() {
        User me = trader("卖家九", 30, "0");
        Activity mine = openMine(me);
        // The header shows the 30 free ATC.
        assertEquals("30", text(mine, R.id.txt_money));

        Dialog sale = saleDialog(mine, "2.345", "10");
        // The price field keeps two decimals by cutting: 2.345 becomes 2.34, not 2.35.
        assertEquals("2.34", ((EditText) sale.findViewById(R.id.edit_price)).getText().toString());
        // The total is 2.34 × 10 = 23.4; only the prefix is checked, so the digits after it are
        // not pinned.
        assertTrue(text(sale, R.id.txt_money), text(sale, R.id.txt_money).startsWith("折合（CNY）23.4"));
        // The first tap confirms the form, the second confirms the sure dialog that follows.
        click(sale.findViewById(R.id.txt_sure));
        assertTrue(dialog() instanceof SaleAtcSureDialog);
        click(dialog().findViewById(R.id.txt_sure));
        AppRunner.waitFor(() -> dialog() instanceof BuyAtcResultDialog);
        assertEquals("上架成功", text(dialog(), R.id.txt_status));
        // 10 of the 30 ATC move from free to locked: 20 free, 10 locked.
        assertEquals("20", me.atc.toPlainString());
        assertEquals(10, market().locked(me));
        AppRunner.waitFor(() -> "20".equals(text(mine, R.id.txt_money)));
        // Closing the result dialog leads back to the list, which reloads.
        click(dialog().findViewById(R.id.relative_windown));
        refreshed(mine);
        AppRunner.waitFor(() -> rows(mine).size() == 1);
        assertEquals("2.34", text(row(mine, 0), R.id.txt_price));
        // No one has bought, so all 10 remain.
        assertEquals("10", text(row(mine, 0), R.id.txt_num_surplus));

        // The delete icon reveals the withdraw control, which is tapped next.
        click(row(mine, 0).findViewById(R.id.image_del));
        click(row(mine, 0).findViewById(R.id.txt_del));
        AppRunner.waitFor(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(mine).size());
        // The withdraw returns the 10 locked ATC: 20 + 10 = 30.
        assertEquals("30", me.atc.toPlainString());
        assertEquals(0, market().locked(me));
        AppRunner.waitFor(() -> "30".equals(text(mine, R.id.txt_money)));
    }

    @Test
    public void nothingFreeOpensNoSaleDialog() {
        // A seller with 0 ATC gets no sale dialog, only the refusal toast.
        User poor = trader("卖家十", 0, "0");
        Activity none = openMine(poor);
        click(none.findViewById(R.id.txt_sale));
        assertEquals("可用ATC数量为0，无法卖出", ShadowToast.getTextOfLatestToast());
    }

    /** A lone point as price neither crashes the total nor passes the confirm button; prices with a fraction total as money. */
    @Test
    public void aLonePointAsPriceIsRefusedAndTotalsAreMoney() {
        User me = trader("卖家十五", 5, "0");
        Activity mine = openMine(me);
        AppRunner.waitFor(() -> "5".equals(text(mine, R.id.txt_money)));
        Dialog sale = saleDialog(mine, "", "3");
        ((EditText) sale.findViewById(R.id.edit_price)).setText(".");
        ((EditText) sale.findViewById(R.id.edit_num)).setText("4");
        // A lone "." counts as no price; it gets the same toast as an empty price, and the dialog
        // stays open.
        click(sale.findViewById(R.id.txt_sure));
        assertEquals("请输入出售单价", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog() == sale && sale.isShowing());
        ((EditText) sale.findViewById(R.id.edit_price)).setText(".1");
        ((EditText) sale.findViewById(R.id.edit_num)).setText("3");
        // ".1" parses as 0.1, so the total is 0.1 × 3 = 0.30, shown with two decimals.
        assertTrue(sale.findViewById(R.id.txt_money).isShown());
        assertEquals("折合（CNY）0.30", text(sale, R.id.txt_money));
    }

    /** An empty price is refused in the dialog; more than is free is refused by the server. */
    @Test
    public void salesWithoutPriceOrAboveTheFreeAmountAreRefused() {
        User me = trader("卖家十一", 5, "0");
        Activity mine = openMine(me);
        AppRunner.waitFor(() -> "5".equals(text(mine, R.id.txt_money)));
        Dialog sale = saleDialog(mine, "", "3");
        // An empty price is refused inside the dialog, before any confirm dialog appears.
        click(sale.findViewById(R.id.txt_sure));
        assertEquals("请输入出售单价", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog() == sale && sale.isShowing());
        ((EditText) sale.findViewById(R.id.edit_price)).setText("1");
        ((EditText) sale.findViewById(R.id.edit_num)).setText("6");
        // 6 is more than the 5 free, but the dialog lets it through; the server's reply raises the
        // toast.
        click(sale.findViewById(R.id.txt_sure));
        click(dialog().findViewById(R.id.txt_sure));
        AppRunner.waitFor(() -> "可用ATC数量不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused sale leaves free and locked ATC unchanged.
        assertEquals("5", me.atc.toPlainString());
        assertEquals(0, market().locked(me));
    }

    /** A load-more past the last page leaves the list able to reload: a later sale shows in it. */
    @Test
    public void aSaleAfterTheLastPageStillShowsInTheList() {
        User me = trader("卖家十三", 10, "0");
        // One order of 2 at 1 exists before the screen opens, so the first page holds 1 row.
        sell(me, "1", 2);
        Activity mine = openMine(me);
        AppRunner.waitFor(() -> count(mine) == 1);
        // Pulling up past the last page only raises the no-more-data toast.
        loadMore(mine);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // Sells 4 at 3 through the two dialogs.
        saleDialog(mine, "3", "4");
        click(dialog().findViewById(R.id.txt_sure));
        click(dialog().findViewById(R.id.txt_sure));
        AppRunner.waitFor(() -> dialog() instanceof BuyAtcResultDialog);
        click(dialog().findViewById(R.id.relative_windown));
        refreshed(mine);
        // The reload after the result dialog shows both orders, with the new one at the top.
        AppRunner.waitFor(() -> count(mine) == 2);
        assertEquals("3.00", text(row(mine, 0), R.id.txt_price));
    }
}
