/*
 * Tests the blacklist screen against the contact state kept by ContactScreens, which records the
 * ids each user has blocked. One test lists two blocked users and unblocks one, checking both the
 * rows and the stored ids. The other shows that once loading more has reached the end, a pull to
 * refresh still fetches newly blocked users. The screen is configured as 1600dp tall.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.widget.ListView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.ContactScreens;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The blacklist screen: the users I blocked, and unblocking one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MeInfoMyBlackListActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        // The test starts with the chat login signed out.
        AppRunner.imLoggedOut();
    }

    @Test
    public void listsBlockedUsersAndUnblocks() {
        User me = AppRunner.seedUser("我");
        User a = AppRunner.seedUser("甲");
        User b = AppRunner.seedUser("乙");
        // Blocks are written straight into the state before the screen opens, so the first load
        // must show them.
        ContactScreens.state().blockedBy(me.id).add(a.id);
        ContactScreens.state().blockedBy(me.id).add(b.id);
        ContactScreens.phoneBook();
        AppRunner.login(me);
        Activity screen = AppRunner.start(MeInfoMyBlackListActivity.getIntent(RuntimeEnvironment.getApplication()));
        ListView list = screen.findViewById(R.id.listView);
        ContactScreens.until(() -> ContactScreens.rows(list).size() == 2);
        // Each row is read as text with fields split by "|", and the first field is the name. The
        // list is loaded asynchronously, so the test waits for the expected count first.
        assertEquals("甲", ContactScreens.rows(list).get(0).split("\\|")[0]);
        ContactScreens.row(list, "甲").findViewById(R.id.txt_remove).performClick();
        ContactScreens.until(() -> ContactScreens.rows(list).size() == 1);
        assertEquals("乙", ContactScreens.rows(list).get(0).split("\\|")[0]);
        // After unblocking, only the second user's id remains in the stored set.
        assertEquals("[" + b.id + "]", ContactScreens.state().blockedBy(me.id).toString());
    }

    @Test
    public void afterTheLastPageARefreshStillLoads() {
        User me = AppRunner.seedUser("我");
        User a = AppRunner.seedUser("甲");
        ContactScreens.state().blockedBy(me.id).add(a.id);
        ContactScreens.phoneBook();
        AppRunner.login(me);
        Activity screen = AppRunner.start(MeInfoMyBlackListActivity.getIntent(RuntimeEnvironment.getApplication()));
        ListView list = screen.findViewById(R.id.listView);
        SmartRefreshLayout refresh = screen.findViewById(R.id.smartRefreshLayout);
        ContactScreens.until(() -> ContactScreens.rows(list).size() == 1);
        // The looper is given one second between steps so the list's timed work has run before the
        // next action.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        refresh.autoLoadMore();
        // This toast marks that loading more found no further page.
        ContactScreens.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        User b = AppRunner.seedUser("乙");
        // A user blocked after the end was reached must still appear on refresh, so reaching the
        // end must not stop later loads.
        ContactScreens.state().blockedBy(me.id).add(b.id);
        refresh.autoRefresh();
        ContactScreens.until(() -> ContactScreens.rows(list).size() == 2);
        assertTrue(list.isShown());
    }
}
