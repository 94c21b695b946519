package com.lorsarix.alaxiu.contact.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * A friend from friend/list-by-friend-id, or a section header of the friend list. type 1 is a
 * friend row, type 0 a header; mPinyin holds the index letter (A–Z or "#") for both.
 */
public class ContactModel extends WTSBaseModel {

    /**
     * Defaults to 1, so a parsed or no-argument instance is a friend row.
     */
    public int type = 1;  //0 组  1 子项

    /**
     * Index of this entry (a header's own index) in the grouped list.
     */
    private int position;

    private String userId;
    private String mobile;
    private String nickName;
    private String realName;
    /**
     * 1 when the real name is verified and may be shown.
     */
    private int state;
    private String avatar;

    /**
     * Index letter, from getPinYin of the display name.
     */
    private String mPinyin;

    public ContactModel() {
    }

    /**
     * A header entry, e.g. (0, "A").
     */
    public ContactModel(int type, String pinyin) {
        this.type = type;
        mPinyin = pinyin;
    }

    /**
     * Index letter of a display name, the same rule as ContactInfoModel: uppercase A–Z, or "#".
     */
    public static String getPinYin(String displayName) {
        return ContactInfoModel.getPinYin(displayName);
    }

    /**
     * The list sorts and groups by this value, which is the index letter stored by setmPinyin or
     * given to the header constructor. Never null: an unset letter reads as "#".
     */
    public String getPinyin() {
        return mPinyin == null ? "#" : mPinyin;
    }

    public String getmPinyin() {
        return mPinyin;
    }

    public void setmPinyin(String mPinyin) {
        this.mPinyin = mPinyin;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public int getState() {
        return state;
    }

    public String getAvatar() {
        return avatar;
    }
}
