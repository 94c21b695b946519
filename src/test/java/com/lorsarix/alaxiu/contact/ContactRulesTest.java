/*
 * Robolectric tests of the rules the contact screens rely on, run against the class-wide stub
 * backend whose store they seed directly through ContactScreens. One test reads the section
 * letters and names on the friends tab. Another reads the merged list opened by
 * ContactInfoListActivityTest.open. A third drives ContactHttpTool's friend-request calls through
 * act, which turns each listener callback into a returned value.
 */
package com.lorsarix.alaxiu.contact;

import android.app.Activity;
import android.widget.ListView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.contact.tool.ContactHttpTool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the contact screens rest on: index letters, one row per number, request states. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContactRulesTest {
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
    public void friendsAreGroupedByTheLetterOfTheNameShownRealNameFirst() {
        User me = AppRunner.seedUser("我");
        User real = AppRunner.seedUser("Tom");
        // The user is seeded as Tom but shows as 欧阳 under O, so the real name sets both the shown
        // text and the letter.
        real.realName = "欧阳";
        String[] names = {"9号", "alice", "张伟", "Bob"};
        for (String n : names) ContactScreens.befriend(me, AppRunner.seedUser(n));
        ContactScreens.befriend(me, real);
        ContactScreens.phoneBook();
        Activity home = AppRunner.login(me);
        ListView list = ContactScreens.contactsTab(home);
        // Rows 1 to 10 hold five letters and five names, and row 0 is skipped.
        ContactScreens.until(() -> ContactScreens.rows(list).size() >= 11);
        StringBuilder shown = new StringBuilder();
        for (String row : ContactScreens.rows(list).subList(1, 11)) shown.append(row.split("\\|")[0]).append(' ');
        // The digit-led name goes under #, which comes first, and the lowercase alice sorts under
        // A.
        assertEquals("# 9号 A alice B Bob O 欧阳 Z 张伟 ", shown.toString());
    }

    @Test
    public void oneRowPerNumberWithTheServerEntryKeptAndEmptyNumbersDropped() {
        User me = AppRunner.seedUser("我");
        ContactScreens.serverContact(me, "张总", "13800000001");
        // Both 13800000001 entries collapse onto the server's 张总, and 无号 is dropped for its empty
        // number. 李四 and 李四2 share one number once spaces are removed, so they show as a single
        // row, 李四, not backed up.
        ContactScreens.phoneBook("张三", "138 0000 0001", "张三2", "13800000001", "无号", "", "李四", "13800000002", "李四2", "138 0000 0002");
        Activity screen = ContactInfoListActivityTest.open(me, 4);
        ContactScreens.untilRows(screen.findViewById(R.id.listView), "[L, 李四|未备份|13800000002, Z, 张总|13800000001]");
    }

    /**
     * Makes one call with a listener that stores its single argument, waits until that is no
     * longer the placeholder "pending", and returns it. Calls expected to succeed return null.
     */
    static String act(java.util.function.Consumer<BaseHttpTool.OnActionListener> call) {
        AtomicReference<String> out = new AtomicReference<>("pending");
        call.accept(out::set);
        ContactScreens.until(() -> !"pending".equals(out.get()));
        return out.get();
    }

    @Test
    public void requestStatesAndRefusals() {
        User ann = AppRunner.seedUser("Ann");
        User bob = AppRunner.seedUser("Bob");
        User friend = AppRunner.seedUser("Old");
        ContactScreens.befriend(ann, friend);
        AppRunner.login(ann);
        assertEquals("对方已是您的好友", act(l -> ContactHttpTool.doFriendRequest(friend.hxId, "hi", l)));
        // Refused: a request to someone who is already a friend, and a request to oneself.
        assertEquals("不能添加自己为好友", act(l -> ContactHttpTool.doFriendRequest(ann.hxId, "hi", l)));
        assertEquals(null, act(l -> ContactHttpTool.doFriendRequest(bob.hxId, "first", l)));
        assertEquals(null, act(l -> ContactHttpTool.doFriendRequest(bob.hxId, "again", l)));
        // Sending twice to bob leaves only one request from ann; requests from other senders in
        // the shared store are subtracted.
        assertEquals(1, ContactScreens.state().requests.size() - countOthers(ann));
        // Ann cannot agree to her own outgoing request, which is reported as having no pending
        // request to handle.
        assertEquals("没有待处理的申请", act(l -> ContactHttpTool.doAgreeRequest(bob.hxId, l)));

        AppRunner.login(bob);
        assertEquals(null, act(l -> ContactHttpTool.doRefuseRequest(ann.hxId, l)));
        assertEquals("没有待处理的申请", act(l -> ContactHttpTool.doAgreeRequest(ann.hxId, l)));
        // Once bob refuses, there is nothing left to agree to and no friendship is formed.
        assertTrue(ContactScreens.state().friendsOf(bob.id).isEmpty());
        assertEquals(null, act(l -> ContactHttpTool.doFriendBlackList(ann.hxId, l)));
        AppRunner.login(ann);
        // After bob blacklists ann, her new request is refused with 对方拒绝接收您的申请.
        assertEquals("对方拒绝接收您的申请", act(l -> ContactHttpTool.doFriendRequest(bob.hxId, "please", l)));
    }

    /** Requests in the store not sent by the user (other tests' ones). */
    static int countOthers(User u) {
        int n = 0;
        // Counts requests whose sender id is not the user's.
        for (stubbackend.ContactRoutes.FriendRequest r : ContactScreens.state().requests) if (r.from != u.id) n++;
        return n;
    }
}
