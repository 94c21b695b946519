/*
 * One user record from the ID lookup, filled by Gson from the server reply, plus a locally set
 * pinyin field. It holds plain fields with getters and setters and no logic.
 */
package com.lorsarix.alaxiu.im.model;

/**
 * 根据环信ID查询到的用户信息 (user/get-by-ids 的一行，由 Gson 解析)
 */
public class IMUserModel {

    /**
     * Account ID, kept separate from hxId, the chat ID used as the contact-cache key.
     */
    private String id;

    private String hxId;

    private String nickname;

    private String realName;

    private String avatar;

    /**
     * 是否是好友，好友才显示真实姓名
     */
    private boolean isFriend;

    /**
     * 显示名的拼音，本地计算，不来自服务器
     */
    private String mPinyin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    /**
     * Getter and setter keep the name getmPinyin/setmPinyin as they stand.
     */
    public String getmPinyin() {
        return mPinyin;
    }

    public void setmPinyin(String mPinyin) {
        this.mPinyin = mPinyin;
    }
}
