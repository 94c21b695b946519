/*
 * Wraps the app's server calls for login, registration, SMS codes, the current user's profile,
 * business card recognition, mood records and packet history. Most methods put their parameters in
 * a map and pass it, with an endpoint path, to a request helper inherited from BaseHttpTool. The
 * callback then turns the ResultModel into a message-and-object pair for the caller's listener,
 * where a null message means success. Successful logins and registration save login info through
 * SharedPreUtil. Fetching or editing the current user also stores it there and in
 * MyApplication.currentUserInfo, and the fetch refreshes the EaseUI contact map and the local user
 * table.
 */
package com.lorsarix.alaxiu.home.tool;

import android.os.AsyncTask;
import android.util.Log;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.common.model.ResultModel;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.model.LoginInfoModel;
import com.lorsarix.alaxiu.home.model.MingPianModel;
import com.lorsarix.alaxiu.home.model.RedMoneyHistoryModel;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.lorsarix.alaxiu.home.model.XinQingModel;
import com.lorsarix.alaxiu.home.model.XinQingThumbMoneyModel;
import com.lorsarix.alaxiu.im.db.UserInfoDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpTool extends BaseHttpTool {


    /*******************以下为用户登录注册相关********************/


    public static void loginByPwd(final String phone, final String password, final OnHttpObjectListener listener){
        // Posts the mobile and password, tagged with clientType APP, to login/mobile. On success
        // the data JSON is parsed by Gson into a LoginInfoModel and saved under the phone before
        // the listener gets it, so the listener can already read the stored login.
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "APP");
        map.put("password", password);
        map.put("mobile", phone);
        httpPostQueryStr("login/mobile", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                // Returning before the success branch means a caller with no listener also gets
                // nothing saved, even when the login succeeds.
                if (listener == null) return;
                if (result.isSuccess()){
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<LoginInfoModel>() {}.getType();
                    // String.valueOf turns a null data string into the text "null", which Gson
                    // reads as a null model rather than throwing.
                    LoginInfoModel lim = gson.fromJson(String.valueOf(result.getDataJsonStr()), objectType);
                    SharedPreUtil.getInstance().saveLoginInfo(phone, lim);
                    listener.onResult(null, lim);
                }
                else {
                    listener.onResult(result.getMessage(),null);
                }
            }
        });
    }

    public static void loginBySms(final String phone, final String code, final OnHttpObjectListener listener){
        // Follows the same flow as the password login, but sends the SMS code to login/sms instead
        // of a password.
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "APP");
        map.put("code", code);
        map.put("mobile", phone);
        httpPostQueryStr("login/sms", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                if (result.isSuccess()){
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<LoginInfoModel>() {}.getType();
                    LoginInfoModel lim = gson.fromJson(String.valueOf(result.getDataJsonStr()), objectType);
                    SharedPreUtil.getInstance().saveLoginInfo(phone, lim);
                    listener.onResult(null, lim);
                }
                else {
                    listener.onResult(result.getMessage(),null);
                }
            }
        });
    }

    public static void verflyRegisterSms(String phone, String code, final OnActionListener listener){
        // Checks a registration SMS code at sms/verify. The listener is tested inside each branch,
        // so the request goes out even when no listener is given.
        Map<String, String> map = new HashMap<>();
        map.put("type", "REGISTER");
        map.put("mobile", phone);
        map.put("code", code);
        httpPostQueryStr("sms/verify", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (result.isSuccess()){
                    if (listener != null) listener.onResult(null);
                }
                else {
                    if (listener != null) listener.onResult(result.getMessage());
                }
            }
        });
    }

    public static void register(final String phone, String pwd, String code, final OnHttpObjectListener listener){
        // Unlike the two logins, this request sends no clientType. A success is parsed and saved
        // under the phone exactly as a login is, so the new account ends up logged in.
        Map<String, String> map = new HashMap<>();
        map.put("password", pwd);
        map.put("code", code);
        map.put("mobile", phone);
        httpPostQueryStr("register/register", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                if (result.isSuccess()){
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<LoginInfoModel>() {}.getType();
                    LoginInfoModel lim = gson.fromJson(String.valueOf(result.getDataJsonStr()), objectType);
                    SharedPreUtil.getInstance().saveLoginInfo(phone, lim);
                    listener.onResult(null, lim);
                }
                else {
                    listener.onResult(result.getMessage(),null);
                }
            }
        });
    }

    public static void sendLoginOrRegisterSms(String phone, final OnActionListener listener){
        // Requests a code from sms/send-sms with type REGISTER; the same type serves both login
        // and registration.
        Map<String, String> map = new HashMap<>();
        map.put("type", "REGISTER");
        map.put("mobile", phone);
        httpPostQueryStr("sms/send-sms", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                // A success maps to a null message, which is how listeners tell success from
                // failure.
                String msg = result.isSuccess() ? null : result.getMessage();
                listener.onResult(msg);
            }
        });
    }

    /**
     * 发送手机验证码，type值传REGISTER
     *
     * */
    public static void sendPhoneSms(String phone, final OnActionListener listener){
        // Sends exactly the same request and reports it in the same way as sendLoginOrRegisterSms.
        Map<String, String> map = new HashMap<>();
        map.put("type", "REGISTER");
        map.put("mobile", phone);
        httpPostQueryStr("sms/send-sms", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                String msg = result.isSuccess() ? null : result.getMessage();
                listener.onResult(msg);
            }
        });
    }


    public static void getCurrentUserInfo(final OnHttpObjectListener listener){
        // Fetches user/current with no parameters.
        httpGet("user/current", null, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                if (result.isSuccess()) {
                    UserInfoModel ui = null;
                    try {
                        // Data that is not a JSON object throws here, so none of the following
                        // updates run.
                        ui = UserInfoModel.instance(new JSONObject(result.getDataJsonStr()));
                        // Set before the listener, whose IM login trims it for the push nickname.
                        MyApplication.currentUserNick = ui.getNickname() == null ? "" : ui.getNickname();
                        // The contact entry shows the real name when it is non-empty and otherwise
                        // the nickname. For example, nickname "Sam" with real name "" gives "Sam".
                        final List<EaseUser> userList = new ArrayList<EaseUser>();//更新通讯列表
                        String name = ui.getNickname();
                        if (!ViewUtil.isEmptyString(ui.getRealName())) {
                            name = ui.getRealName();
                        }
                        // The user is added to the in-memory contact map and saved to the database
                        // only when an hx ID exists. The AsyncTask keeps that database write off
                        // the thread running this callback.
                        if (ui.getHxId() != null){
                            EaseUser eu = new EaseUser(ui.getAvatar(), name, ui.getHxId());
                            EaseUserUtils.map_contactUser.put(ui.getHxId(), eu);
                            userList.add(eu);
                            new AsyncTask<Void, Void, Void>(){
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    UserInfoDao dao = new UserInfoDao(MyApplication.getAppContext());
                                    dao.saveUserInfoList(userList);
                                    return null;
                                }
                            }.execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Data that is no JSON object is a failure, and the stored info stays.
                        listener.onResult(ResultModel.jsonErr().getMessage(), null);
                        return;
                    }
                    // The listener runs before the stored copy and MyApplication.currentUserInfo
                    // are replaced, so code inside the listener that reads them still sees the
                    // previous user.
                    listener.onResult(null, ui);
                    SharedPreUtil.getInstance().saveCurrentUserInfo(ui);
                    MyApplication.currentUserInfo = ui;
                } else {
                    listener.onResult(result.getMessage(),null);
                }
            }
        });
    }

    /**
     * 扫描名片
     * @param listener 返回MingPianModel model
     *
     * */
    public static void scanMingPian(String imgFilePath, final OnHttpObjectListener listener){
        List<File> fileList = new ArrayList<>();
        // Uploads the image as the single multipart part "card" to contact/ocr, with no query
        // parameters.
        File file = new File(imgFilePath);
        fileList.add(file);
        httpPostQueryStrAndFiles("contact/ocr", null, "card", fileList, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                if (result.isSuccess()){
                    MingPianModel dm = null;
                    try {
                        // The card fields are read from a "data" object nested inside the result's
                        // data, not from the data itself.
                        dm = MingPianModel.instance(new JSONObject(result.getDataJsonStr()).optJSONObject("data"));
                    }
                    catch (JSONException je){
                        je.printStackTrace();
                        listener.onResult(ResultModel.jsonErr().getMessage(), null);
                        return;
                    }
                    // Writes the recognised name and phone to the log under tag t1 on every
                    // successful scan.
                    Log.i("t1", dm.getName() + "   phone:" + dm.getPhone());
                    listener.onResult(null, dm);
                }
                else {
                    listener.onResult(result.getMessage(), null);
                }
            }
        });
    }

    /**
     * 扫描心情获得红包
     *
     *
     * */
    public static void scanXinQingThumbMoney(String moodRecordId, final OnHttpObjectListener listener){
        Map<String, String> map = new HashMap<>();
        // Opens the packet attached to a mood record, identified by its id, at mood/open.
        map.put("moodRecordId", moodRecordId);
        httpPostQueryStr("mood/open", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                // Success also needs data containing "{". A successful call whose data is null or
                // a bare value such as "true" is therefore reported as a failure.
                if (result.isSuccess() && result.getDataJsonStr() != null && result.getDataJsonStr().contains("{")){
                    XinQingThumbMoneyModel xqModel = XinQingThumbMoneyModel.fromJson(result.getDataJsonStr(), XinQingThumbMoneyModel.class);
                    listener.onResult(null, xqModel);
                }
                else {
                    // The empty-string prefix turns a null server message into the text "null", so
                    // failures never carry a null message.
                    listener.onResult(""+result.getMessage(), null);
                }
            }
        });
    }

    /**
     * 扫描心情
     *
     * */
    public static void scanXinQing(String imgFilePath, String result, final OnHttpObjectListener listener){
        // Submits the image as part "avatar", together with the mood result text, to
        // mood/submit-mood-record.
        List<File> fileList = new ArrayList<>();
        File file = new File(imgFilePath);
        fileList.add(file);

        Map<String, String> map = new HashMap<>();

        String resultStr = null;
        try {
            // The text is URL-encoded before it goes into the map; for example, "a b" becomes
            // "a+b". A null result makes encode throw before any request is sent.
            resultStr = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("result", resultStr);
        httpPostQueryStrAndFiles("mood/submit-mood-record", map, "avatar", fileList, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                // Applies the same "{" check as the packet opening above, so non-object data
                // counts as failure.
                if (result.isSuccess() && result.getDataJsonStr() != null && result.getDataJsonStr().contains("{")){
                    XinQingModel xqModel = XinQingModel.fromJson(result.getDataJsonStr(), XinQingModel.class);
                    listener.onResult(null, xqModel);
                }
                else {
                    listener.onResult(""+result.getMessage(),null);
                }
            }
        });
    }

    /**
     * 检查用户是否存在，返回true/false
     *
     * */
    public static void isUserExist(String phone, final OnHttpObjectListener listener){
        Map<String, String> map = new HashMap<>();
        // Asks register/exists whether the mobile is registered, answering with the strings "true"
        // or "false" rather than a Boolean.
        map.put("mobile", phone);
        httpGet("register/exists", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (result.isSuccess()){
                    if (listener != null) {
                        // Trimmed data equal to "true" gives "true", so " true " also counts.
                        // Anything else, including null data, gives "false".
                        if (result.getDataJsonStr() != null && result.getDataJsonStr().trim().equals("true")){
                            listener.onResult(null, "true");
                        }
                        else {
                            listener.onResult(null, "false");
                        }
                    }
                }
                else {
                    if (listener != null) listener.onResult(result.getMessage(), null);
                }
            }
        });
    }

    /**
     * 获得分享红包路径
     *
     * */
    public static void getShareThumbMoneyUrl(final OnHttpObjectListener listener){
        Map<String, String> map = new HashMap<>();
        // Sends the user id stored by SharedPreUtil to packet/getShowUrl. The raw data string,
        // which may be null, is passed on as the URL.
        map.put("userId", SharedPreUtil.getInstance().getUserId());
        httpPostQueryStr("packet/getShowUrl", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (result.isSuccess()){
                    if (listener != null) listener.onResult(null,result.getDataJsonStr());
                }
                else {
                    if (listener != null) listener.onResult(result.getMessage(), null);
                }
            }
        });
    }

    /**
     * 获得用户红包历史记录
     * @param listener OnHttpObjectListener
     * */
    public static void queryRedMoneyHistoryListByUserId(String userId, final OnHttpObjectListener listener){
        Map<String, String> map = new HashMap<>();
        // Posts userInfoId to packet/getBoostCommentList and parses the data array element by
        // element into RedMoneyHistoryModel objects.
        map.put("userInfoId", userId);
        httpPostQueryStr("packet/getBoostCommentList", map, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                if (result.isSuccess()){
                    List<RedMoneyHistoryModel> redMoneys = new ArrayList<>();
                    try {
                        JSONArray jary = new JSONArray(result.getDataJsonStr());
                        int len = jary.length();
                        for (int i = 0; i < len; i++){
                            // An element that is not an object throws, and so does data that is
                            // not an array: either is reported as a failure.
                            RedMoneyHistoryModel rm = RedMoneyHistoryModel.fromJson(jary.optJSONObject(i).toString(), RedMoneyHistoryModel.class);
                            redMoneys.add(rm);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        listener.onResult(ResultModel.jsonErr().getMessage(), null);
                        return;
                    }
                    // An empty array yields an empty list with a null message, which is still a
                    // success.
                    listener.onResult(null, redMoneys);
                }
                else {
                    listener.onResult(result.getMessage(), null);
                }
            }
        });
    }

    /**
     * 提交用户资料，可带头像文件
     */
    public static void doEditInfo(UserInfoModel userInfo, File imgFile, final OnHttpObjectListener listener){
        Map<String, String> map = new HashMap<>();
        // Only set values are sent: codes above 0 and non-empty strings. Any other field is left
        // out of the request.
        if (userInfo.getAddressCode() > 0) {
            map.put("addressCode", "" + userInfo.getAddressCode());
        }
        if (userInfo.getHometownCode() > 0) {
            map.put("hometownCode", "" + userInfo.getHometownCode());
        }
        if (!ViewUtil.isEmptyString(userInfo.getId())) {
            map.put("id", userInfo.getId());
        }
        if (!ViewUtil.isEmptyString(userInfo.getLanguageCodes())) {//语言，用英文逗号分隔
            String lanStrs = userInfo.getLanguageCodes();
            // Codes "en,zh,fr" become "en&languageCodes=zh&languageCodes=fr", so every code after
            // the first carries its own languageCodes= prefix inside the single map value.
            String[] langs = lanStrs.split(",");
            String strNew = "";
            for (int i = 0, length = langs.length; i < length; i++) {
                if (i == 0) {
                    strNew += langs[0];
                } else {
                    strNew += "&languageCodes=" + langs[i];
                }
            }
            map.put("languageCodes", strNew);
        }
        if (!ViewUtil.isEmptyString(userInfo.getMobile())) {
            // Spaces are removed from the mobile, so "123 456" is sent as "123456".
            map.put("mobile", userInfo.getMobile().replace(" ", ""));
        }
        if (!ViewUtil.isEmptyString(userInfo.getNickname())) {
            map.put("nickname", userInfo.getNickname());
        }
        if (!ViewUtil.isEmptyString(userInfo.getEmail())) {
            map.put("email", userInfo.getEmail());
        }

        // Without an image the file list stays null, and only the fields are posted.
        List<File> liFiles = null;
        if (imgFile != null) {
            liFiles = new ArrayList<>();
            liFiles.add(imgFile);
        }
        httpPostQueryStrAndFiles("user/profile", map, "avatar", liFiles, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (listener == null) return;
                if (result.isSuccess()) {
                    UserInfoModel ui = null;
                    try {
                        ui = UserInfoModel.instance(new JSONObject(result.getDataJsonStr()));
                    }
                    catch (JSONException j){
                        j.printStackTrace();
                        listener.onResult(ResultModel.jsonErr().getMessage(), null);
                        return;
                    }
                    // As with the current-user fetch, the listener runs before the stored user
                    // info is replaced.
                    listener.onResult(null,ui);
                    SharedPreUtil.getInstance().saveCurrentUserInfo(ui);
                    MyApplication.currentUserInfo = ui;
                }
                else {
                    listener.onResult(result.getMessage(), null);
                }
            }
        });
    }

    /**
     * 获得点赞金额和数量
     * @param listener OnActionListener
     * */
    public static void getThumbNumAndAmout(final OnActionListener listener){
        // Fetches the like totals from mood/get-total-amount and reads the "data" object from the
        // raw response JSON instead of the data string.
        httpGet("mood/get-total-amount", null, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel result, JSONObject jobj) {
                if (result.isSuccess()){
                    // The totals are stored only when a listener is given; with a null listener
                    // the request is made but nothing is saved.
                    if (listener != null) {
                        JSONObject job = jobj.optJSONObject("data");
                        if (job != null) {
                            // optString stores an empty string when totalAmount or totalLike is
                            // missing, so earlier values are overwritten rather than kept.
                            SharedPreUtil.getInstance().setThumbAmount(job.optString("totalAmount"));
                            SharedPreUtil.getInstance().setThumbNum(job.optString("totalLike"));
                        }
                        listener.onResult(null);
                    }
                }
                else {
                    // As in the mood calls, the prefix keeps a failure message from ever being
                    // null.
                    if (listener != null) listener.onResult("" + result.getMessage());
                }
            }
        });
    }
}
