/*
 * Static helpers that call the app's server for the user's own account features: version check and
 * APK download, profile and business-card edits, SMS codes, login and payment passwords, wallet
 * balance, recharge orders, withdrawals, bank cards and bill pages. Most methods build a string
 * map of parameters and pass it with a path to one of the inherited BaseHttpTool request methods.
 * In the callback they turn the ResultModel into an error message or a parsed model for the
 * caller's listener: a null message means success, and on failure the server's message comes with
 * a null value. Some callbacks also write results into shared state (SharedPreUtil and
 * MyApplication.currentUserInfo), so those stores change as a side effect of the request. The
 * single-field profile updaters all go through doEditMeInfo, while the APK download is driven
 * directly by OkGo callbacks instead of the inherited helpers.
 */
package com.lorsarix.alaxiu.me.tool;

import android.util.Log;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.common.model.ResultModel;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.home.model.UserInfoModel;
import com.lorsarix.alaxiu.me.model.ApkVersionModel;
import com.lorsarix.alaxiu.me.model.BankCardModel;
import com.lorsarix.alaxiu.me.model.BankModel;
import com.lorsarix.alaxiu.me.model.BillModel;
import com.lorsarix.alaxiu.me.model.DrawMoneyModel;
import com.lorsarix.alaxiu.me.model.IncomeExpenseOfMonthModel;
import com.lorsarix.alaxiu.me.model.MingPianModel;
import com.lorsarix.alaxiu.me.model.RechargeAliOrderModel;
import com.lorsarix.alaxiu.me.model.RechargeWeChatOrderModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class declares no fields of its own, so calls are independent
 * except for the shared stores that some callbacks update.
 */
public class MeHttpTool extends BaseHttpTool {

    /**
     * Callback contract for downloadApk: onProgress repeats while bytes arrive, onResult receives
     * null on success or a message starting with "下载文件出错:" on error, and onFinish is forwarded
     * from the library's own finish event.
     */
    public interface OnDownloadListener {
        /**
         * progress is a whole percentage (0 to 100 when the total size is known), and currentSize
         * and totalSize are the raw byte counts from OkGo's Progress.
         */
        void onProgress(int progress,long currentSize,long totalSize);
        void onFinish();
        void onResult(String failMessage);
    }

    /**
     * 1.	下载APK
     */
    public static void downloadApk(String apkUrl,final OnDownloadListener listener){
        // The "tt" tag lets the request be cancelled through OkGo's cancel-by-tag call. The file
        // is always saved as alx.apk under MyApplication.DIR_ROOT, so a later download writes to
        // the same name.
        OkGo.get(apkUrl)//
                .tag("tt")//
                .execute(new FileCallback(MyApplication.DIR_ROOT, "alx.apk") {  //文件下载时需要指定下载的文件目录和文件名

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        // Calling super first keeps FileCallback's own handling of each event in
                        // place before anything is logged or forwarded.
                        super.onStart(request);
                        Log.i("t1", "开始下载文件DDDDD");
                    }

                    @Override
                    public void onSuccess(Response<File> response) {

                        // response.body() is the downloaded File, and its length in bytes is only
                        // logged. The file itself is not handed to the listener, so callers find
                        // it at the fixed directory and name given to FileCallback.
                        Log.i("t1", "下载文件成功DDDDD"+ response.body().length());
                        if(listener != null){
                            // Success is reported as a null failure message, the same convention
                            // the other listeners in this class use.
                            listener.onResult(null);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Forwarded to the listener after logging. In OkGo's callback sequence
                        // this comes after success or error, so a caller can clear its progress UI
                        // here in both cases.
                        super.onFinish();
                        Log.i("t1", "下载文件完成DDDDD");
                        if(listener != null){
                            listener.onFinish();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // The response message is logged and also appended to the fixed prefix, so
                        // the listener gets a non-null string it can show directly.
                        super.onError(response);
                        Log.i("t1", "下载文件出错DDDDD"+ response.message());
                        if(listener != null){
                            listener.onResult("下载文件出错:"+response.message());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);

                        // Percentage from byte counts. For example, with currentSize 512000 and
                        // totalSize 2048000, 512000*1.0f/2048000 gives 0.25, and times 100 gives
                        // 25.0. The 1.0f factor forces float division, so the long values do not
                        // truncate to 0 before scaling.
                        float f =   progress.currentSize*1.0f / progress.totalSize * 100.0f;
                        if(listener != null){
                            // The int cast truncates instead of rounding, so 99.9 is reported as
                            // 99 and the listener sees 100 only when every byte is in.
                            listener.onProgress((int)f,progress.currentSize,progress.totalSize);
                        }
                        Log.i("t1", "文件下载的进度:  "+ f+ "  :"+progress.currentSize+"   total: "
                                +progress.totalSize  +"  " + f*100.0f);
                    }
                });
    }

    /**
     * 1.	检查版本更新
     */
    public static void checkVersion(final OnHttpObjectListener listener) {
        // The request sends only two parameters: the installed version code and a fixed app name.
        Map<String,String> params = new HashMap<>();

        // verCode starts at 1, so if the package lookup throws, the check still goes out with
        // version code 1 instead of failing.
        int verCode = 1;
        try {
            String pkName = MyApplication.getInstance().getPackageName();
            // versionCode is the integer from the installed package's info. It is sent as its
            // decimal string, so 12 becomes "12".
            verCode = MyApplication.getInstance().getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("versionCode", verCode + "");
        params.put("appName", "alasioo");
        // GET to client-version/android-alasioo. On success the data JSON is parsed into
        // ApkVersionModel and passed with a null message; otherwise the server's message comes
        // back with a null model.
        httpGet("client-version/android-alasioo", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null, ApkVersionModel.fromJson(resultModel.getDataJsonStr(), ApkVersionModel.class));
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage(), null);
                    }
                }
            }
        });
    }


    /**
     * 重置支付密码
     */
    public static void doSettingPayPassword(String smsCode,String payPassword,final OnActionListener listener){
        // Sends the SMS code and the new pay password as query-string POST parameters. Like every
        // OnActionListener method here, the listener gets null on success or the server message on
        // failure, and a null listener is skipped without error.
        Map<String,String> params = new HashMap<>();
        params.put("code", smsCode);
        params.put("password", payPassword);
        httpPostQueryStr("password/reset-pay-password", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 发送验证码
     * isForAddBankCard ，true，因为绑定银行卡发送验证码，false为忘记支付密码发送验证码，
     */
    public static void doSendSms(String mobile,boolean isForAddBankCard,final OnActionListener listener){
        Map<String,String> params = new HashMap<>();
        // The flag picks the SMS type: true sends ADD_BANK_CARD and false sends FORGET_PASSWORD.
        // doSendUpdateMobileSms and doSendForgetLoginPasswordSms post to the same sms/send-sms
        // path with CHANGE_MOBILE and FORGET_PASSWORD.
        params.put("type", isForAddBankCard ? "ADD_BANK_CARD" : "FORGET_PASSWORD");
        params.put("mobile", mobile);
        httpPostQueryStr("sms/send-sms", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 验证支付密码
     * @param payPassword
     * @param listener
     */
    public static void doVerflyPayPwd(String payPassword,final OnActionListener listener){
        // Only asks the server to check the pay password. Nothing is cached locally, so each
        // verification is a fresh request.
        Map<String,String> params = new HashMap<>();
        params.put("payPassword", payPassword);
        httpPostQueryStr("password/verify", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 验证短信验证码
     * @param mobile
     * @param smsCode
     * @param listener
     */
    public static void doVerflySms(String mobile,String smsCode,final OnActionListener listener){
        Map<String,String> params = new HashMap<>();
        // The type is fixed at FORGET_PASSWORD, so this request is identical to the one
        // verflyForgetLoginPasswordSms sends to sms/verify.
        params.put("type", "FORGET_PASSWORD");
        params.put("mobile", mobile);
        params.put("code", smsCode);
        httpPostQueryStr("sms/verify", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 1.	修改个人信息
     */
    public static void doEditMeInfo(UserInfoModel userModel,File file,final OnHttpObjectListener listener) {
        // Only values present on the model are sent, so a model with a single field set (as the
        // updateMeInfo* helpers build) yields a request carrying just that field. Area codes are
        // sent only when above zero, so 0 or a negative code adds no parameter.
        Map<String,String> params = new HashMap<>();
        if(userModel.getAddressCode() > 0){
            params.put("addressCode",userModel.getAddressCode()+"");
        }
        if(userModel.getHometownCode() > 0){
            params.put("hometownCode",userModel.getHometownCode()+"");
        }

        // Each text field is checked with ViewUtil.isEmptyString before it is added, so empty
        // values never overwrite anything through this request.
        if(!ViewUtil.isEmptyString(userModel.getEmail()))
            params.put("email", userModel.getEmail());

        if(!ViewUtil.isEmptyString(userModel.getGender())){
            // Any non-empty gender text the checks below do not recognise falls back to SECRET.
            String sex = "SECRET";//SECRET(保密),MALE(男),FEMALE(女),
            // The MALE test runs first, so "Male" becomes "MALE" (starts with M) and "0" or "男"
            // match too. "Female" fails all three MALE tests and then matches on containing F. "1"
            // or "女" give FEMALE, and "x" stays SECRET. Because of this order, text such as "MF"
            // is classed MALE.
            if(userModel.getGender().equals("男") || userModel.getGender().equals("0") || userModel.getGender().toUpperCase().startsWith("M")){
                sex = "MALE";
            }else if(userModel.getGender().equals("女") || userModel.getGender().equals("1") || userModel.getGender().toUpperCase().contains("F")){
                sex = "FEMALE";
            }
            params.put("gender",sex);
        }

        if(!ViewUtil.isEmptyString(userModel.getLanguageCodes())){
            String str = "";
            // Comma-separated codes become one parameter value that repeats the key. For example,
            // "en,zh,fr" turns into "en&languageCodes=zh&languageCodes=fr". A single code "en"
            // stays "en", and "en," also gives "en" because split drops trailing empty pieces.
            String[] codeArr = userModel.getLanguageCodes().split(",");
            int count = codeArr.length;

            for(int i=0;i < count;i++){
                if(i == 0){
                    str += codeArr[0];
                }else{
                    str += "&languageCodes="+codeArr[i];
                }
            }

            params.put("languageCodes", str);
        }

        if(!ViewUtil.isEmptyString(userModel.getMobile()))
            params.put("mobile", userModel.getMobile().replace(" ", ""));

        if(!ViewUtil.isEmptyString(userModel.getNickname()))
            params.put("nickname", userModel.getNickname().replace(" ", "").replace("&","＆"));

        // files stays null when there is no image. It becomes a one-element list only when an
        // avatar file is supplied.
        List<File> files = null;
        if(file != null){
            files = new ArrayList<>();
            files.add(file);
        }
        // Multipart POST to user/profile with the parameters as query string and the optional
        // image under the part name "avatar".
        httpPostQueryStrAndFilesMultipart("user/profile", params, "avatar", files,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                                UserInfoModel userInfoModel = null;
                                // If the returned data does not parse, userInfoModel stays null.
                                // The listener then still receives a null error with a null model,
                                // so callers must handle a success that carries no object.
                                try {
                                    userInfoModel = UserInfoModel.instance(new JSONObject(resultModel.getDataJsonStr()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            // This path requires a non-null listener, since it is invoked
                            // directly. It runs before the caches below are updated, so during
                            // onResult, MyApplication.currentUserInfo and SharedPreUtil still hold
                            // the previous profile.
                            listener.onResult(null, userInfoModel);
                            if (userInfoModel != null) {
                                // The avatar, the saved user info and the in-memory
                                // currentUserInfo all take the profile returned by the server, not
                                // the partial model that was sent.
                                SharedPreUtil.getInstance().setAvatar(userInfoModel.getAvatar());
                                SharedPreUtil.getInstance().saveCurrentUserInfo(userInfoModel);
                                MyApplication.currentUserInfo = userInfoModel;
                            }
                        } else {
                            listener.onResult(resultModel.getMessage(), null);
                        }
                    }
                });
    }

    /**
     * 修改绑定手机--发送验证码
     * @param mobile
     * @param listener
     */
    public static void doSendUpdateMobileSms(String mobile,final OnActionListener listener){
        // Same sms/send-sms request as doSendSms, but with type CHANGE_MOBILE. updateMeInfoMobile
        // later sends a code together with the new number.
        Map<String,String> params = new HashMap<>();
        params.put("type", "CHANGE_MOBILE");
        params.put("mobile", mobile);
        httpPostQueryStr("sms/send-sms", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 1.	查询我的名片
     */
    public static void queryMyMingPian(final OnHttpObjectListener listener) {

        // GET with no parameters; the card belongs to whichever user the base request identifies.
        httpGet("business-card", null,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                            if (listener != null) {
                                String json = resultModel.getDataJsonStr();
                                // An empty data string on success becomes a blank MingPianModel
                                // instead of null, so a user with no card still gets an object to
                                // edit.
                                if (ViewUtil.isEmptyString(json)) {
                                    listener.onResult(null, new MingPianModel());
                                } else {
                                    listener.onResult(null, MingPianModel.fromJson(json, MingPianModel.class));
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }


    /**
     * 1.	编辑我的名片
     */
    public static void editMyMingPian(MingPianModel mingPianModel, final OnHttpObjectListener listener) {
        // Like doEditMeInfo, only non-empty card fields are put in the map, so the request carries
        // just the values the model holds.
        Map<String,String> params = new HashMap<>();
        if(!ViewUtil.isEmptyString(mingPianModel.getAddress()))
            params.put("address", mingPianModel.getAddress());
        if(!ViewUtil.isEmptyString(mingPianModel.getCompanyName()))
            params.put("companyName", mingPianModel.getCompanyName());
        if(!ViewUtil.isEmptyString(mingPianModel.getEmail()))
            params.put("email", mingPianModel.getEmail());
        if(!ViewUtil.isEmptyString(mingPianModel.getFax()))
            params.put("fax", mingPianModel.getFax());
        if(!ViewUtil.isEmptyString(mingPianModel.getMobileNumber()))
            params.put("mobileNumber", mingPianModel.getMobileNumber());
        if(!ViewUtil.isEmptyString(mingPianModel.getName()))
            params.put("name", mingPianModel.getName());
        if(!ViewUtil.isEmptyString(mingPianModel.getOfficeNumber()))
            params.put("officeNumber", mingPianModel.getOfficeNumber());
        if(!ViewUtil.isEmptyString(mingPianModel.getName()))
            params.put("sid", mingPianModel.getName());

        // POST to the same business-card path used for reading. The response is handled exactly as
        // in queryMyMingPian, including the blank model for empty data.
        httpPostQueryStr("business-card", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                            if (listener != null) {
                                String json = resultModel.getDataJsonStr();
                                if (ViewUtil.isEmptyString(json)) {
                                    listener.onResult(null, new MingPianModel());
                                } else {
                                    listener.onResult(null, MingPianModel.fromJson(json, MingPianModel.class));
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }

    /**
     * 修改手机号
     * @param code
     * @param mobile
     * @param listener
     */
    public static void updateMeInfoMobile(String code,String mobile,final OnActionListener listener) {
        // Both the SMS code and the new number are sent unconditionally. The listener only learns
        // success or the failure message, and no locally cached user info is changed here.
        Map<String,String> params = new HashMap<>();

        params.put("code", code);
        params.put("mobile", mobile);

        httpPostQueryStr("user/update-mobile", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 修改个人资料，地址
     */
    public static void updateMeInfoAddress(String addressCode,final OnHttpObjectListener listener) {

        UserInfoModel userModel = new UserInfoModel();
        // parseInt throws NumberFormatException for text such as "" or "abc" before any request is
        // made. "0" parses but is then dropped by doEditMeInfo's above-zero check, so that request
        // carries no address field.
        userModel.setAddressCode(Integer.parseInt(addressCode));

        doEditMeInfo(userModel, null, listener);

    }

    /**
     * 修改个人资料，昵称
     */
    public static void updateMeInfoNickName(String nickname,final OnHttpObjectListener listener) {

        UserInfoModel userModel = new UserInfoModel();
        // The nickname is cleaned inside doEditMeInfo (spaces removed, ampersands replaced), so
        // the caller passes the raw text.
        userModel.setNickname(nickname);

        doEditMeInfo(userModel, null, listener);
    }

    /**
     * 修改个人资料，头像
     */
    public static void updateMeInfoAvatar(File image, final OnHttpObjectListener listener) {

        // No field is set on this model; only the image is supplied, and it is sent as the avatar
        // part of the multipart request.
        UserInfoModel userModel = new UserInfoModel();

        doEditMeInfo(userModel, image, listener);
    }


    /**
     * 修改个人资料，邮箱
     */
    public static void updateMeInfoEmail(String email, final OnHttpObjectListener listener) {

        UserInfoModel userModel = new UserInfoModel();
        userModel.setEmail(email);
        doEditMeInfo(userModel, null, listener);
    }

    /**
     * 修改个人资料，性别
     */
    public static void updateMeInfoSex(String sex, final OnHttpObjectListener listener) {
        UserInfoModel userModel = new UserInfoModel();
        // The text goes through doEditMeInfo's mapping, so "女" or "1" is sent as FEMALE and
        // unrecognised text as SECRET.
        userModel.setGender(sex);
        doEditMeInfo(userModel, null, listener);
    }

    /**
     * 修改个人资料，语言
     */
    public static void updateMeInfoLanguage(String languages, final OnHttpObjectListener listener) {
        UserInfoModel userModel = new UserInfoModel();
        // Expects comma-separated codes, which doEditMeInfo expands into repeated languageCodes
        // entries.
        userModel.setLanguageCodes(languages);
        doEditMeInfo(userModel, null, listener);
    }

    /**
     * 修改个人资料，家乡
     */
    public static void updateMeInfoHometown(String code, final OnHttpObjectListener listener) {
        UserInfoModel userModel = new UserInfoModel();
        // Same parsing rules as updateMeInfoAddress: non-numeric text throws, and a code of zero
        // or below is dropped before sending.
        userModel.setHometownCode(Integer.parseInt(code));
        doEditMeInfo(userModel, null, listener);
    }

    /**
     * 通过后台获取微信支付的订单
     */
    public static void getWechatPayOrder(String amount, final OnHttpObjectListener listener) {
        // The amount is passed through as text, together with an app id, the payment type "WXPAY"
        // and trade type "APP".
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("appId", "WECHAT_APP_ID_PLACEHOLDER");
        params.put("payType", "WXPAY");
        params.put("tradeType", "APP");

        httpPostQueryStr("wallet/recharge", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                            // Logs the whole raw response, including the returned payment
                            // parameters.
                            Log.i("t1", "wallet/recharge 返回：" + resultObject.toString());
                            // The payment parameters are read from data.tpPayParams on the raw
                            // resultObject instead of from getDataJsonStr, then re-serialised and
                            // parsed into RechargeWeChatOrderModel.
                            JSONObject obj = resultObject.optJSONObject("data").optJSONObject("tpPayParams");
                            if (listener != null) {
                                listener.onResult(null, RechargeWeChatOrderModel.fromJson(obj.toString(), RechargeWeChatOrderModel.class));
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }

    /**
     * 获取支付宝支付的订单
     */
    public static void getAliPayOrder(String amount, final OnHttpObjectListener listener) {
        // Same wallet/recharge request as getWechatPayOrder, differing only in the payType
        // "ALIPAY" and its app id.
        Map<String, String> params = new HashMap<>();
        params.put("payType", "ALIPAY");
        params.put("tradeType", "APP");
        params.put("appId", "ALIPAY_APP_ID_PLACEHOLDER");
        params.put("amount", amount);

        httpPostQueryStr("wallet/recharge", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                            // Same data.tpPayParams extraction as the other recharge call, parsed
                            // into RechargeAliOrderModel for the caller.
                            JSONObject obj = resultObject.optJSONObject("data").optJSONObject("tpPayParams");
                            if (listener != null) {
                                listener.onResult(null, RechargeAliOrderModel.fromJson(obj.toString(), RechargeAliOrderModel.class));
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }


    /**
     * 1.	实名认证/身份证认证
     */
    public static void doAuthIdentityCard(String realName, String idCardNumber, final OnActionListener listener) {
        // Sends the real name and ID card number. The listener only learns success or the server's
        // failure message.
        Map<String, String> params = new HashMap<>();
        params.put("idCardNo", idCardNumber);
        params.put("realName", realName);

        httpPostQueryStr("user-info/auth-real-name", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 1.	查询账户余额
     */
    public static void queryAccountAmount(final OnHttpObjectListener listener) {

        httpGet("wallet/amount", null,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                            String str = resultModel.getDataJsonStr();
                            // The raw data string is cached as the account amount before the
                            // listener is called, so SharedPreUtil holds the latest balance even
                            // when the listener is null. The balance is passed on as a String, not
                            // as a model.
                            SharedPreUtil.getInstance().setAccountAmount(str);
                            if (listener != null) {
                                listener.onResult(null, str);
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }

    /**
     * 1.	根据年月查询当月收支，dateYM 为 null 时不传日期参数
     */
    public static void queryInOutComeAmountByDate( String dateYM, final OnHttpObjectListener listener) {

        // A null dateYM leaves params null, so the request goes out with no date; any non-null
        // value is sent as is under "date".
        Map<String,String> params = null;
        if(dateYM != null){
            params = new HashMap<>();
            params.put("date", dateYM);
        }
        httpGet("wallet/month-balance", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                            String str = resultModel.getDataJsonStr();
                            if (listener != null) {
                                // Successful data is parsed into IncomeExpenseOfMonthModel;
                                // failures return the server message with a null model.
                                listener.onResult(null, IncomeExpenseOfMonthModel.fromJson(str, IncomeExpenseOfMonthModel.class));
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }

    /**
     * 1.	提现
     */
    public static void doDrawMoney(String bankCardId,String payPassword,String amount, final OnHttpObjectListener listener) {
        // Withdrawal sends the amount, the card id and the pay password together. payType is fixed
        // at BANKCARD, so this path only withdraws to a bank card.
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("bankCardId", bankCardId);
        params.put("payPassword", payPassword);
        params.put("payType", "BANKCARD");//提现： BANKCARD：银行卡
        httpPostQueryStr("wallet/withdraw", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {

                            if (listener != null) {
                                // The data of a successful withdrawal is parsed into
                                // DrawMoneyModel for the caller.
                                listener.onResult(null, DrawMoneyModel.fromJson(resultModel.getDataJsonStr(), DrawMoneyModel.class));
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }


    /**
     * 1.	我的银行卡列表
     */
    public static void queryMyBankCardList(final OnHttpObjectListener listener) {

        httpGet("bank-card", null,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                            if (listener != null) {
                                // The list starts empty and is returned on every success. If
                                // parsing throws part-way, the cards already added are kept, and
                                // the listener still gets a null error with that partial list.
                                List<BankCardModel> list = new ArrayList<>();
                                try {
                                    JSONArray array = new JSONArray(resultModel.getDataJsonStr());
                                    int count = array.length();
                                    for (int i = 0; i < count; i++) {
                                        // Each array element is re-serialised to text and parsed
                                        // into BankCardModel one at a time.
                                        list.add((BankCardModel.fromJson(array.optJSONObject(i).toString(), BankCardModel.class)));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                listener.onResult(null, list);
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }

    /**
     * 6.	添加银行卡
     */
    public static void addBankCard(String bankName,String cardNo,String mobile,String payPassword,String smsCode,
                                   final OnHttpObjectListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("bankName", bankName);
        // The card number is sent under the key "code", and the SMS verification code under
        // "smsCode".
        params.put("code", cardNo);
        params.put("payPassword", payPassword);
        params.put("smsCode", smsCode);

        httpPostQueryStr("bank-card/add-with-verify", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                            if (listener != null) {
                                // On success the new card's data is parsed into BankCardModel and
                                // passed back.
                                listener.onResult(null, BankCardModel.fromJson(resultModel.getDataJsonStr(), BankCardModel.class));
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }

    /**
     * 7.	所有支持的银行列表
     */
    public static void queryBankList(final OnHttpObjectListener listener) {

        httpGet("bank-card/list-bank", null,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(ResultModel resultModel, JSONObject resultObject) {
                        if (resultModel.isSuccess()) {
                            if (listener != null) {
                                // Same partial-list behaviour as queryMyBankCardList: a parse
                                // error stops the loop, but the banks read so far are still
                                // delivered as a success.
                                List<BankModel> list = new ArrayList<>();
                                try {
                                    JSONArray array = new JSONArray(resultModel.getDataJsonStr());
                                    int count = array.length();
                                    for (int i = 0; i < count; i++) {
                                        BankModel bankModel = BankModel.fromJson(array.optJSONObject(i).toString(), BankModel.class);
                                        // Each bank gets a pinyin value computed from its name by
                                        // BankModel.getFirstPinYin, so every item carries a
                                        // name-derived value set on the client.
                                        bankModel.setPinYin(BankModel.getFirstPinYin(bankModel.getName()));
                                        list.add(bankModel);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                listener.onResult(null, list);
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(resultModel.getMessage(), null);
                            }
                        }
                    }
                });
    }


    /**
     * 账单-红包记录
     */
    public static void queryBillRedMoneyList(int page, final OnHttpListListener listener) {
        // Page number as given by the caller, fixed page size 20, and code 7, which the inline
        // note marks as red-packet records.
        Map<String,String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("code", 7+"");//   7:红包
        params.put("size", 20+"");//

        httpGet("wallet/list-source-order", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                // A null listener returns at once, so no parsing is done when nobody is listening.
                if(listener == null)
                    return;
                if (resultModel.isSuccess()) {
                    List<BillModel> list = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(resultModel.getDataJsonStr());
                        int count = array.length();
                        for(int i=0;i<count;i++){
                            list.add(BillModel.fromJson(array.optJSONObject(i).toString(), BillModel.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // lastPage is read from the top-level resultObject, not from data, and
                    // defaults to false when missing, so a caller keeps paging until the server
                    // reports the last page.
                    listener.onResult(null, resultObject.optBoolean("lastPage", false), list);
                } else {
                    // On failure the list is null and lastPage is false.
                    listener.onResult(resultModel.getMessage(), false, null);
                }
            }
        });

    }

    /**
     * 账单
     */
    public static void queryBillList(String date,int page, final OnHttpListListener listener) {

        Map<String,String> params = new HashMap<>();

        params.put("page", page + "");

        // The date is put in unconditionally, unlike queryInOutComeAmountByDate, which drops it
        // when null. There is no code filter here, so all source types share the same path.
        params.put("date", date);//   * 年月日
        params.put("size", 20+"");//

        httpGet("wallet/list-source-order" , params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if(listener == null)
                    return;
                if (resultModel.isSuccess()) {
                        List<BillModel> list = new ArrayList<>();
                    try {
                        // Empty data gives an empty list, and null array entries are skipped
                        // instead of being parsed.
                        if (!ViewUtil.isEmptyString(resultModel.getDataJsonStr())) {
                            JSONArray array = new JSONArray(resultModel.getDataJsonStr());
                            Log.i("t2", resultModel.getDataJsonStr() + "  bill*************** " + array.toString());

                            int count = array.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                if (jsonObject != null) {
                                    list.add(BillModel.fromJson(jsonObject.toString(), BillModel.class));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                        // Paging works the same way as in queryBillRedMoneyList: the top-level
                        // lastPage flag is passed with the list, defaulting to false.
                        listener.onResult(null, resultObject.optBoolean("lastPage", false), list);
                } else {
                    listener.onResult(resultModel.getMessage(), false, null);
                }
            }
        });

    }


    /**
     * 11.	检测是否已设置登录密码
     */
    public static void checkHasLoginPassword(final OnActionListener listener) {
        // POST with no parameters; the answer comes back as the text of data.
        httpPostQueryStr("password/check-has-password", null, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        //{"data":"false"}
                        if(resultModel.getDataJsonStr() != null && resultModel.getDataJsonStr().trim().equals("true"))
                            SharedPreUtil.getInstance().setHasLoginPassword(true);
                        else
                            SharedPreUtil.getInstance().setHasLoginPassword(false);
                        // The listener is called after the flag is saved, so it can read
                        // SharedPreUtil for the answer instead of receiving it.
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 12.	原登录密码校验
     */
    public static void verflyLoginPassword(String oldPassword,final OnHttpObjectListener listener) {
        Map<String,String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        httpPostQueryStr("password/check-old-password", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        //{"data":"false"}
                        if(resultModel.getDataJsonStr() != null && resultModel.getDataJsonStr().trim().equals("true"))
                            listener.onResult(null, "true");
                        else
                            listener.onResult(null, "false");
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage(), null);
                    }
                }
            }
        });
    }



    /**
     * 1.	验证忘记密码验证码
     */
    public static void verflyForgetLoginPasswordSms(String mobile,String smsCode, final OnActionListener listener) {
        // Sends the same parameters to sms/verify as doVerflySms, with type FORGET_PASSWORD.
        Map<String,String> params = new HashMap<>();
        params.put("type", "FORGET_PASSWORD");
        params.put("mobile", mobile);
        params.put("code", smsCode);
        httpPostQueryStr("sms/verify", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 1.	发送忘记密码验证码
     */
    public static void doSendForgetLoginPasswordSms(String mobile, final OnActionListener listener) {
        // Same request as doSendSms with isForAddBankCard false: type FORGET_PASSWORD to
        // sms/send-sms.
        Map<String,String> params = new HashMap<>();
        params.put("type", "FORGET_PASSWORD");
        params.put("mobile", mobile);
        httpPostQueryStr("sms/send-sms", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 1.	忘记登录密码---修改密码
     */
    public static void forgetLoginPassword(String code,String mobile,String password,final OnActionListener listener) {
        Map<String,String> params = new HashMap<>();
        params.put("code", code);
        params.put("mobile", mobile);
        params.put("password", password);
        // Resets the login password through register/reset-password by sending the SMS code, the
        // mobile and the new password together.
        httpPostQueryStr("register/reset-password", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 1.	修改密码changeLoginPassword
     */
    public static void changeLoginPassword(String oldPassword,String password,final OnActionListener listener) {
        Map<String,String> params = new HashMap<>();
        // oldPassword is omitted when null, which lets a caller send only the new password; an
        // empty string would still be sent.
        if(oldPassword != null)
            params.put("oldPassword", oldPassword);
        params.put("password", password);

        httpPostQueryStr("password/change-password", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject resultObject) {
                if (resultModel.isSuccess()) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Returns an empty string for null or empty input, and also when encoding throws. Otherwise
     * the result is percent-encoded UTF-8 in which a space becomes "+", so "a b&c" gives
     * "a+b%26c".
     */
    public static String toURLEncoded(String str) {
        if (str == null || str.equals("")) return "";
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android, so decoding
            // those bytes as UTF-8 gives back the same text before URLEncoder runs.
            return URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
