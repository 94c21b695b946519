package com.lorsarix.alaxiu.common.tool;

import com.lorsarix.alaxiu.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The day stamps in the app's preferences: isToday reads the stamp setToday writes, apart from the first-buy stamp. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreUtilTest {
    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    @Test
    public void isTodayFollowsSetTodayOnly() {
        SharedPreUtil pre = SharedPreUtil.getInstance();
        assertFalse(pre.isToday());
        pre.setNotFirstBuyToday();
        assertFalse(pre.isToday());
        assertFalse(pre.isFirstBuyToday());
        pre.setToday();
        assertTrue(pre.isToday());
    }
}
