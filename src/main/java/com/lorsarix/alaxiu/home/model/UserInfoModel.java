package com.lorsarix.alaxiu.home.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's profile, from user/current, user/get-by-id and the user/profile reply. Built by hand
 * with instance(JSONObject); the no-argument instance carries only the fields a profile edit sends.
 */
public class UserInfoModel extends WTSBaseModel {
    private String id;
    private String hxId;
    private String hxPwd;
    private String mobile;
    private String avatar;
    private String nickname;
    private String realName;
    private String email;
    /**
     * Display text: 男, 女 or 保密 (the server's MALE, FEMALE, SECRET are turned into these).
     */
    private String gender;
    /**
     * "province,city,area" names.
     */
    private String hometown;
    /**
     * Area id; 0 or below means not set.
     */
    private int hometownCode;
    private String address;
    private int addressCode;
    /**
     * Language names, comma-joined.
     */
    private String languages;
    /**
     * Language ids, comma-joined, e.g. "3,7".
     */
    private String languageCodes;
    /**
     * Real name authenticated.
     */
    private boolean auth;
    private boolean hasPayPassword;
    /**
     * The user is my friend (only meaningful for user/get-by-id).
     */
    private boolean friend;
    /**
     * hxId of the customer-service account, null when the server sends none.
     */
    private String csoUserId;

    public UserInfoModel() {
    }

    /**
     * Reads the keys id, hxId, hxPwd, mobile, avatar, nickname, realName, email, gender, hometown,
     * hometownCode, address, addressCode, languages, languageCodes, auth, hasPayPassword, friend
     * and csoUserId (auth and friend also as isAuth and isFriend). Missing or null keys leave the
     * field null, 0 or false. languages and languageCodes may come as a comma-joined string or as
     * an array.
     */
    public static UserInfoModel instance(JSONObject json) {
        UserInfoModel m = new UserInfoModel();
        if (json == null) return m;
        m.id = getString(json, "id");
        m.hxId = getString(json, "hxId");
        m.hxPwd = getString(json, "hxPwd");
        m.mobile = getString(json, "mobile");
        m.avatar = getString(json, "avatar");
        m.nickname = getString(json, "nickname");
        m.realName = getString(json, "realName");
        m.email = getString(json, "email");
        m.gender = toGenderText(getString(json, "gender"));
        m.hometown = getString(json, "hometown");
        m.hometownCode = json.optInt("hometownCode", 0);
        m.address = getString(json, "address");
        m.addressCode = json.optInt("addressCode", 0);
        m.languages = getJoined(json, "languages");
        m.languageCodes = getJoined(json, "languageCodes");
        m.auth = json.optBoolean("auth", json.optBoolean("isAuth", false));
        m.hasPayPassword = json.optBoolean("hasPayPassword", false);
        m.friend = json.optBoolean("friend", json.optBoolean("isFriend", false));
        m.csoUserId = getString(json, "csoUserId");
        return m;
    }

    private static String getString(JSONObject json, String key) {
        if (!json.has(key) || json.isNull(key)) return null;
        return json.optString(key);
    }

    private static String getJoined(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) return getString(json, key);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            if (i > 0) sb.append(",");
            JSONObject item = array.optJSONObject(i);
            sb.append(item != null ? item.optString("name") : array.optString(i));
        }
        return sb.toString();
    }

    private static String toGenderText(String gender) {
        if ("MALE".equals(gender)) return "男";
        if ("FEMALE".equals(gender)) return "女";
        if ("SECRET".equals(gender)) return "保密";
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getHxId() {
        return hxId;
    }

    public String getHxPwd() {
        return hxPwd;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHometown() {
        return hometown;
    }

    public int getHometownCode() {
        return hometownCode;
    }

    public void setHometownCode(int hometownCode) {
        this.hometownCode = hometownCode;
    }

    public String getAddress() {
        return address;
    }

    public int getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(int addressCode) {
        this.addressCode = addressCode;
    }

    public String getLanguages() {
        return languages;
    }

    public String getLanguageCodes() {
        return languageCodes;
    }

    public void setLanguageCodes(String languageCodes) {
        this.languageCodes = languageCodes;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isHasPayPassword() {
        return hasPayPassword;
    }

    public boolean isFriend() {
        return friend;
    }

    public String getCsoUserId() {
        return csoUserId;
    }
}
