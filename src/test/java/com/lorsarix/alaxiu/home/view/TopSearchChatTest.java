/*
 * Checks the top-bar search view placed over the home screen. Searching chats by part of a name
 * lists the matching conversations. A hit opens the one-to-one chat, and its right icon opens the
 * dialog chat with only that conversation beside it. A search with no match shows the empty
 * message and hides both result sections. The conversations come from messages other seeded users
 * send to the user before logging in.
 */
package com.lorsarix.alaxiu.home.view;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.im.activity.IMChatActivity;
import com.lorsarix.alaxiu.im.activity.IMChatActivityTest;
import com.lorsarix.alaxiu.im.activity.IMChatDialogActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chats found by the top-bar search open the chat (no chatType: one-to-one) and the dialog chat beside the hits. */
@RunWith(RobolectricTestRunner.class)
public class TopSearchChatTest {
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
    public void searchHitOpensTheChatAndTheDialogChat() {
        User me = AppRunner.seedUser("我");
        User bo = AppRunner.seedUser("阿波");
        // There are two conversations, and only 阿波 contains 波, so the search must leave out 小蔡.
        AppRunner.imSend(bo, me.hxId, "晚上吃饭");
        AppRunner.imSend(AppRunner.seedUser("小蔡"), me.hxId, "在吗");
        Activity home = AppRunner.login(me);
        TopSearchResultView search = new TopSearchResultView(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(search);
        // A short run lets the view settle before searching; the 600 ms run after lets the search
        // finish.
        AppRunner.run(home, 10);
        search.searchChat("波");
        AppRunner.run(home, 600);
        ListView hits = search.findViewById(R.id.listView_search);
        AppRunner.waitFor(() -> hits.getChildCount() == 1);
        assertEquals("阿波", ((TextView) hits.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

        hits.getChildAt(0).performClick();
        // Peeked rather than taken, so follow below still finds this intent.
        Intent chatIntent = shadowOf(home).peekNextStartedActivity();
        assertFalse(chatIntent.hasExtra("chatType"));
        Activity chat = AppRunner.follow(home);
        assertTrue(chat instanceof IMChatActivity);
        assertTrue(AppRunner.texts(chat).contains("阿波"));
        // The chat shows the message 阿波 sent before the login.
        assertEquals("晚上吃饭", IMChatActivityTest.lastMessage(chat));

        hits.getChildAt(0).findViewById(R.id.image_right).performClick();
        Activity dialog = AppRunner.follow(home);
        assertTrue(dialog instanceof IMChatDialogActivity);
        // Only the chosen conversation is in the dialog chat's shared list and in its side list.
        assertEquals(1, MyApplication.dataSourceIM.size());
        assertEquals(1, ((ListView) dialog.findViewById(R.id.listView_side)).getAdapter().getCount());
        assertEquals("阿波", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() {
        Activity home = AppRunner.login(AppRunner.seedUser("我"));
        TopSearchResultView search = new TopSearchResultView(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(search);
        search.initSearchResultDialogViewStatus();
        AppRunner.run(home, 10);
        search.searchChat("无人叫这个名字");
        AppRunner.run(home, 600);
        TextView empty = search.findViewById(R.id.txt_null);
        AppRunner.waitFor(() -> empty.isShown());
        assertEquals("没有搜索结果", empty.getText().toString());
        // Both result sections are hidden when nothing is found.
        assertFalse(search.findViewById(R.id.ll_search).isShown());
        assertFalse(search.findViewById(R.id.ll_yin_zi).isShown());
    }
}
