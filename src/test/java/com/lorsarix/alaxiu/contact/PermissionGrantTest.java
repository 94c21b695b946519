/*
 * Checks that an action blocked on a runtime permission is carried out once the user grants it.
 * Robolectric's shadows deny permissions up front and then answer the activity's last permission
 * request. grantLast grants exactly what was last asked for and passes the result back under the
 * activity's own request code. started skips the system permission intents to find what the app
 * itself launched. The cases are dialling from the friends tab, the contact detail's start-up and
 * avatar requests, and texting an invite from the phone contacts list.
 */
package com.lorsarix.alaxiu.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.contact.model.ContactInfoModel;
import com.lorsarix.alaxiu.contact.model.ContactModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A first grant finishes what the permission was asked for, under the code it was asked with. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PermissionGrantTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /** The user grants the permissions the activity asked for last; returns the request code. */
    static int grantLast(Activity a) {
        // Grants the permissions in the application shadow first, so checks made while the result
        // is handled see them. It then reports PERMISSION_GRANTED for every entry, the array
        // matching requestedPermissions in length.
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        for (int i = 0; i < granted.length; i++) granted[i] = PackageManager.PERMISSION_GRANTED;
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        // Runs 10 ms of the main looper so work the result handler posts, such as starting the
        // dial or picker screen, is recorded before the caller looks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        return req.requestCode;
    }

    /** The next activity the app started, past the system's permission requests. */
    static Intent started(Activity a) {
        // Drains the started-activity queue, skipping each permission-request intent; null means
        // the app started nothing else.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    static void deny(String... perms) {
        // Denied at application level, so the screen has to ask before it can act.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
    }

    @Test
    public void friendsTabDialsAfterTheFirstCallGrant() {
        User me = AppRunner.seedUser("我");
        User bo = AppRunner.seedUser("阿波");
        ContactScreens.befriend(me, bo);
        ContactScreens.phoneBook();
        // CALL_PHONE is denied before login, so clicking the phone icon must ask for it instead of
        // dialling.
        deny(Manifest.permission.CALL_PHONE);
        Activity home = AppRunner.login(me);
        ListView list = ContactScreens.contactsTab(home);
        ContactScreens.until(() -> ContactScreens.rows(list).toString().contains("阿波"));
        ContactScreens.row(list, "阿波").findViewById(R.id.phone).performClick();
        // Before the grant nothing but the permission request may start; after it, the dial intent
        // carries the friend's mobile as a tel: URI.
        assertNull(started(home));
        grantLast(home);
        assertEquals("tel:" + bo.mobile, started(home).getDataString());
    }

    @Test
    public void detailCameraGrantsSendNoSmsAndTheAvatarGrantOpensThePicker() {
        User me = AppRunner.seedUser("我");
        ContactScreens.phoneBook();
        // Camera and storage are denied before the detail screen opens, and the screen asks for
        // them on start; granting that first request must start no activity.
        deny(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.login(me);
        ContactInfoModel model = (ContactInfoModel) ContactModel.fromJson("{\"name\":\"张三\",\"mobile\":\"13800000001\",\"remote\":1}", ContactInfoModel.class);
        Activity detail = AppRunner.start(ContactInfoDetailActivity.getIntent(RuntimeEnvironment.getApplication(), model, null));
        int atStart = grantLast(detail);
        assertNull(started(detail));
        // Denied again so that the avatar click has to ask anew rather than find the permissions
        // already granted.
        deny(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.avatar).performClick();
        int onAvatar = grantLast(detail);
        // The start-up request and the avatar request must use different codes, and neither may be
        // 2.
        assertTrue(atStart != onAvatar && atStart != 2 && onAvatar != 2);
        Intent pick = started(detail);
        // The avatar grant goes on to the multi-image selector, matched by the end of its class
        // name.
        assertTrue(pick.getComponent().getClassName().endsWith("WtsMultiImageSelectorActivity"));
    }

    @Test
    public void phoneContactsInviteTextsTheNumberAfterTheFirstSmsGrant() {
        User me = AppRunner.seedUser("我");
        // The phone book holds one entry, 王五, and SEND_SMS is denied, so the row's message control
        // first asks; after the grant the smsto intent is addressed to that number.
        ContactScreens.phoneBook("王五", "13800000005");
        deny(Manifest.permission.SEND_SMS);
        Activity screen = ContactInfoListActivityTest.open(me, 2);
        ListView list = screen.findViewById(R.id.listView);
        ContactScreens.row(list, "王五").findViewById(R.id.im_msg_type_layout).performClick();
        assertNull(started(screen));
        grantLast(screen);
        assertEquals("smsto:13800000005", started(screen).getDataString());
    }
}
