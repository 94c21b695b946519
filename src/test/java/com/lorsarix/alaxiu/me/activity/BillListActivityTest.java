/*
 * Checks the bill list reached from the Me tab. It covers the month header with its income and
 * spending totals, rows as the adapter draws them, a row's detail screen, switching month in a
 * picker dialog, and paging through a long month. Bills are put in place through
 * WalletRoutes.move, through a real withdraw call, or by adding a WalletRoutes.Bill dated a month
 * back directly to the user, so month filtering can be seen. The row helper reads four labels from
 * an adapter-built row, collect finds the NumberPickers in a dialog's view tree, and pickMonth
 * sets year and month and confirms.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import stubbackend.User;
import stubbackend.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bills: month totals and the month's money movements, a bill's detail, another month from the picker. */
@RunWith(RobolectricTestRunner.class)
public class BillListActivityTest {
    /**
     * Runs once before any test in the class, so both tests share the same AppRunner.backend()
     * setup.
     */
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    /**
     * Runs before every test, so each test starts from a fresh app rather than from the other
     * test's screens.
     */
    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    /** The texts of row i as the list's adapter draws it: money, type, method, date. */
    static List<String> row(ListView list, int i) {
        // Builds a fresh view for position i instead of reading a laid-out child, so rows that are
        // off screen can be read too.
        View v = list.getAdapter().getView(i, null, list);
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.txt_money, R.id.txt_type, R.id.txt_bank_name, R.id.txt_date}) {
            out.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Walks the view tree depth-first, adding a picker before visiting its siblings' subtrees. The
     * pickers therefore come out in layout order, which pickMonth relies on to treat index 0 as
     * the year and index 1 as the month.
     */
    static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void billsOfTheMonthWithTotalsDetailAndAnotherMonth() throws Exception {
        User u = Wallet.signIn("0.00", "123456");
        // The card's id is "c" plus the user id, the same id passed to doDrawMoney below, so the
        // withdrawal is labelled with this bank and its last four digits.
        u.bankCards.add(new WalletRoutes.Card("c" + u.id, "招商银行", "6225880212345678", u.mobile));
        // Income this month is 100 from the recharge plus 8.8 from the red packet, which shows as
        // 收入¥108.80.
        WalletRoutes.move(AppRunner.backend().store(), u, WalletRoutes.RECHARGE, new BigDecimal("100"), "充值", "微信支付", "", "WXPAY");
        WalletRoutes.move(AppRunner.backend().store(), u, WalletRoutes.RED_PACKET, new BigDecimal("8.8"), "红包", "心情红包", "", "BALANCE");
        AtomicReference<String> done = new AtomicReference<>();
        // The withdraw of 30 goes through the app's HTTP tool. done receives "ok" or the error
        // text, and the wait below only needs either one to arrive.
        MeHttpTool.doDrawMoney("c" + u.id, "123456", "30", new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String err, T obj) {
                done.set(err == null ? "ok" : err);
            }
        });
        Wallet.waitFor(() -> done.get() != null);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Calendar.add moves the date back one calendar month. The bill is inserted at index 0 of
        // u.bills, so it stays out of this month's three rows.
        WalletRoutes.Bill old = new WalletRoutes.Bill("OLD" + u.id, WalletRoutes.ATC_BUY, new BigDecimal("-12.50"), last.getTimeInMillis());
        old.tradeTypeLabel = "ATC买入";
        old.operationLabel = "余额";
        u.bills.add(0, old);

        Activity home = Wallet.meTab();
        Wallet.click(home, R.id.linear_income_exprense);
        Activity bills = Wallet.open(home);
        ListView list = bills.findViewById(R.id.listView);
        // This month holds three movements: the recharge, the red packet and the withdrawal.
        Wallet.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()), Wallet.text(bills, R.id.txt_month));
        Wallet.waitFor(() -> "收入¥108.80".equals(Wallet.text(bills, R.id.txt_income)));
        assertEquals("支出¥30.00", Wallet.text(bills, R.id.txt_exprose));
        // The header reads the month, then each total once.
        assertTrue(Collections.indexOfSubList(AppRunner.texts(bills), Arrays.asList(Wallet.text(bills, R.id.txt_month), "支出¥30.00", "收入¥108.80")) >= 0);
        // move and the withdraw append to u.bills, giving the order old, recharge, red packet,
        // withdrawal. The withdrawal is therefore the last element and the red packet is index 2.
        WalletRoutes.Bill withdrawal = u.bills.get(u.bills.size() - 1);
        String date = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(new Date(withdrawal.createdAt));
        // Rows are newest first: row 0 is the withdrawal and row 1 the red packet, each dated
        // MM/dd HH:mm.
        assertEquals("[-30.00, 提现, 招商银行(尾号5678), " + date + "]", row(list, 0).toString());
        assertEquals("[+8.80, 红包, 心情红包, " + new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(new Date(u.bills.get(2).createdAt)) + "]", row(list, 1).toString());

        Wallet.click(list.getAdapter().getView(0, null, list));
        Activity detail = Wallet.open(bills);
        assertEquals("提现", Wallet.text(detail, R.id.txt_type));
        assertEquals("招商银行(尾号5678)", Wallet.text(detail, R.id.txt_payMethod));
        assertEquals("¥30.00", Wallet.text(detail, R.id.txt_amount));
        // The withdrawal has not been settled, so its status reads as processing and its arrival
        // date as --.
        assertEquals("-处理中-", Wallet.text(detail, R.id.txt_status));
        assertEquals("--", Wallet.text(detail, R.id.txt_arrive_date));
        assertEquals(withdrawal.orderId, Wallet.text(detail, R.id.txt_order_no));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(withdrawal.createdAt)), Wallet.text(detail, R.id.txt_create_date));

        // Switching to last month leaves only the 12.50 bill, with spending 12.50 and income 0.00.
        pickMonth(bills, last);
        String month = String.format(Locale.US, "%04d-%02d", last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1);
        assertEquals(month, Wallet.text(bills, R.id.txt_month));
        Wallet.waitFor(() -> list.getAdapter().getCount() == 1 && "支出¥12.50".equals(Wallet.text(bills, R.id.txt_exprose)));
        assertEquals("收入¥0.00", Wallet.text(bills, R.id.txt_income));
        assertTrue(row(list, 0).toString().startsWith("[-12.50, ATC买入, 余额, "));
    }

    /** Picks a month in the bill list's month picker. */
    static void pickMonth(Activity bills, Calendar month) {
        Wallet.click(bills, R.id.linear_month);
        // The picker is the most recent AlertDialog shown after the month row is tapped.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(month.get(Calendar.YEAR));
        pickers.get(1).setValue(month.get(Calendar.MONTH) + 1);
        Wallet.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void pagesLoadUpToTheLastThenAnotherMonthStillLoads() throws Exception {
        User u = Wallet.signIn("0.00", "123456");
        // Twenty-one red packets of 1 to 21 sum to 231, so the income total covers the whole month
        // even though the first page holds only 20 rows.
        for (int i = 1; i <= 21; i++) {
            WalletRoutes.move(AppRunner.backend().store(), u, WalletRoutes.RED_PACKET, new BigDecimal(i), "红包", "心情红包", "", "BALANCE");
        }
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        u.bills.add(0, new WalletRoutes.Bill("OLD" + u.id, WalletRoutes.ATC_SELL, new BigDecimal("3.00"), last.getTimeInMillis()));

        Activity bills = AppRunner.start(BillListActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication()));
        ListView list = bills.findViewById(R.id.listView);
        // The first load brings 20 rows and one load-more adds the 21st. A second load-more finds
        // nothing and shows the no-more-data toast.
        Wallet.waitFor(() -> list.getAdapter().getCount() == 20);
        Wallet.waitFor(() -> "收入¥231.00".equals(Wallet.text(bills, R.id.txt_income)));
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = bills.findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        Wallet.waitFor(() -> list.getAdapter().getCount() == 21);
        // Idling lets the first load-more finish before the second is started.
        Wallet.idle(1000);
        refresh.autoLoadMore();
        Wallet.toast("没有更多数据");
        Wallet.idle(1000);

        // After the last page has been reached, picking another month still reloads the list,
        // showing the single older bill with income 3.00.
        pickMonth(bills, last);
        Wallet.waitFor(() -> list.getAdapter().getCount() == 1);
        Wallet.waitFor(() -> "收入¥3.00".equals(Wallet.text(bills, R.id.txt_income)));
    }
}
