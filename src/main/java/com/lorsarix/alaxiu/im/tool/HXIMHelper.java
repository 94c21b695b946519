/*
 * Process-wide helper around the Hyphenate client. init registers a headset receiver. When a
 * previous login session exists, it also loads groups and conversations and starts reading cached
 * contact profiles. The current username is cached in a field, filled lazily from the client.
 * After a successful logout, reset clears it along with the per-user database and the in-memory
 * contact map, so the next user gets a fresh database file. UserProfileManager reads saved
 * contacts on a worker thread, merges them into EaseUserUtils.map_contactUser on the main thread,
 * then adds the current user's own entry from SharedPreUtil.
 */
package com.lorsarix.alaxiu.im.tool;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.im.db.DemoDBManager;
import com.lorsarix.alaxiu.im.db.UserInfoDao;
import com.lorsarix.alaxiu.im.receiver.HeadsetReceiver;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.Map;

/**
 * 环信IM帮助类 (单例)：初始化、登录状态、退出登录、当前用户名和用户资料
 */
public class HXIMHelper {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static HXIMHelper instance;

    /**
     * Null until init; getContext falls back to MyApplication in that case.
     */
    private Context appContext;

    /**
     * 当前登录的环信用户名，登录前由 setCurrentUserName 设置
     */
    private String username;

    private UserProfileManager userProManager;

    private HXIMHelper() {
    }

    public static synchronized HXIMHelper getInstance() {
        if (instance == null) {
            instance = new HXIMHelper();
        }
        return instance;
    }

    /**
     * 初始化 (在 Application.onCreate 调用)。已有登录会话时加载本地会话和联系人缓存。
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        // 耳机插拔只发给代码注册的接收器
        appContext.registerReceiver(new HeadsetReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Loading runs only for a restored session; a fresh login has nothing to load yet.
        if (isLoggedIn()) {
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
            getUserProfileManager().asyncGetCurrentUserInfo();
        }
    }

    /**
     * 是否登录过 (会话未退出)
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 退出登录
     *
     * @param unbindDeviceToken 是否解绑设备token
     * @param callback          回调，可为 null
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // reset runs only on success. On error the username, database and cache are kept.
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 退出后清掉当前用户的数据
     */
    private synchronized void reset() {
        // Cleared so the next getCurrentUsernName asks the client again, and the next database
        // open uses the new name.
        username = null;
        DemoDBManager.getInstance().closeDB();
        // The map is cleared on the main thread, the same thread where asyncGetCurrentUserInfo
        // merges into it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EaseUserUtils.map_contactUser.clear();
            }
        });
    }

    /**
     * 设置当前用户的环信ID
     */
    public synchronized void setCurrentUserName(String username) {
        // Call before the database is first opened, since DemoDBManager names its file from this
        // value.
        this.username = username;
    }

    /**
     * 获取当前用户的环信ID
     */
    public synchronized String getCurrentUsernName() {
        if (username == null) {
            // Filled from the client only while null. After that the cached value wins until reset
            // or setCurrentUserName.
            username = EMClient.getInstance().getCurrentUser();
        }
        return username;
    }

    public synchronized UserProfileManager getUserProfileManager() {
        // Created lazily on first use.
        if (userProManager == null) {
            userProManager = new UserProfileManager();
        }
        return userProManager;
    }

    private Context getContext() {
        return appContext != null ? appContext : MyApplication.getAppContext();
    }

    /**
     * 当前用户资料管理
     */
    public class UserProfileManager {

        /**
         * 后台读取当前用户的本地资料：把保存的联系人缓存和自己的资料放进 EaseUserUtils.map_contactUser
         * (只补内存里没有的，不覆盖刚从服务器拿到的)，并记下自己的昵称。
         */
        public void asyncGetCurrentUserInfo() {
            // Captured before the thread starts. It is the application context, or MyApplication's
            // if init has not run.
            final Context context = getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The database read stays off the main thread, as UserInfoDao requires.
                    final Map<String, EaseUser> saved = new UserInfoDao(context).getUserInfoMap();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (Map.Entry<String, EaseUser> entry : saved.entrySet()) {
                                // Entries already in memory win; saved ones only fill gaps.
                                if (!EaseUserUtils.map_contactUser.containsKey(entry.getKey())) {
                                    EaseUserUtils.map_contactUser.put(entry.getKey(), entry.getValue());
                                }
                            }
                            // Runs after the merge, so a saved entry for the user's own ID takes
                            // precedence over the preferences.
                            setCurrentUserInfo();
                        }
                    });
                }
            }).start();
        }

        private void setCurrentUserInfo() {
            SharedPreUtil pre = SharedPreUtil.getInstance();
            String nick = pre.getNickName();
            // MyApplication.currentUserNick changes only when a non-empty nickname is stored.
            if (!ViewUtil.isEmptyString(nick)) {
                MyApplication.currentUserNick = nick;
            }
            String hxId = getCurrentUsernName();
            // Stops when there is no current ID or the user is already cached.
            if (ViewUtil.isEmptyString(hxId) || EaseUserUtils.map_contactUser.containsKey(hxId)) {
                return;
            }
            // Prefers the real name; with an empty real name and nickname "x", the entry's name is
            // "x".
            String name = ViewUtil.isEmptyString(pre.getRealName()) ? nick : pre.getRealName();
            EaseUserUtils.map_contactUser.put(hxId, new EaseUser(pre.getAvatar(), name, hxId));
        }
    }
}
