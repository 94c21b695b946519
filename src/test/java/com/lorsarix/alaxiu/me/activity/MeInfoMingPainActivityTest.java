/*
 * Tests the business-card screen opened from the profile. Its fields load from the backend behind
 * a waiting dialog. The save button's look follows whether any field differs from what was loaded.
 * Saving writes the user's businessCard map and closes the screen, and a malformed phone number is
 * refused before anything is sent.
 */
package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.app.Dialog;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.me.MeKit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the business card, read and saved; the save button and the phone rule. */
@RunWith(RobolectricTestRunner.class)
public class MeInfoMingPainActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
    }

    /**
     * The test counts the button as active when its background was created from the green
     * half-circle drawable resource.
     */
    private static boolean saveActive(Activity card) {
        return shadowOf(card.findViewById(R.id.txt_save).getBackground()).getCreatedFromResId() == R.drawable.btn_half_cirle_green_style;
    }

    private static Activity openCard() {
        MeInfoActivity info = (MeInfoActivity) AppRunner.start(MeInfoActivity.getIntent(RuntimeEnvironment.getApplication()));
        MeKit.click(info, R.id.relative_ming_pian);
        Activity card = MeKit.child(info);
        // The card has loaded when the waiting dialog is gone.
        Dialog waiting = ShadowDialog.getLatestDialog();
        MeKit.await(() -> !waiting.isShowing());
        return card;
    }

    @Test
    public void cardIsSavedAndReadBackWithSaveActiveOnlyAfterAChange() {
        User u = MeKit.loggedIn();
        Activity card = openCard();
        // A new user has no card yet, so the phone field is empty and saving is inactive.
        assertEquals("", MeKit.text(card, R.id.edit_phone));
        assertFalse(saveActive(card));
        MeKit.type(card, R.id.edit_phone, "13800138000");
        MeKit.type(card, R.id.edit_companyName, "星光贸易");
        MeKit.type(card, R.id.edit_email, "li@star.example");
        assertTrue(saveActive(card));
        MeKit.click(card, R.id.txt_save);
        MeKit.awaitToast("成功");
        assertTrue(card.isFinishing());
        // The backend keeps the card as a map with keys such as mobileNumber and companyName.
        assertEquals("13800138000", u.businessCard.get("mobileNumber"));
        assertEquals("星光贸易", u.businessCard.get("companyName"));

        Activity again = openCard();
        assertEquals("星光贸易", MeKit.text(again, R.id.edit_companyName));
        assertEquals("li@star.example", MeKit.text(again, R.id.edit_email));
        // Freshly loaded values count as unchanged, so save is inactive again.
        assertFalse(saveActive(again));
        MeKit.type(again, R.id.edit_address, "深圳南山");
        assertTrue(saveActive(again));
        // Clearing the address back to its loaded empty value makes save inactive again. The
        // comparison is against the loaded values, not against the last edit.
        MeKit.type(again, R.id.edit_address, "");
        assertFalse(saveActive(again));
    }

    @Test
    public void invalidPhoneIsRefused() {
        User u = MeKit.loggedIn();
        Activity card = openCard();
        // Five digits fail the phone rule.
        MeKit.type(card, R.id.edit_phone, "12345");
        MeKit.click(card, R.id.txt_save);
        assertEquals("请输入正确的手机号码", MeKit.toast());
        assertFalse(card.isFinishing());
        // Neither the screen nor the server took the invalid card.
        assertTrue(u.businessCard.isEmpty());
    }
}
