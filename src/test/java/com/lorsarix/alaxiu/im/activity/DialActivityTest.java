/*
 * Tests the privacy dial screen: keypad entry and deletion, the CALL_PHONE request, and direct
 * dial intents with and without a middle number. The stub backend's store keeps axbBindings keyed
 * "callerMobile|calleeMobile". Tests read that map to learn which middle number the placed call
 * must use. A call is seen as the next started activity on the dial screen's shadow, with
 * ACTION_CALL and a "tel:" URI. The number helper reads the screen's entry field.
 */
package com.lorsarix.alaxiu.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.contact.tool.UserAxBHttpTool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy dial screen: keypad, delete, the middle number from user-axb/bind, the call after the CALL_PHONE grant. */
@RunWith(RobolectricTestRunner.class)
public class DialActivityTest {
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
     * Reads the digits currently typed into the dial screen's number field.
     */
    static String number(Activity dial) {
        return ((TextView) dial.findViewById(R.id.edit_dial_number)).getText().toString();
    }

    @Test
    public void keypadNumberIsCalledThroughThePrivacyNumberAfterTheFirstGrant() {
        User me = AppRunner.seedUser("我");
        Activity home = AppRunner.login(me);
        Activity dial = AppRunner.start(DialActivity.getIntent(home, null));
        // Eighteen keys: sixteen digits, then nStar and nProud, which append "*" and "#" as the
        // assertion below shows.
        int[] keys = {R.id.n1, R.id.n3, R.id.n8, R.id.n0, R.id.n0, R.id.n1, R.id.n3, R.id.n8, R.id.n0, R.id.n0, R.id.n2, R.id.n4,
                R.id.n5, R.id.n6, R.id.n7, R.id.n9, R.id.nStar, R.id.nProud};
        for (int key : keys) {
            dial.findViewById(key).performClick();
        }
        assertEquals("1380013800245679*#", number(dial));
        // Each delete removes one character from the end: seven of them cut "1380013800245679*#"
        // (18 characters) down to "13800138002" (11).
        for (int i = 0; i < 7; i++) {
            dial.findViewById(R.id.delete_button).performClick();
        }
        assertEquals("13800138002", number(dial));

        // No CALL_PHONE grant yet, so dialing must first request the permission; the test waits
        // for that request to appear.
        dial.findViewById(R.id.dial_button).performClick();
        AppRunner.waitFor(() -> shadowOf(dial).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(dial).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // By the time the request appears, the backend already holds a middle number bound for
        // this caller and callee pair.
        String middle = AppRunner.backend().store().axbBindings.get(me.mobile + "|13800138002");
        // Middle numbers have the form 170 followed by eight digits.
        assertTrue(middle.matches("170\\d{8}"));
        // Robolectric records the permission request as a started activity with the
        // REQUEST_PERMISSIONS action; no call intent may follow it yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dial).getNextStartedActivity().getAction());
        assertNull(shadowOf(dial).getNextStartedActivity());

        shadowOf(dial.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is delivered by hand with the same request code; only then does the screen
        // start the call to the middle number and finish.
        dial.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(dial).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + middle, call.getDataString());
        assertTrue(dial.isFinishing());
    }

    @Test
    public void directIntentDialsAtOnceWithOrWithoutThePrivacyNumber() {
        User me = AppRunner.seedUser("我");
        User bo = AppRunner.seedUser("阿波");
        Activity home = AppRunner.login(me);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        // With privacy off, the call to the callee's own number is started at once during start,
        // so no wait is needed.
        Activity plain = AppRunner.start(DialActivity.getDirectIntent(home, bo.mobile, false));
        assertEquals("tel:" + bo.mobile, shadowOf(plain).getNextStartedActivity().getDataString());
        assertTrue(plain.isFinishing());

        // With privacy on, the call waits for the backend's binding, so the test polls with peek
        // and then reads the stored middle number.
        Activity privacy = AppRunner.start(DialActivity.getDirectIntent(home, bo.mobile, true));
        AppRunner.waitFor(() -> shadowOf(privacy).peekNextStartedActivity() != null);
        String middle = AppRunner.backend().store().axbBindings.get(me.mobile + "|" + bo.mobile);
        assertEquals("tel:" + middle, shadowOf(privacy).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyNumberIsKeptPerPairAndRefusedForOnesOwnNumber() {
        User me = AppRunner.seedUser("我");
        User bo = AppRunner.seedUser("阿波");
        Activity home = AppRunner.login(me);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        List<String> replies = new ArrayList<>();
        // Records "X " plus the number on success, or the error text, so both replies can be
        // compared as strings.
        BaseHttpTool.OnHttpObjectListener keep = new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String error, T number) {
                replies.add(error == null ? "X " + number : error);
            }
        };
        UserAxBHttpTool.bind(bo.mobile, keep);
        // Binding by the callee's id text must give the same middle number as binding by mobile,
        // since the pair is kept once.
        UserAxBHttpTool.bind(bo.idText(), keep);
        AppRunner.waitFor(() -> replies.size() == 2);
        assertTrue(replies.get(0).matches("X 170\\d{8}"));
        assertEquals(replies.get(0), replies.get(1));

        // Asking for a middle number to one's own mobile must fail with this toast, and no call
        // may be started.
        Activity own = AppRunner.start(DialActivity.getDirectIntent(home, me.mobile, true));
        AppRunner.waitFor(() -> "暂时无法获取手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(own).getNextStartedActivity());
    }
}
