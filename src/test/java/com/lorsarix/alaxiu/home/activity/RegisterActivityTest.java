/*
 * Runs registration through the SMS login screen's register link. The phone is verified with the
 * stub's REGISTER code and a password is set, after which the account exists in the stub store,
 * the IM client is signed in and the hometown picker is open. Pressing back on that picker ends
 * with a lone Home. A number that is already seeded is refused on the register screen. An empty
 * phone and closing the screen during the countdown are also covered.
 */
package com.lorsarix.alaxiu.home.activity;

import android.content.Intent;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubbackend.User;

import static com.lorsarix.alaxiu.home.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Registration from the login screen: code, password, account, IM login, onboarding, Home; a taken number is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @BeforeClass
    public static void backend() {
        AccountScreens.backend();
    }

    @Before
    public void fresh() {
        AccountScreens.fresh();
    }

    /**
     * The first half of registration, shared by the tests, ends once the code is submitted. The
     * caller then expects either the password screen or a refusal.
     */
    private static Stack verifyPhone(String mobile) {
        Stack s = new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(s.top(), R.id.txt_register);
        RegisterActivity screen = s.until(RegisterActivity.class);
        type(screen, R.id.edit_phone, mobile);
        click(screen, R.id.txt_sms);
        s.until(() -> toasted("验证码已发送"));
        type(screen, R.id.edit_sms, code(mobile, "REGISTER"));
        click(screen, R.id.btn_login);
        return s;
    }

    @Test
    public void registrationCreatesTheAccountAndOpensOnboarding() {
        String mobile = newMobile();
        Stack s = verifyPhone(mobile);
        RegisterPwdActivity pwd = s.until(RegisterPwdActivity.class);
        type(pwd, R.id.edit_pwd, "abcd12345");
        type(pwd, R.id.edit_pwd_sure, "abcd12345");
        click(pwd, R.id.btn_login);
        AddressSelectedActivity hometown = s.until(AddressSelectedActivity.class);
        assertTrue(toasted("注册成功"));
        User user = AppRunner.backend().store().userByMobile(mobile);
        // The stub store holds the password as it was typed in both fields.
        assertEquals("abcd12345", user.password);
        assertEquals(user.hxId, EMClient.getInstance().getCurrentUser());

        // back on the hometown step signs in and returns its result: registration closes every screen for Home
        hometown.onBackPressed();
        HomeActivity home = s.until(HomeActivity.class);
        assertEquals(Collections.singletonList(home), s.open());
    }

    @Test
    public void aTakenNumberIsRefused() {
        String mobile = newMobile();
        // true seeds a finished account, so verifying this number must be refused.
        seed(mobile, "secret123", true);
        Stack s = verifyPhone(mobile);
        s.until(() -> toasted("此号码已注册"));
        assertSame(RegisterActivity.class, s.top().getClass());
        // The refusal must not lead to a FORGET_PASSWORD code being issued for this mobile.
        assertNull(code(mobile, "FORGET_PASSWORD"));
    }

    @Test
    public void anEmptyPhoneKeepsTheFocusAndTheCountdownStopsWhenTheScreenCloses() {
        Stack s = new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(s.top(), R.id.txt_register);
        RegisterActivity screen = s.until(RegisterActivity.class);
        click(screen, R.id.txt_sms);
        assertTrue(toasted("请输入注册手机号。"));
        // With the phone empty, the refusal also moves focus to the phone field.
        assertTrue(screen.findViewById(R.id.edit_phone).isFocused());

        TextView resend = screen.findViewById(R.id.txt_sms);
        type(screen, R.id.edit_phone, newMobile());
        click(screen, R.id.txt_sms);
        s.until(() -> toasted("验证码已发送"));
        screen.onBackPressed();
        // step(0) runs the pending work so that the back press has taken effect before the
        // destroyed check.
        s.step(0);
        assertTrue(screen.isDestroyed());
        // The label is read after destruction and must not change over three more seconds.
        String shown = resend.getText().toString();
        s.step(3000);
        assertEquals(shown, resend.getText().toString());
    }
}
