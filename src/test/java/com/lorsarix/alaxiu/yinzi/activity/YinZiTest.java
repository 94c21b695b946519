/*
 * Tests publishing a YinZi post from the top bar's "+" menu and paging through the post list. The
 * creating screen keeps its publish button disabled while the text is empty and while a post is
 * being sent. It asks before discarding edits and opens the list after a successful send. The list
 * loads 20 posts per page, reports when there are no more, and can still refresh after that. idle
 * runs the main looper and returns true, so it can sit inside the wait conditions.
 */
package com.lorsarix.alaxiu.yinzi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YinZi: published from the top bar's "+" menu, listed page by page, the introduction page. */
@RunWith(RobolectricTestRunner.class)
public class YinZiTest {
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
    public void publishFromThePlusMenuShowsThePostInTheList() {
        User me = AppRunner.seedUser("写引子");
        Activity creating = AppRunner.plusMenu(AppRunner.login(me), R.id.menu_create_yin_zi);
        assertTrue(creating instanceof YinZiCreatingActivity);
        View publish = creating.findViewById(R.id.btn_right);
        // Publishing is disabled while the text is empty.
        assertFalse(publish.isEnabled());

        creating.findViewById(R.id.tv_what_is_yin_zi).performClick();
        assertTrue(shadowOf(creating).getNextStartedActivity().getComponent().getClassName().endsWith("YinZiIntroductionActivity"));

        ((TextView) creating.findViewById(R.id.et_yin_zi)).setText("今天天气真好");
        // Any text enables it.
        assertTrue(publish.isEnabled());
        creating.findViewById(R.id.relative_comeback).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消本次编辑", shadowOf(ask).getMessage().toString());
        // Choosing the negative button in the discard prompt keeps the screen open with the text.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(creating.isFinishing());

        publish.performClick();
        // a second tap while the post is sent, or before the list opens, can't send it again
        assertFalse(publish.isEnabled());
        AppRunner.waitFor(() -> "引子发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(publish.isEnabled());
        // The list opens once 2100 ms of looper time have passed after the success toast.
        Activity list = AppRunner.run(creating, 2100);
        assertTrue(list instanceof YinZiListActivity);
        ListView rows = list.findViewById(R.id.lv_yin_zi);
        // Each try runs the list's looper 10 ms, since the rows load through a reply.
        AppRunner.waitFor(() -> { AppRunner.run(list, 10); return rows.getAdapter() != null && rows.getAdapter().getCount() == 1; });
        assertTrue(AppRunner.texts(list).contains("今天天气真好"));
        assertEquals("今天天气真好", me.yinZis.get(0).content);
    }

    @Test
    public void afterTheLastPageARefreshStillLoads() {
        User me = AppRunner.seedUser("引子很多");
        // 21 posts fill one page of 20, leaving a second page of one.
        for (int i = 0; i < 21; i++) me.yinZis.add(new stubbackend.YinZiRoutes.Post("第" + i + "条", System.currentTimeMillis()));
        AppRunner.login(me);
        Activity list = AppRunner.start(YinZiListActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication()));
        ListView rows = list.findViewById(R.id.lv_yin_zi);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = list.findViewById(R.id.smartRefreshLayout);
        // The first page shows 20 rows.
        AppRunner.waitFor(() -> idle(20) && rows.getAdapter().getCount() == 20);
        refresh.autoLoadMore();
        AppRunner.waitFor(() -> idle(20) && rows.getAdapter().getCount() == 21);
        // A second of looper time lets the load-more finish before the next one is started.
        idle(1000);
        refresh.autoLoadMore();
        // Loading past the last post shows the no-more-data toast.
        AppRunner.waitFor(() -> idle(20) && "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        idle(1000);
        me.yinZis.add(new stubbackend.YinZiRoutes.Post("最新一条", System.currentTimeMillis()));
        // A refresh after the end was reached still loads and shows the newly added post.
        refresh.autoRefresh();
        AppRunner.waitFor(() -> idle(20) && AppRunner.texts(list).contains("最新一条"));
    }

    static boolean idle(long ms) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        return true;
    }
}
