/*
 * Covers the password login screen reached from the SMS screen's link. An onboarded user who logs
 * in lands on Home with every other screen closed and the IM client signed in, and a later start
 * of the password screen goes straight to a new Home. A wrong password, or an unreadable
 * current-user reply, leaves the user on the form with no token or IM session. The eye icon
 * toggles the password's transformation, and the dimmed button is tested with real touch events.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubbackend.User;

import static com.lorsarix.alaxiu.home.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Password login from the login screen's link: straight to Home for an onboarded user, and the screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginPwdActivityTest {
    @BeforeClass
    public static void backend() {
        AccountScreens.backend();
    }

    @Before
    public void fresh() {
        AccountScreens.fresh();
    }

    /**
     * The password screen is opened the way a user reaches it, from the SMS screen's link, so that
     * screen stays beneath it in the stack.
     */
    private static Stack passwordScreen() {
        Stack s = new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(s.top(), R.id.txt_login_pwd);
        s.until(LoginPwdActivity.class);
        return s;
    }

    @Test
    public void passwordLoginOpensHomeAndLaterStartsSkipTheForm() {
        String mobile = newMobile();
        User user = seed(mobile, "secret123", true);
        Stack s = passwordScreen();
        type(s.top(), R.id.edit_phone, mobile);
        // On this screen the password goes into the field with the edit_sms id.
        type(s.top(), R.id.edit_sms, "secret123");
        click(s.top(), R.id.btn_login);
        HomeActivity home = s.until(HomeActivity.class);
        assertEquals(Collections.singletonList(home), s.open());
        assertTrue(toasted("登录成功"));
        assertEquals(user.hxId, EMClient.getInstance().getCurrentUser());

        // auto-login: with the IM session and the token, the screen opens Home at once
        Stack again = new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginPwdActivity.class));
        // A new start of the password screen with the stored session must open a Home that differs
        // from the first, and leave only that Home open.
        assertTrue(again.until(HomeActivity.class) != home);
        assertEquals(1, again.open().size());
    }

    @Test
    public void wrongPasswordIsRefused() {
        String mobile = newMobile();
        seed(mobile, "secret123", true);
        Stack s = passwordScreen();
        LoginPwdActivity screen = (LoginPwdActivity) s.top();
        type(screen, R.id.edit_phone, mobile);
        type(screen, R.id.edit_sms, "secret124");
        click(screen, R.id.btn_login);
        s.until(() -> toasted("手机号或密码错误"));
        assertSame(screen, s.top());
        assertEquals("", SharedPreUtil.getInstance().getToken());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void theEyeShowsAndHidesThePassword() {
        Stack s = passwordScreen();
        EditText password = s.top().findViewById(R.id.edit_sms);
        // The first tap shows the text and the second hides it again.
        click(s.top(), R.id.image_pwd);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(s.top(), R.id.image_pwd);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    private static void tap(View v) {
        // Both events share one down time; the up comes 50 ms later at the same point inside the
        // view.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theDimmedButtonIgnoresTapsAndUnreadableUserInfoIsAFailure() throws Exception {
        String mobile = newMobile();
        seed(mobile, "secret123", true);
        Stack s = passwordScreen();
        LoginPwdActivity screen = (LoginPwdActivity) s.top();
        View button = screen.findViewById(R.id.btn_login);
        assertEquals(0.5f, button.getAlpha(), 0.01);
        tap(button);
        s.step(100);
        // No toast appears, so the tap on the dimmed button reached no check at all.
        assertNull(ShadowToast.getLatestToast());

        type(screen, R.id.edit_phone, mobile);
        type(screen, R.id.edit_sms, "secret123");
        // While the user/current reply is garbled, the login must fail at the user-info step with
        // the parse-error toast, even though the password is right.
        try (AutoCloseable ignored = garbled("user/current")) {
            tap(button);
            s.until(() -> toasted("获取用户信息失败，数据解析错误"));
        }
        // After that failure the screen stays on top and the IM client stays logged out.
        assertSame(screen, s.top());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }
}
