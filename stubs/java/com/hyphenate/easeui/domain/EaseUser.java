// Stand-in for the app's customised EaseUI (not served by any registry): only the members the app uses.
package com.hyphenate.easeui.domain;

/**
 * A chat contact: Hyphenate id (username), display name and avatar URL.
 */
public class EaseUser {

    private final String username;

    private String name;

    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public EaseUser(String avatar, String name, String hxId) {
        this.username = hxId;
        this.name = name;
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
