package com.lorsarix.alaxiu.home.activity;

import android.app.Activity;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A business card photographed from the scanner's person tab is read by contact/ocr into the edit form. */
@RunWith(RobolectricTestRunner.class)
public class ScanMingPianTest {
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
        System.setProperty("alaxiu.camera.picture", AppRunner.qrPicture(VCARD, 600).getPath());
        scanner.findViewById(R.id.tab_persion).performClick();
        Activity camera = AppRunner.follow(scanner);
        assertTrue(camera instanceof ScanMingPianFragmentActivity);
        camera.findViewById(R.id.take_photo_button).performClick();
        AppRunner.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        assertEquals("拍照成功", ShadowToast.getTextOfLatestToast());
        Activity preview = AppRunner.follow(camera);
        assertTrue(preview instanceof SanMingPianPreviewActivity);

        preview.findViewById(R.id.image_scan).performClick();
        AppRunner.waitFor(() -> idle(150) && shadowOf(preview).peekNextStartedActivity() != null);
        Activity edit = AppRunner.follow(preview);
        assertTrue(edit instanceof SanMingPianEditActivity);
        assertEquals("王小明", text(edit, R.id.edit_name));
        assertEquals("13800138000", text(edit, R.id.edit_phone));
        assertEquals("02188886666", text(edit, R.id.edit_phone_work));
        assertEquals("02188886667", text(edit, R.id.edit_facsimile));
        assertEquals("星河科技", text(edit, R.id.edit_company));

        ((TextView) edit.findViewById(R.id.edit_phone)).setText("");
        edit.findViewById(R.id.relative_save).performClick();
        assertEquals("手机不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.edit_name)).setText("");
        edit.findViewById(R.id.relative_save).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.edit_name)).setText("王小明");
        ((TextView) edit.findViewById(R.id.edit_phone)).setText("13800138000");
        edit.findViewById(R.id.relative_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardPickedFromTheAlbumIsReadThroughHome() {
        AppRunner.cameraReady();
        Activity home = AppRunner.login(AppRunner.seedUser("相册名片"));
        Activity scanner = AppRunner.plusMenu(home, R.id.menu_scan_ming_pian);
        scanner.findViewById(R.id.tab_persion).performClick();
        Activity camera = AppRunner.follow(scanner);
        com.lorsarix.alaxiu.me.MeKit.gallery(AppRunner.qrPicture(VCARD.replace("王小明", "李相册"), 600));
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // the scanner's own start is past
        camera.findViewById(R.id.btn_right).performClick();
        assertTrue(camera.isFinishing());
        Activity picker = AppRunner.start(shadowOf(home).getNextStartedActivity());
        ((android.widget.GridView) picker.findViewById(R.id.grid_images)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_right).performClick();
        com.lorsarix.alaxiu.me.MeKit.result(home, picker);
        Activity preview = AppRunner.follow(home);
        assertTrue(preview instanceof SanMingPianPreviewActivity);
        preview.findViewById(R.id.image_scan).performClick();
        AppRunner.waitFor(() -> idle(150) && shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals("李相册", text(AppRunner.follow(preview), R.id.edit_name));
    }

    @Test
    public void anUnreadableCardReplyIsShownAsAFailure() throws Exception {
        AppRunner.login(AppRunner.seedUser("读不懂"));
        Activity preview = AppRunner.start(SanMingPianPreviewActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication(),
                SanMingPianPreviewActivity.Action_Scan_MingPian, AppRunner.qrPicture(VCARD, 600).getPath()));
        try (AutoCloseable ignored = AccountScreens.garbled("contact/ocr")) {
            preview.findViewById(R.id.image_scan).performClick();
            AppRunner.waitFor(() -> idle(150) && "名片识别失败，数据解析错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(null, shadowOf(preview).peekNextStartedActivity());
        assertTrue(preview.findViewById(R.id.image_scan).isClickable());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the looper's clock move on (animations, delayed posts); true, to be used in waitFor conditions. */
    static boolean idle(long ms) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        return true;
    }
}
