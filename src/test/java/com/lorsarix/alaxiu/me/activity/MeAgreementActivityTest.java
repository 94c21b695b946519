/*
 * Checks that the login screen's agreement link and privacy link each open their page with its
 * title and body text. A Stack started on the login screen supplies each next screen through
 * until. AppRunner.texts gathers the strings a screen shows, and the test matches those strings by
 * whole value, prefix or suffix.
 */
package com.lorsarix.alaxiu.me.activity;

import android.content.Intent;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.home.activity.AccountScreens;
import com.lorsarix.alaxiu.home.activity.AccountScreens.Stack;
import com.lorsarix.alaxiu.home.activity.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.lorsarix.alaxiu.home.activity.AccountScreens.click;
import static org.junit.Assert.assertTrue;

/** The user agreement and the privacy policy open from the login screen's links and show their texts. */
@RunWith(RobolectricTestRunner.class)
public class MeAgreementActivityTest {
    @BeforeClass
    public static void backend() {
        AccountScreens.backend();
    }

    @Before
    public void fresh() {
        AccountScreens.fresh();
    }

    @Test
    public void agreementAndPrivacyPagesShowTheirTexts() {
        Stack s = new Stack(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(s.top(), R.id.txt_agreement);
        // until is used to get the agreement screen started by the click.
        MeAgreementActivity agreement = s.until(MeAgreementActivity.class);
        List<String> texts = AppRunner.texts(agreement);
        assertTrue(texts.contains("用户协议"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("用户服务协议")));
        // Going back must bring the login screen to the top again before its second link is
        // tapped.
        agreement.onBackPressed();
        LoginActivity login = s.until(LoginActivity.class);

        click(login, R.id.txt_private);
        MePrivatePoliActivity privacy = s.until(MePrivatePoliActivity.class);
        texts = AppRunner.texts(privacy);
        assertTrue(texts.contains("隐私协议"));
        // The body text is matched by its opening words, so changes later in the text do not
        // affect this check.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("隐私政策: ")));
        // Section 6(b) reads whole, and section 7 closes the policy.
        assertTrue(texts.stream().anyMatch(t -> t.contains("潜在的交易对方披露自己的个人信息")
                && t.endsWith("本公司会通过网站通知的形式告知。")));
    }
}
