/*
 * Wraps the friend, friend-request, blacklist, saved-contact, report, user and language endpoints
 * in static calls built on BaseHttpTool's httpGet, httpPostQueryStr and file-upload helpers, and
 * adds one synchronous read of the device address book. Each asynchronous call builds a parameter
 * map and sends it. In the callback it returns at once when the listener is null; otherwise it
 * passes a null message plus the parsed data on success, or the server's message on failure. List
 * calls parse the data string as a JSON array, map each element with fromJson and forward the
 * response's lastPage flag. The two friend-list calls also cache each user as an EaseUser in
 * EaseUserUtils.map_contactUser and write those users to UserInfoDao on an AsyncTask.
 */
package com.lorsarix.alaxiu.contact.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.common.model.ResultModel;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.ContactBlackListModel;
import com.lorsarix.alaxiu.contact.model.ContactInfoModel;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.contact.model.FriendRequestModel;
import com.lorsarix.alaxiu.contact.model.LanguageModel;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.lorsarix.alaxiu.im.db.UserInfoDao;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理联系人相关接口
 */
public class ContactHttpTool extends BaseHttpTool {

    /**
     * Loads one page of 20 friends. The display name is nickName, replaced by realName when
     * realName is non-empty and state is 1: nickName "bob", realName "Robert", state 1 gives
     * "Robert"; with state 0 it gives "bob". That name feeds both the EaseUser cache and the index
     * letter.
     */
    public static void queryContactList(int page, OnHttpListListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "20");
        httpGet("friend/list-by-friend-id", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                // With a null listener the response is dropped here, so none of the parsing,
                // caching or database saving below happens.
                if (listener == null) return;

                if (rs.isSuccess()){
                    List<ContactModel> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(rs.getDataJsonStr());
                        List<EaseUser> easeUsers = new ArrayList<>();
                        for (int i=0, size=array.length(); i<size; i++){
                            JSONObject item = array.optJSONObject(i);
                            ContactModel user = ContactModel.fromJson(item.toString(), ContactModel.class);
                            String nick = user.getNickName();
                            if ( !ViewUtil.isEmptyString(user.getRealName()) && user.getState() == 1){
                                nick = user.getRealName();
                            }
                            // Only users with a userId are cached and saved, since the id is the
                            // cache key; users without one still go into the returned list.
                            if (user.getUserId() != null) {
                                EaseUser easeUser = new EaseUser(user.getAvatar(), nick, user.getUserId());
                                easeUsers.add(easeUser);
                                //cache
                                EaseUserUtils.map_contactUser.put(user.getUserId(), easeUser);
                            }
                            user.setmPinyin(ContactModel.getPinYin(nick));
                            list.add(user);
                        }
                        //save user info
                        if (easeUsers.size() > 0) {
                            // The database write runs on a background thread, so the listener is
                            // called without waiting for it, and the returned list does not depend
                            // on it finishing.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    new UserInfoDao(MyApplication.getAppContext()).saveUserInfoList(easeUsers);
                                    return null;
                                }
                            }.execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also reached after a caught parse error, so the listener is told of success
                    // with only the entries built before the error, or none if the array itself
                    // failed to parse; optBoolean without a default gives false when lastPage is
                    // missing.
                    listener.onResult(null, object.optBoolean("lastPage"), list);
                } else {
                    listener.onResult(rs.getMessage(), false, null);
                    Log.i("t1", "ur********错误****************l:" + rs.getMessage());
                }
            }
        });
    }

    /**
     * Same flow and display-name rule as queryContactList, applied to pending friend requests,
     * except that no index letter is set on the FriendRequestModel entries.
     */
    public static void queryFriendRequestList(int page, OnHttpListListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "20");
        httpGet("friend/list-by-friend-id-with-req-state", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    List<FriendRequestModel> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(rs.getDataJsonStr());
                        List<EaseUser> easeUsers = new ArrayList<>();
                        for (int i=0, size=array.length(); i<size; i++){
                            JSONObject item = array.optJSONObject(i);
                            // The generic fromJson is called through ContactModel but produces the
                            // class passed as its second argument.
                            FriendRequestModel user = ContactModel.fromJson(item.toString(), FriendRequestModel.class);
                            String nick = user.getNickName();
                            if ( !ViewUtil.isEmptyString(user.getRealName()) && user.getState() == 1){
                                nick = user.getRealName();
                            }
                            if (user.getUserId() != null) {
                                EaseUser easeUser = new EaseUser(user.getAvatar(), nick, user.getUserId());
                                //cache
                                EaseUserUtils.map_contactUser.put(user.getUserId(), easeUser);
                                easeUsers.add(easeUser);
                            }
                            list.add(user);
                        }
                        //save user info
                        if (easeUsers.size() > 0) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    new UserInfoDao(MyApplication.getAppContext()).saveUserInfoList(easeUsers);
                                    return null;
                                }
                            }.execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onResult(null, object.optBoolean("lastPage", false), list);
                } else {
                    listener.onResult(rs.getMessage(), false, null);
                }
            }
        });
    }

    /**
     * Accepts the request from friendId; the listener gets null on success or the server message
     * on failure.
     */
    public static void doAgreeRequest(String friendId, OnActionListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("friendId", "" + friendId);
        httpPostQueryStr("friend/accept", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    listener.onResult(null);
                } else {
                    listener.onResult(rs.getMessage());
                }
            }
        });
    }

    /**
     * Rejects the request from friendId, with the same callback contract as doAgreeRequest.
     */
    public static void doRefuseRequest(String friendId, OnActionListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("friendId", "" + friendId);
        httpPostQueryStr("friend/reject", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    listener.onResult(null);
                } else {
                    listener.onResult(rs.getMessage());
                }
            }
        });
    }

    /**
     * Creates or updates a saved contact in one multipart request. Only fields that
     * ViewUtil.isEmptyString does not report as empty are sent, plus the optional icon under the
     * part name "image".
     */
    public static void doEditContactInfo(ContactInfoModel model, File ico, OnHttpObjectListener listener){
        Map<String, String> params = new HashMap<>();
        if ( !ViewUtil.isEmptyString(model.getAddressCode()))params.put("addressCode", model.getAddressCode());
        if ( !ViewUtil.isEmptyString(model.getHometownCode()))params.put("hometownCode", model.getHometownCode());
        if ( !ViewUtil.isEmptyString(model.getId()))params.put("id", model.getId());
        if ( !ViewUtil.isEmptyString(model.getLanguageCodes())) {
            // The comma list is rejoined with "&languageCodes=" between codes: "en,zh,fr" becomes
            // "en&languageCodes=zh&languageCodes=fr", stored under the single key languageCodes.
            String[] codes = model.getLanguageCodes().split(",");
            String temp = "";
            for (int i=0, size=codes.length; i<size; i++){
                if (i ==0){
                    temp = temp + codes[0];
                } else {
                    temp = temp + "&languageCodes=" + codes[i];
                }
            }
            params.put("languageCodes", temp);
        }
        // Spaces are removed from the number, so "138 0000 1111" is sent as "13800001111".
        if ( !ViewUtil.isEmptyString(model.getMobile()))params.put("mobile", model.getMobile().replace(" ", ""));
        if ( !ViewUtil.isEmptyString(model.getName()))params.put("name", model.getName());
        // files stays null when no icon is given, so the helper receives no file list rather than
        // an empty one.
        List<File> files = null;
        if (ico != null){
            files = new ArrayList<>();
            files.add(ico);
        }
        // An entry without an id goes to contact/create; one with an id goes to contact/update,
        // and that id is also sent as a parameter.
        String uri = ViewUtil.isEmptyString(model.getId()) ? "contact/create" : "contact/update";
        httpPostQueryStrAndFilesMultipart(uri, params, "image", files,
                new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    try {
                        JSONObject json = new JSONObject(rs.getDataJsonStr());
                        ContactInfoModel contact = ContactModel.fromJson(json.toString(), ContactInfoModel.class);
                        listener.onResult(null, contact);
                    } catch (Exception e) {
                        listener.onResult(e.getMessage(), null);
                    }
                } else {
                    listener.onResult(rs.getMessage(), null);
                }
            }
        });

    }

    /**
     * Files a report against userId with the given content, sending the image list under the part
     * name "image" through the non-multipart file helper.
     */
    public static void doUserReport(String userId, String content, List<File> images, OnActionListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("targetId", userId + "");
        params.put("content", content + "");
        httpPostQueryStrAndFiles("user-report", params, "image", images, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    listener.onResult(null);
                } else {
                    listener.onResult(rs.getMessage());
                }
            }
        });
    }

    /**
     * Loads one page of 20 blocked users; unlike the friend lists, nothing is cached or saved
     * locally and no index letter is set.
     */
    public static void queryMyBlackList(int page, OnHttpListListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "20");
        httpGet("blacklist/block-users", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    List<ContactBlackListModel> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(rs.getDataJsonStr());
                        for (int i=0, size=array.length(); i<size; i++){
                            JSONObject item = array.optJSONObject(i);
                            ContactBlackListModel user = ContactBlackListModel.fromJson(item.toString(), ContactBlackListModel.class);
                            list.add(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // As with the friend lists, a caught parse error still reports success with
                    // the items parsed before it.
                    listener.onResult(null, object.optBoolean("lastPage", false), list);
                } else {
                    listener.onResult(rs.getMessage(), false, null);
                }
            }
        });
    }

    /**
     * Blocks userId; the listener gets null on success or the server message on failure.
     */
    public static void doFriendBlackList(String userId, OnActionListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + userId);
        httpPostQueryStr("blacklist/block", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    listener.onResult(null);
                } else {
                    listener.onResult(rs.getMessage());
                }
            }
        });
    }

    /**
     * Reverses doFriendBlackList for userId through blacklist/unblock, with the same callback
     * contract.
     */
    public static void doMoveFriendFromBlackList(String userId, OnActionListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + userId);
        httpPostQueryStr("blacklist/unblock", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    listener.onResult(null);
                } else {
                    listener.onResult(rs.getMessage());
                }
            }
        });
    }

    /**
     * Sends a friend request to friendId, with mark sent as the request's note parameter.
     */
    public static void doFriendRequest(String friendId, String mark, OnActionListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("friendId", "" + friendId);
        params.put("note", "" + mark);
        httpPostQueryStr("friend/request", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    listener.onResult(null);
                } else {
                    listener.onResult(rs.getMessage());
                }
            }
        });
    }

    /**
     * get by id
     * @param id
     * @param listener
     */
    public static void queryRemoteContactById(String id, OnHttpObjectListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        httpGet("contact/get-by-id", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;
                if (rs.isSuccess()){
                    try {
                        JSONObject json = new JSONObject(rs.getDataJsonStr());
                        ContactInfoModel contact = ContactModel.fromJson(json.toString(), ContactInfoModel.class);
                        listener.onResult(null, contact);
                    } catch (JSONException e) {
                        // Only JSONException is caught here; its message goes to the listener with
                        // a null contact.
                        e.printStackTrace();
                        listener.onResult(e.getMessage(), null);
                    }
                } else {
                    listener.onResult(rs.getMessage(), null);
                }
            }
        });
    }

    /**
     * 获取可能是好友
     * @param listener
     */
    public static void queryMayFriendContactList(OnHttpListListener listener){
        // No query parameters are sent. A success with null data takes the error branch, and the
        // message is joined onto an empty string so the listener receives text even when
        // getMessage returns null.
        httpGet("contact/get-possible-new-friend", null, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess() && rs.getDataJsonStr() != null){
                    List<ContactInfoModel> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(rs.getDataJsonStr());
                        for (int i=0, size=array.length(); i<size; i++){
                            JSONObject item = array.optJSONObject(i);
                            ContactInfoModel user = ContactModel.fromJson(item.toString(), ContactInfoModel.class);
                            // The index letter comes from the contact's name through
                            // ContactInfoModel.getPinYin.
                            user.setmPinyin(ContactInfoModel.getPinYin(user.getName()));
                            list.add(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onResult(null, object.optBoolean("lastPage", false), list);
                } else {
                    listener.onResult("" + rs.getMessage(), false, null);
                }
            }
        });
    }

    /**
     * 获取我保存的联系人
     * @param listener : callback
     */
    public static void queryRemoteContactList(int page, OnHttpListListener listener){
        // Loads the user's saved server contacts 500 per page. Each entry gets remote 0 and an
        // index letter from its name, which sets them apart from queryLocalContactList entries,
        // which carry remote 1.
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "500");
        httpGet("contact", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess() && rs.getDataJsonStr() != null){
                    List<ContactInfoModel> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(rs.getDataJsonStr());
                        for (int i=0, size=array.length(); i<size; i++){
                            JSONObject item = array.optJSONObject(i);
                            Log.i("t1", "*******************:" + item.toString());
                            ContactInfoModel user = ContactModel.fromJson(item.toString(), ContactInfoModel.class);
                            user.setRemote(0);
                            user.setmPinyin(ContactInfoModel.getPinYin(user.getName()));
                            list.add(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing lastPage counts as false, and a caught parse error still reports
                    // success with the entries built so far.
                    listener.onResult(null, object.optBoolean("lastPage", false), list);
                } else {
                    listener.onResult(rs.getMessage(), false, null);
                }
            }
        });
    }

    /**
     * get local contacts
     * @param context
     */
    public static List<ContactInfoModel> queryLocalContactList(Context context){
        // Reads the device address book synchronously on the calling thread and returns the list
        // directly instead of using a listener; a null cursor gives an empty list.
        List<ContactInfoModel> list = new ArrayList<>();
        //申请android.permission.READ_CONTACTS权限
        final String[] phoneProjection = new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

        //查询的Uri path
        final Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor phoneCursor = resolver.query(phoneUri, phoneProjection, null, null, null);
        if(phoneCursor != null) {
            // The Phone table holds one row per phone number, so a person with two numbers yields
            // two entries; rows with an empty number are skipped.
            for(int i=0; i<phoneCursor.getCount(); i++) {
                phoneCursor.moveToPosition(i);
                String name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (ViewUtil.isEmptyString(number)) continue;

                // Each device entry is marked remote 1, and its number has spaces removed before
                // it is stored.
                ContactInfoModel user = new ContactInfoModel();
                user.setRemote(1);
                user.setName(name);
                user.setMobile(number.replace(" ", "").trim());
                user.setmPinyin(ContactInfoModel.getPinYin(name));
                list.add(user);
            }
            // The cursor is closed only after every row has been read.
            phoneCursor.close();
        } else {
            return list;
        }
        return list;
    }


    /**
     * get use info by hx ids
     * @param hxId : userId
     */
    public static void queryUserInfoByHxId(String hxId, OnHttpObjectListener listener){
        Map<String, String> params = new HashMap<>();
        // The hxId argument is sent as the id parameter of user/get-by-id.
        params.put("id", hxId);
        httpGet("user/get-by-id", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    UserInfoModel user = null;
                    try {
                        user = UserInfoModel.instance(new JSONObject(rs.getDataJsonStr()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After a caught parse error this still reports a null message with a null
                    // user, so callers need to check the user as well as the message.
                    listener.onResult(null, user);
                } else {
                    listener.onResult(rs.getMessage(), null);
                }
            }
        });
    }

    /**
     * language unit list
     * @param page
     * @param listener
     */
    public static void queryLanguageList(int page, OnHttpListListener listener){
        // Loads one page of 20 languages.
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "20");
        httpGet("language", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;

                if (rs.isSuccess()){
                    List<LanguageModel> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(rs.getDataJsonStr());
                        for (int i=0, size=array.length(); i<size; i++){
                            JSONObject item = array.optJSONObject(i);
                            LanguageModel language = LanguageModel.fromJson(item.toString(), LanguageModel.class);
                            // The index is the position within this page only, so the first item
                            // of every page gets 0 and page 2 does not continue the numbering of
                            // page 1.
                            language.setIndex(i);
                            list.add(language);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onResult(null, object.optBoolean("lastPage", false), list);
                } else {
                    listener.onResult(rs.getMessage(), false, null);
                }
            }
        });
    }

}
