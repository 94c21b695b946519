/*
 * Tests the profile screen end to end against the stub backend. The nickname is sent with the
 * keyboard's Done action and the avatar is picked from a gallery grid and uploaded. Sex and a
 * three-level address are chosen in list dialogs. Each change is checked on the backend's user
 * record and again on a newly started profile screen. Other tests cover a gender sent directly
 * through the HTTP tool, server failures or empty replies that must leave the shown profile as it
 * was, and the refusal of empty or unchanged nicknames. Camera and storage permissions are granted
 * up front before each test.
 */
package com.lorsarix.alaxiu.me.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.home.activity.HomeActivity;
import com.lorsarix.alaxiu.me.MeKit;
import com.lorsarix.alaxiu.me.tool.MeHttpTool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubbackend.ApiException;
import stubbackend.FilePart;
import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: personal centre and profile; the rules of the nickname. */
@RunWith(RobolectricTestRunner.class)
public class MeInfoActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Follows the user's path of Me tab, avatar, Me screen and profile row, and asserts the type
     * of the middle screen on the way.
     */
    private MeInfoActivity openProfile() {
        HomeActivity home = MeKit.meTab();
        MeKit.click(home, R.id.avatar);
        Activity me = AppRunner.follow(home);
        assertTrue(me instanceof MeActivity);
        MeKit.click(me, R.id.relative_me_info);
        return (MeInfoActivity) MeKit.child(me);
    }

    /**
     * Clicks the given row of the latest dialog, passing the index as both position and id. It
     * then runs the main looper so the click's work, including any next dialog, is done before the
     * caller reads anything.
     */
    private static AlertDialog pick(int index) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
        return d;
    }

    @Test
    public void profileChangesAreSavedByTheServerAndShownAgain() throws Exception {
        User u = MeKit.loggedIn();
        MeInfoActivity info = openProfile();

        EditText nick = info.findViewById(R.id.txt_nickName);
        nick.setText("小明");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The save is asynchronous, so the test waits for the backend's record rather than the
        // screen.
        MeKit.await(() -> "小明".equals(u.nickname));

        // Puts a 60 by 40 red picture in the gallery. The test picks it at grid position 1.
        MeKit.gallery(MeKit.picture(60, 40, Color.RED));
        MeKit.click(info, R.id.relative_avatar);
        Activity picker = MeKit.child(info);
        ((GridView) picker.findViewById(R.id.grid_images)).performItemClick(null, 1, 1);
        MeKit.click(picker, R.id.btn_right);
        MeKit.result(info, picker);
        // Waits until the upload has finished and the same avatar URL is stored locally.
        MeKit.await(() -> !u.avatar.isEmpty() && u.avatar.equals(SharedPreUtil.getInstance().getAvatar()));
        // The stored file is looked up by the part of the URL after the last '/'. For example,
        // ".../x.jpg" gives "x.jpg".
        FilePart kept = AppRunner.backend().store().file(u.avatar.substring(u.avatar.lastIndexOf('/') + 1));
        Bitmap avatar = BitmapFactory.decodeByteArray(kept.data, 0, kept.data.length);
        // A width of 60 shows that the stored file is the picked picture.
        assertEquals(60, avatar.getWidth());

        MeKit.click(info, R.id.relative_sex);
        // Row 1 of the sex dialog is saved as FEMALE and later shown as 女.
        pick(1);
        MeKit.await(() -> "FEMALE".equals(u.gender));

        MeKit.click(info, R.id.relative_address);
        StringBuilder place = new StringBuilder();
        // One dialog opens per address level. The first item of each level is picked and
        // collected, joined with single spaces, and this joined text is the expected address
        // label.
        for (int level = 0; level < 3; level++) {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            place.append(level == 0 ? "" : " ").append(d.getListView().getAdapter().getItem(0));
            pick(0);
        }
        MeKit.await(() -> u.addressCode > 0 && place.toString().equals(MeKit.text(info, R.id.txt_address)));

        info.finish();
        // A new screen instance shows that the values come from saved state, not from the old
        // screen's views.
        MeInfoActivity again = (MeInfoActivity) AppRunner.start(MeInfoActivity.getIntent(info));
        assertEquals("小明", MeKit.text(again, R.id.txt_nickName));
        assertEquals("女", MeKit.text(again, R.id.txt_sex));
        assertEquals(place.toString(), MeKit.text(again, R.id.txt_address));
        assertEquals(u.mobile, MeKit.text(again, R.id.txt_phone));
    }

    @Test
    public void femaleIsSavedAsSuchAndFailedOrEmptyRepliesKeepTheProfile() {
        User u = MeKit.loggedIn();
        // The error holder starts at "waiting" because a null error means success and cannot serve
        // as the "no reply yet" mark.
        final String[] err = {"waiting"};
        // The gender is sent in mixed case, and the backend record is then expected to read
        // FEMALE.
        MeHttpTool.updateMeInfoSex("Female", new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String e, T o) {
                err[0] = e;
            }
        });
        MeKit.await(() -> !"waiting".equals(err[0]));
        assertEquals("FEMALE", u.gender);
        MeInfoActivity info = openProfile();
        assertEquals("女", MeKit.text(info, R.id.txt_sex));

        MeKit.click(info, R.id.relative_address);
        for (int level = 0; level < 3; level++) pick(0);
        MeKit.await(() -> u.addressCode > 0);
        String shown = MeKit.text(info, R.id.txt_address);
        try {
            // The server refuses the next address, then answers a nickname with no data.
            AppRunner.backend().route("POST user/profile", req -> {
                throw ApiException.fail("服务器忙");
            });
            MeKit.click(info, R.id.relative_address);
            // This picks a different province (row 1), then the first row at the next two levels,
            // and the server refuses the save.
            pick(1);
            pick(0);
            pick(0);
            MeKit.awaitToast("更新失败，服务器忙");
            // After the refusal, the label still shows the earlier address.
            assertEquals(shown, MeKit.text(info, R.id.txt_address));
            MeKit.click(info, R.id.relative_address);
            AlertDialog provinces = (AlertDialog) ShadowDialog.getLatestDialog();
            // The reopened province dialog still has row 0 checked, so the refused choice was not
            // kept.
            assertEquals(0, provinces.getListView().getCheckedItemPosition());
            provinces.dismiss();

            // The profile route now answers with no data, yet the new nickname is still stored
            // locally.
            AppRunner.backend().route("POST user/profile", req -> null);
            EditText nick = info.findViewById(R.id.txt_nickName);
            nick.setText("小红");
            nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
            MeKit.await(() -> "小红".equals(SharedPreUtil.getInstance().getNickName()));
            assertTrue(nick.isShown());
        } finally {
            // The route override is replaced with null in finally, which runs even when an
            // assertion above fails.
            AppRunner.backend().route("POST user/profile", null);
        }
    }

    @Test
    public void emptyOrUnchangedNicknameIsRefused() {
        User u = MeKit.loggedIn();
        // The nickname is set on the backend, and the user logs in again so the app starts with
        // it.
        u.nickname = "阿花";
        MeKit.login(u.mobile, "password1");
        MeInfoActivity info = openProfile();
        EditText nick = info.findViewById(R.id.txt_nickName);
        assertEquals("阿花", nick.getText().toString());
        // Submitting the unchanged text is refused with a toast.
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("昵称没变化", MeKit.toast());
        nick.setText("");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("不能为空", MeKit.toast());
        // Neither refused nickname reached the server.
        assertEquals("阿花", u.nickname);
    }
}
