/*
 * Covers the business-card path. The scanner's person tab opens the card camera, and a shot or an
 * album pick leads to the preview. The preview's scan button sends the picture to contact/ocr and
 * opens the edit form filled from the reply. The card is a vCard encoded as a QR picture, so each
 * recognised field can be checked exactly. Other tests follow the card camera itself: it waits for
 * the permission answer before adding its fragment, shows its preview grey while open and black
 * while closed, and has every shutter sound player released by destroy.
 */
package com.lorsarix.alaxiu.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A business card photographed from the scanner's person tab is read by contact/ocr into the edit form; the card camera's own life. */
@RunWith(RobolectricTestRunner.class)
public class ScanMingPianTest {
    /**
     * Each field maps to one edit box: FN to name, ORG to company, and the CELL, WORK and FAX
     * numbers to the three phone boxes; the album test swaps only the name.
     */
    static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nFN:王小明\nORG:星河科技\nTEL;TYPE=CELL:13800138000\n"
            + "TEL;TYPE=WORK:02188886666\nTEL;TYPE=FAX:02188886667\nADR:;;上海市徐汇区;;;;\nEND:VCARD";

    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
        AppRunner.sameExternalStorage();
    }

    @After
    public void noCameraPicture() {
        System.clearProperty("alaxiu.camera.picture");
    }

    @Test
    public void aPhotographedCardFillsTheEditForm() {
        AppRunner.cameraReady();
        Activity scanner = AppRunner.plusMenu(AppRunner.login(AppRunner.seedUser("扫名片")), R.id.menu_scan_ming_pian);
        // Set after the scanner is already open but before the shutter click, which is when the
        // picture is taken.
        System.setProperty("alaxiu.camera.picture", AppRunner.qrPicture(VCARD, 600).getPath());
        scanner.findViewById(R.id.tab_persion).performClick();
        Activity camera = AppRunner.follow(scanner);
        assertTrue(camera instanceof ScanMingPianFragmentActivity);
        camera.findViewById(R.id.take_photo_button).performClick();
        AppRunner.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        // By the time the preview is started, the success toast has been shown.
        assertEquals("拍照成功", ShadowToast.getTextOfLatestToast());
        Activity preview = AppRunner.follow(camera);
        assertTrue(preview instanceof SanMingPianPreviewActivity);

        preview.findViewById(R.id.image_scan).performClick();
        // idle(150) comes first in the condition, so every check moves the looper clock on before
        // the edit screen is looked for.
        AppRunner.waitFor(() -> idle(150) && shadowOf(preview).peekNextStartedActivity() != null);
        Activity edit = AppRunner.follow(preview);
        assertTrue(edit instanceof SanMingPianEditActivity);
        assertEquals("王小明", text(edit, R.id.edit_name));
        assertEquals("13800138000", text(edit, R.id.edit_phone));
        assertEquals("02188886666", text(edit, R.id.edit_phone_work));
        assertEquals("02188886667", text(edit, R.id.edit_facsimile));
        assertEquals("星河科技", text(edit, R.id.edit_company));
        // the square photo is as wide as its 200dp box is high, less the 20 px
        android.view.View photo = edit.findViewById(R.id.take_photo);
        assertTrue(photo.isShown());
        assertEquals(photo.getHeight() - 20, photo.getWidth());

        ((TextView) edit.findViewById(R.id.edit_phone)).setText("");
        // Validation runs on save: an empty phone alone is refused with the phone message.
        edit.findViewById(R.id.relative_save).performClick();
        assertEquals("手机不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.edit_name)).setText("");
        edit.findViewById(R.id.relative_save).performClick();
        // The phone is still empty here, so getting the name message shows the name is checked
        // before the phone.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.edit_name)).setText("王小明");
        ((TextView) edit.findViewById(R.id.edit_phone)).setText("13800138000");
        edit.findViewById(R.id.relative_save).performClick();
        // With both boxes filled again, the save succeeds.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardPickedFromTheAlbumIsReadThroughHome() {
        AppRunner.cameraReady();
        Activity home = AppRunner.login(AppRunner.seedUser("相册名片"));
        Activity scanner = AppRunner.plusMenu(home, R.id.menu_scan_ming_pian);
        scanner.findViewById(R.id.tab_persion).performClick();
        Activity camera = AppRunner.follow(scanner);
        // Puts a card picture into the gallery before the album button is pressed; only the name
        // differs from VCARD, so the edit form shows which picture was read.
        com.lorsarix.alaxiu.me.MeKit.gallery(AppRunner.qrPicture(VCARD.replace("王小明", "李相册"), 600));
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // the scanner's own start is past
        // The album button finishes the camera, and the album picker is started from home, not
        // from the camera.
        camera.findViewById(R.id.btn_right).performClick();
        assertTrue(camera.isFinishing());
        Activity picker = AppRunner.start(shadowOf(home).getNextStartedActivity());
        ((android.widget.GridView) picker.findViewById(R.id.grid_images)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_right).performClick();
        // Once the picker's result has gone to home, home is the one that starts the preview.
        com.lorsarix.alaxiu.me.MeKit.result(home, picker);
        Activity preview = AppRunner.follow(home);
        assertTrue(preview instanceof SanMingPianPreviewActivity);
        preview.findViewById(R.id.image_scan).performClick();
        AppRunner.waitFor(() -> idle(150) && shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals("李相册", text(AppRunner.follow(preview), R.id.edit_name));
    }

    @Test
    public void theCameraWaitsForTheAnswerClosesInTheBackgroundAndReleasesEachSound() {
        Intent open = ScanMingPianFragmentActivity.getIntent(RuntimeEnvironment.getApplication());
        Activity denied = AppRunner.start(open);
        // A denied answer finishes the screen.
        answer(denied, PackageManager.PERMISSION_DENIED);
        assertTrue(denied.isFinishing());

        // A second screen is built with a controller so its lifecycle can be paused, resumed and
        // destroyed step by step.
        ActivityController<ScanMingPianFragmentActivity> c = Robolectric.buildActivity(ScanMingPianFragmentActivity.class, open).setup();
        Activity camera = c.get();
        ViewGroup box = camera.findViewById(R.id.fragment_container);
        assertEquals(0, box.getChildCount()); // no camera before the user's answer
        // The camera is made ready only now, between the request and the answer.
        AppRunner.cameraReady();
        answer(camera, PackageManager.PERMISSION_GRANTED);
        ShadowLooper.idleMainLooper();
        // After the grant and an idled looper, exactly one fragment view is in the container.
        assertEquals(1, box.getChildCount());
        View preview = box.findViewById(R.id.camera);
        assertTrue(preview.isShown());
        assertEquals(GREY, color(preview));
        // Pausing closes the camera (black) and resuming reopens it (grey).
        c.pause();
        assertEquals(Color.BLACK, color(preview));
        c.resume();
        assertEquals(GREY, color(preview));

        List<MediaPlayer> players = new ArrayList<>();
        // The listener is installed just before the shutter clicks, so it counts only players
        // created by shots.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        View shutter = box.findViewById(R.id.take_photo_button);
        // Eleven shots should give eleven players; after destroy each must be in the END state,
        // which a MediaPlayer reaches only after release.
        for (int i = 0; i < 11; i++) shutter.performClick();
        c.pause().stop().destroy();
        assertEquals(11, players.size());
        for (MediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
    }

    @Test
    public void theTwoTabScreenSwitchesInPlace() {
        AppRunner.cameraReady();
        // Both tabs must swap the container's content in place without finishing the screen.
        Activity tabs = AppRunner.start(ScanMingPianActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
        ViewGroup box = tabs.findViewById(R.id.fragment_container);
        for (int tab : new int[]{R.id.tab_code, R.id.tab_persion}) {
            tabs.findViewById(tab).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(tabs.isFinishing());
            assertEquals(1, box.getChildCount());
            // The single child is the camera, and its shutter is visible on either tab.
            assertTrue(box.getChildAt(0).findViewById(R.id.take_photo_button).isShown());
        }
        // No toast at all is shown while switching.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    static final int GREY = Color.rgb(128, 128, 128);

    /** The user answers the screen's permission request, all alike. */
    static void answer(Activity a, int result) {
        // Replies with the request code and permission names the screen last asked for, with one
        // result per permission, all set to the same value.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** The camera preview's colour: grey while the camera is open, black while it is closed. */
    static int color(View preview) {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) preview.getBackground()).getColor();
    }

    @Test
    public void anUnreadableCardReplyIsShownAsAFailure() throws Exception {
        AppRunner.login(AppRunner.seedUser("读不懂"));
        // Opened directly in card-scan mode with the vCard picture, skipping the camera.
        Activity preview = AppRunner.start(SanMingPianPreviewActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication(),
                SanMingPianPreviewActivity.Action_Scan_MingPian, AppRunner.qrPicture(VCARD, 600).getPath()));
        // The garbled contact/ocr reply applies only inside the try block and is undone when the
        // block closes.
        try (AutoCloseable ignored = AccountScreens.garbled("contact/ocr")) {
            preview.findViewById(R.id.image_scan).performClick();
            AppRunner.waitFor(() -> idle(150) && "名片识别失败，数据解析错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        // A failed reading starts nothing and leaves the scan button clickable for another try.
        assertEquals(null, shadowOf(preview).peekNextStartedActivity());
        assertTrue(preview.findViewById(R.id.image_scan).isClickable());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the looper's clock move on (animations, delayed posts); true, to be used in waitFor conditions. */
    static boolean idle(long ms) {
        // Advances the main looper's clock by ms, so delayed posts and animations due within that
        // time run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        return true;
    }
}
