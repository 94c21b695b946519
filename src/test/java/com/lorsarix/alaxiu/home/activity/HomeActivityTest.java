/*
 * Checks Home after signIn: the chats pane and the fragment container swap visibility as tabs are
 * chosen, and each tab's icon takes the selected state. Tab fragments are added once and then
 * hidden, not replaced. Focus on the contact tab's search field hides the bottom bar, and its
 * cancel button shows it again. The second test feeds a picked image back through onActivityResult
 * and expects the scanner preview, with the image written to the scanner's fixed path.
 */
package com.lorsarix.alaxiu.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.home.fragement.ScanMingPianFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static com.lorsarix.alaxiu.home.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen after a login: its three tabs, the bottom bar hidden while a tab searches, and the album pick for the card scanner. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @BeforeClass
    public static void backend() {
        AccountScreens.backend();
    }

    @Before
    public void fresh() {
        AccountScreens.fresh();
    }

    @Test
    public void tabsSwitchTheirPagesAndIcons() {
        Stack s = signIn(newMobile());
        HomeActivity home = (HomeActivity) s.top();
        // Once Home starts, it must have published itself in MyApplication.homeActivity.
        assertSame(home, MyApplication.homeActivity);
        View chats = home.findViewById(R.id.linear_im);
        View pages = home.findViewById(R.id.frame_container);
        assertEquals(View.VISIBLE, chats.getVisibility());
        assertTrue(home.findViewById(R.id.tab_im_img).isSelected());

        click(home, R.id.tab_contact);
        s.step(10);
        assertEquals(View.GONE, chats.getVisibility());
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertTrue(home.findViewById(R.id.tab_contact_img).isSelected());
        assertFalse(home.findViewById(R.id.tab_im_img).isSelected());
        // The chats pane is not a fragment, so the first fragment exists only after the contact
        // tab opens.
        assertEquals(1, home.getSupportFragmentManager().getFragments().size());

        // the contact tab's search hides the bottom bar through Home's listener, cancel shows it again
        View bar = home.findViewById(R.id.linear_bottom_bar);
        EditText search = pages.findViewById(R.id.edit_search);
        // Focus alone, with nothing typed, is enough to hide the bar.
        search.requestFocus();
        assertEquals(View.GONE, bar.getVisibility());
        pages.findViewById(R.id.txt_cancel).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        click(home, R.id.tab_me);
        s.step(10);
        assertTrue(home.findViewById(R.id.tab_me_img).isSelected());
        // Switching to Me adds a second fragment, and the contact fragment stays under its tag in
        // a hidden state.
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tab_contact").isHidden());

        click(home, R.id.tab_im);
        s.step(10);
        assertEquals(View.VISIBLE, chats.getVisibility());
        assertEquals(View.GONE, pages.getVisibility());
    }

    @Test
    public void anAlbumPickForTheCardScannerOpensThePreview() throws Exception {
        Stack s = signIn(newMobile());
        HomeActivity home = (HomeActivity) s.top();
        // A real 40x30 PNG is written so that the result handler has a readable image file.
        File picked = new File(MyApplication.DIR_IMAGE, "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent data = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picked.getPath())));
        // The album result is delivered as the picker would send it: request code 102, with the
        // chosen path in the select_result list.
        shadowOf(home).callOnActivityResult(102, Activity.RESULT_OK, data);
        Activity preview = s.step(10);
        assertEquals(SanMingPianPreviewActivity.class, preview.getClass());
        // The preview gets the scanner's fixed image path, and a non-empty file must already be
        // there when it opens.
        assertTrue(new File(ScanMingPianFragment.MING_PIAN_IMAGE_PATH).length() > 0);
        assertEquals(ScanMingPianFragment.MING_PIAN_IMAGE_PATH, preview.getIntent().getStringExtra("imagePath"));
    }
}
