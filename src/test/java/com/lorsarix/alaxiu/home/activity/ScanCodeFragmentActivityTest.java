/*
 * Drives the QR-code scanner screen under Robolectric against the stub backend. Each test seeds
 * users, logs one in, and gives the scanner a generated QR picture. The picture comes either
 * through the alaxiu.camera.picture system property, set before the camera screen opens, or as a
 * path passed in the start intent. Text carrying user_id= leads to the contact detail screen with
 * that id as the hxId extra, while any other text gives a refusal toast that quotes it. The
 * scanning fragment is only attached once the camera permissions have been answered.
 */
package com.lorsarix.alaxiu.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.home.fragement.ScanCodeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR scanner: a user's card code opens their detail, other text is refused, a picture path is read the same way. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeFragmentActivityTest {
    /**
     * Starts the shared stub backend once for the whole class, before any per-test reset.
     */
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        // Each test begins from a fresh app with no IM session, so a login in one test cannot
        // carry into the next.
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    @After
    public void noCameraPicture() {
        // Cleared after each test so a picture set by one test is not shot by the camera in a
        // later one.
        System.clearProperty("alaxiu.camera.picture");
    }

    @Test
    public void theCameraSeesAUserCodeAndOpensTheirDetail() {
        User friend = AppRunner.seedUser("二维码好友");
        // Set before the scanner opens, so the code the camera sees holds the friend's id after
        // user_id=.
        System.setProperty("alaxiu.camera.picture",
                AppRunner.qrPicture("https://example.invalid/wxma/card?user_id=" + friend.hxId, 400).getPath());
        AppRunner.cameraReady();
        Activity scanner = AppRunner.plusMenu(AppRunner.login(AppRunner.seedUser("扫码")), R.id.menu_scan_ming_pian);
        // Each check advances the main looper by 200 ms, so delayed decoding work can run before
        // the next started activity is looked for.
        AppRunner.waitFor(() -> { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return shadowOf(scanner).peekNextStartedActivity() != null; });
        Intent detail = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ContactInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(friend.hxId, detail.getStringExtra("hxId"));
        // The scanner finishes itself once it hands off to the detail screen.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void qrTextRules() {
        AppRunner.cameraReady();
        AppRunner.login(AppRunner.seedUser("扫图"));
        // any other text is refused and shown
        Activity scanner = AppRunner.start(ScanCodeFragmentActivity.getIntent(RuntimeEnvironment.getApplication(),
                AppRunner.qrPicture("WIFI:S:cafe;;", 300).getPath()));
        // The toast is the refusal prefix followed by the whole scanned text, unchanged.
        AppRunner.waitFor(() -> "不是有效的阿拉秀用户二维码：WIFI:S:cafe;;".equals(ShadowToast.getTextOfLatestToast()));
        // the id is what follows "user_id=", trimmed; other query parameters before it do not matter
        scanner = AppRunner.start(ScanCodeFragmentActivity.getIntent(RuntimeEnvironment.getApplication(),
                AppRunner.qrPicture("https://example.invalid/card?from=app&user_id=u42 ", 300).getPath()));
        // scanner is reassigned above, so it is not effectively final; this copy is what the
        // lambda can capture.
        Activity s = scanner;
        AppRunner.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        // The trailing space after u42 is dropped, and the from=app parameter before user_id does
        // not change the id.
        assertEquals("u42", shadowOf(scanner).getNextStartedActivity().getStringExtra("hxId"));
    }

    @Test
    public void firstTimePermissionGrantStartsTheScanner() {
        AppRunner.login(AppRunner.seedUser("首次扫码"));
        Activity scanner = AppRunner.start(ScanCodeFragmentActivity.getIntent(RuntimeEnvironment.getApplication()));
        // Before any permission answer, the container holds no fragment.
        assertNull(((android.support.v4.app.FragmentActivity) scanner).getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        AppRunner.cameraReady();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.VIBRATE};
        // Both permissions are granted with request code 2, answered straight on the activity; the
        // looper is idled afterwards so the fragment transaction commits before the check.
        scanner.onRequestPermissionsResult(2, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(((android.support.v4.app.FragmentActivity) scanner).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof ScanCodeFragment);
    }
}
