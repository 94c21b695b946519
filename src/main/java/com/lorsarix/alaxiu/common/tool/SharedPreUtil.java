/*
 * Keeps the signed-in user's profile, account figures and app flags in one private
 * SharedPreferences file, reached through a lazily created instance built on the application
 * context. Most values have a getter and setter pair over a fixed key. Each setter calls commit,
 * which writes to disk synchronously on the calling thread. The save methods copy a model's fields
 * by calling several of these setters in turn, so one save is several separate commits rather than
 * one edit. Getters fall back to defaults that differ by key: empty text, null, "0", "0.00", false
 * or true.
 */
package com.lorsarix.alaxiu.common.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.atc.model.AtcAccountModel;
import com.lorsarix.alaxiu.home.model.LoginInfoModel;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.hyphenate.easeui.EaseConstant;

public class SharedPreUtil {
    /**
     * Static, so every instance reads and writes the same preferences handle, including instances
     * made through the public constructor; the most recent construction decides which handle it
     * is.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreUtil mSingleton;
    public static final String UNLOGIN_UID = "-1";

    /**
     * Each call reopens the named file and replaces the shared static handle.
     */
    public SharedPreUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences("alx_wts", Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call from the application context and returns that same
     * object on later calls.
     */
    public static SharedPreUtil getInstance() {
        if (mSingleton == null) {
            mSingleton = new SharedPreUtil(MyApplication.getAppContext());
        }
        return mSingleton;
    }

    public void saveAtcInfo(AtcAccountModel atcAccountModel) {
        // A null model leaves all four stored values as they were.
        if (atcAccountModel != null) {
            setAtcMoney(atcAccountModel.getMoney());
            setAtcId(atcAccountModel.getAtcId());
            setAtcMoneyFree(atcAccountModel.getAmount());
            setAtcMoneyFreeze(atcAccountModel.getLockAmount());
        }
    }
    public String getAtcMoneyFree() {
        return mSharedPreferences.getString("AtcMoneyFree", "");
    }
    public void setAtcMoneyFree(String atcMoneyFree) {
        mSharedPreferences.edit().putString("AtcMoneyFree", atcMoneyFree).commit();
    }
    public String getAtcMoneyFreeze() {
        return mSharedPreferences.getString("AtcMoneyFreeze", "");
    }
    public void setAtcMoneyFreeze(String atcMoneyFreeze) {
        mSharedPreferences.edit().putString("AtcMoneyFreeze", atcMoneyFreeze).commit();
    }
    public String getAtcMoney() {
        return mSharedPreferences.getString("AtcMoney", "");
    }
    public void setAtcMoney(String atcMoney) {
        mSharedPreferences.edit().putString("AtcMoney", atcMoney).commit();
    }
    public String getAtcId() {
        return mSharedPreferences.getString("AtcId", "");
    }
    public void setAtcId(String atcId) {
        mSharedPreferences.edit().putString("AtcId", atcId).commit();
    }


    public void saveLoginInfo(String phone,LoginInfoModel loginInfoModel) {
        // With a null model nothing is stored, not even the phone passed alongside it.
        if (loginInfoModel != null) {
            // The phone comes from the caller, not from the model; the bind flag, user id and
            // access token come from the model.
            setMobile(phone);
            setBindMobile(loginInfoModel.isBind());
            setUserId(loginInfoModel.getUserId());
            setToken(loginInfoModel.getAccessToken());
        }
    }

    public void saveCurrentUserInfo(UserInfoModel userInfoModel){
        // A null model leaves every stored profile value unchanged.
        if(userInfoModel != null){
            setAvatar(userInfoModel.getAvatar());
            setHxId(userInfoModel.getHxId());
            setHxPwd(userInfoModel.getHxPwd());
            setNickName(userInfoModel.getNickname());
            setRealName(userInfoModel.getRealName());
            setAuth(userInfoModel.isAuth());
            setHasPayPassword(userInfoModel.isHasPayPassword());
            setSex(userInfoModel.getGender());
            setAddress(userInfoModel.getAddress());
            setHometown(userInfoModel.getHometown());
            // Concatenating with "" turns the code into text. If the getter returns a null
            // reference, the stored value is the four-character text "null" rather than a missing
            // key.
            setHometownCode(userInfoModel.getHometownCode()+"");
            setAddressCode(userInfoModel.getAddressCode()+"");
            setLanguage(userInfoModel.getLanguages());
            // The id is stored even when it is null. For SharedPreferences that removes the key,
            // so getCsoHxId then returns its null default.
            setCsoHxId(userInfoModel.getCsoUserId());
            // EaseConstant.CSO_HXID is only overwritten with a non-null id. A null id clears the
            // preference but leaves that field holding its previous value.
            if(userInfoModel.getCsoUserId() != null){
                EaseConstant.CSO_HXID = userInfoModel.getCsoUserId();
            }

            setLanguageCode(userInfoModel.getLanguageCodes());
        }
    }

    public String getThumbNum(){

        // The default is "0" rather than empty, which matches what setThumbNum writes for blank
        // input.
        return mSharedPreferences.getString("ThumbNum","0");
    }
    public void setThumbNum(String thumbNum){
        // Input that ViewUtil.isEmptyString accepts, or the literal text "null", is stored as "0".
        // For example, setThumbNum("null") stores "0".
        if(ViewUtil.isEmptyString(thumbNum) || thumbNum.equals("null")){
            thumbNum = "0";
        }

        mSharedPreferences.edit().putString("ThumbNum", thumbNum).commit();
    }
    public String getThumbAmount(){
        // Reads the "ThumbAmout" key, the exact key setThumbAmount writes, so the two must change
        // together. Renaming it would make values stored on existing installs read back as "0".
        return mSharedPreferences.getString("ThumbAmout","0");
    }
    public void setThumbAmount(String amount){
        // Uses the same normalisation as setThumbNum: blank input or "null" is stored as "0".
        if(ViewUtil.isEmptyString(amount) || amount.equals("null")){
            amount = "0";
        }
        mSharedPreferences.edit().putString("ThumbAmout", amount).commit();
    }

    public String getCsoHxId(){
        // Unlike most getters here, the CSO id, address, hometown and language getters default to
        // null, so callers must handle a null result.
        return mSharedPreferences.getString("CsoHxId",null);
    }
    public void setCsoHxId(String csoHxId){
        mSharedPreferences.edit().putString("CsoHxId", csoHxId).commit();
    }
    public String getAddressCode(){
        // The key is spelled "AddrressCode", and "Addrress" below. Changing the spelling would
        // make values saved on existing installs fall back to null.
        return mSharedPreferences.getString("AddrressCode",null);
    }
    public void setAddressCode(String addressCode){
        mSharedPreferences.edit().putString("AddrressCode", addressCode).commit();
    }
    public String getAddress(){
        return mSharedPreferences.getString("Addrress",null);
    }
    public void setAddress(String address){
        mSharedPreferences.edit().putString("Addrress", address).commit();
    }

    public String getHometownCode(){
        return mSharedPreferences.getString("HometownCode",null);
    }
    public void setHometownCode(String hometownCode){
        mSharedPreferences.edit().putString("HometownCode", hometownCode).commit();
    }

    public String getHometown(){
        return mSharedPreferences.getString("Hometown",null);
    }
    public void setHometown(String hometown){
        mSharedPreferences.edit().putString("Hometown", hometown).commit();
    }


    public String getLanguageCode(){
        return mSharedPreferences.getString("LanguageCode",null);
    }
    public void setLanguageCode(String languageCode){
        mSharedPreferences.edit().putString("LanguageCode", languageCode).commit();
    }

    public String getLanguage(){
        return mSharedPreferences.getString("Language",null);
    }
    public void setLanguage(String language){
        mSharedPreferences.edit().putString("Language", language).commit();
    }


    public String getSex(){
        return mSharedPreferences.getString("Sex","");
    }
    public void setSex(String sex){
        mSharedPreferences.edit().putString("Sex", sex).commit();
    }
    public String getToken() {
        return mSharedPreferences.getString("Token", "");
    }
    public void setToken(String token) {
        mSharedPreferences.edit().putString("Token", token).commit();
    }
    public String getAccountAmount() {
        // There are two guards. The "0.00" default covers a missing key, and the isNumbers check
        // covers stored text that fails it; a stored "abc" also comes back as "0.00".
        String accountAmount = mSharedPreferences.getString("AccoutAmount", "0.00");
        if(ViewUtil.isNumbers(accountAmount)){
            return accountAmount;
        }else {
            return "0.00";
        }

    }
    public void setAccountAmount(String accountAmount) {
        // Input that fails ViewUtil.isNumbers is dropped silently, so the previous amount stays
        // and the caller gets no signal that the write was skipped.
        if(ViewUtil.isNumbers(accountAmount)){
            mSharedPreferences.edit().putString("AccoutAmount", accountAmount).commit();
        }
    }
    public String getMobile() {
        return mSharedPreferences.getString("Mobile", "");
    }
    public void setMobile(String mobile) {
        mSharedPreferences.edit().putString("Mobile", mobile).commit();
    }
    public String getUserId() {
        return mSharedPreferences.getString("UserId", "");
    }
    public void setUserId(String userId) {
        mSharedPreferences.edit().putString("UserId", userId).commit();
    }
    public boolean isBindMobile() {
        return mSharedPreferences.getBoolean("isBindMobile", false);
    }
    public void setBindMobile(boolean isBindMobile) {
        mSharedPreferences.edit().putBoolean("isBindMobile", isBindMobile).commit();
    }
    public String getHxPwd() {
        return mSharedPreferences.getString("HxPwd", "");
    }
    public void setHxPwd(String hxPwd) {
        mSharedPreferences.edit().putString("HxPwd", hxPwd).commit();
    }
    public String getRealName() {
        return mSharedPreferences.getString("RealName", "");
    }
    public void setRealName(String realName) {
        mSharedPreferences.edit().putString("RealName", realName).commit();
    }
    public String getIdCardNo() {
        return mSharedPreferences.getString("IdCardNo", "");
    }
    public void setIdCardNo(String idCardNo) {
        mSharedPreferences.edit().putString("IdCardNo", idCardNo).commit();
    }
    public String getNickName() {
        return mSharedPreferences.getString("NickName", "");
    }
    public void setNickName(String nickName) {
        mSharedPreferences.edit().putString("NickName", nickName).commit();
    }

    public String getAvatar() {
        return mSharedPreferences.getString("Avatar", "");
    }
    public void setAvatar(String avatar) {
        mSharedPreferences.edit().putString("Avatar", avatar).commit();
    }

    public void setUserLoginStatus(boolean userLoginStatus) {
        mSharedPreferences.edit().putBoolean("UserLoginStatue", userLoginStatus).commit();
    }
    public boolean isUserLoginStatus() {
        // This returns true when the key has never been written, as do isHasPayPassword,
        // isShowGuide, isAutoUpContact and isAutoLogin; the other boolean flags here default to
        // false.
        return mSharedPreferences.getBoolean("UserLoginStatue", true);
    }

    public void setHasPayPassword(boolean hasPayPassword) {
        mSharedPreferences.edit().putBoolean("HasPayPassword", hasPayPassword).commit();
    }
    public boolean isHasPayPassword() {
        // saveCurrentUserInfo also writes HasPayPassword, so until that runs a missing key reads
        // as true.
        return mSharedPreferences.getBoolean("HasPayPassword", true);
    }

    public void setShowGuide(boolean showGuide) {
        mSharedPreferences.edit().putBoolean("ShowGuide", showGuide).commit();
    }
    public boolean isShowGuide() {
        return mSharedPreferences.getBoolean("ShowGuide", true);
    }

    public void setHasLoginPassword(boolean hasLoginPassword) {
        mSharedPreferences.edit().putBoolean("HasLoginPassword", hasLoginPassword).commit();
    }
    public boolean isHasLoginPassword() {
        return mSharedPreferences.getBoolean("HasLoginPassword", false);
    }

    public void setSendCsoHiMsg(boolean sendHiMsg) {
        mSharedPreferences.edit().putBoolean("SendCsoHiMsg", sendHiMsg).commit();
    }
    public void setSendHmHiMsg(boolean sendHiMsg) {
        mSharedPreferences.edit().putBoolean("SendHmHiMsg", sendHiMsg).commit();
    }
    public boolean isSendCsoHiMsg() {
        return mSharedPreferences.getBoolean("SendCsoHiMsg", false);
    }
    public boolean isSendHmHiMsg() {
        return mSharedPreferences.getBoolean("SendHmHiMsg", false);
    }

    public void setAuth(boolean isAuth) {
        mSharedPreferences.edit().putBoolean("Auth", isAuth).commit();
    }
    public boolean isAuth() {
        return mSharedPreferences.getBoolean("Auth", false);
    }


    public String getHxId() {
        return mSharedPreferences.getString("HxId", "");
    }
    public void setHxId(String hxId) {
        mSharedPreferences.edit().putString("HxId", hxId).commit();
    }


    public void setAutoUpContact(boolean autoUpContact) {
        mSharedPreferences.edit().putBoolean("AutoUpContact", autoUpContact).commit();
    }
    public boolean isAutoUpContact() {
        return mSharedPreferences.getBoolean("AutoUpContact", true);
    }

    public String getQiNiuToken() {
        return mSharedPreferences.getString("QiNiuToken", "");
    }
    public void setQiNiuToken(String qiNiuToken) {
        mSharedPreferences.edit().putString("QiNiuToken", qiNiuToken).commit();
    }

    public String getShopName() {
        return mSharedPreferences.getString("ShopName", "");
    }
    public void setShopName(String shopName) {
        mSharedPreferences.edit().putString("ShopName", shopName).commit();
    }

    public String getShopAvatar() {
        return mSharedPreferences.getString("ShopAvatar", "");
    }
    public void setShopAvatar(String shopAvatar) {
        mSharedPreferences.edit().putString("ShopAvatar", shopAvatar).commit();
    }

    /**
     * 今日是否首次购买
     */
    public boolean isFirstBuyToday(){
        // Compares the current ViewUtil.getStringSimpleTime value with the one stored by
        // setNotFirstBuyToday; a match returns false and anything else returns true. When
        // getStringSimpleTime starts returning a different string, this becomes true again without
        // any write.
        String notFirstBuyToday = ViewUtil.getStringSimpleTime();
        if (notFirstBuyToday.equals(mSharedPreferences.getString("NotFirstBuyToday", ""))){
            return false;
        }else {
            return true;
        }
    }
    public void setNotFirstBuyToday(){
        // Stores the current ViewUtil.getStringSimpleTime value, which isFirstBuyToday later
        // compares against.
        mSharedPreferences.edit().putString("NotFirstBuyToday",ViewUtil.getStringSimpleTime()).commit();
    }


    public void setToday(){
        // Works like the purchase check but uses the separate "isToday" key, and its result is not
        // inverted.
        mSharedPreferences.edit().putString("isToday",ViewUtil.getStringSimpleTime()).commit();
    }
    public boolean isToday(){
        String today = ViewUtil.getStringSimpleTime();
        // Returns true only while the stored text equals the current ViewUtil.getStringSimpleTime
        // value.
        if (today.equals(mSharedPreferences.getString("isToday", ""))){
            return true;
        }else {
            return false;
        }
    }

    public void setAutoLogin(boolean isAutoLogin){
        mSharedPreferences.edit().putBoolean("AutomLogin",isAutoLogin).commit();
    }
    public boolean isAutoLogin(){
        // Reads the "AutomLogin" key that setAutoLogin writes. Renaming it would make existing
        // installs fall back to the true default.
        return  mSharedPreferences.getBoolean("AutomLogin", true);
    }
}
