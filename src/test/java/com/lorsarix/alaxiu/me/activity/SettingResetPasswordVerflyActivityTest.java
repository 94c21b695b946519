/*
 * Tests changing the login password. The check screen takes the current password; if the server
 * accepts it, the screen finishes and starts the reset screen, which needs two matching new
 * entries. After the change, a direct password login with the new value must succeed. The other
 * tests cover an all-digit password and a wrong old password, which is refused both on the check
 * screen and by the server when the check is skipped.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.me.MeKit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 7: the login password changed after the old one is checked; a wrong old password refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingResetPasswordVerflyActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    private static Activity verify() {
        return AppRunner.start(SettingResetPasswordVerflyActivity.getIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void changedPasswordLogsIn() {
        User u = MeKit.loggedIn();
        Activity check = verify();
        // password1 is the password MeKit gives the logged-in user, as the last test confirms.
        MeKit.type(check, R.id.edit_pwd, "password1");
        MeKit.click(check, R.id.btn_next);
        MeKit.await(check::isFinishing);
        Activity change = AppRunner.follow(check);
        assertTrue(change instanceof SettingResetPasswordActivity);
        assertTrue(MeKit.texts(change).contains("重置密码"));
        MeKit.type(change, R.id.edit_pwd, "newpass123");
        // The second entry is one character short, so the button stays disabled until both entries
        // match.
        MeKit.type(change, R.id.edit_pwd_again, "newpass12");
        assertFalse(MeKit.enabled(change.findViewById(R.id.btn_sure)));
        MeKit.type(change, R.id.edit_pwd_again, "newpass123");
        MeKit.click(change, R.id.btn_sure);
        MeKit.awaitToast("重置成功");
        assertTrue(change.isFinishing());
        assertEquals("newpass123", u.password);

        // A one-element array lets the anonymous listener write the reply; "waiting" marks that no
        // reply has come yet.
        final String[] err = {"waiting"};
        LoginHttpTool.loginByPwd(u.mobile, "newpass123", new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String e, T o) {
                err[0] = e;
            }
        });
        MeKit.await(() -> !"waiting".equals(err[0]));
        // A null error means the server accepted the new password.
        assertNull(err[0]);
    }

    @Test
    public void aPasswordOfDigitsLikeAMobileNumberIsChecked() {
        User u = MeKit.loggedIn();
        // An 11-digit password shaped like a mobile number still enables the button and passes the
        // server check.
        u.password = "13912345678";
        Activity check = verify();
        MeKit.type(check, R.id.edit_pwd, "13912345678");
        assertTrue(MeKit.enabled(check.findViewById(R.id.btn_next)));
        MeKit.click(check, R.id.btn_next);
        MeKit.await(check::isFinishing);
        assertTrue(AppRunner.follow(check) instanceof SettingResetPasswordActivity);
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        User u = MeKit.loggedIn();
        Activity check = verify();
        MeKit.type(check, R.id.edit_pwd, "password9");
        MeKit.click(check, R.id.btn_next);
        MeKit.awaitToast("输入的登录密码不正确");
        assertFalse(check.isFinishing());
        assertEquals("password1", u.password);

        // The server refuses a change whose old password is wrong even when the screen is skipped.
        Activity change = AppRunner.start(SettingResetPasswordActivity.getIntentChangePwd(check, "password9"));
        MeKit.type(change, R.id.edit_pwd, "newpass123");
        MeKit.type(change, R.id.edit_pwd_again, "newpass123");
        MeKit.click(change, R.id.btn_sure);
        MeKit.awaitToast("重置失败，原密码不正确");
        assertEquals("password1", u.password);
    }
}
