/*
 * Starts the ATC wallet without a login and checks what its status-bar setup leaves on the window.
 * The status bar colour is transparent, and the decor holds a view tagged StatusBarUtils_bar. That
 * view's background comes from the atc_top_bar_bg mipmap, and its height is above zero.
 */
package com.lorsarix.alaxiu.atc.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.atc.activity.AtcActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ATC wallet's status bar: transparent, with the top-bar picture in a view of the status bar's height behind it. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilsTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    @Test
    public void atcWalletPaintsItsStatusBarWithTheTopBarPicture() {
        // Only the window and layout are checked, so the screen is started directly.
        Activity atc = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), AtcActivity.class));
        assertEquals(Color.TRANSPARENT, atc.getWindow().getStatusBarColor());
        View bar = atc.getWindow().getDecorView().findViewWithTag("StatusBarUtils_bar");
        assertEquals(R.mipmap.atc_top_bar_bg, shadowOf(bar.getBackground()).getCreatedFromResId());
        // The height comes from the status bar; only that it is above zero is checked.
        assertTrue(bar.getLayoutParams().height > 0);
    }
}
