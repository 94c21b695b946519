/*
 * Tests the app start screen, each test on a fresh app. On a first start the splash shows a
 * three-page guide that turns a page every 2000 ms and then hands over to the login screen,
 * turning the guide flag off. The last page's button opens login only once even when pressed
 * twice. With the guide flag already off, the splash goes straight to login. AppRunner.run
 * advances the app by the given milliseconds and returns the activity then in front, which the
 * assertions compare with the splash.
 */
package com.lorsarix.alaxiu.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start: the launcher's guide on a first start, straight to the SMS login screen afterwards. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    @Test
    public void firstStartShowsTheGuideWhichAdvancesToLogin() {
        Activity splash = AppRunner.launch();
        assertTrue(splash instanceof SplashActivity);
        ViewPager pager = splash.findViewById(R.id.viewPager);
        // After 1600 ms the splash is still in front and the guide is showing.
        assertSame(splash, AppRunner.run(splash, 1600));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(AppRunner.texts(splash).contains("更便捷"));

        // Each further 2000 ms turns one page.
        assertSame(splash, AppRunner.run(splash, 2000));
        assertEquals(1, pager.getCurrentItem());
        assertSame(splash, AppRunner.run(splash, 2000));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppRunner.texts(splash).contains("实名好友"));

        // 3000 ms on the last page hands over to login and turns the guide off for later starts.
        Activity front = AppRunner.run(splash, 3000);
        assertTrue(front instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        assertFalse(SharedPreUtil.getInstance().isShowGuide());
    }

    @Test
    public void guideButtonOnTheLastPageOpensLoginOnce() {
        Activity splash = AppRunner.run(AppRunner.launch(), 1600);
        ViewPager pager = splash.findViewById(R.id.viewPager);
        // Jumps to the last page without animation.
        pager.setCurrentItem(2, false);
        View go = null;
        // The pager holds more than one page view, so the button is taken from whichever page
        // shows it; if none does, go stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_go);
            if (b.getVisibility() == View.VISIBLE) {
                go = b;
            }
        }
        go.performClick();
        go.performClick();
        // The double press started login only once.
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartWithNobodyLoggedInGoesStraightToLogin() {
        // Marks the guide as already seen, as after an earlier first start.
        SharedPreUtil.getInstance().setShowGuide(false);
        Activity splash = AppRunner.launch();
        Activity front = AppRunner.run(splash, 1600);
        assertTrue(front instanceof LoginActivity);
    }
}
