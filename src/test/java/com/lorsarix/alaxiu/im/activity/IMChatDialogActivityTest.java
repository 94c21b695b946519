/*
 * Tests the dialog-style chat that shows a side list beside the conversation. When it is opened
 * from the friends list, the side list shows MyApplication.dataSourceContact, scrolled by the
 * pixel offset the caller passes. When it is opened from the chats tab, the side list shows the
 * chats, starting at the caller's first visible position. Clicking a side row switches the
 * conversation, which the title helper tracks.
 */
package com.lorsarix.alaxiu.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.home.activity.HomeChatsTabTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialog-style chat beside the list it was opened from: friends (contacts tab) or chats (chats tab, search). */
@RunWith(RobolectricTestRunner.class)
public class IMChatDialogActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    static String title(Activity dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void fromFriendsListShowsTheFriendsScrolledAsTheCallerAndSwitchesChat() {
        User me = AppRunner.seedUser("我");
        List<ContactModel> friends = new ArrayList<>();
        List<User> users = new ArrayList<>();
        // Letters A to H each add a header entry and then two friends, giving 24 list entries and
        // 16 users.
        for (char letter = 'A'; letter <= 'H'; letter++) {
            friends.add(new ContactModel(0, String.valueOf(letter)));
            for (int i = 0; i < 2; i++) {
                User u = AppRunner.seedUser(letter + "友" + i);
                users.add(u);
                friends.add(ContactModel.fromJson("{userId:'" + u.hxId + "',nickName:'" + u.nickname + "'}", ContactModel.class));
            }
        }
        // Index 10 is letter F's first friend (10 / 2 = 5, so 'A' + 5, with i = 0), "F友0".
        User bo = users.get(10);
        AppRunner.imSend(bo, me.hxId, "你好");
        Activity home = AppRunner.login(me);

        // The dialog takes its side list from this static field, so it must be set before the
        // activity starts.
        MyApplication.dataSourceContact = friends;
        // 400 is the caller's scroll offset in pixels; the side list must open with exactly 400 px
        // of content above its top.
        Activity dialog = AppRunner.start(IMChatDialogActivity.getIntentContact(home, bo.hxId, 400));
        AppRunner.waitFor(() -> title(dialog).equals(bo.nickname));
        assertEquals("你好", IMChatActivityTest.lastMessage(dialog));
        ListView side = dialog.findViewById(R.id.listView_side);
        assertEquals(friends.size(), side.getAdapter().getCount());
        // Pixels above the view's top: how far the first visible row is scrolled past the top,
        // plus each earlier row's measured height and one divider per row.
        int first = side.getFirstVisiblePosition();
        int above = -side.getChildAt(0).getTop();
        for (int i = 0; i < first; i++) {
            android.view.View row = side.getAdapter().getView(i, null, side);
            row.measure(0, 0);
            above += row.getMeasuredHeight() + side.getDividerHeight();
        }
        assertTrue(first > 0);
        assertEquals(400, above);
        // Child 1 is the second visible row; its name must match the adapter item at the first
        // visible position plus one.
        TextView firstName = side.getChildAt(1).findViewById(R.id.txt_name);
        assertEquals(((ContactModel) side.getAdapter().getItem(side.getFirstVisiblePosition() + 1)).getNickName(), firstName.getText().toString());

        // Clicking the row's message area must switch the chat to that contact: the title changes
        // and, with no messages exchanged, lastMessage returns null.
        side.getChildAt(1).findViewById(R.id.im_msg_type_layout).performClick();
        String other = firstName.getText().toString();
        AppRunner.waitFor(() -> title(dialog).equals(other));
        assertEquals(null, IMChatActivityTest.lastMessage(dialog));
    }

    @Test
    public void fromChatsTabShowsTheChatsAtTheCallersPosition() {
        User me = AppRunner.seedUser("我");
        // Twelve senders each send one message; the chats tab lists them newest first, so row 0 is
        // 聊友11 and row 6 is 聊友5.
        for (int i = 0; i < 12; i++) {
            AppRunner.imSend(AppRunner.seedUser("聊友" + i), me.hxId, "消息" + i);
        }
        Activity home = AppRunner.login(me);
        AppRunner.waitFor(() -> HomeChatsTabTest.rows(home).size() > 0 && HomeChatsTabTest.rows(home).get(0).startsWith("聊友11|"));
        ListView chats = home.findViewById(R.id.listView_im);
        // With row 5 first visible, child 1 is row 6, 聊友5; the intent's "position" carries the
        // first visible position 5, not the clicked row.
        chats.setSelection(5);
        AppRunner.run(home, 10);
        assertEquals(5, chats.getFirstVisiblePosition());
        chats.getChildAt(1).findViewById(R.id.image_right).performClick();

        // Peek leaves the intent queued so follow can still start the dialog from it.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(5, intent.getIntExtra("position", -1));
        Activity dialog = AppRunner.follow(home);
        AppRunner.waitFor(() -> title(dialog).equals("聊友5"));
        assertEquals("消息5", IMChatActivityTest.lastMessage(dialog));
        ListView side = dialog.findViewById(R.id.listView_side);
        assertEquals(12, side.getAdapter().getCount());
        assertEquals(5, side.getFirstVisiblePosition());
    }
}
