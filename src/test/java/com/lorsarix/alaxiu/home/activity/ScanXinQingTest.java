/*
 * Tests the mood camera end to end against the stub backend. A photo taken on it goes to the
 * preview, and the preview's scan records a mood on the user and opens the result screen, whose
 * advice follows the strongest emotion score. From the result screen a red packet is opened, paid
 * into the user's balance with a red-packet bill, and shared as text carrying the amount and a
 * link with the user id. Helpers build face results in ADVICE's order, start the result screen
 * from such a result, and compute the expected advice, so that one order governs building, picking
 * and tie-breaking. The camera test covers the permission answer, pause and resume, and the
 * release of every shutter sound player.
 */
package com.lorsarix.alaxiu.home.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.home.model.XinQingModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubbackend.ScanRoutes;
import stubbackend.User;
import stubbackend.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mood camera: its permission and life, photo, face result, mood record and advice; the red packet it opens, paid into the wallet, and its share. */
@RunWith(RobolectricTestRunner.class)
public class ScanXinQingTest {
    /** A key phrase of the advice for each emotion. */
    static final String[][] ADVICE = {{"sadness", "伤心来袭"}, {"neutral", "找到内心平静"}, {"disgust", "抑郁"}, {"anger", "如何应对自己的愤怒"},
            {"surprise", "学会宽容"}, {"fear", "难过的时候"}, {"happiness", "保持笑容"}};

    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
        AppRunner.sameExternalStorage();
    }

    @After
    public void noCameraPicture() {
        System.clearProperty("alaxiu.camera.picture");
    }

    @Test
    public void aMoodPhotoIsRecordedAndAdvisedOn() {
        AppRunner.cameraReady();
        // Set before the mood screen opens, so the shutter click below has a picture to take.
        System.setProperty("alaxiu.camera.picture", AppRunner.qrPicture("笑一个", 480).getPath());
        User me = AppRunner.seedUser("拍心情");
        Activity mood = AppRunner.plusMenu(AppRunner.login(me), R.id.menu_scan_xin_qin);
        // A fresh user's mood screen shows no likes and a zero amount once its data has loaded.
        AppRunner.waitFor(() -> "0赞".equals(text(mood, R.id.txt_num)) && "0.00元".equals(text(mood, R.id.txt_amout)));
        mood.findViewById(R.id.take_photo_button).performClick();
        AppRunner.waitFor(() -> shadowOf(mood).peekNextStartedActivity() != null);
        Activity preview = AppRunner.follow(mood);
        // The mood camera opens the preview with action 0.
        assertEquals(0, preview.getIntent().getIntExtra("action", -1));
        preview.findViewById(R.id.image_scan).performClick();
        // Each check advances the looper 50 ms so delayed posts can run before the result screen
        // is looked for.
        AppRunner.waitFor(() -> { ScanMingPianTest.idle(50); return shadowOf(preview).peekNextStartedActivity() != null; });
        Activity result = AppRunner.follow(preview);
        assertTrue(result instanceof SanXinQingResultActivity);

        assertEquals(1, me.moods.size());
        ScanRoutes.Mood record = me.moods.get(0);
        // The key of the stored file is what follows files/ in the avatar path (six characters,
        // hence + 6), and that file must have content.
        assertTrue(AppRunner.backend().store().file(record.avatar.substring(record.avatar.indexOf("files/") + 6)).data.length > 0);
        // The expected advice is worked out from the recorded result itself, so the check holds
        // whatever scores the backend gave.
        assertTrue(text(result, R.id.txt_result).contains(advice(strongest(record.result))));
    }

    @Test
    public void theRedPacketIsPaidIntoTheWalletAndShared() {
        User me = AppRunner.seedUser("开红包");
        // Happiness at 80 beats sadness at 10 and neutral at 5, so the advice is 保持笑容.
        String face = face(10, 5, 0, 0, 0, 0, 80);
        ScanRoutes.Mood record = new ScanRoutes.Mood("m1", "", face, 80);
        me.moods.add(record);
        AppRunner.login(me);
        Activity result = result("m1", face);
        assertTrue(text(result, R.id.txt_result).contains("保持笑容"));
        result.findViewById(R.id.linear_thumb).performClick();
        Dialog packet = ShadowDialog.getLatestDialog();
        packet.findViewById(R.id.linear_dialog).performClick();
        AppRunner.waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        Activity money = AppRunner.follow(result);
        assertTrue(money instanceof SanXinQingMoneyActivity);

        BigDecimal amount = record.amount;
        // The backend writes the paid amount back onto the same record object, here 1.62.
        assertEquals(new BigDecimal("1.62"), amount);
        assertEquals(amount.toPlainString() + "元", text(money, R.id.txt_money));
        // A seeded user starts with a zero balance, so after one payment the balance equals the
        // amount.
        assertEquals(amount, me.balance);
        // The newest bill is the payout.
        WalletRoutes.Bill bill = me.bills.get(me.bills.size() - 1);
        assertEquals(WalletRoutes.RED_PACKET, bill.code);
        assertEquals(amount, bill.amount);

        money.findViewById(R.id.txt_share).performClick();
        AppRunner.waitFor(() -> shadowOf(money).peekNextStartedActivity() != null);
        // The started intent wraps the actual send intent, which sits in its EXTRA_INTENT.
        Intent share = shadowOf(money).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String sent = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains(amount.toPlainString() + "元的现金红包") && sent.contains("packet/show?userId=" + me.idText()));
    }

    @Test
    public void emotionChoiceAndAPacketOpenedOnce() {
        User me = AppRunner.seedUser("选心情");
        AppRunner.login(me);
        // the strongest emotion wins; a tie keeps the earlier one (sadness before happiness)
        assertTrue(advise(face(40, 10, 0, 0, 0, 0, 40)).contains("伤心来袭"));
        // Fear at 30 is the highest, giving 难过的时候.
        assertTrue(advise(face(1, 2, 3, 4, 5, 30, 6)).contains("难过的时候"));
        // Surprise at 60 beats happiness at 59.9 by only 0.1.
        assertTrue(advise(face(0, 0, 0, 0, 60, 0, 59.9)).contains("学会宽容"));
        // a result missing one score shows the placeholder, and no red packet can be opened for it
        Activity none = result("m0", "{\"faces\":[{\"attributes\":{\"emotion\":{\"happiness\":90}}}]}");
        assertEquals("没有心情识别结果", text(none, R.id.txt_result));
        none.findViewById(R.id.linear_thumb).performClick();
        assertEquals("没有心情识别结果，无法开红包", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // a record's red packet opens once
        me.moods.add(new ScanRoutes.Mood("m3", "", face(0, 0, 0, 0, 0, 0, 0), 0));
        // moods was empty before m3 was added, so this sets m3's amount; a record already carrying
        // an amount is refused as claimed.
        me.moods.get(0).amount = new BigDecimal("0.10");
        Activity opened = result("m3", face(0, 0, 0, 0, 0, 0, 0));
        opened.findViewById(R.id.linear_thumb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_dialog).performClick();
        AppRunner.waitFor(() -> "获取红包失败，红包已领取".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The refused opening pays nothing.
        assertEquals(BigDecimal.ZERO, me.balance);
    }

    @Test
    public void theCameraOpensOnceGrantedAndClosesInTheBackground() {
        AppRunner.login(AppRunner.seedUser("心情相机"));
        ActivityController<ScanXinQingActivity> c = Robolectric.buildActivity(ScanXinQingActivity.class,
                ScanXinQingActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
        Activity mood = c.get();
        View preview = mood.findViewById(R.id.camera);
        assertTrue(preview.isShown());
        assertEquals(Color.BLACK, ScanMingPianTest.color(preview)); // not opened before the user's answer
        AppRunner.cameraReady();
        // Phone-state is denied before the answer, so the later pause runs without it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Kept so the pause check can show that no new request was made.
        ShadowActivity.PermissionsRequest asked = shadowOf(mood).getLastRequestedPermission();
        ScanMingPianTest.answer(mood, PackageManager.PERMISSION_GRANTED);
        assertEquals(ScanMingPianTest.GREY, ScanMingPianTest.color(preview));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        while (shadowOf(mood).getNextStartedActivity() != null) ; // the permission request is past
        for (int shot = 0; shot < 2; shot++) {
            mood.findViewById(R.id.take_photo_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(SanMingPianPreviewActivity.class.getName(), shadowOf(mood).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(mood).getNextStartedActivity()); // one preview for each shot
        }
        // paused without the phone-state permission, which the screen never asked for: camera closed, nothing asked
        c.pause();
        assertEquals(Color.BLACK, ScanMingPianTest.color(preview));
        // The same request object means nothing new was asked during the pause.
        assertSame(asked, shadowOf(mood).getLastRequestedPermission());
        c.resume();
        assertEquals(ScanMingPianTest.GREY, ScanMingPianTest.color(preview));
        c.pause().stop().destroy();
        // Two shots gave two players, and destroy released both.
        assertEquals(2, players.size());
        for (MediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
    }

    static Activity result(String id, String face) {
        // The face JSON is embedded as a string value through Json.write, with an empty avatar;
        // the model is not added to any user's moods.
        XinQingModel model = XinQingModel.fromJson("{\"id\":\"" + id + "\",\"avatar\":\"\",\"result\":" + stubbackend.Json.write(face) + "}", XinQingModel.class);
        return AppRunner.start(SanXinQingResultActivity.getIntent(RuntimeEnvironment.getApplication(), model));
    }

    static String advise(String face) {
        return text(result("m", face), R.id.txt_result);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A face result in the shape FaceTool gives, scores in the order of ADVICE. */
    static String face(double... scores) {
        StringBuilder e = new StringBuilder();
        // scores needs at least seven values, one per ADVICE row in order, or an
        // ArrayIndexOutOfBoundsException is thrown; face(10,5,0,0,0,0,80) gives "sadness":10.0,
        // "neutral":5.0 and so on up to "happiness":80.0.
        for (int i = 0; i < ADVICE.length; i++) e.append(i == 0 ? "" : ",").append('"').append(ADVICE[i][0]).append("\":").append(scores[i]);
        return "{\"faces\":[{\"attributes\":{\"emotion\":{" + e + "}}}],\"face_num\":1}";
    }

    static String advice(String emotion) {
        for (String[] a : ADVICE) if (a[0].equals(emotion)) return a[1];
        // An unknown emotion name is an error rather than an empty advice.
        throw new IllegalArgumentException(emotion);
    }

    @SuppressWarnings("unchecked")
    static String strongest(String result) {
        // Walks faces[0].attributes.emotion of the parsed result.
        Map<String, Object> face = (Map<String, Object>) ((List<Object>) ((Map<String, Object>) stubbackend.Json.parse(result)).get("faces")).get(0);
        Map<String, Object> emotion = (Map<String, Object>) ((Map<String, Object>) face.get("attributes")).get("emotion");
        String best = null;
        for (String[] a : ADVICE) {
            // Strict greater-than keeps the earlier ADVICE emotion on a tie; a missing score makes
            // doubleValue throw a NullPointerException.
            if (best == null || ((Number) emotion.get(a[0])).doubleValue() > ((Number) emotion.get(best)).doubleValue()) best = a[0];
        }
        return best;
    }
}
