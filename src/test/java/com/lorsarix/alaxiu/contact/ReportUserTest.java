/*
 * Walks through reporting a user. The reason list loads five reasons, and choosing one opens the
 * report form with that reason as its text. An empty description is refused, and a send with two
 * pictures finishes the screen. pick answers the image picker's request with a 20 by 20 one-colour
 * PNG written to the cache directory. The final checks read the report stored by the stub backend
 * and its two uploaded files, which must differ because the colours do.
 */
package com.lorsarix.alaxiu.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.activity.ReportReasonListActivity;
import com.lorsarix.alaxiu.contact.activity.ReportUserActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a user: a reason, a description and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReportUserTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /** Picks a picture of one colour for the slot through the image picker's result. */
    static void pick(Activity screen, int slot, int color) throws Exception {
        AppRunner.run(screen, 10); // ButterKnife's clicks wait a frame
        // The slot click starts the picker, and its intent is kept so the result can be delivered
        // against that request.
        screen.findViewById(slot).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The colour in the file name keeps the two pictures in separate files; Color.RED gives
        // p-65536.png.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + color + ".png");
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png.getPath());
        // The picked path comes back under select_result as a one-element list with RESULT_OK.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Runs 10 ms so the screen handles the result before the next slot is picked.
        AppRunner.run(screen, 10);
    }

    @Test
    public void reasonThenDescriptionAndTwoPicturesAreReported() throws Exception {
        User me = AppRunner.seedUser("我");
        User bad = AppRunner.seedUser("坏人");
        ContactScreens.phoneBook();
        AppRunner.login(me);
        Activity reasons = AppRunner.start(ReportReasonListActivity.getIntent(RuntimeEnvironment.getApplication(), bad.hxId));
        ListView list = reasons.findViewById(R.id.listView);
        // Waits for all five reasons to load before clicking one.
        ContactScreens.until(() -> ContactScreens.rows(list).size() == 5);
        ContactScreens.row(list, "该账号对我进行骚扰").performClick();
        Activity report = AppRunner.follow(reasons);
        assertTrue(report instanceof ReportUserActivity);
        EditText text = report.findViewById(R.id.edit_reason);
        // The chosen reason prefills the description; emptying it makes the send refuse with a
        // toast.
        assertEquals("该账号对我进行骚扰", text.getText().toString());
        text.setText("");
        report.findViewById(R.id.btn_send).performClick();
        assertEquals("举报描述不能为空", ShadowToast.getTextOfLatestToast());

        pick(report, R.id.relative_1, Color.RED);
        pick(report, R.id.relative_2, Color.BLUE);
        // The final description is set after both pictures and given 10 ms before sending.
        text.setText("半夜骚扰");
        AppRunner.run(report, 10);
        report.findViewById(R.id.btn_send).performClick();
        ContactScreens.until(report::isFinishing);
        Map<String, Object> held = ContactScreens.state().reports.get(ContactScreens.state().reports.size() - 1);
        // targetId must be the reported user's id as text, not the hxId the reason list was opened
        // with.
        assertEquals(bad.idText() + "|半夜骚扰", held.get("targetId") + "|" + held.get("content"));
        List<?> images = (List<?>) held.get("images");
        assertEquals(2, images.size());
        // Each image URL is cut to the part after /files/ to look up the stored upload; differing
        // bytes show each slot uploaded its own picture.
        byte[] first = AppRunner.backend().store().file(images.get(0).toString().replaceAll(".*/files/", "")).data;
        byte[] second = AppRunner.backend().store().file(images.get(1).toString().replaceAll(".*/files/", "")).data;
        assertNotEquals(java.util.Arrays.toString(first), java.util.Arrays.toString(second));
    }
}
