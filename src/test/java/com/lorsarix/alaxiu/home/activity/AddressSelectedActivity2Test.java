/*
 * Signs in through the AccountScreens back stack and opens the province level of the second area
 * picker. It then picks a province, city and area code in turn through
 * AddressSelectedActivityTest.pick. With the normal backend the area code is saved as the user's
 * hometown and the language list opens. When the profile route returns an unreadable reply, the
 * failure toast shows and the picker stays on top.
 */
package com.lorsarix.alaxiu.home.activity;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.contact.activity.LanguageListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorsarix.alaxiu.home.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The second area picker, opened through getIntentProvince: one screen per level, the area saved as the hometown. */
@RunWith(RobolectricTestRunner.class)
public class AddressSelectedActivity2Test {
    @BeforeClass
    public static void backend() {
        AccountScreens.backend();
    }

    @Before
    public void fresh() {
        AccountScreens.fresh();
    }

    @Test
    public void provinceCityAreaSavesTheHometownThenOpensLanguages() {
        String mobile = newMobile();
        Stack s = signIn(mobile);
        s.open(AddressSelectedActivity2.getIntentProvince(RuntimeEnvironment.getApplication(), -1));
        AddressSelectedActivityTest.pick(s, 330000);
        // Each pick opens the next level as a new screen whose parentId extra is the code just
        // picked, first 330000 and then 330200.
        s.step(200);
        assertEquals(330000, s.top().getIntent().getLongExtra("parentId", -1));
        AddressSelectedActivityTest.pick(s, 330200);
        s.step(200);
        assertEquals(330200, s.top().getIntent().getLongExtra("parentId", -1));
        AddressSelectedActivityTest.pick(s, 330212);
        s.step(200);
        s.until(LanguageListActivity.class);
        assertTrue(toasted("故乡设置成功"));
        assertEquals(330212, AppRunner.backend().store().userByMobile(mobile).hometownCode);
        // All three level screens stay open beneath the language list, one per level.
        assertEquals(3, s.open().stream().filter(a -> a instanceof AddressSelectedActivity2).count());
    }

    @Test
    public void anUnreadableSaveReplyIsShownAsAFailure() throws Exception {
        Stack s = signIn(newMobile());
        s.open(AddressSelectedActivity2.getIntentProvince(RuntimeEnvironment.getApplication(), -1));
        // Until the block closes, user/profile still runs but replies with a bare word; the route
        // is restored on close even if a wait throws.
        try (AutoCloseable ignored = garbled("user/profile")) {
            AddressSelectedActivityTest.pick(s, 330000);
            s.step(200);
            AddressSelectedActivityTest.pick(s, 330200);
            s.step(200);
            AddressSelectedActivityTest.pick(s, 330212);
            s.step(200);
            s.until(() -> toasted("失败，数据解析错误"));
        }
        // A reply that cannot be parsed must not report success, must leave the area screen on top
        // and must keep the signed-in user info set.
        assertFalse(toasted("故乡设置成功"));
        assertTrue(s.top() instanceof AddressSelectedActivity2);
        assertNotNull(MyApplication.currentUserInfo);
    }
}
