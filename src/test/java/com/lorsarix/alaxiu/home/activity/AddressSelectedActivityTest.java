/*
 * Drives onboarding end to end: a password login for a user seeded as not yet onboarded lands on
 * the region picker. Three picks set the hometown, two language rows and the next button open a
 * second region picker for the home address, and three more picks reach Home. Results are read
 * both from the screens and from the seeded User record. A second test swaps the stored token
 * mid-flow and expects the login screen with the session cleared.
 */
package com.lorsarix.alaxiu.home.activity;

import android.app.Activity;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.contact.activity.LanguageListActivity;
import com.lorsarix.alaxiu.contact.model.LanguageModel;
import com.lorsarix.alaxiu.home.model.AddressModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import stubbackend.User;

import static com.lorsarix.alaxiu.home.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Onboarding after a first login: hometown, languages, home address, IM login, one Home; the next start goes to Home. */
@RunWith(RobolectricTestRunner.class)
public class AddressSelectedActivityTest {
    @BeforeClass
    public static void backend() {
        AccountScreens.backend();
    }

    @Before
    public void fresh() {
        AccountScreens.fresh();
    }

    /**
     * Clicks the row whose AddressModel id matches each id in turn, then advances 50 ms before the
     * next click. The ids must run from the top level down, since each click only searches the
     * list on the current top screen.
     */
    static void pick(Stack s, long... ids) {
        for (long id : ids) {
            clickItem(s.top(), o -> o instanceof AddressModel && ((AddressModel) o).getId() == id);
            s.step(50);
        }
    }

    @Test
    public void onboardingSavesTheProfileOpensOneHomeAndTheNextStartGoesHome() {
        // The guide is switched off so that the cold launch at the end of the test is expected to
        // land on Home.
        SharedPreUtil.getInstance().setShowGuide(false);
        String mobile = newMobile();
        // false seeds the user as not onboarded, which is why this login leads to the region
        // picker and not to Home.
        User user = seed(mobile, "secret123", false);
        Stack s = new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginPwdActivity.class));
        type(s.top(), R.id.edit_phone, mobile);
        type(s.top(), R.id.edit_sms, "secret123");
        click(s.top(), R.id.btn_login);
        Activity hometown = s.until(AddressSelectedActivity.class);
        pick(s, 320000, 320500, 320506);

        LanguageListActivity languages = s.until(LanguageListActivity.class);
        assertTrue(toasted("故乡设置成功"));
        s.until(() -> AppRunner.texts(languages).contains("粤语"));
        clickItem(languages, o -> o instanceof LanguageModel && ((LanguageModel) o).getName().equals("粤语"));
        clickItem(languages, o -> o instanceof LanguageModel && ((LanguageModel) o).getName().equals("英语"));
        clickText(languages, "下一步");
        // The address step reuses AddressSelectedActivity, so the wait needs a top screen of that
        // class that is not the hometown instance.
        Activity address = s.until(() -> s.top() instanceof AddressSelectedActivity && s.top() != hometown);
        assertTrue(AppRunner.texts(address).contains("选择住址区域"));
        pick(s, 440000, 440300, 440305);

        HomeActivity home = s.until(HomeActivity.class);
        // Only Home may remain open, so the login and onboarding screens must all have finished,
        // and exactly one Home was ever created.
        assertEquals(Collections.singletonList(home), s.open());
        assertEquals(1, s.opened.stream().filter(a -> a instanceof HomeActivity).count());
        assertEquals(320506, user.hometownCode);
        assertEquals(440305, user.addressCode);
        // Only the two clicked languages are saved, as this exact list and order.
        assertEquals(Arrays.asList(3L, 2L), user.languageCodes);

        // A fresh launch run for 1600 ms must end on Home, so the saved login outlives the flow.
        Activity front = AppRunner.run(AppRunner.launch(), 1600);
        assertTrue(front instanceof HomeActivity);
    }

    @Test
    public void anExpiredTokenClosesTheScreensAndOpensLogin() {
        String mobile = newMobile();
        seed(mobile, "secret123", false);
        Stack s = new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginPwdActivity.class));
        type(s.top(), R.id.edit_phone, mobile);
        type(s.top(), R.id.edit_sms, "secret123");
        click(s.top(), R.id.btn_login);
        s.until(AddressSelectedActivity.class);
        // The token is replaced after login, so the next backend call, made by the hometown pick,
        // carries a token the stub does not know.
        SharedPreUtil.getInstance().setToken("a-token-the-server-no-longer-knows");
        pick(s, 110000, 110100, 110102);
        LoginActivity login = s.until(LoginActivity.class);
        assertTrue(toasted("token过期，需要重新登录"));
        // On expiry only the login screen stays open, the stored token is emptied and the IM
        // session is logged out.
        assertEquals(Collections.singletonList(login), s.open());
        assertEquals("", SharedPreUtil.getInstance().getToken());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }
}
