/*
 * Seeds three users and sends the logged-in one three messages from two senders. The chats list on
 * Home must then show one row per conversation with its latest message, the most recent
 * conversation on top, and that order mirrored in MyApplication.dataSourceIM. It clicks the second
 * row and two of its views, and reads each started intent from the Robolectric shadow. Setup goes
 * through AppRunner alone, with the IM session logged out before each test.
 */
package com.lorsarix.alaxiu.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.im.activity.IMChatActivity;
import com.lorsarix.alaxiu.im.activity.IMChatDialogActivity;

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

/** The chats tab of Home: the logged-in user's conversations, newest first, and what a row opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeChatsTabTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /** Name, last message and time of each row of the chats list, top first. */
    public static List<String> rows(Activity home) {
        // Only the attached child views are read. Each entry joins the name and message views with
        // a bar, e.g. 阿波|晚上吃饭.
        ListView list = home.findViewById(R.id.listView_im);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.txt_name)).getText() + "|" + ((TextView) row.findViewById(R.id.txt_msg)).getText());
        }
        return out;
    }

    @Test
    public void chatsTabListsConversationsNewestFirstAndOpensThem() {
        User me = AppRunner.seedUser("我");
        User bo = AppRunner.seedUser("阿波");
        User cai = AppRunner.seedUser("小蔡");
        AppRunner.imSend(bo, me.hxId, "早上好");
        AppRunner.imSend(cai, me.hxId, "在吗");
        // 阿波 writes again last, so that conversation must move above 小蔡's even though it started
        // first.
        AppRunner.imSend(bo, me.hxId, "晚上吃饭");

        Activity home = AppRunner.login(me);
        assertTrue(home.getClass() + " " + AppRunner.texts(home), home instanceof HomeActivity);
        // The wait lasts until both rows are drawn and the reorder has happened, so the
        // exact-string check below does not race the list.
        AppRunner.waitFor(() -> rows(home).size() == 2 && rows(home).get(0).startsWith("阿波"));
        assertEquals("[阿波|晚上吃饭, 小蔡|在吗]", rows(home).toString());
        ListView list = home.findViewById(R.id.listView_im);
        // The top row's time shows as two-digit hours and minutes.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txt_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.GONE, home.findViewById(R.id.txt_im_null).getVisibility());
        assertEquals(bo.hxId, MyApplication.dataSourceIM.get(0).conversationId());

        View second = list.getChildAt(1);
        second.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(cai.hxId, chat.getStringExtra("userId"));
        // A one-to-one chat is passed as chatType 1; the 0 here is only the fallback if the extra
        // is missing.
        assertEquals(1, chat.getIntExtra("chatType", 0));

        // The avatar opens the contact detail page and not the chat, keyed by the same hxId under
        // the name hxId.
        second.findViewById(R.id.image_avatar).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(cai.hxId, detail.getStringExtra("hxId"));

        second.findViewById(R.id.image_right).performClick();
        Intent dialog = shadowOf(home).getNextStartedActivity();
        assertEquals(IMChatDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(cai.hxId, dialog.getStringExtra("userId"));
    }
}
