/*
 * Exercises the SMS-code login screen against the stub backend. A successful login requests a code
 * and types the code the stub issued for the mobile under REGISTER. It then expects the token and
 * mobile stored, the IM client signed in as the user and the nickname loaded, ending on the
 * hometown picker. Other tests cover the phone and code checks, the dimmed button until six digits
 * are typed, the 60-second resend countdown, a refused code that leaves no session, and the
 * countdown freezing once the screen is destroyed.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubbackend.User;

import static com.lorsarix.alaxiu.home.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** SMS-code login: the code from the backend, the login chain to the IM login, and the screen's checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void backend() {
        AccountScreens.backend();
    }

    @Before
    public void fresh() {
        AccountScreens.fresh();
    }

    private static Stack login() {
        return new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @Test
    public void smsLoginSignsInLogsIntoImAndOpensOnboarding() {
        String mobile = newMobile();
        // A null password seeds an account known only by its mobile, and false keeps it before
        // onboarding.
        User user = seed(mobile, null, false);
        Stack s = login();
        LoginActivity screen = (LoginActivity) s.top();
        type(screen, R.id.edit_phone, mobile);
        click(screen, R.id.txt_sms);
        s.until(() -> toasted("验证码已发送"));
        // The code is read from the stub under REGISTER, so this login is expected to request
        // codes of that kind.
        type(screen, R.id.edit_sms, code(mobile, "REGISTER"));
        click(screen, R.id.btn_login);

        AddressSelectedActivity address = s.until(AddressSelectedActivity.class);
        assertTrue(AppRunner.texts(address).contains("选择故乡区域"));
        assertTrue(toasted("登录成功"));
        // The token saved on the device must resolve to this very User object in the stub store.
        assertSame(user, AppRunner.backend().store().userByToken(SharedPreUtil.getInstance().getToken()));
        assertEquals(mobile, SharedPreUtil.getInstance().getMobile());
        assertEquals(user.hxId, EMClient.getInstance().getCurrentUser());
        // named gap: the nickname is taken when the current user loads
        assertEquals(user.nickname, MyApplication.currentUserNick);
    }

    @Test
    public void phoneAndCodeAreCheckedAndTheResendCountsDown() {
        Stack s = login();
        LoginActivity screen = (LoginActivity) s.top();
        TextView resend = screen.findViewById(R.id.txt_sms);
        Button button = screen.findViewById(R.id.btn_login);
        click(screen, R.id.txt_sms);
        assertTrue(toasted("请输入手机号。"));
        assertTrue(screen.findViewById(R.id.edit_phone).isFocused());
        // Seven digits fail the format check, with a message of their own apart from the empty
        // case.
        type(screen, R.id.edit_phone, "1234567");
        click(screen, R.id.txt_sms);
        assertTrue(toasted("请输入正确手机号码。"));

        String mobile = newMobile();
        type(screen, R.id.edit_phone, mobile);
        // A valid phone alone does not enable the button. Clicking it anyway still runs the check
        // and reports the missing code.
        assertFalse(button.isClickable());
        click(screen, R.id.btn_login);
        assertTrue(toasted("请输入短信验证码"));
        type(screen, R.id.edit_sms, "12345");
        assertFalse(button.isClickable());
        // Five digits keep the button at half alpha and unclickable; the sixth makes it clickable
        // and fully opaque.
        assertEquals(0.5f, button.getAlpha(), 0.01);
        type(screen, R.id.edit_sms, "123456");
        assertTrue(button.isClickable());
        assertEquals(1f, button.getAlpha(), 0.01);

        click(screen, R.id.txt_sms);
        s.until(() -> toasted("验证码已发送"));
        // A short step shows the starting value of 60 before any second has passed; after one more
        // second it reads 59.
        s.step(10);
        assertEquals("重新发送（60）", resend.getText().toString());
        assertFalse(resend.isClickable());
        s.step(1000);
        assertEquals("重新发送（59）", resend.getText().toString());
        // A further 60 s runs the countdown past zero, which restores the plain label and
        // clickability.
        s.step(60000);
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isClickable());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        String mobile = newMobile();
        seed(mobile, null, false);
        Stack s = login();
        LoginActivity screen = (LoginActivity) s.top();
        type(screen, R.id.edit_phone, mobile);
        click(screen, R.id.txt_sms);
        s.until(() -> toasted("验证码已发送"));
        // A six-digit code is chosen that surely differs from the issued one.
        String wrong = code(mobile, "REGISTER").equals("000000") ? "111111" : "000000";
        type(screen, R.id.edit_sms, wrong);
        click(screen, R.id.btn_login);
        s.until(() -> toasted("验证码不正确"));
        assertSame(screen, s.top());
        assertEquals("", SharedPreUtil.getInstance().getToken());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void theCountdownStopsWhenTheScreenCloses() {
        Stack s = login();
        LoginActivity screen = (LoginActivity) s.top();
        TextView resend = screen.findViewById(R.id.txt_sms);
        type(screen, R.id.edit_phone, newMobile());
        click(screen, R.id.txt_sms);
        s.until(() -> toasted("验证码已发送"));
        // Leaving for password login destroys this screen. The resend label is then read and must
        // stay the same for three seconds, so the countdown no longer writes to it.
        click(screen, R.id.txt_login_pwd);
        s.until(LoginPwdActivity.class);
        assertTrue(screen.isDestroyed());
        String shown = resend.getText().toString();
        s.step(3000);
        assertEquals(shown, resend.getText().toString());
    }
}
