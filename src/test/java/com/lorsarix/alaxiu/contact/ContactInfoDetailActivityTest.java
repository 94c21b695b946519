/*
 * Covers the contact detail screen in two uses: another user's profile, opened by hxId from the
 * friends tab or started directly, and an own server-side contact passed in as a ContactInfoModel.
 * Tests seed users and contacts in the stub backend and drive the screen's taps, dialogs and
 * popup. Picker results are fed back through Robolectric shadows, and the tests then poll the
 * backend's ContactRoutes.Contact record or the screen until the change lands. profile and menu
 * are shared steps; menu runs the looper around each tap so that ButterKnife's click wait has
 * passed.
 */
package com.lorsarix.alaxiu.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.model.WTSDataModel;
import com.lorsarix.alaxiu.contact.activity.ContactInfoDetailActivity;
import com.lorsarix.alaxiu.contact.activity.LanguageListActivity;
import com.lorsarix.alaxiu.contact.activity.AddFriendRequestActivity;
import com.lorsarix.alaxiu.contact.activity.ReportReasonListActivity;
import com.lorsarix.alaxiu.contact.model.LanguageModel;
import com.lorsarix.alaxiu.contact.model.ContactInfoModel;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.atc.view.TenYuanTipDialog;
import com.lorsarix.alaxiu.im.activity.IMChatActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubbackend.ContactRoutes;
import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact / user detail screen, as a user's profile and as an own contact being edited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContactInfoDetailActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /**
     * Reads the current text of the TextView with the given id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A friend's profile, opened from the friend's avatar on the friends tab. */
    static Activity profile(User me, User friend) {
        Activity home = AppRunner.login(me);
        ListView list = ContactScreens.contactsTab(home);
        // The friends tab shows the real name when one is set, else the nickname, so the row is
        // looked up by that text.
        String shown = friend.realName.isEmpty() ? friend.nickname : friend.realName;
        ContactScreens.until(() -> ContactScreens.rows(list).toString().contains(shown));
        ContactScreens.row(list, shown).findViewById(R.id.avatar).performClick();
        Activity detail = AppRunner.follow(home);
        // A non-empty hometown marks that the detail data has loaded.
        ContactScreens.until(() -> text(detail, R.id.txt_home).length() > 0);
        return detail;
    }

    @Test
    public void profileShowsTheUserByIdWithRealNameGenderPlacesLanguagesAndAuth() {
        User me = AppRunner.seedUser("我");
        User chen = AppRunner.seedUser("小陈");
        // The real name and gender are set on the seeded user before the profile is loaded.
        chen.realName = "陈真";
        chen.gender = User.MALE;
        ContactScreens.befriend(me, chen);
        ContactScreens.phoneBook();
        Activity detail = profile(me, chen);
        // The real name is shown in place of the nickname.
        assertEquals("陈真", text(detail, R.id.txt_nickName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_sex).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_real_name).getVisibility());
        // The expected hometown is built from the backend's own JSON, with commas turned into
        // spaces, so it follows whatever place the seed gave.
        assertEquals(AppRunner.backend().store().userById(chen.id).toJson(AppRunner.backend().store()).get("hometown").toString().replace(",", " "),
                text(detail, R.id.txt_home));
        assertEquals("中文", text(detail, R.id.text_lan));
        assertTrue(text(detail, R.id.txt_address).length() > 0);
        // image_name stays hidden on another user's profile.
        assertEquals(View.GONE, detail.findViewById(R.id.image_name).getVisibility());
    }

    @Test
    public void ownContactEditsNameAvatarHometownAndLanguages() throws Exception {
        User me = AppRunner.seedUser("我");
        ContactRoutes.Contact c = ContactScreens.serverContact(me, "张三", "13800000001");
        ContactScreens.phoneBook();
        // The list screen must show exactly this one contact before its avatar is tapped.
        Activity screen = ContactInfoListActivityTest.open(me, 2);
        ContactScreens.until(() -> ContactScreens.rows(screen.findViewById(R.id.listView)).toString().equals("[Z, 张三|13800000001]"));
        ContactScreens.row(screen.findViewById(R.id.listView), "张三").findViewById(R.id.avatar).performClick();
        Activity detail = AppRunner.follow(screen);
        assertTrue(detail instanceof ContactInfoDetailActivity);
        assertEquals("张三", text(detail, R.id.txt_nickName));

        // The name row makes the name editable; the IME done action submits it, and the wait ends
        // once the server record holds the new name.
        detail.findViewById(R.id.linear_name).performClick();
        TextView name = detail.findViewById(R.id.txt_nickName);
        name.setText("张三丰");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ContactScreens.until(() -> "张三丰".equals(c.name));

        detail.findViewById(R.id.avatar).performClick();
        // The avatar tap starts the image selector, whose result is supplied by hand below.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertTrue(pick.getComponent().getClassName().endsWith("WtsMultiImageSelectorActivity"));
        // A real 40×40 PNG in the cache dir is handed back as the picked path under select_result.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png.getPath());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Once uploaded, the server stores an http URL as the contact's image.
        ContactScreens.until(() -> c.image.startsWith("http"));

        detail.findViewById(R.id.linear_home).performClick();
        // The hometown is three dialogs deep; each level picks its first item, and a 50 ms run
        // lets the next dialog appear.
        for (int level = 0; level < 3; level++) {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            d.getListView().performItemClick(null, 0, 0);
            AppRunner.run(detail, 50);
        }
        // A non-zero code means the hometown was saved.
        ContactScreens.until(() -> c.hometownCode != 0);

        detail.findViewById(R.id.linear_lan).performClick();
        Intent lan = shadowOf(detail).getNextStartedActivity();
        assertEquals(LanguageListActivity.class.getName(), lan.getComponent().getClassName());
        List<LanguageModel> chosen = new ArrayList<>();
        // The language picker's result is a WTSDataModel wrapping the chosen list, here one
        // language with id 2.
        chosen.add((LanguageModel) LanguageModel.fromJson("{\"id\":2,\"name\":\"英语\"}", LanguageModel.class));
        WTSDataModel<List<LanguageModel>> back = new WTSDataModel<>();
        back.setData(chosen);
        shadowOf(detail).receiveResult(lan, Activity.RESULT_OK, new Intent().putExtra("data", back));
        // The server stores the ids as codes ("2"), and the screen shows the name.
        ContactScreens.until(() -> "2".equals(c.languageCodes));
        ContactScreens.until(() -> text(detail, R.id.text_lan).equals("英语"));
    }

    @Test
    public void messageAndCallFromDetail() {
        User me = AppRunner.seedUser("我");
        User chen = AppRunner.seedUser("小陈");
        ContactScreens.befriend(me, chen);
        ContactScreens.phoneBook();
        Activity detail = profile(me, chen);
        // Send opens IMChatActivity with the friend's hxId as userId.
        detail.findViewById(R.id.btn_send).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(chen.hxId, chat.getStringExtra("userId"));
        AppRunner.run(detail, 10); // ButterKnife's clicks wait a frame
        detail.findViewById(R.id.ll_call).performClick();
        // The call intent starts asynchronously, so the test waits for it before reading it.
        ContactScreens.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("tel:" + chen.mobile, shadowOf(detail).getNextStartedActivity().getDataString());

        // no friend, and a balance under 10: the ten-yuan tip instead of the call
        User stranger = AppRunner.seedUser("路人");
        // Started directly with the stranger's hxId and no model.
        Activity other = AppRunner.start(ContactInfoDetailActivity.getIntent(detail, null, stranger.hxId));
        ContactScreens.until(() -> text(other, R.id.txt_nickName).equals("路人"));
        other.findViewById(R.id.ll_call).performClick();
        // The tip dialog appears and no activity is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TenYuanTipDialog);
        assertEquals(null, shadowOf(other).getNextStartedActivity());

        // an own contact: SMS and call to its number
        ContactRoutes.Contact c = ContactScreens.serverContact(me, "张三", "13800000001");
        // The model's mobile carries spaces; the SMS intent is expected without them.
        ContactInfoModel model = (ContactInfoModel) ContactModel.fromJson("{\"id\":\"" + c.id + "\",\"name\":\"张三\",\"mobile\":\"138 0000 0001\"}", ContactInfoModel.class);
        Activity own = AppRunner.start(ContactInfoDetailActivity.getIntent(detail, model, null));
        own.findViewById(R.id.btn_send).performClick();
        assertEquals("smsto:13800000001", shadowOf(own).getNextStartedActivity().getDataString());
        AppRunner.run(own, 10);
        own.findViewById(R.id.ll_call).performClick();
        ContactScreens.until(() -> shadowOf(own).peekNextStartedActivity() != null);
        // Spaces are stripped on both sides, so the tel: check holds with or without them.
        assertEquals("tel:138 0000 0001".replace(" ", ""), shadowOf(own).getNextStartedActivity().getDataString().replace(" ", ""));
    }

    /** Opens the detail's more menu and picks the item. */
    static void menu(Activity detail, int item) {
        // Lets ButterKnife's click wait pass before the menu tap.
        AppRunner.run(detail, 10);
        detail.findViewById(R.id.linear_right).performClick();
        // The more menu is a PopupWindow, taken as the latest one the application shadow recorded.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        // Runs the looper 10 ms so the item's click takes effect.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void moreMenuAddsAfterTheRealNameCheckReportsAndBlocks() {
        User me = AppRunner.seedUser("我");
        User stranger = AppRunner.seedUser("路人");
        ContactScreens.phoneBook();
        AppRunner.login(me);
        // Started with the application context and the stranger's hxId, after the login.
        Activity detail = AppRunner.start(ContactInfoDetailActivity.getIntent(RuntimeEnvironment.getApplication(), null, stranger.hxId));
        ContactScreens.until(() -> text(detail, R.id.txt_nickName).equals("路人"));
        // With auth set, adding goes straight to AddFriendRequestActivity, passing the stranger's
        // hxId.
        com.lorsarix.alaxiu.common.tool.SharedPreUtil.getInstance().setAuth(true);
        menu(detail, R.id.menu_user_add);
        Intent add = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddFriendRequestActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(stranger.hxId, add.getStringExtra("hxId"));
        menu(detail, R.id.menu_user_report);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportReasonListActivity.class.getName(), report.getComponent().getClassName());
        menu(detail, R.id.menu_user_blacklist);
        // Blocking is confirmed by the toast, then checked in the backend's block list.
        ContactScreens.until(() -> "已成功把对方拉黑".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(ContactScreens.state().blockedBy(me.id).contains(stranger.id));

        // Without auth, adding starts no activity and shows a TwoBtnDialog instead.
        com.lorsarix.alaxiu.common.tool.SharedPreUtil.getInstance().setAuth(false);
        menu(detail, R.id.menu_user_add);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.lorsarix.alaxiu.common.view.TwoBtnDialog);
    }

    @Test
    public void ownContactPullToRefreshEnds() {
        User me = AppRunner.seedUser("我");
        ContactRoutes.Contact c = ContactScreens.serverContact(me, "张三", "13800000001");
        ContactScreens.phoneBook();
        AppRunner.login(me);
        ContactInfoModel model = (ContactInfoModel) ContactModel.fromJson("{\"id\":\"" + c.id + "\",\"name\":\"张三\",\"mobile\":\"13800000001\"}", ContactInfoModel.class);
        Activity own = AppRunner.start(ContactInfoDetailActivity.getIntent(RuntimeEnvironment.getApplication(), model, null));
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = own.findViewById(R.id.smartRefreshLayout);
        // Clears earlier toasts so that the count below covers only the refresh.
        org.robolectric.shadows.ShadowToast.reset();
        refresh.autoRefresh();
        // 2 s lets the refresh animation, its load and its finish run.
        AppRunner.run(own, 2000);
        // The state returns to None, so the refresh has ended.
        assertEquals(com.scwang.smart.refresh.layout.constant.RefreshState.None, refresh.getState());
        // The refresh shows no toast.
        assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount());
        // After the refresh the contact's name still reads 张三.
        assertEquals("张三", text(own, R.id.txt_nickName));
    }
}
