/*
 * Tests the IM user cache. Users looked up by hxId fill EaseUserUtils.map_contactUser and are
 * saved in the logged-in user's SQLite database. A re-init of the helper, or a new login of the
 * same user, loads them back. A different user's login does not. loginOnly logs in through the
 * password screen without starting Home, so only the login path fills the cache. The second test
 * covers the customer service account's name and a lookup made while its id is cleared.
 */
package com.lorsarix.alaxiu.im.tool;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.home.activity.HomeChatsTabTest;
import com.lorsarix.alaxiu.home.activity.LoginPwdActivity;
import com.lorsarix.alaxiu.im.db.DemoDBManager;
import com.lorsarix.alaxiu.im.db.UserInfoDao;
import com.lorsarix.alaxiu.im.model.IMUserModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM user cache: users looked up by IM id fill EaseUserUtils.map_contactUser and each user's SQLite database, loaded back at login. */
@RunWith(RobolectricTestRunner.class)
public class IMUserCacheTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /** Logs in through the password screen and stays there (Home is not started). */
    static void loginOnly(User user) {
        // The password screen is filled with the seeded mobile and password, then submitted.
        Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginPwdActivity.class));
        ((TextView) login.findViewById(R.id.edit_phone)).setText(user.mobile);
        ((TextView) login.findViewById(R.id.edit_sms)).setText(user.password);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen's next started activity is queued but never started, so Home does not
        // run; its appearance marks the login as done.
        AppRunner.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void usersSavedInOneSessionAreBackAfterARestartAndAtTheNextLoginOfThatUserOnly() {
        User me = AppRunner.seedUser("我");
        User bo = AppRunner.seedUser("阿波");
        AppRunner.imSend(bo, me.hxId, "你好");
        Activity home = AppRunner.login(me);
        AppRunner.waitFor(() -> HomeChatsTabTest.rows(home).contains("阿波|你好"));
        // The chats tab's lookup of bo is saved asynchronously; this polls the DAO until bo's row
        // exists.
        UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
        AppRunner.waitFor(() -> dao.getUserInfoMap().containsKey(bo.hxId));

        // A restart is mimicked by clearing the in-memory map and closing the database; init must
        // then reload bo from the database into the map.
        EaseUserUtils.map_contactUser.clear();
        DemoDBManager.getInstance().closeDB();
        HXIMHelper.getInstance().init(RuntimeEnvironment.getApplication());
        AppRunner.waitFor(() -> EaseUserUtils.map_contactUser.containsKey(bo.hxId));

        // Logout must empty the in-memory map.
        HXIMHelper.getInstance().logout(false, null);
        ShadowLooper.idleMainLooper();
        assertTrue(EaseUserUtils.map_contactUser.isEmpty());

        // Logging in again as the same user must bring bo back from that user's saved data, with
        // the stored nickname.
        loginOnly(me);
        AppRunner.waitFor(() -> EaseUserUtils.map_contactUser.containsKey(bo.hxId));
        assertEquals("阿波", EaseUserUtils.map_contactUser.get(bo.hxId).getName());

        User other = AppRunner.seedUser("别人");
        HXIMHelper.getInstance().logout(false, null);
        loginOnly(other);
        // The nickname marks that the other user's login finished; only then is bo's absence
        // meaningful, since their database never held bo.
        AppRunner.waitFor(() -> "别人".equals(MyApplication.currentUserNick));
        assertFalse(EaseUserUtils.map_contactUser.containsKey(bo.hxId));
    }

    @Test
    public void lookupNamesTheCustomerServiceAndWorksBeforeItsIdIsSaved() {
        User me = AppRunner.seedUser("我");
        User bo = AppRunner.seedUser("阿波");
        loginOnly(me);
        // The customer service hxId is saved by the login and is queried alongside bo.
        String cso = SharedPreUtil.getInstance().getCsoHxId();
        List<List<IMUserModel>> replies = new ArrayList<>();
        BaseHttpTool.OnHttpObjectListener keep = new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String errorInfo, T t) {
                assertNull(errorInfo);
                replies.add((List<IMUserModel>) t);
            }
        };
        // One reply must cover both ids; the customer service entry gets the name "首席客服服务官" in the
        // map.
        IMHttpTool.queryUserInfosByHxIds(Arrays.asList(cso, bo.hxId), keep);
        AppRunner.waitFor(() -> replies.size() == 1);
        assertEquals(2, replies.get(0).size());
        assertEquals("首席客服服务官", EaseUserUtils.map_contactUser.get(cso).getName());
        assertEquals("阿波", EaseUserUtils.map_contactUser.get(bo.hxId).getName());

        // With the saved customer service id cleared, a lookup of bo alone must still work, and
        // its model id must be bo's id text.
        SharedPreUtil.getInstance().setCsoHxId(null);
        EaseUserUtils.map_contactUser.clear();
        IMHttpTool.queryUserInfosByHxIds(Arrays.asList(bo.hxId), keep);
        AppRunner.waitFor(() -> replies.size() == 2);
        assertEquals(bo.idText(), replies.get(1).get(0).getId());
        assertEquals("阿波", EaseUserUtils.map_contactUser.get(bo.hxId).getName());
    }
}
