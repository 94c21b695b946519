/*
 * Drives the friend-request screens under Robolectric against a stub backend that is started once
 * for the class. Each test gets a fresh app with users and requests seeded straight into the
 * backend. The first test sends a request through the add screen as Ann. It then logs in as Bob,
 * refuses Cat's request in the inbox and agrees to Ann's in the detail screen, checking the UI,
 * both friend lists and the stored request states. The second test checks that the inbox still
 * reloads after paging has reported the end of the data.
 */
package com.lorsarix.alaxiu.contact;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.contact.activity.AddFriendRequestActivity;
import com.lorsarix.alaxiu.contact.activity.FriendRequestDetailActivity;
import com.lorsarix.alaxiu.contact.activity.FriendRequestMsgActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubbackend.ContactRoutes;
import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Friend requests: sending one, the inbox, the detail, agreeing and refusing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FriendRequestTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        // Reset before every test so that the logins below start from a clean app state rather
        // than one left by an earlier test.
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    @Test
    public void sendThenAgreeInTheDetailAndRefuseInTheInbox() {
        User ann = AppRunner.seedUser("Ann");
        User bob = AppRunner.seedUser("Bob");
        User cat = AppRunner.seedUser("Cat");
        // Cat's request to Bob is placed directly in the backend, so Bob's inbox holds two
        // requests once Ann's is sent through the UI.
        ContactScreens.request(cat, bob, "我是Cat");
        ContactScreens.phoneBook();
        AppRunner.login(ann);
        Activity add = AppRunner.start(AddFriendRequestActivity.getIntent(RuntimeEnvironment.getApplication(), bob.hxId));
        // A send with an empty note is refused with a toast and leaves the screen open; only the
        // second click, after the note is set, sends.
        add.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.txt_note)).setText("我是Ann");
        add.findViewById(R.id.btn_send).performClick();
        // The screen finishes only once the send has succeeded, so the success toast is checked
        // after waiting for that.
        ContactScreens.until(add::isFinishing);
        assertEquals("申请发送成功", ShadowToast.getTextOfLatestToast());

        Activity home = AppRunner.login(bob);
        SharedPreUtil.getInstance().setAuth(true);
        ContactScreens.contactsTab(home);
        // The new-friend badge counts both pending requests, Ann's and Cat's, so it must read 2
        // before the inbox is opened.
        ContactScreens.until(() -> "2".equals(((TextView) home.findViewById(R.id.txt_new_friend_num)).getText().toString()));
        home.findViewById(R.id.linear_new_friend).performClick();
        Activity inbox = AppRunner.follow(home);
        assertTrue(inbox instanceof FriendRequestMsgActivity);
        ListView list = inbox.findViewById(R.id.listView);
        // Each row is rendered as its texts joined by bars: name, note and the two buttons; Ann's
        // request, sent after Cat's, is expected first.
        ContactScreens.untilRows(list, "[Ann|我是Ann|拒绝|同意, Cat|我是Cat|拒绝|同意]");

        // Refusing in the inbox keeps Cat's row second but replaces its buttons, so the wait only
        // checks that the row's text now continues with 已.
        ContactScreens.row(list, "Cat").findViewById(R.id.btn_refuse).performClick();
        ContactScreens.until(() -> ContactScreens.rows(list).get(1).startsWith("Cat|我是Cat|已"));
        // Clicking Ann's row itself, not one of its buttons, opens the detail screen, which shows
        // her note.
        ContactScreens.row(list, "Ann").performClick();
        Activity detail = AppRunner.follow(inbox);
        assertTrue(detail instanceof FriendRequestDetailActivity);
        assertEquals("我是Ann", ((TextView) detail.findViewById(R.id.txt_note)).getText().toString());
        detail.findViewById(R.id.btn_agree).performClick();
        // Agreeing is checked in the backend, and the friendship must appear on both sides.
        ContactScreens.until(() -> ContactScreens.state().friendsOf(bob.id).contains(ann.id));
        assertTrue(ContactScreens.state().friendsOf(ann.id).contains(bob.id));
        // Index 0 holds the state of Ann's request to Bob and index 1 that of any other sender,
        // here Cat; the assertion expects 2 and 3, so agreeing and refusing must leave different
        // states.
        int[] states = new int[2];
        for (ContactRoutes.FriendRequest r : ContactScreens.state().requests) {
            if (r.to == bob.id) states[r.from == ann.id ? 0 : 1] = r.state;
        }
        assertEquals("2,3", states[0] + "," + states[1]);
    }

    @Test
    public void afterTheLastPageARefreshStillLoads() {
        User bob = AppRunner.seedUser("Bob");
        ContactScreens.request(AppRunner.seedUser("Cat"), bob, "我是Cat");
        ContactScreens.phoneBook();
        AppRunner.login(bob);
        Activity inbox = AppRunner.start(FriendRequestMsgActivity.getIntent(RuntimeEnvironment.getApplication()));
        ListView list = inbox.findViewById(R.id.listView);
        ContactScreens.untilRows(list, "[Cat|我是Cat|拒绝|同意]");
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = inbox.findViewById(R.id.smartRefreshLayout);
        // With only Cat's request stored, loading more reports the end of the data with a toast.
        refresh.autoLoadMore();
        ContactScreens.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        AppRunner.run(inbox, 1000);
        // A request added after the end was reached must still appear on refresh, growing the list
        // from one row to two.
        ContactScreens.request(AppRunner.seedUser("Dan"), bob, "我是Dan");
        refresh.autoRefresh();
        ContactScreens.until(() -> ContactScreens.rows(list).size() == 2);
    }
}
