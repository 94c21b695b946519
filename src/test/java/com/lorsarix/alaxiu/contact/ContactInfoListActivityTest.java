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
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /** Opens the screen from the friends tab's header row and waits for the merged list. */
    static Activity open(User me, int rows) {
        Activity home = AppRunner.login(me);
        ContactScreens.contactsTab(home);
        home.findViewById(R.id.linear_phone_contact).performClick();
        Activity screen = AppRunner.follow(home);
        assertTrue(screen instanceof ContactInfoListActivity);
        ListView list = screen.findViewById(R.id.listView);
        ContactScreens.until(() -> ContactScreens.rows(list).size() >= rows);
        return screen;
    }

    static int visible(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void mergedListMarksFriendsAndUploadsSearchesDialsTextsAndAdds() {
        User me = AppRunner.seedUser("我");
        User li = AppRunner.seedUser("李四");
        ContactScreens.serverContact(me, "张三", "13800000001");
        ContactScreens.serverContact(me, "老李", li.mobile);
        ContactScreens.phoneBook("张三", "138 0000 0001", "李四", li.mobile, "王五", "13800000005");
        Activity screen = open(me, 6);
        ListView list = screen.findViewById(R.id.listView);
        ContactScreens.untilRows(list, "[L, 李四|" + li.mobile + ", W, 王五|未备份|13800000005, Z, 张三|13800000001]");
        assertEquals(View.VISIBLE, visible(ContactScreens.row(list, "李四"), R.id.image_may_friend));
        assertEquals(View.GONE, visible(ContactScreens.row(list, "张三"), R.id.image_may_friend));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_upload).getVisibility());

        ContactScreens.row(list, "王五").findViewById(R.id.phone).performClick();
        assertEquals("tel:13800000005", shadowOf(screen).getNextStartedActivity().getDataString());
        AppRunner.run(screen, 200);
        ContactScreens.row(list, "王五").findViewById(R.id.im_msg_type_layout).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:13800000005", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("阿拉秀"));
        ContactScreens.row(list, "李四").findViewById(R.id.linear_may_friend).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddFriendRequestActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(li.hxId, add.getStringExtra("hxId"));

        screen.findViewById(R.id.relative_search).performClick();
        ((EditText) screen.findViewById(R.id.edit_search)).setText("0005");
        AppRunner.run(screen, 100);
        assertEquals("[W, 王五|未备份|13800000005]", ContactScreens.rows(screen.findViewById(R.id.listView_search)).toString());
    }
}
