/*
 * Tests the bound-phone screens. One path goes from the profile to the bound number, then to the
 * change screen, where an SMS code for the purpose CHANGE_MOBILE changes the number. The new
 * number then shows on the profile, is saved on the backend and logs in, while the old one no
 * longer does. The other test covers an empty or malformed number, a wrong code and a number
 * already bound to another account, and expects each to leave the stored mobile as it was.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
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
import static org.junit.Assert.assertTrue;

/** Job 3: the bound phone and its change by an SMS code; the phone rules. */
@RunWith(RobolectricTestRunner.class)
public class MeInfoPhoneActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    /**
     * Logs in through the HTTP tool and returns the error, which is null on success. "waiting"
     * marks that no reply has come yet.
     */
    private static String loginError(String mobile, String password) {
        final String[] err = {"waiting"};
        LoginHttpTool.loginByPwd(mobile, password, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String e, T o) {
                err[0] = e;
            }
        });
        MeKit.await(() -> !"waiting".equals(err[0]));
        return err[0];
    }

    @Test
    public void changedPhoneIsShownAndLogsIn() {
        User u = MeKit.loggedIn();
        String old = u.mobile;
        String fresh = MeKit.newMobile();
        MeInfoActivity info = (MeInfoActivity) AppRunner.start(MeInfoActivity.getIntent(RuntimeEnvironment.getApplication()));
        MeKit.click(info, R.id.relative_phone);
        Activity bound = MeKit.child(info);
        // The label shows the current number after a fixed prefix.
        assertEquals("您绑定的手机号：" + old, MeKit.text(bound, R.id.txt_phone));
        MeKit.click(bound, R.id.txt_change_phone);
        Activity change = MeKit.child(bound);
        // The change screen opens with the current number already filled in.
        assertEquals(old, MeKit.text(change, R.id.edit_phone));

        MeKit.type(change, R.id.edit_phone, fresh);
        MeKit.click(change, R.id.txt_sms);
        // Fetches the code the backend issued to the new number for the purpose CHANGE_MOBILE.
        MeKit.type(change, R.id.edit_sms, MeKit.sms(fresh, "CHANGE_MOBILE"));
        MeKit.awaitToast("验证码已发送");
        assertTrue(MeKit.enabled(change.findViewById(R.id.btn_login)));
        MeKit.click(change, R.id.btn_login);
        MeKit.awaitToast("修改成功");
        // The change screen's result goes back to the bound screen, which then finishes, and its
        // own result goes on to the profile.
        MeKit.result(bound, change);
        assertTrue(bound.isFinishing());
        MeKit.result(info, bound);
        assertEquals(fresh, MeKit.text(info, R.id.txt_phone));
        assertEquals(fresh, u.mobile);

        // The password stays the same, so the new number logs in with it and the old number is
        // refused.
        assertEquals(null, loginError(fresh, "password1"));
        assertEquals(fresh, SharedPreUtil.getInstance().getMobile());
        assertEquals("手机号或密码错误", loginError(old, "password1"));
    }

    @Test
    public void invalidOrTakenNumberOrWrongCodeIsRefused() {
        User u = MeKit.loggedIn();
        User other = MeKit.seed(MeKit.newMobile(), "password2");
        Activity change = AppRunner.start(MeInfoPhoneChangeActivity.getIntent(RuntimeEnvironment.getApplication()));
        // Before any edit the dimmed button takes no tap.
        assertFalse(change.findViewById(R.id.btn_login).isClickable());
        // An empty number is refused by a toast, and focus returns to the phone field.
        MeKit.type(change, R.id.edit_phone, "");
        MeKit.click(change, R.id.txt_sms);
        assertEquals("请输入手机号。", MeKit.toast());
        assertTrue(change.findViewById(R.id.edit_phone).isFocused());
        // Seven digits fail the phone rule.
        MeKit.type(change, R.id.edit_phone, "1234567");
        MeKit.click(change, R.id.txt_sms);
        assertEquals("请输入正确手机号码。", MeKit.toast());
        MeKit.type(change, R.id.edit_sms, "123456");
        // A code alone does not enable the button while the number is invalid.
        assertFalse(MeKit.enabled(change.findViewById(R.id.btn_login)));

        String fresh = MeKit.newMobile();
        MeKit.type(change, R.id.edit_phone, fresh);
        MeKit.click(change, R.id.txt_sms);
        String code = MeKit.sms(fresh, "CHANGE_MOBILE");
        // Types a code sure to differ from the real one. If the real code is 000000 it types
        // 000001, otherwise it types 000000.
        MeKit.type(change, R.id.edit_sms, code.equals("000000") ? "000001" : "000000");
        MeKit.click(change, R.id.btn_login);
        MeKit.awaitToast("修改失败，验证码不正确");

        Activity again = AppRunner.start(MeInfoPhoneChangeActivity.getIntent(change));
        // Another seeded account already holds this number, so the server refuses it.
        MeKit.type(again, R.id.edit_phone, other.mobile);
        MeKit.click(again, R.id.txt_sms);
        MeKit.type(again, R.id.edit_sms, MeKit.sms(other.mobile, "CHANGE_MOBILE"));
        MeKit.click(again, R.id.btn_login);
        MeKit.awaitToast("修改失败，该号码已被其他账号绑定");
        assertFalse(again.isFinishing());
        // After every refusal, the locally stored mobile is still the original number.
        assertEquals(u.mobile, SharedPreUtil.getInstance().getMobile());
    }
}
