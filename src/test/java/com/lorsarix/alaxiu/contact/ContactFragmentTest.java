/*
 * Drives Home's friends tab against the stub backend through the ContactScreens helpers: seed
 * users, befriend them, fill the device phone book, log in, then read the list's rows. The first
 * test checks the pinyin sections, the header counts, pull refresh and resume after new data, and
 * the call intent. The second test, on a screen only 640dp high, checks that the sticky letter bar
 * marks the top row's section and that tapping a letter jumps to that section.
 */
package com.lorsarix.alaxiu.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.contact.view.ContactSectionStickyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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

/** The friends tab of Home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContactFragmentTest {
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
    public void friendsGroupedByPinyinWithHeaderCountsRefreshAndCall() {
        User me = AppRunner.seedUser("我");
        // Chinese and Latin names are mixed: the expected sections put 阿波 under A, Bob under B, 陈
        // under C and 周至 under Z.
        User[] friends = {AppRunner.seedUser("周至"), AppRunner.seedUser("阿波"), AppRunner.seedUser("Bob"), AppRunner.seedUser("陈")};
        for (User f : friends) ContactScreens.befriend(me, f);
        // asker is not befriended; it only sends a request later.
        User asker = AppRunner.seedUser("新人");
        // The two phone book entries become the header's count of 2.
        ContactScreens.phoneBook("张三", "13800000001", "李四", "138 0000 0002");
        Activity home = AppRunner.login(me);
        ListView list = ContactScreens.contactsTab(home);
        // 9 rows: the header, then 4 section rows each followed by its one friend; subList(1, 9)
        // drops the header.
        ContactScreens.until(() -> ContactScreens.rows(list).size() >= 9);
        // header, then sections with their friends
        assertEquals("[A, 阿波|" + friends[1].mobile + ", B, Bob|" + friends[2].mobile + ", C, 陈|" + friends[3].mobile
                + ", Z, 周至|" + friends[0].mobile + "]", ContactScreens.rows(list).subList(1, 9).toString());
        assertEquals("2人", ((TextView) home.findViewById(R.id.txt_phone_contact_num)).getText().toString());
        // With no pending request the new-friend badge is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.txt_new_friend_num).getVisibility());

        // a request arrives and a friend is added: the pull refresh and the resume show them
        ContactScreens.befriend(me, AppRunner.seedUser("Dan"));
        ContactScreens.request(asker, me, "你好");
        ((SmartRefreshLayout) home.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // The pull refresh reloads the list, which now includes Dan.
        ContactScreens.until(() -> ContactScreens.rows(list).toString().contains("Dan"));
        // Returning to Home resumes the tab, and the pending request then shows in the badge as 1.
        AppRunner.backTo(home);
        ContactScreens.until(() -> home.findViewById(R.id.txt_new_friend_num).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) home.findViewById(R.id.txt_new_friend_num)).getText().toString());

        // The phone button on Bob's row starts a tel: intent with his mobile.
        ContactScreens.row(list, "Bob").findViewById(R.id.phone).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals("tel:" + friends[2].mobile, call.getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void stickyLetterFollowsTheTopRowAndASectionTapJumpsToIt() {
        User me = AppRunner.seedUser("我");
        // 19 friends spread over the 9 letters A to I.
        for (String n : "Al Amy Ann Ben Bill Bob Carl Cat Dan Dave Don Ed Eve Fay Fox Gus Guy Hal Ian".split(" ")) {
            ContactScreens.befriend(me, AppRunner.seedUser(n));
        }
        ContactScreens.phoneBook();
        Activity home = AppRunner.login(me);
        ListView list = ContactScreens.contactsTab(home);
        // 1 header + 19 friends + 9 section rows.
        ContactScreens.until(() -> list.getAdapter().getCount() == 1 + 19 + 9);
        // the tab's sticky bar, beside the refresh layout (section rows have a view of that id too)
        android.view.ViewGroup frame = (android.view.ViewGroup) home.findViewById(R.id.smartRefreshLayout).getParent();
        // The sticky bar is taken as the last child of the refresh layout's parent.
        ContactSectionStickyView letter = (ContactSectionStickyView) frame.getChildAt(frame.getChildCount() - 1);
        list.setSelection(6); // the header view, then A Al Amy Ann B Ben: "Ben" at the top
        // Waits until the scroll has settled and the letter bar is showing.
        ContactScreens.until(() -> list.getFirstVisiblePosition() == 6 && letter.getVisibility() == View.VISIBLE);
        ContactModel top = (ContactModel) list.getAdapter().getItem(list.getFirstVisiblePosition());
        assertEquals("Ben", top.getNickName());
        android.widget.LinearLayout letters = (android.widget.LinearLayout) letter.getChildAt(0);
        StringBuilder marked = new StringBuilder(); // the letter in the colour no other letter has
        for (int i = 0; i < letters.getChildCount(); i++) {
            // Counts how many letters share this colour; only a colour held by one letter counts
            // as marked.
            int color = ((TextView) letters.getChildAt(i)).getCurrentTextColor(), same = 0;
            for (int j = 0; j < letters.getChildCount(); j++) if (((TextView) letters.getChildAt(j)).getCurrentTextColor() == color) same++;
            if (same == 1) marked.append(((TextView) letters.getChildAt(i)).getText());
        }
        assertEquals("B", marked.toString());

        // Tapping the E letter should scroll the list to the E section.
        for (int i = 0; i < letters.getChildCount(); i++) {
            if (((TextView) letters.getChildAt(i)).getText().toString().equals("E")) letters.getChildAt(i).performClick();
        }
        // Done once the first visible item is of type 0 with pinyin E.
        ContactScreens.until(() -> {
            ContactModel m = (ContactModel) list.getAdapter().getItem(list.getFirstVisiblePosition());
            return m != null && m.type == 0 && m.getPinyin().equals("E");
        });
    }
}
