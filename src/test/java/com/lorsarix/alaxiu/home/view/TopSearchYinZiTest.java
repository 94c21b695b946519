/*
 * Robolectric tests for the home screen's me tab. They check the top-bar search, the cancel button
 * and the "+" menu, against the stub backend, which is started once per class. Each test starts
 * from a fresh app with IM logged out, seeds users on the backend, logs in through AppRunner and
 * steps the home activity with AppRunner.run between actions so queued UI work runs before views
 * are checked. The search test finds a post's author, opens their detail, then cancels. The menu
 * test checks which scanner activity each menu item opens.
 */
package com.lorsarix.alaxiu.home.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.home.activity.ScanCodeFragmentActivity;
import com.lorsarix.alaxiu.home.activity.ScanXinQingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's top-bar search finds a user by a YinZi post; cancel gives the tab back; the "+" menu opens the scanners. */
@RunWith(RobolectricTestRunner.class)
public class TopSearchYinZiTest {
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
    public void aPostedYinZiFindsItsAuthorAndOpensTheirDetail() {
        User author = AppRunner.seedUser("引子作者");
        // The post text contains "爬山", so the later search for that word must match this post and
        // name its author.
        author.yinZis.add(new stubbackend.YinZiRoutes.Post("周末一起去爬山", System.currentTimeMillis()));
        Activity home = AppRunner.login(AppRunner.seedUser("找人"));
        home.findViewById(R.id.tab_me).performClick();
        AppRunner.run(home, 10);
        View root = home.getWindow().getDecorView();
        TextView edit = (TextView) AppRunner.shown(root, R.id.edit_search);
        edit.requestFocus();
        AppRunner.run(home, 10);
        // Focusing the search field alone must hide the bottom tab bar; cancel later brings it
        // back.
        assertEquals(View.GONE, home.findViewById(R.id.linear_bottom_bar).getVisibility());

        // An empty query must show the txt_null view rather than any result rows.
        edit.setText("");
        AppRunner.run(home, 600);
        assertTrue(AppRunner.shown(root, R.id.txt_null) != null);
        edit.setText("爬山");
        AppRunner.run(home, 600);
        // Results come from the backend asynchronously, so this polls, running home each try,
        // until a YinZi result row appears.
        AppRunner.waitFor(() -> { AppRunner.run(home, 10); return AppRunner.shown(root, R.id.ll_yin_zi) != null; });
        assertEquals("引子作者", ((TextView) AppRunner.shown(root, R.id.yinzi_user_name)).getText().toString());
        assertEquals("周末一起去爬山", ((TextView) AppRunner.shown(root, R.id.yinzi_content)).getText().toString());

        // Clicking the result must start the contact detail screen for the post's author, passing
        // the author's hxId as the "hxId" extra.
        AppRunner.shown(root, R.id.ll_yin_zi).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(author.hxId, detail.getStringExtra("hxId"));

        // Cancel must end the search mode: the bottom bar is visible again and the result row is
        // gone from the shown views.
        AppRunner.shown(root, R.id.txt_cancel).performClick();
        AppRunner.run(home, 10);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_bottom_bar).getVisibility());
        assertTrue(AppRunner.shown(root, R.id.ll_yin_zi) == null);
    }

    @Test
    public void plusMenuOpensTheQrScannerAndTheMoodCamera() {
        // Camera readiness is set before login, ahead of opening either scanner screen.
        AppRunner.cameraReady();
        Activity home = AppRunner.login(AppRunner.seedUser("加号"));
        // plusMenu returns the activity started by the given menu item; the two items must open
        // the QR scanner and the mood camera respectively.
        assertTrue(AppRunner.plusMenu(home, R.id.menu_scan_ming_pian) instanceof ScanCodeFragmentActivity);
        assertTrue(AppRunner.plusMenu(home, R.id.menu_scan_xin_qin) instanceof ScanXinQingActivity);
    }
}
