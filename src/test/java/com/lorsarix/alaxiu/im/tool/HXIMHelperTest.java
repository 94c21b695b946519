/*
 * Tests the IM helper singleton across one login and logout. Logging in through AppRunner must
 * make the helper report a session and the user's hxId. The user's nickname reaches MyApplication
 * and the EaseUserUtils contact map. logout must clear all three.
 */
package com.lorsarix.alaxiu.im.tool;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The IM helper: the login screens' IM login goes through it; its session, user name, profile and logout. */
@RunWith(RobolectricTestRunner.class)
public class HXIMHelperTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    @Test
    public void loginSetsTheSessionAndProfileAndLogoutEndsThem() {
        User me = AppRunner.seedUser("小明");
        HXIMHelper helper = HXIMHelper.getInstance();
        assertFalse(helper.isLoggedIn());

        AppRunner.login(me);
        assertTrue(helper.isLoggedIn());
        assertEquals(me.hxId, helper.getCurrentUsernName());
        // The nickname arrives after the login itself, so this polls before checking the contact
        // map entry.
        AppRunner.waitFor(() -> "小明".equals(MyApplication.currentUserNick));
        assertEquals("小明", EaseUserUtils.map_contactUser.get(me.hxId).getName());

        // Idling the main looper lets work posted by logout run before the session and cache are
        // checked.
        helper.logout(false, null);
        ShadowLooper.idleMainLooper();
        assertFalse(helper.isLoggedIn());
        assertNull(helper.getCurrentUsernName());
        assertTrue(EaseUserUtils.map_contactUser.isEmpty());
    }
}
