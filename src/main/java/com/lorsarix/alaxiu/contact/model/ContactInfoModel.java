/*
 * Holds one contact entry for the contact screens: either a GROUP row or a CHILD row, with server
 * fields such as name, mobile, address and language codes. ContactHttpTool fills these entries
 * from server JSON or from the device address book. It stores the result of getPinYin in mPinyin
 * and sets the remote flag to record which of the two sources an entry came from. The static
 * getPinYin reduces any display name to one letter A–Z or '#'.
 */
package com.lorsarix.alaxiu.contact.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.github.promeg.pinyinhelper.Pinyin;

public class ContactInfoModel extends WTSBaseModel {

    /**
     * Values for type; a new entry is CHILD unless a constructor or setType says otherwise.
     */
    public static final int GROUP = 0;
    public static final int CHILD = 1;
    private String userId;
    private String contactHxId;  //hx id

    /**
     * ContactHttpTool sets 0 on entries parsed from the server contact list and 1 on entries read
     * from the device address book.
     */
    private int remote = 0;  //0 服务器 1 本地
    /**
     * Public alongside its getter and setter, so callers may read or write it directly; the
     * two-argument constructor sets it together with the index letter.
     */
    public int type = CHILD;  //0 组  1 子项

    /**
     * Public and writable directly as well as through setPosition; nothing in this class reads it.
     */
    public int position;

    private String mobile;
    private String name;
    private String state;
    private String image;
    private String updatedAt;
    private String lastContactId;//最后的联系人id
    private String languages;
    /**
     * Comma-separated codes; ContactHttpTool.doEditContactInfo splits this value on ',' before
     * sending it.
     */
    private String languageCodes;
    private String id;
    private String hometownCode;
    private String hometown;
    private String createdAt;
    private String addressCode;
    private String address;

    /**
     * Index letter; the list loaders in ContactHttpTool fill it with getPinYin of the name, so
     * there it is one of A–Z or '#', though setmPinyin accepts any string.
     */
    private String mPinyin;

    private boolean isFriend;
    private boolean isMayFirend;
    private boolean isUpContact;

    private String contactUserId;  //userId
    private String checkFriend;

    public ContactInfoModel(){}

    /**
     * Builds an entry carrying only a type and an index letter, for example new
     * ContactInfoModel(GROUP, "A"); every other field stays null, false or 0.
     */
    public ContactInfoModel(int type, String pinyin) {
        this.type = type;
        mPinyin = pinyin;
    }

    /**
     * Sets every field in one call; the parameter order differs from the field declaration order,
     * and most parameters are Strings, so swapped arguments still compile.
     */
    public ContactInfoModel(int remote, int type, int position, boolean isMayFirend, boolean isUpContact, String userId, String contactHxId, String contactUserId, String mobile, String checkFriend, String name, String state, String image, String updatedAt, String lastContactId, String languages, String languageCodes, String id, String hometownCode, String hometown, String createdAt, String addressCode, String address, String pinyin, boolean isFriend) {
        this.remote = remote;
        this.type = type;
        this.position = position;
        this.isMayFirend = isMayFirend;
        this.isUpContact = isUpContact;
        this.userId = userId;
        this.contactHxId = contactHxId;
        this.contactUserId = contactUserId;
        this.mobile = mobile;
        this.checkFriend = checkFriend;
        this.name = name;
        this.state = state;
        this.image = image;
        this.updatedAt = updatedAt;
        this.lastContactId = lastContactId;
        this.languages = languages;
        this.languageCodes = languageCodes;
        this.id = id;
        this.hometownCode = hometownCode;
        this.hometown = hometown;
        this.createdAt = createdAt;
        this.addressCode = addressCode;
        this.address = address;
        mPinyin = pinyin;
        this.isFriend = isFriend;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContactHxId() {
        return contactHxId;
    }

    public void setContactHxId(String contactHxId) {
        this.contactHxId = contactHxId;
    }

    /**
     * 获取拼音
     */
    public static String getPinYin(String displayName) {
        // Whatever ViewUtil.isEmptyString reports as empty goes straight to '#', before any
        // character is examined.
        if (ViewUtil.isEmptyString(displayName)) return "#";

        StringBuilder sb = new StringBuilder();
        // Whitespace is dropped so a leading space cannot become the index character; characters
        // above 127 are replaced by their Pinyin.toPinyin text, and ASCII characters are kept as
        // they are.
        for (char ch : displayName.toCharArray()) {
            if (Character.isWhitespace(ch)) continue;

            if (ch > 127) {
                sb.append(Pinyin.toPinyin(ch));
            } else {
                sb.append(ch);
            }
        }

        // Only the first character of the built string counts: "  bob" becomes "bob", then "BOB",
        // then "B"; "3com" gives "3".
        String pinyin = sb.toString().toUpperCase().substring(0, 1).trim();
        // Letters A–Z are returned as they are; a digit such as "3", punctuation or any other
        // first character falls through to '#'.
        if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(pinyin)) {
            return pinyin;
        } else return "#";
    }

    public String getAddress() {
        return address;
    }

    public String getContactUserId() {
        return contactUserId;
    }

    public void setContactUserId(String contactUserId) {
        this.contactUserId = contactUserId;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isMayFirend() {
        return isMayFirend;
    }

    public void setMayFirend(boolean mayFirend) {
        isMayFirend = mayFirend;
    }

    public boolean isUpContact() {
        return isUpContact;
    }

    public void setUpContact(boolean upContact) {
        isUpContact = upContact;
    }

    public String getCheckFriend() {
        return checkFriend;
    }

    public void setCheckFriend(String checkFriend) {
        this.checkFriend = checkFriend;
    }

    public int getRemote() {
        return remote;
    }

    public void setRemote(int remote) {
        this.remote = remote;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getLastContactId() {
        return lastContactId;
    }

    public void setLastContactId(String lastContactId) {
        this.lastContactId = lastContactId;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getLanguageCodes() {
        return languageCodes;
    }

    public void setLanguageCodes(String languageCodes) {
        this.languageCodes = languageCodes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHometownCode() {
        return hometownCode;
    }

    public void setHometownCode(String hometownCode) {
        this.hometownCode = hometownCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getmPinyin() {
        return mPinyin;
    }

    public void setmPinyin(String mPinyin) {
        this.mPinyin = mPinyin;
    }
}
