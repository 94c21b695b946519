/*
 * Tests the forgotten-password path that starts on the login screen, run on an AccountScreens
 * Stack that follows each started activity to the front. A seeded account asks for an SMS code,
 * and code(mobile, "FORGET_PASSWORD") reads it back from the stub backend. The account then sets a
 * new password. Logging in by password afterwards shows the old password refused and the new one
 * reaching home. The second test covers an empty phone field and a phone typed with a trailing
 * space.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Intent;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.home.activity.AccountScreens;
import com.lorsarix.alaxiu.home.activity.AccountScreens.Stack;
import com.lorsarix.alaxiu.home.activity.HomeActivity;
import com.lorsarix.alaxiu.home.activity.LoginActivity;
import com.lorsarix.alaxiu.home.activity.LoginPwdActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorsarix.alaxiu.home.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forgotten login password from the login screen: SMS code, new password; then only the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class SettingForgetPasswordActivityTest {
    @BeforeClass
    public static void backend() {
        AccountScreens.backend();
    }

    @Before
    public void fresh() {
        AccountScreens.fresh();
    }

    @Test
    public void aResetPasswordLogsInAndTheOldOneNoLongerDoes() {
        String mobile = newMobile();
        // The account starts with oldpass123 so the test can show it stops working after the
        // reset.
        seed(mobile, "oldpass123", true);
        Stack s = new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(s.top(), R.id.txt_find_pwd);
        SettingForgetPasswordActivity forget = s.until(SettingForgetPasswordActivity.class);
        type(forget, R.id.edit_phone, mobile);
        click(forget, R.id.txt_sms);
        s.until(() -> toasted("验证码已发送"));
        // The code is the one the stub backend issued for this mobile under the FORGET_PASSWORD
        // type.
        type(forget, R.id.edit_sms, code(mobile, "FORGET_PASSWORD"));
        click(forget, R.id.btn_login);
        SettingResetPasswordActivity reset = s.until(SettingResetPasswordActivity.class);
        type(reset, R.id.edit_pwd, "newpass456");
        type(reset, R.id.edit_pwd_again, "newpass456");
        click(reset, R.id.btn_sure);
        s.until(LoginActivity.class);
        assertTrue(toasted("找回密码成功"));
        // The backend store is read directly, so this checks what the server saved.
        assertEquals("newpass456", AppRunner.backend().store().userByMobile(mobile).password);

        click(s.top(), R.id.txt_login_pwd);
        LoginPwdActivity login = s.until(LoginPwdActivity.class);
        type(login, R.id.edit_phone, mobile);
        // The password-login screen takes the password in the field with id edit_sms.
        type(login, R.id.edit_sms, "oldpass123");
        click(login, R.id.btn_login);
        // The old password gets the wrong-phone-or-password toast and no login.
        s.until(() -> toasted("手机号或密码错误"));
        type(login, R.id.edit_sms, "newpass456");
        click(login, R.id.btn_login);
        s.until(HomeActivity.class);
    }

    @Test
    public void anEmptyPhoneIsAskedForAndATrailingSpaceIsIgnored() {
        String mobile = newMobile();
        seed(mobile, "oldpass123", true);
        Stack s = new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(s.top(), R.id.txt_find_pwd);
        SettingForgetPasswordActivity forget = s.until(SettingForgetPasswordActivity.class);
        type(forget, R.id.edit_phone, "");
        click(forget, R.id.txt_sms);
        s.until(() -> toasted("请输入手机号。"));
        // After the empty-phone toast, focus goes back to the phone field.
        assertTrue(forget.findViewById(R.id.edit_phone).isFocused());

        // The code looked up afterwards is the one issued for the bare mobile, so reaching the
        // reset screen shows the trailing space was dropped.
        type(forget, R.id.edit_phone, mobile + " ");
        click(forget, R.id.txt_sms);
        s.until(() -> toasted("验证码已发送"));
        type(forget, R.id.edit_sms, code(mobile, "FORGET_PASSWORD"));
        click(forget, R.id.btn_login);
        assertTrue(s.until(SettingResetPasswordActivity.class).findViewById(R.id.edit_pwd).isShown());
    }
}
