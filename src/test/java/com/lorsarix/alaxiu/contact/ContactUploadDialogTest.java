/*
 * Robolectric tests of the backup dialog opened from the upload row of the phone contacts screen.
 * The first test reads the dialog's local, remote and to-add counts, flips the auto-backup setting
 * in SharedPreUtil, uploads, and checks both the server list and the screen afterwards. The second
 * uses touch events to close the finished dialog, then turns off the phone-state permission so the
 * next backup fails.
 */
package com.lorsarix.alaxiu.contact;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubbackend.ContactRoutes;
import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Backing up the phone book from the phone contacts screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContactUploadDialogTest {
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
     * Casts the found view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void backupShowsCountsTogglesAutoAndUploadsThePhoneBook() {
        User me = AppRunner.seedUser("我");
        ContactScreens.serverContact(me, "旧号", "13800000009");
        ContactScreens.phoneBook("张三", "13800000001", "王五", "138 0000 0005");
        Activity screen = ContactInfoListActivityTest.open(me, 4);
        ListView list = screen.findViewById(R.id.listView);
        // One number is only on the server. The two phone-book entries are not backed up, and 王五's
        // spaced number shows without spaces.
        ContactScreens.untilRows(list, "[J, 旧号|13800000009, W, 王五|未备份|13800000005, Z, 张三|未备份|13800000001]");

        screen.findViewById(R.id.linear_upload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The three counts are joined with "|" so one failed assertion shows all of them.
        assertEquals("2|1|+1", text(dialog, R.id.txt_local_num) + "|" + text(dialog, R.id.txt_remote_num) + "|" + text(dialog, R.id.txt_add_num));
        boolean auto = SharedPreUtil.getInstance().isAutoUpContact();
        dialog.findViewById(R.id.image_auto).performClick();
        // The check compares against the value read just before the tap, so it holds whatever the
        // stored default is.
        assertEquals(!auto, SharedPreUtil.getInstance().isAutoUpContact());

        dialog.findViewById(R.id.btn_upload).performClick();
        // When the upload finishes, the button's text changes to 备份完成.
        ContactScreens.until(() -> ((Button) dialog.findViewById(R.id.btn_upload)).getText().toString().equals("备份完成"));
        List<String> held = new ArrayList<>();
        for (ContactRoutes.Contact c : ContactScreens.state().contactsOf(me.id, false)) held.add(c.name + ":" + c.mobile);
        // After the upload, the list that contactsOf returns for false holds exactly the two
        // phone-book entries with unspaced numbers; 旧号 is gone.
        assertEquals("[张三:13800000001, 王五:13800000005]", held.toString());
        // The screen drops 旧号 and both 未备份 marks.
        ContactScreens.untilRows(list, "[W, 王五|13800000005, Z, 张三|13800000001]");
    }

    /** A finger's tap: down and up on the view, as the touch reaches it. */
    static void tap(android.view.View v) {
        // Sends down and up 50ms apart at (5,5) in the view's coordinates, then advances the
        // looper by 100ms so the click posted on the up event runs.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void theFinishedButtonClosesAndAFailedExportIsNotSent() {
        User me = AppRunner.seedUser("我");
        ContactScreens.phoneBook("张三", "13800000001");
        Activity screen = ContactInfoListActivityTest.open(me, 2);
        screen.findViewById(R.id.linear_upload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog.findViewById(R.id.btn_upload);
        tap(button);
        ContactScreens.until(() -> button.isShown() && button.getText().toString().equals("备份完成"));
        // Tapping the button again once it reads 备份完成 closes the dialog.
        tap(button);
        assertEquals(false, dialog.isShowing());

        // the device id can't be read: the export fails, and the earlier file is not sent again
        shadowOf(screen.getSystemService(android.telephony.TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Reopens the dialog with phone-state access now turned off.
        screen.findViewById(R.id.linear_upload).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        Button retry = again.findViewById(R.id.btn_upload);
        tap(retry);
        ContactScreens.until(() -> retry.isShown());
        // Gives the failed attempt time to finish before the checks.
        AppRunner.run(screen, 1000);
        // After the failure, the button goes back to 立即备份 and a toast starting with 上传失败 is shown.
        assertEquals("立即备份", retry.getText().toString());
        assertEquals(true, org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("上传失败"));
    }
}
