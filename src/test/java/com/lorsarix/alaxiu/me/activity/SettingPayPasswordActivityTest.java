/*
 * Tests setting the pay password, reached from the me tab of an account that has none. Tapping
 * top-up opens a dialog, which leads to SMS phone verification and then the six-digit entry
 * screen. settingScreen walks that path with the Wallet helpers and returns the entry screen.
 * verify calls the app's pay-password check directly, to show which password the server accepted.
 * Each test signs in a new Wallet account with a zero balance and no pay password.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.view.View;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;
import com.lorsarix.alaxiu.me.view.SettingPayPasswordDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Set or reset the pay password: SMS to the account's mobile, two matching six-digit entries, password/reset-pay-password. */
@RunWith(RobolectricTestRunner.class)
public class SettingPayPasswordActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    /** Me tab without a pay password → 充值 → the dialog → AuthPhone (action 1) → code → the setting screen. */
    static Activity settingScreen(User u) {
        // The me tab is only returned once it shows the signed-in account's balance.
        Activity home = Wallet.meTab();
        Wallet.click(home, R.id.txt_charge);
        assertTrue(Wallet.dialog() instanceof SettingPayPasswordDialog);
        Wallet.click(Wallet.dialog(), R.id.txt_sure);
        // Confirming the dialog starts the phone check; open picks up that start and brings it to
        // the front.
        Activity auth = Wallet.open(home);
        assertTrue(auth instanceof AuthPhoneActivity);
        // The code is sent when the screen opens, without a click.
        Wallet.toast("验证码已发送");
        Wallet.type(auth, R.id.edit_sms, Wallet.sms(u.mobile, "FORGET_PASSWORD"));
        Wallet.click(auth, R.id.txt_next);
        // The auth screen must finish before the activity it started is opened.
        Wallet.waitFor(auth::isFinishing);
        Activity setting = Wallet.open(auth);
        assertTrue(setting instanceof SettingPayPasswordActivity);
        return setting;
    }

    static String verify(String password) {
        // The "waiting" marker tells a missing reply apart from a null error, which means the
        // password was accepted.
        AtomicReference<String> result = new AtomicReference<>("waiting");
        MeHttpTool.doVerflyPayPwd(password, err -> result.set(err));
        Wallet.waitFor(() -> !"waiting".equals(result.get()));
        return result.get();
    }

    @Test
    public void setPayPasswordThroughSmsThenItVerifies() {
        User u = Wallet.signIn("0.00", null);
        assertFalse(SharedPreUtil.getInstance().isHasPayPassword());
        Activity setting = settingScreen(u);
        assertEquals("请设置支付密码，用于支付认证", Wallet.text(setting, R.id.txt_msg));
        // After the first six digits, the message changes and the confirmation field appears.
        Wallet.typePassword(setting.findViewById(R.id.password_edit), "246810");
        assertEquals("请再次填写密码以确认", Wallet.text(setting, R.id.txt_msg));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.password_edit_sure).getVisibility());
        Wallet.typePassword(setting.findViewById(R.id.password_edit_sure), "246810");
        // A matching second entry sends the request, finishes the screen and starts the success
        // screen.
        Wallet.waitFor(setting::isFinishing);
        Activity success = Wallet.open(setting);
        assertTrue(success instanceof AuthSuccessActivity);
        assertEquals("设置成功", Wallet.text(success, R.id.txt_msg));
        assertEquals("246810", u.payPassword);
        assertTrue(SharedPreUtil.getInstance().isHasPayPassword());
        assertEquals(null, verify("246810"));
        // The server refuses a different six-digit password with its own error text.
        assertEquals("支付密码错误", verify("135790"));
    }

    @Test
    public void mismatchedEntriesShowTheErrorAndStartAgain() {
        User u = Wallet.signIn("0.00", null);
        Activity setting = settingScreen(u);
        Wallet.typePassword(setting.findViewById(R.id.password_edit), "111111");
        Wallet.typePassword(setting.findViewById(R.id.password_edit_sure), "222222");
        // Two entries that differ show the error and send nothing.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.txt_err).getVisibility());
        // After 2100 ms of looper time, the error is hidden and entry starts over from the first
        // field.
        Wallet.idle(2100);
        assertEquals(View.GONE, setting.findViewById(R.id.txt_err).getVisibility());
        assertEquals("请设置支付密码，用于支付认证", Wallet.text(setting, R.id.txt_msg));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.password_edit).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.password_edit_sure).getVisibility());
        assertFalse(setting.isFinishing());
        assertEquals(null, u.payPassword);

        // After that reset, a matching pair still sets the password.
        Wallet.typePassword(setting.findViewById(R.id.password_edit), "333333");
        Wallet.typePassword(setting.findViewById(R.id.password_edit_sure), "333333");
        Wallet.waitFor(setting::isFinishing);
        assertEquals("333333", u.payPassword);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        User u = Wallet.signIn("0.00", null);
        // Action 1 opens the same phone check that the dialog path opens.
        Activity auth = AppRunner.start(AuthPhoneActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), 1));
        String code = Wallet.sms(u.mobile, "FORGET_PASSWORD");
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        Wallet.type(auth, R.id.edit_sms, code.equals("000000") ? "111111" : "000000");
        Wallet.click(auth, R.id.txt_next);
        Wallet.toast("验证码验证失败，验证码不正确");
        // A refused code keeps the screen open.
        assertFalse(auth.isFinishing());
    }
}
