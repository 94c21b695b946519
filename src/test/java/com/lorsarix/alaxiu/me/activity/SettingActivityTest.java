/*
 * Robolectric tests that drive the settings screen against the stub backend: the security row, the
 * about row with its version check and APK download, clearing the cache, and logging out. Each
 * test logs in a stub user through MeKit and opens the screen. It then clicks views and waits on
 * the looper until the app's stored flags, the latest dialog or the started intents match. The
 * stub server starts once for the class, and the app is reset before each test, so no login or
 * file carries over between tests.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.view.TwoBtnDialog;
import com.lorsarix.alaxiu.home.activity.HomeActivity;
import com.lorsarix.alaxiu.home.activity.LoginActivity;
import com.lorsarix.alaxiu.me.MeKit;
import com.lorsarix.alaxiu.me.view.SingleTitleMsgButtonDialog;
import com.lorsarix.alaxiu.me.view.UpdateVersionDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import stubbackend.MeRoutes;
import stubbackend.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: settings (security, about and the update, clear cache, exit); job 9: the dialogs on these paths. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.sameExternalStorage();
    }

    /**
     * Each call starts a new settings activity; the security test needs a second one so the screen
     * asks the server again after the stub user's password changes.
     */
    private static Activity settings() {
        return AppRunner.start(SettingActivity.getIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void securityOpensChangeOrSetPasswordAsTheServerSays() {
        User u = MeKit.loggedIn();
        Activity s = settings();
        // The click is only made once the app has stored the server's answer, because the row's
        // target depends on that flag.
        MeKit.await(() -> SharedPreUtil.getInstance().isHasLoginPassword());
        MeKit.click(s, R.id.relative_safe);
        // With a login password on the account, the row opens the screen that checks the old
        // password.
        assertTrue(MeKit.child(s) instanceof SettingResetPasswordVerflyActivity);

        // Clearing the stub user's password makes the server report that the account has none.
        u.password = null;
        Activity again = settings();
        MeKit.await(() -> !SharedPreUtil.getInstance().isHasLoginPassword());
        MeKit.click(again, R.id.relative_safe);
        Activity set = MeKit.child(again);
        // Without a password, the same row opens a screen titled for setting one instead.
        assertTrue(MeKit.texts(set).contains("设置密码"));
        MeKit.type(set, R.id.edit_pwd, "firstpass1");
        MeKit.type(set, R.id.edit_pwd_again, "firstpass1");
        MeKit.click(set, R.id.btn_sure);
        MeKit.awaitToast("设置成功");
        // The stub user object holds whatever the server stored, so this checks the request and
        // not only the toast.
        assertEquals("firstpass1", u.password);
        // The set-password screen's result is handed back to settings, after which the flag is
        // expected to be true again.
        MeKit.result(again, set);
        MeKit.await(() -> SharedPreUtil.getInstance().isHasLoginPassword());
    }

    @Test
    public void aboutOffersANewerVersionAndDownloadsIt() throws Exception {
        MeKit.loggedIn();
        Activity s = settings();
        MeKit.click(s, R.id.relative_about);
        // With no newer version published, the first check shows the single-button about dialog
        // rather than the update dialog.
        MeKit.await(() -> ShadowDialog.getLatestDialog() instanceof SingleTitleMsgButtonDialog);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertEquals("关于", MeKit.text(latest, R.id.txt_dialog_title));
        assertEquals("当前已是最新版本", MeKit.text(latest, R.id.txt_dialog_msg));
        assertEquals("知道了", MeKit.text(latest, R.id.txt_sure));
        latest.findViewById(R.id.txt_sure).performClick();
        assertFalse(latest.isShowing());

        // A fixed seed gives the same 300 KB body each run, so the saved file can be compared byte
        // for byte and the size line reads 300.00KB.
        byte[] apk = new byte[300 * 1024];
        new Random(5).nextBytes(apk);
        MeRoutes.publishVersion(AppRunner.backend().store(), 99, "9.9", "新功能", apk);
        MeKit.click(s, R.id.relative_about);
        MeKit.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btn_dialog_sure).performClick();
        // The dialog closes itself when the download ends, so progress and size are read from the
        // closed dialog at their final values.
        MeKit.await(() -> !update.isShowing());
        assertEquals("100%", MeKit.text(update, R.id.txt_dialog_progress));
        assertEquals("300.00KB/300.00KB", MeKit.text(update, R.id.txt_dialog_size));
        assertArrayEquals(apk, Files.readAllBytes(new File(MyApplication.DIR_ROOT, "alx.apk").toPath()));
        // The activity then starts a view intent with the package-archive type, pointing at the
        // saved file.
        Intent install = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("alx.apk"));

        // A download of a gigabyte or more shows its size in GB.
        MeKit.click(s, R.id.relative_about);
        // The check rejects the finished dialog, which stays the latest one until the new check's
        // reply arrives.
        MeKit.await(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        UpdateVersionDialog big = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
        // 3 << 28 is 805306368 bytes, which is 768 × 1048576 and shows as 768.00MB; 1 << 30 is
        // 1073741824 bytes and shows as 1.00GB.
        big.updateProgress(75, 3 << 28, 1 << 30);
        assertTrue(big.findViewById(R.id.txt_dialog_size).isShown());
        assertEquals("768.00MB/1.00GB", MeKit.text(big, R.id.txt_dialog_size));
    }

    @Test
    public void clearCacheEmptiesTheFoldersAndShowsTheNewSize() throws Exception {
        // Each file gets 4096 bytes, so 8192 bytes are cached before the screen opens and the size
        // line ends in K.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.tmp");
        File image = new File(MyApplication.DIR_IMAGE, "i.jpg");
        image.getParentFile().mkdirs();
        for (File f : Arrays.asList(cached, image)) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[4096]);
            }
        }
        MeKit.loggedIn();
        Activity s = settings();
        assertTrue(MeKit.text(s, R.id.txt_cache).endsWith("K"));
        MeKit.click(s, R.id.relative_clear);
        // The size is read right after the click with no wait, so the clearing and the new text
        // come from the click itself.
        assertEquals("0B", MeKit.text(s, R.id.txt_cache));
        assertFalse(cached.exists() || image.exists());
    }

    @Test
    public void exitLogsOutAndOpensLogin() {
        MeKit.loggedIn();
        // Settings is reached through home, the me tab and the avatar so that those two screens
        // are on the stack when the user logs out.
        HomeActivity home = MeKit.meTab();
        MeKit.click(home, R.id.avatar);
        Activity me = AppRunner.follow(home);
        MeKit.click(me, R.id.relative_setting);
        Activity s = MeKit.child(me);
        MeKit.click(s, R.id.relative_exit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof TwoBtnDialog);
        assertEquals("退出登录", MeKit.text(ask, R.id.txt_dialog_title));
        assertEquals("确定退出当前账号吗？", MeKit.text(ask, R.id.txt_dialog_msg));
        assertEquals("退出", MeKit.text(ask, R.id.btn_dialog_sure));
        assertEquals("取消", MeKit.text(ask, R.id.btn_dialog_cancel));
        ask.findViewById(R.id.btn_dialog_sure).performClick();
        MeKit.await(() -> s.isFinishing());
        // Logging out leaves an empty token and the IM client logged out.
        assertEquals("", SharedPreUtil.getInstance().getToken());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        // The home and me screens finish too, so back can't return to them.
        assertTrue(home.isFinishing() && me.isFinishing());
        // The login start is read from the application's shadow, since the checks above show that
        // every screen that could have started it has finished.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
