// Stand-in for the Hyphenate chat SDK (not served by any registry): a plain in-memory chat service, only the members the app calls.
package com.hyphenate.chat;

/**
 * Push settings: keeps the nickname shown in push notifications.
 */
public class EMPushManager {

    private String pushNickname;

    EMPushManager() {
    }

    public synchronized boolean updatePushNickname(String nickname) {
        pushNickname = nickname;
        return true;
    }
}
