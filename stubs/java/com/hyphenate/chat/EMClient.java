// Stand-in for the Hyphenate chat SDK (not served by any registry): a plain in-memory chat service, only the members the app calls.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

/**
 * The chat client. Nothing is checked remotely: login records the user as the current one, and
 * each user has his own in-memory conversations (see EMChatManager). The session lives as long
 * as the process. Callbacks run at once on the calling thread, except login's (see login).
 */
public class EMClient {

    /**
     * Same codes as the SDK's EMError.
     */
    private static final int INVALID_USER_NAME = 101;
    private static final int INVALID_PASSWORD = 102;

    private static EMClient instance;

    private String currentUser;

    private final EMChatManager chatManager = new EMChatManager();

    private final EMGroupManager groupManager = new EMGroupManager();

    private final EMPushManager pushManager = new EMPushManager();

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * An empty user name or password fails as in the SDK; otherwise the user becomes the
     * current one, replacing any earlier session. As the SDK answers only after its server, the
     * outcome comes later (posted to the main thread), after the caller's own code has run.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loginNow(username, password, callback);
            }
        });
    }

    private void loginNow(String username, String password, EMCallBack callback) {
        if (username == null || username.trim().length() == 0) {
            callback.onError(INVALID_USER_NAME, "invalid user name");
            return;
        }
        if (password == null || password.length() == 0) {
            callback.onError(INVALID_PASSWORD, "invalid password");
            return;
        }
        synchronized (this) {
            currentUser = username;
        }
        callback.onSuccess();
    }

    /**
     * Ends the session. The user's conversations stay in memory for his next login.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        callback.onSuccess();
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}
