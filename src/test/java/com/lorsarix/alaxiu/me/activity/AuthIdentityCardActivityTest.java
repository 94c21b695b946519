/*
 * Tests real-name authentication. From the Me tab, withdraw asks for it in a two-button dialog,
 * then an SMS check and an ID-card screen save the name and ID number to the stub user and to
 * SharedPreUtil. Other tests check which ID numbers enable the submit and which the submit
 * accepts, that surrounding spaces are trimmed from the name before it is saved and shown, and
 * that the phone screen closes on an invalid number. They also check that the phone screen's
 * resend countdown stops once the screen is destroyed. MeKit supplies sign-in, taps, typing and
 * waits, and AppRunner.follow returns the activity a screen started.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.view.TwoBtnDialog;
import com.lorsarix.alaxiu.home.activity.HomeActivity;
import com.lorsarix.alaxiu.me.MeKit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: real-name authentication from withdraw, by SMS and ID card; the ID rules. */
@RunWith(RobolectricTestRunner.class)
public class AuthIdentityCardActivityTest {
    /**
     * Runs once before any test in the class, so every test shares the same AppRunner.backend()
     * setup.
     */
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    /**
     * Runs before every test, so each test starts from a fresh app rather than from what the
     * previous test left.
     */
    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    @Test
    public void withdrawAsksForRealNameWhichThenHolds() {
        User u = MeKit.loggedIn();
        HomeActivity home = MeKit.meTab();
        MeKit.click(home, R.id.txt_crash);
        // An unauthenticated user tapping withdraw gets a TwoBtnDialog instead of the withdraw
        // screen.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof TwoBtnDialog);
        assertEquals("实名认证", MeKit.text(ask, R.id.txt_dialog_title));
        assertEquals("该操作需要先完成实名认证", MeKit.text(ask, R.id.txt_dialog_msg));
        ask.findViewById(R.id.btn_dialog_sure).performClick();

        Activity phone = AppRunner.follow(home);
        assertTrue(phone instanceof AuthPhoneActivity);
        // The phone label keeps the first three digits of the user's mobile followed by six masked
        // characters.
        assertTrue(MeKit.text(phone, R.id.txt_phone).startsWith(u.mobile.substring(0, 3) + "******"));
        // This screen accepts the code issued for the FORGET_PASSWORD scene, which is why
        // MeKit.sms is asked for that scene.
        MeKit.type(phone, R.id.edit_sms, MeKit.sms(u.mobile, "FORGET_PASSWORD"));
        MeKit.click(phone, R.id.txt_next);
        // Waiting for the phone screen to finish ensures it has already started the ID-card screen
        // before follow reads it.
        MeKit.await(phone::isFinishing);
        Activity id = AppRunner.follow(phone);
        assertTrue(id instanceof AuthIdentityCardActivity);
        MeKit.type(id, R.id.edit_name, "李雷");
        MeKit.type(id, R.id.edit_code, "11010519491231002x");
        MeKit.click(id, R.id.txt_sure);
        MeKit.await(id::isFinishing);
        Activity done = AppRunner.follow(id);
        assertEquals("认证成功", MeKit.text(done, R.id.txt_msg));
        assertEquals("李雷", u.realName);
        // The ID number typed with a lowercase x is saved with an uppercase X.
        assertEquals("11010519491231002X", u.idCardNo);

        MeKit.click(home, R.id.txt_crash);
        // Once authenticated, the same withdraw tap starts DrawMoneyActivity directly, without the
        // dialog.
        assertEquals(DrawMoneyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        SharedPreUtil.getInstance().setAuth(false);
        // The local auth flag is cleared first, so the assertions below show that logging in again
        // restores the flag and the real name from the backend.
        MeKit.login(u.mobile, "password1");
        assertTrue(SharedPreUtil.getInstance().isAuth());
        assertEquals("李雷", SharedPreUtil.getInstance().getRealName());
    }

    @Test
    public void idMustBe15Or18CharactersAndValid() {
        User u = MeKit.loggedIn();
        Activity id = AppRunner.start(AuthIdentityCardActivity.getIntent(RuntimeEnvironment.getApplication()));
        MeKit.type(id, R.id.edit_name, "韩梅梅");
        // A 17-character number keeps the button off, while 15 and 18 characters turn it on.
        MeKit.type(id, R.id.edit_code, "44030619900101123");
        assertFalse(MeKit.enabled(id.findViewById(R.id.txt_sure)));
        MeKit.type(id, R.id.edit_code, "440306900101123");
        assertTrue(MeKit.enabled(id.findViewById(R.id.txt_sure)));
        MeKit.type(id, R.id.edit_code, "440306199001011235");
        assertTrue(MeKit.enabled(id.findViewById(R.id.txt_sure)));
        MeKit.click(id, R.id.txt_sure);
        // The 18-character number ending in 5 passes the length rule but is refused on submit. The
        // screen stays open and realName stays empty, while the same number ending in 6 is
        // accepted.
        MeKit.awaitToast("认证失败，身份证号码不正确");
        assertFalse(id.isFinishing());
        assertEquals("", u.realName);
        MeKit.type(id, R.id.edit_code, "440306199001011236");
        MeKit.click(id, R.id.txt_sure);
        MeKit.await(id::isFinishing);
        assertEquals("韩梅梅", u.realName);
    }

    @Test
    public void realNameIsSavedWithoutTheSpacesAroundIt() {
        User u = MeKit.loggedIn();
        Activity id = AppRunner.start(AuthIdentityCardActivity.getIntent(RuntimeEnvironment.getApplication()));
        // The name is typed with a space on each side; both the stored realName and the Me
        // screen's txt_name show it trimmed.
        MeKit.type(id, R.id.edit_name, " 李雷 ");
        MeKit.type(id, R.id.edit_code, "110105198001010016");
        MeKit.click(id, R.id.txt_sure);
        MeKit.await(id::isFinishing);
        assertEquals("李雷", u.realName);
        Activity me = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MeActivity.class));
        TextView name = me.findViewById(R.id.txt_name);
        assertTrue(name.isShown());
        assertEquals("李雷", name.getText().toString());
    }

    @Test
    public void phoneCheckStopsOnABadNumberAndItsCountdownEndsWithTheScreen() {
        MeKit.loggedIn();
        Activity bad = AppRunner.start(AuthPhoneActivity.getIntentAddBankCard(RuntimeEnvironment.getApplication(),
                "中国银行", "6222020200112233445", "12345", "123456"));
        // The add-bank-card intent carries 12345 as the phone. The screen finishes right away with
        // a toast naming that number, and leaves no waiting dialog showing.
        assertTrue(bad.isFinishing());
        assertEquals("不是有效手机号：12345", MeKit.toast());
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting == null || !waiting.isShowing());

        ActivityController<AuthPhoneActivity> c = Robolectric.buildActivity(AuthPhoneActivity.class,
                AuthPhoneActivity.getIntent(RuntimeEnvironment.getApplication(), AuthPhoneActivity.ACTION_AUTH_PAY_PASSWORD)).setup();
        MeKit.awaitToast("验证码已发送");
        // After 1.5 s of main-looper time the SMS button shows the resend countdown label.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        String label = MeKit.text(c.get(), R.id.txt_sms);
        assertTrue(label.startsWith("重新发送（"));
        c.pause().stop().destroy();
        // Three more seconds pass after destroy, yet the label is unchanged, so the countdown does
        // not keep updating the destroyed screen.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(label, MeKit.text(c.get(), R.id.txt_sms));
    }
}
