/*
 * Tests the chat screen against the stub IM backend. Two users message the logged-in user before
 * login, so the chats tab starts with two rows. The test opens one chat and reads its last
 * message. It sends a reply and checks the input, the server's chat notification and the reordered
 * chats tab. lastMessage is public so the dialog chat test can reuse it.
 */
package com.lorsarix.alaxiu.im.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.home.activity.HomeChatsTabTest;
import com.lorsarix.alaxiu.im.tool.IMTool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubbackend.Store;
import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat screen: the other user's name, the messages, sending a text. */
@RunWith(RobolectricTestRunner.class)
public class IMChatActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /**
     * Builds the view of the adapter's last row and reads its txt_msg text; it returns null when
     * the list has no messages, which other tests use to check an empty chat.
     */
    public static String lastMessage(Activity chat) {
        ListView list = chat.findViewById(R.id.listView_msg);
        int n = list.getAdapter().getCount();
        return n == 0 ? null : ((TextView) list.getAdapter().getView(n - 1, null, list).findViewById(R.id.txt_msg)).getText().toString();
    }

    @Test
    public void sentTextShowsInTheChatTellsTheServerAndTopsTheChatsTab() {
        User me = AppRunner.seedUser("我");
        User bo = AppRunner.seedUser("阿波");
        User cai = AppRunner.seedUser("小蔡");
        // cai writes first and bo second, so bo's chat is the newer one until the reply below
        // moves cai's chat to the top.
        AppRunner.imSend(cai, me.hxId, "在吗");
        AppRunner.imSend(bo, me.hxId, "晚上吃饭");
        Activity home = AppRunner.login(me);
        AppRunner.waitFor(() -> HomeChatsTabTest.rows(home).size() == 2);

        IMTool.goToChat(home, cai.hxId, false);
        Activity chat = AppRunner.follow(home);
        assertTrue(chat instanceof IMChatActivity);
        // The other user's nickname shows only after it arrives, so this polls the screen's texts.
        AppRunner.waitFor(() -> AppRunner.texts(chat).contains("小蔡"));
        assertEquals("在吗", lastMessage(chat));

        ((EditText) chat.findViewById(R.id.edit_msg)).setText("马上到");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent text must appear as the last message at once, and the input field must be
        // cleared.
        assertEquals("马上到", lastMessage(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_msg)).getText().toString());
        Store store = AppRunner.backend().store();
        // The notification reaches the backend on another thread, so the list is read under the
        // store's lock while it may still be appended to; the last entry must be addressed to
        // cai's id.
        AppRunner.waitFor(() -> {
            synchronized (store) {
                return !store.chatNotifications.isEmpty()
                        && cai.idText().equals(store.chatNotifications.get(store.chatNotifications.size() - 1).get("toUserId"));
            }
        });
        Map<String, Object> sent = store.chatNotifications.get(store.chatNotifications.size() - 1);
        assertEquals(me.idText(), sent.get("fromUserId"));

        // Rows read "nickname|last message"; after returning home, cai's chat with the fresh reply
        // must top the list, with bo's chat second.
        chat.finish();
        AppRunner.backTo(home);
        AppRunner.waitFor(() -> HomeChatsTabTest.rows(home).get(0).equals("小蔡|马上到"));
        assertEquals("阿波|晚上吃饭", HomeChatsTabTest.rows(home).get(1));
    }
}
