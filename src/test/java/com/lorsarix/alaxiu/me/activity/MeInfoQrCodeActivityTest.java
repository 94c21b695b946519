/*
 * Tests the personal QR code screen. The code encodes a fixed card address carrying the user's
 * hxId and has the avatar drawn in its middle as a logo, or a default image when there is none.
 * Its saved picture, fed to the scan screen, leads to that user's contact detail screen. The
 * NATIVE graphics mode draws bitmaps for real, so the code can be decoded and its pixels read. A
 * second test denies the camera permission and expects the screen to close.
 */
package com.lorsarix.alaxiu.me.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.home.activity.ScanCodeFragmentActivity;
import com.lorsarix.alaxiu.home.scan.CodeUtils;
import com.lorsarix.alaxiu.me.MeKit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import stubbackend.FilePart;
import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: my QR code, built with the avatar as logo, saved, and found again by the scan screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeInfoQrCodeActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE);
    }

    /**
     * Decodes a bitmap through the app's scan tool. It returns whatever the success callback set
     * by the time analyzeBitmap returns, or null if the callback has not set anything by then.
     */
    private static String decode(Bitmap b) {
        final String[] text = {null};
        CodeUtils.analyzeBitmap(b, new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                text[0] = result;
            }

            @Override
            public void onAnalyzeFailed() {
            }
        });
        return text[0];
    }

    /** Opens my QR code from my profile, as the user does; returns the screen once its code is shown. */
    private static Activity openCode() {
        Activity info = AppRunner.start(MeInfoActivity.getIntent(RuntimeEnvironment.getApplication()));
        MeKit.click(info, R.id.relative_scode);
        Activity qr = AppRunner.follow(info);
        ImageView code = qr.findViewById(R.id.image_scode);
        MeKit.await(() -> code.getDrawable() instanceof BitmapDrawable);
        assertTrue(code.isShown());
        return qr;
    }

    private static Bitmap code(Activity qr) {
        return ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.image_scode)).getDrawable()).getBitmap();
    }

    @Test
    public void codeCarriesTheUserAndItsSavedPictureScansBackToThem() throws Exception {
        User u = MeKit.loggedIn();
        // Expected content: the card address with the user's hxId as user_id.
        String url = "https://app.qrcard.example/wxma/card?user_id=" + u.hxId;
        // No avatar yet: the code is built all the same, with the default avatar as its logo.
        assertEquals(url, decode(code(openCode())));

        byte[] jpeg;
        // Reads an 80 by 80 blue picture into bytes, stores it on the backend as the avatar, then
        // logs in again so the app sees the new avatar URL.
        try (InputStream in = new FileInputStream(MeKit.picture(80, 80, Color.BLUE))) {
            jpeg = new byte[in.available()];
            in.read(jpeg);
        }
        u.avatar = AppRunner.backend().store().saveFile(new FilePart("avatar", "a.jpg", "image/jpeg", jpeg));
        MeKit.login(u.mobile, "password1");

        Activity qr = openCode();
        Bitmap shown = code(qr);
        String content = decode(shown);
        assertEquals(url, content);
        // The avatar sits in the middle as the logo.
        int mid = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.blue(mid) > 200 && Color.red(mid) < 60);

        // Lists the image folder before saving, so the new file can be told apart. The list is
        // null when the folder does not exist yet.
        File[] before = new File(MyApplication.DIR_IMAGE).listFiles();
        MeKit.click(qr, R.id.txt_save);
        assertEquals("保存成功", MeKit.toast());
        File saved = null;
        for (File f : new File(MyApplication.DIR_IMAGE).listFiles()) {
            // A file counts as the saved one when its name starts with shot_ and it was not there
            // before.
            if (f.getName().startsWith("shot_") && (before == null || !Arrays.asList(before).contains(f))) saved = f;
        }
        assertTrue(saved != null);

        // Scanning the saved file should start the contact detail screen. Its hxId extra must
        // resolve to this same user.
        Activity scan = AppRunner.start(ScanCodeFragmentActivity.getIntent(qr, saved.getAbsolutePath()));
        MeKit.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent found = shadowOf(scan).getNextStartedActivity();
        assertEquals(ContactInfoDetailActivity.class.getName(), found.getComponent().getClassName());
        assertEquals(u, AppRunner.backend().store().userByHxId(found.getStringExtra("hxId")));
    }

    @Test
    public void deniedPermissionsCloseTheScreen() {
        MeKit.loggedIn();
        // Denying the camera makes the screen ask for permissions when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity qr = AppRunner.start(MeInfoQrCodeActivity.getIntent(RuntimeEnvironment.getApplication()));
        ShadowActivity.PermissionsRequest req = shadowOf(qr).getLastRequestedPermission();
        // Builds one denied result per requested permission and sends them back as the system
        // would.
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        qr.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        // The looper runs so any posted finish happens before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(qr.isFinishing());
    }
}
