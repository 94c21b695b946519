/*
 * Robolectric tests of the phone contacts screen. Each test seeds users and server contacts in the
 * stub backend's store, fills the fake phone book through ContactScreens, and logs in. It then
 * opens the screen through open, which clicks the friends tab's header row and follows the
 * activity that click starts. Assertions read list rows as strings of their visible texts, so an
 * expected value lists section letters and rows in display order. Waits poll while the main
 * looper's clock moves on, so posted and animated work has run before each check.
 */
package com.lorsarix.alaxiu.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.activity.AddFriendRequestActivity;
import com.lorsarix.alaxiu.contact.activity.ContactInfoListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone contacts screen: the phone book merged with the server's contacts and the possible new friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContactInfoListActivityTest {
    @BeforeClass
    public static void backend() {
        // Runs once per class, so every test here shares one backend; ContactScreens.state reaches
        // its store through the same AppRunner.backend call.
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        // Runs before every test; nothing here clears the backend store, so data seeded by earlier
        // tests can still be in it.
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /** Opens the screen from the friends tab's header row and waits for the merged list. */
    static Activity open(User me, int rows) {
        Activity home = AppRunner.login(me);
        ContactScreens.contactsTab(home);
        home.findViewById(R.id.linear_phone_contact).performClick();
        // follow returns the activity the click started; the next check fails the test if the
        // header row opened any other screen.
        Activity screen = AppRunner.follow(home);
        assertTrue(screen instanceof ContactInfoListActivity);
        ListView list = screen.findViewById(R.id.listView);
        // rows counts every visible child, section headers included, so a count of 6 means, for
        // example, three letters plus three contacts.
        ContactScreens.until(() -> ContactScreens.rows(list).size() >= rows);
        return screen;
    }

    /**
     * Reads the visibility of a view inside a row; if the row has no view with that id,
     * findViewById gives null and the call throws.
     */
    static int visible(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void mergedListMarksFriendsAndUploadsSearchesDialsTextsAndAdds() {
        User me = AppRunner.seedUser("我");
        User li = AppRunner.seedUser("李四");
        // Sets up three cases. 张三 is on the server and in the phone book with a spaced number.
        // li's number is in both, under the server name 老李. 王五 is only in the phone book.
        ContactScreens.serverContact(me, "张三", "13800000001");
        ContactScreens.serverContact(me, "老李", li.mobile);
        ContactScreens.phoneBook("张三", "138 0000 0001", "李四", li.mobile, "王五", "13800000005");
        Activity screen = open(me, 6);
        ListView list = screen.findViewById(R.id.listView);
        // The spaced number matches the server one, so 张三 shows once with no 未备份 mark. The row for
        // li's number reads 李四, not 老李. Only 王五 carries the 未备份 mark.
        ContactScreens.untilRows(list, "[L, 李四|" + li.mobile + ", W, 王五|未备份|13800000005, Z, 张三|13800000001]");
        // Only the row whose number belongs to a seeded user shows the may-be-friend icon.
        assertEquals(View.VISIBLE, visible(ContactScreens.row(list, "李四"), R.id.image_may_friend));
        assertEquals(View.GONE, visible(ContactScreens.row(list, "张三"), R.id.image_may_friend));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_upload).getVisibility());

        ContactScreens.row(list, "王五").findViewById(R.id.phone).performClick();
        // getNextStartedActivity removes each started intent as it reads it, so each assertion
        // sees only what its own click started.
        assertEquals("tel:13800000005", shadowOf(screen).getNextStartedActivity().getDataString());
        AppRunner.run(screen, 200);
        ContactScreens.row(list, "王五").findViewById(R.id.im_msg_type_layout).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:13800000005", sms.getDataString());
        // The text message is addressed to the row's number and its body includes the app's fixed
        // text.
        assertTrue(sms.getStringExtra("sms_body").contains("阿拉秀"));
        ContactScreens.row(list, "李四").findViewById(R.id.linear_may_friend).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddFriendRequestActivity.class.getName(), add.getComponent().getClassName());
        // The add-friend screen receives li's hxId, found through the number in the phone book.
        assertEquals(li.hxId, add.getStringExtra("hxId"));

        screen.findViewById(R.id.relative_search).performClick();
        ((EditText) screen.findViewById(R.id.edit_search)).setText("0005");
        AppRunner.run(screen, 100);
        // The search list shows only 王五, since 0005 occurs only in 13800000005, and it keeps the
        // section letter above the match.
        assertEquals("[W, 王五|未备份|13800000005]", ContactScreens.rows(screen.findViewById(R.id.listView_search)).toString());
    }

    @Test
    public void afterTheLastPageARefreshStillLoads() {
        User me = AppRunner.seedUser("我");
        ContactScreens.serverContact(me, "张三", "13800000001");
        ContactScreens.phoneBook();
        // Two rows: the letter Z and 张三.
        Activity screen = open(me, 2);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = screen.findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        // Loading past the last page ends in the 没有更多数据 toast.
        ContactScreens.until(() -> "没有更多数据".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        AppRunner.run(screen, 1000);
        ContactScreens.serverContact(me, "李四", "13800000002");
        refresh.autoRefresh();
        // A contact added after paging ended must show up on refresh, so the no-more-data state
        // must not block a later refresh.
        ContactScreens.untilRows(screen.findViewById(R.id.listView), "[L, 李四|13800000002, Z, 张三|13800000001]");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void searchShowsNoDebugToastAndItsLettersMoveTheSearchList() {
        User me = AppRunner.seedUser("我");
        java.util.List<String> book = new java.util.ArrayList<>();
        // Builds 25 names Ax to Yx, since the loop stops before 'Z'. Each gets 1380000 followed by
        // 1000 plus the char code, so 'A' (65) gets 13800001065. Zed's 139 number does not match
        // the search.
        for (char c = 'A'; c < 'Z'; c++) {
            book.add(c + "x");
            book.add("1380000" + (1000 + c));
        }
        book.add("Zed");
        book.add("13900000000");
        ContactScreens.phoneBook(book.toArray(new String[0]));
        // The shorter 640dp height lays out only part of the list, so the wait is only for the
        // first 4 rows.
        Activity screen = open(me, 4);
        screen.findViewById(R.id.relative_search).performClick();
        // Clears earlier toasts so the count below covers only the search.
        org.robolectric.shadows.ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.edit_search)).setText("1380000");
        AppRunner.run(screen, 100);
        assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount());

        ListView search = screen.findViewById(R.id.listView_search);
        android.view.ViewGroup frame = (android.view.ViewGroup) search.getParent();
        // Finds the letter index by position: the last child of the search list's parent, then its
        // first child. Any change to that layout breaks this lookup.
        android.widget.LinearLayout letters = (android.widget.LinearLayout) ((android.view.ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(0);
        // 25 letters, A to Y, because Zed is filtered out of the search.
        ContactScreens.until(() -> letters.isShown() && letters.getChildCount() == 25);
        letters.getChildAt(4).performClick(); // "E"
        ContactScreens.until(() -> {
            com.lorsarix.alaxiu.contact.model.ContactInfoModel top = (com.lorsarix.alaxiu.contact.model.ContactInfoModel) search.getAdapter().getItem(search.getFirstVisiblePosition());
            // The item at the first visible position must be of type 0 with pinyin E, which means
            // the search list jumped to E's section.
            return top.getType() == 0 && top.getmPinyin().equals("E");
        });
        AppRunner.run(screen, 200);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < letters.getChildCount(); i++) shown.append(((android.widget.TextView) letters.getChildAt(i)).getText());
        // After the jump, the letter bar still lists every letter in order.
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXY", shown.toString());
    }
}
