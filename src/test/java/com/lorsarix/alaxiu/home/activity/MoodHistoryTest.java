/*
 * Tests the history lists reached from the mood screen and their paging through the refresh
 * layout. The first test seeds a mood with a red-packet amount, a red-packet bill, a recharge bill
 * and one like, then opens each history from the mood screen's tabs. The paging tests load 21
 * bills at 20 per page, reach the end, then refresh and load again. They also check that the likes
 * list still refreshes after its end and keeps its rows on a reply that cannot be parsed. Each
 * wait pairs ScanMingPianTest.idle(20) with a condition, and idle(1000) pauses separate one paging
 * action from the next.
 */
package com.lorsarix.alaxiu.home.activity;

import android.app.Activity;
import android.widget.ListView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubbackend.ScanRoutes;
import stubbackend.User;
import stubbackend.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mood screen's histories: red packets (bills of code 7) and the likes friends gave; the paging end of the list screens. */
@RunWith(RobolectricTestRunner.class)
public class MoodHistoryTest {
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
    public void redPacketsAndLikesAreListedFromTheMoodScreen() throws Exception {
        User me = AppRunner.seedUser("看记录");
        ScanRoutes.Mood opened = new ScanRoutes.Mood("m2", "", ScanXinQingTest.face(0, 0, 0, 0, 0, 0, 50), 50);
        opened.amount = new BigDecimal("1.05");
        me.moods.add(opened);
        // The red-packet bill carries the same amount as the mood, so the history total must equal
        // it.
        WalletRoutes.move(AppRunner.backend().store(), me, WalletRoutes.RED_PACKET, opened.amount, "心情红包", "心情红包", "", "RED_PACKET");
        // A recharge bill is added, so the red-packet history must filter by type: one row and a
        // total of only the packet's 1.05.
        WalletRoutes.move(AppRunner.backend().store(), me, WalletRoutes.RECHARGE, new BigDecimal("9"), "充值", "微信", "", "WXPAY");
        // A single like from a separately seeded friend becomes the 1赞 count on the mood screen
        // and the one row of the likes list.
        me.boosts.add(new ScanRoutes.Boost("b1", AppRunner.seedUser("点赞的朋友"), "加油", System.currentTimeMillis()));
        AppRunner.cameraReady();
        AppRunner.login(me);
        Activity mood = AppRunner.start(ScanXinQingActivity.getIntent(RuntimeEnvironment.getApplication()));
        // The mood screen counts as loaded once its like count reads 1赞.
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && "1赞".equals(ScanXinQingTest.text(mood, R.id.txt_num)));

        mood.findViewById(R.id.tab_amout).performClick();
        // The tab click starts the history screen, and the screen obtained through follow must be
        // the red-packet list.
        Activity packets = AppRunner.follow(mood);
        assertTrue(packets instanceof RedMoneyHistoryListActivity);
        ListView bills = packets.findViewById(R.id.listView);
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && bills.getAdapter().getCount() == 1 && "总额 ¥1.05".equals(ScanXinQingTest.text(packets, R.id.txt_money)));

        mood.findViewById(R.id.tab_thumb).performClick();
        Activity likes = AppRunner.follow(mood);
        assertTrue(likes instanceof ThumbHistoryListActivity);
        ListView rows = likes.findViewById(R.id.listView);
        // The header reads 我的赞(1) once the single like has loaded.
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && rows.getAdapter().getCount() == 1 && AppRunner.texts(likes).contains("我的赞(1)"));
        assertTrue(AppRunner.texts(likes).contains("点赞的朋友"));
        assertTrue(AppRunner.texts(likes).contains("加油"));
    }

    @Test
    public void afterTheLastPageARefreshStillLoads() {
        User me = AppRunner.seedUser("翻到底");
        // 21 bills make a full first page of 20 and a second page of one.
        for (int i = 0; i < 21; i++) {
            me.bills.add(new WalletRoutes.Bill("R" + i, WalletRoutes.RED_PACKET, new BigDecimal("0.10"), System.currentTimeMillis()));
        }
        AppRunner.login(me);
        Activity packets = AppRunner.start(RedMoneyHistoryListActivity.getIntent(RuntimeEnvironment.getApplication()));
        ListView bills = packets.findViewById(R.id.listView);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = packets.findViewById(R.id.smartRefreshLayout);
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && bills.getAdapter().getCount() == 20);
        refresh.autoLoadMore();
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && bills.getAdapter().getCount() == 21);
        ScanMingPianTest.idle(1000);
        refresh.autoLoadMore();
        // A third page finds nothing and reports the end by toast, and the row count does not
        // change.
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        ScanMingPianTest.idle(1000);
        // One more bill is added after the end was reached. The refresh must reset to a first page
        // of 20, and the next load must fetch the other 2 for 22 in all, so reaching the end does
        // not block later paging.
        me.bills.add(new WalletRoutes.Bill("R21", WalletRoutes.RED_PACKET, new BigDecimal("0.10"), System.currentTimeMillis()));
        refresh.autoRefresh();
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && bills.getAdapter().getCount() == 20);
        ScanMingPianTest.idle(1000);
        refresh.autoLoadMore();
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && bills.getAdapter().getCount() == 22);
    }

    @Test
    public void likesStillRefreshAfterLoadingMoreAndKeepTheirRowsOnAnUnreadableReply() throws Exception {
        User me = AppRunner.seedUser("赞到底");
        me.boosts.add(new ScanRoutes.Boost("b1", AppRunner.seedUser("第一位"), "加油", System.currentTimeMillis()));
        AppRunner.login(me);
        Activity likes = AppRunner.start(ThumbHistoryListActivity.getIntent(RuntimeEnvironment.getApplication()));
        ListView rows = likes.findViewById(R.id.listView);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = likes.findViewById(R.id.smartRefreshLayout);
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && rows.getAdapter().getCount() == 1);
        ScanMingPianTest.idle(1000);
        refresh.autoLoadMore();
        // One like fits in one page, so the first load-more already reports the end.
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        ScanMingPianTest.idle(1000);
        me.boosts.add(new ScanRoutes.Boost("b2", AppRunner.seedUser("第二位"), "好看", System.currentTimeMillis()));
        refresh.autoRefresh();
        // The refresh after the end must pick up the second like and show both rows.
        AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && rows.getAdapter().getCount() == 2);
        assertTrue(AppRunner.texts(likes).contains("第二位"));

        // With the likes reply garbled, a refresh toasts the parse error, and the two rows already
        // shown must remain afterwards.
        try (AutoCloseable ignored = AccountScreens.garbled("packet/getBoostCommentList")) {
            ScanMingPianTest.idle(1000);
            refresh.autoRefresh();
            AppRunner.waitFor(() -> ScanMingPianTest.idle(20) && "数据解析错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(AppRunner.texts(likes).contains("第二位"));
    }
}
