/*
 * Sends form, JSON, multipart, query-string, GET and DELETE requests through OkGo to baseUrl plus
 * a route, with the saved access token in the X-Access-Token header, and turns each reply into a
 * ResultModel for the caller's OnHttpResultListener. Every request method except httpDelete first
 * checks connectivity and, when offline, reports ResultModel.netErr() without sending anything.
 * Each StringCallback passes a success body to responseSuccess, which parses status, message and
 * data, and passes a failed response to responseErr, which reports the HTTP code with a message. A
 * 401 status in a reply also shows a toast and starts the login flow before the listener runs.
 */
package com.lorsarix.alaxiu.common.tool;

import android.text.TextUtils;
import android.util.Log;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.common.model.ResultModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpTool {
    /**
     * Read from the system property alaxiu.baseUrl when it is set, otherwise the default. Routes
     * are appended with no separator, so this must end in a slash and routes must not start with
     * one; for example, route "user/info" gives ".../api/v2/user/info".
     */
    public static final String baseUrl = System.getProperty("alaxiu.baseUrl", "https://api.example/service/api/v2/");

    /**
     * Ends with the user_id query key, so callers append the id directly to this string.
     */
    public static final String baseQrCode = "https://api.example/wxma/qrcode?user_id=";


    /**
     * Used by responseErr as the message when an error response has neither a body nor a message.
     */
    protected static final String UNKNOWN_ERR = "未知错误";
    /**
     * Matches the "data" field that responseSuccess copies into ResultModel.setDataJsonStr.
     */
    protected static final String RESULT = "data";
    protected static final int PAGE_SIZE = 10;

    /**
     * Called once per request. The json argument is the whole parsed reply on success, and null
     * after a network, parse or HTTP error.
     */
    public interface OnHttpResultListener {
        void onResult(ResultModel resultModel, JSONObject json);
    }

    public interface OnHttpTwoObjectListener {
        <T> void onResult(String errorMsg, T resultModel1, T resultModel2);
    }

    public interface OnHttpObjectListener {
        <T> void onResult(String errorMsg, T resultModel);
    }

    public interface OnActionListener {
        void onResult(String errorMsg);
    }

    public interface OnHttpListListener {
        <T> void onResult(String errorMsg, boolean isLastPage, List<T> resultModelList);
    }

    /**
     * Does nothing when there is no listener. optInt and optString are used, so a reply without
     * status or message gives 0 and an empty string instead of throwing.
     */
    private static void responseSuccess(final String url, final OnHttpResultListener listener, String response) {
        if (listener != null) {
            try {
                JSONObject json = new JSONObject(response);
                ResultModel resultModel = new ResultModel(json.optInt("status"), json.optString("message"));
                // The listener is still called after the login redirect, so callers also see the
                // 401 status.
                if (resultModel.getStatus() == 401) {
                    ViewUtil.showToast(MyApplication.getAppContext(), "token过期，需要重新登录");
                    MyApplication.getInstance().goToLogin();
                }
                // Any JSON type is stored as its string form. For example, {"data":{"id":3}}
                // stores "{\"id\":3}", and an explicit "data":null stores "null", because opt
                // returns JSONObject.NULL. Only a missing key leaves dataJsonStr unset.
                Object object = json.opt("data");
                if (object != null) {
                    resultModel.setDataJsonStr(object.toString());
                }
                // The listener runs before the success is logged.
                listener.onResult(resultModel, json);
                Log.i("t1", "ur************l:" + url + "\n返回结果    " + json.toString());
                saveLog("http 正确返回：\n" + json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                saveLog("http 返回jsonErr：\n" + e.getMessage());
                // A body that is not a JSON object reaches the caller as ResultModel.jsonErr()
                // with no json.
                listener.onResult(ResultModel.jsonErr(), null);
            }
        }
    }

    /**
     * The response is logged before the listener check, so failures are recorded even when no one
     * listens.
     */
    private static void responseErr(final OnHttpResultListener listener, Response<String> response) {
        saveLog("http 错误返回：\nresponse:" + response + "     " + (response == null ? "  response null" : response.code() + "   " + response.body()));

        if (listener != null) {
            if (response == null) {
                // A null response is reported with the fixed status 2000, because there is no HTTP
                // code to use.
                listener.onResult(new ResultModel(2000, "服务器没响应(response is null)"), null);
            } else {
                // The body wins over the status message even when it is empty. A 500 with body ""
                // reports "", and UNKNOWN_ERR is used only when both the body and the message are
                // null.
                String errorMessage = response.body() != null ? response.body() : (response.message() != null ? response.message() : UNKNOWN_ERR);
                if (listener != null)
                    listener.onResult(new ResultModel(response.code(), errorMessage), null);
                {

                    saveLog("http 错误返回：\n" + errorMessage);
                }
            }
        }
    }


    /**
     * Sends params as multipart form fields. The route doubles as the OkGo tag, which lets
     * requests be cancelled by tag.
     */
    protected static void httpPostForm(String route, Map<String, String> params, OnHttpResultListener listener) {
        if (!ViewUtil.checkNetWorkIsAvailable(MyApplication.getAppContext())) {
            if (listener != null)
                listener.onResult(ResultModel.netErr(), null);
            return;
        }
        // A null or empty route posts to baseUrl itself.
        String url = baseUrl;
        if (!TextUtils.isEmpty(route)) {
            url += route;
        }
        Log.i("t1", url);
        if (params != null)
            Log.i("t1", new JSONObject(params).toString());
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(route).headers("X-Access-Token", SharedPreUtil.getInstance().getToken())
                .params(params).isMultipart(true);
        // Copied into a final local so the anonymous callback below can capture it for logging.
        final String requestUrl = url;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                responseSuccess(requestUrl, listener, response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                responseErr(listener, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }

    /**
     * The json string is sent unchanged as the request body via upJson. No tag is set, so this
     * request cannot be cancelled by route.
     */
    protected static void httpPostJson(String route, String json, OnHttpResultListener listener) {
        if (!ViewUtil.checkNetWorkIsAvailable(MyApplication.getAppContext())) {
            if (listener != null)
                listener.onResult(ResultModel.netErr(), null);
            return;
        }
        String url = baseUrl;
        if (!TextUtils.isEmpty(route)) {
            url += route;
        }
        Log.i("t1", url);
        if (json != null)
            Log.i("t1", json);
        PostRequest<String> request = OkGo.<String>post(url)
                .headers("X-Access-Token", SharedPreUtil.getInstance().getToken())
                .upJson(json);
        final String requestUrl = url;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                responseSuccess(requestUrl, listener, response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                responseErr(listener, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }

    /**
     * Sends params in the URL query string instead of the body, and sends files as multipart parts
     * under fileKeyword.
     */
    protected static void httpPostQueryStrAndFilesMultipart(String route, Map<String, String> params,
                                                            String fileKeyword, List<File> files, final OnHttpResultListener listener) {
        if (!ViewUtil.checkNetWorkIsAvailable(MyApplication.getAppContext())) {
            if (listener != null)
                listener.onResult(ResultModel.netErr(), null);
            return;
        }
        String url = baseUrl;
        if (!TextUtils.isEmpty(route)) {
            url += route;
        }
        // Builds "?k1=v1&k2=v2" in the map's iteration order. For example, {a=1, b=2} on route "x"
        // gives "x?a=1&b=2". An empty map adds no "?".
        if (params != null && !params.isEmpty()) {
            url += "?";
            boolean first = true;
            for (String key : params.keySet()) {
                if (first) {
                    first = false;
                    url += key;
                } else {
                    url += "&" + key;
                }
                url += "=" + params.get(key);
            }
        }
        saveLog("请求url：\n" + url + "\n" + url + "   " + SharedPreUtil.getInstance().getUserId()
                + " MyUserId:" + SharedPreUtil.getInstance().getHxId());
        Log.i("t1", url + "   " + SharedPreUtil.getInstance().getUserId()
                + " MyUserId:" + SharedPreUtil.getInstance().getHxId());
        if (params != null) {
            Log.i("t1", url + " " + new JSONObject(params).toString());
            saveLog("请求参数：\n" + new JSONObject(params).toString());
        }
        PostRequest<String> request;
        // With files == null no file parts are added, but the multipart Content-Type header is set
        // in both branches.
        if (files != null) {
            request = OkGo.<String>post(url).headers("X-Access-Token", SharedPreUtil.getInstance().getToken())
                    .headers("Content-Type", "multipart/form-data")
                    .addFileParams(fileKeyword, files).tag(route);
        } else {
            request = OkGo.<String>post(url).headers("X-Access-Token", SharedPreUtil.getInstance().getToken())
                    .headers("Content-Type", "multipart/form-data").tag(route);
        }
        final String requestUrl = url;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                responseSuccess(requestUrl, listener, response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                responseErr(listener, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }

    /**
     * Same query-string building as the multipart variant, but files go out with a urlencoded
     * Content-Type header.
     */
    protected static void httpPostQueryStrAndFiles(String route, Map<String, String> params,
                                                   String fileKeyword, List<File> files, final OnHttpResultListener listener) {
        if (!ViewUtil.checkNetWorkIsAvailable(MyApplication.getAppContext())) {
            if (listener != null)
                listener.onResult(ResultModel.netErr(), null);
            return;
        }
        String url = baseUrl;
        if (!TextUtils.isEmpty(route)) {
            url += route;
        }
        if (params != null && !params.isEmpty()) {
            url += "?";
            boolean first = true;
            for (String key : params.keySet()) {
                if (first) {
                    first = false;
                    url += key;
                } else {
                    url += "&" + key;
                }
                url += "=" + params.get(key);
            }
        }
        saveLog("请求url：\n" + url + "\n" + url + "   " + SharedPreUtil.getInstance().getUserId()
                + " MyUserId:" + SharedPreUtil.getInstance().getHxId());
        Log.i("t1", url + "   " + SharedPreUtil.getInstance().getUserId()
                + " MyUserId:" + SharedPreUtil.getInstance().getHxId());
        if (params != null) {
            Log.i("t1", url + " " + new JSONObject(params).toString());
            saveLog("请求参数：\n" + new JSONObject(params).toString());
        }
        PostRequest<String> request;
        if (files != null) {
            request = OkGo.<String>post(url).headers("X-Access-Token", SharedPreUtil.getInstance().getToken())
                    .headers("Content-Type", "application/x-www-form-urlencoded")
                    .addFileParams(fileKeyword, files).tag(route);
        } else {
            // Without files no Content-Type header is set, so OkGo's default applies.
            request = OkGo.<String>post(url).headers("X-Access-Token", SharedPreUtil.getInstance().getToken()).tag(route);
        }
        final String requestUrl = url;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                responseSuccess(requestUrl, listener, response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                responseErr(listener, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }

    /**
     * A query-string POST with no files, which takes the no-file branch of
     * httpPostQueryStrAndFiles.
     */
    protected static void httpPostQueryStr(String route, Map<String, String> params, final OnHttpResultListener listener) {
        httpPostQueryStrAndFiles(route, params, null, null, listener);
    }

    /**
     * Builds the same query string as httpGet and sends a DELETE. There is no connectivity check
     * before sending, so offline failures reach the listener through onError and responseErr
     * instead of netErr.
     */
    protected static void httpDelete(String route,Map<String,String> params,final OnHttpResultListener listener){
        String url = baseUrl;
        if (!TextUtils.isEmpty(route)) {
            url += route;
        }
        if (params != null && !params.isEmpty()) {
            url += "?";
            boolean first = true;
            for (String key : params.keySet()) {
                if (first) {
                    first = false;
                    url += key;
                } else {
                    url += "&" + key;
                }
                url += "=" + params.get(key);
            }
        }
        Log.i("t1", url);
        if (params != null)
            Log.i("t1", new JSONObject(params).toString());

        DeleteRequest<String> request = OkGo.<String>delete(url).headers("X-Access-Token", SharedPreUtil.getInstance().getToken())
                .tag(route);
        final String requestUrl = url;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                responseSuccess(requestUrl, listener, response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                responseErr(listener, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });

    }

    /**
     * Parameters travel only in the query string, built the same way as in the POST variants.
     */
    protected static void httpGet(String route, Map<String, String> params, final OnHttpResultListener listener) {
        if (!ViewUtil.checkNetWorkIsAvailable(MyApplication.getAppContext())) {
            if (listener != null)
                listener.onResult(ResultModel.netErr(), null);
            return;
        }
        String url = baseUrl;
        if (!TextUtils.isEmpty(route)) {
            url += route;
        }
        if (params != null && !params.isEmpty()) {
            url += "?";
            boolean first = true;
            for (String key : params.keySet()) {
                if (first) {
                    first = false;
                    url += key;
                } else {
                    url += "&" + key;
                }
                url += "=" + params.get(key);
            }
        }
        saveLog("请求url：\n" + url + "\n" + url + "   " + SharedPreUtil.getInstance().getUserId()
                + " MyUserId:" + SharedPreUtil.getInstance().getHxId());
        Log.i("t1", url + "   " + SharedPreUtil.getInstance().getUserId()
                + " MyUserId:" + SharedPreUtil.getInstance().getHxId());
        if (params != null) {
            Log.i("t1", url + " " + new JSONObject(params).toString());
            saveLog("请求参数：\n" + new JSONObject(params).toString());
        }
        // The token is trimmed here, unlike in the other request methods, so surrounding
        // whitespace never reaches the header on GETs.
        GetRequest<String> request = OkGo.<String>get(url).headers("X-Access-Token", SharedPreUtil.getInstance().getToken().trim())
                .tag(route);
        final String requestUrl = url;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                responseSuccess(requestUrl, listener, response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                responseErr(listener, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }

    /**
     * Calls a fixed endpoint that does not use baseUrl and has no listener. Its only effect is on
     * the stored login status.
     */
    public static void httpGetTest() {
        OkGo.<String>get("http://203.0.113.10:8389/read/user/isUser").execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (response != null) {
                    String str = response.body();
                    try {

                        JSONObject o = new JSONObject(str);
                        // The status is saved only when the reply's "code" equals 20000, taking
                        // "data" as a boolean (false if it is absent or not boolean). Any other
                        // code leaves the stored status unchanged.
                        if (o.optInt("code") == 20000) {
                            SharedPreUtil.getInstance().setUserLoginStatus(o.optBoolean("data"));

                        }
                        Log.i("t1", "o:" + o.toString());


                    } catch (Exception e) {
                        // Parse failures are printed and then dropped, so the stored status also
                        // stays unchanged.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }

    // Logging is disabled
    private static void saveLog(String str) {
    }
}
