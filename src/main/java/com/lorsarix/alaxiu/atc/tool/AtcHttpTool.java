/*
 * Wraps the ATC trading endpoints as static calls. Each call builds a parameter map or JSON body,
 * sends it through the inherited httpGet, httpPostJson or httpDelete helper, and reacts in an
 * anonymous OnHttpResultListener. Every callback branches on ResultModel.isSuccess: on success the
 * data JSON is turned into models with the inherited fromJson, and on failure the server message
 * is passed on. Listeners get a null first argument on success and the server's message on
 * failure, with any model or list null on failure. The four list queries request pages of 20 and
 * read a lastPage flag from the raw response. Only queryAtcAccountInfo uses SharedPreUtil, reading
 * the user id and caching the parsed account.
 */
package com.lorsarix.alaxiu.atc.tool;

import com.lorsarix.alaxiu.atc.model.AtcAccountModel;
import com.lorsarix.alaxiu.atc.model.AtcBuyOrderModel;
import com.lorsarix.alaxiu.atc.model.AtcHistoryDetailModel;
import com.lorsarix.alaxiu.atc.model.AtcHistoryModel;
import com.lorsarix.alaxiu.atc.model.AtcMySaleInfoModel;
import com.lorsarix.alaxiu.atc.model.AtcSaleOrderModel;
import com.lorsarix.alaxiu.atc.model.AtcUserAccountModel;
import com.lorsarix.alaxiu.common.model.ResultModel;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtcHttpTool extends BaseHttpTool {

    /**
     * Sends the user id held in SharedPreUtil as owner. On success the account is parsed and saved
     * with saveAtcInfo before the listener hears of it, so the cache is updated first. Parsing and
     * caching happen only when a listener is given, and a failure leaves the cache untouched.
     */
    public static void queryAtcAccountInfo(final OnHttpObjectListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("owner", SharedPreUtil.getInstance().getUserId() + "");
        httpGet("atc/get-user-atc", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(resultModel.isSuccess()) {
                    if(listener != null) {
                        AtcAccountModel atcAccountModel = AtcAccountModel.fromJson(resultModel.getDataJsonStr(), AtcAccountModel.class);
                        SharedPreUtil.getInstance().saveAtcInfo(atcAccountModel);
                        listener.onResult(null, atcAccountModel);
                    }
                } else {
                    if(listener != null) {
                        listener.onResult(resultModel.getMessage(), null);
                    }
                }
            }
        });
    }


    /**
     * Sends no parameters, so this method does not choose whose trade summary comes back. The data
     * JSON becomes an AtcMySaleInfoModel.
     */
    public static void queryAtcSaleAccountInfo(final OnHttpObjectListener listener) {
        httpGet("atc/get-user-atc-trade-info", null, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(resultModel.isSuccess()) {
                    if(listener != null) {
                        AtcMySaleInfoModel atcMySaleInfoModel = AtcMySaleInfoModel.fromJson(resultModel.getDataJsonStr(), AtcMySaleInfoModel.class);
                        listener.onResult(null, atcMySaleInfoModel);
                    }
                } else {
                    if(listener != null) {
                        listener.onResult(resultModel.getMessage(), null);
                    }
                }
            }
        });
    }


    /**
     * Looks up another seller's summary by sending userId as saler. It parses the reply into
     * AtcUserAccountModel, a different type from the one queryAtcSaleAccountInfo returns.
     */
    public static void queryAtcSaleAccountInfoByUserId(String userId, final OnHttpObjectListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("saler", userId + "");
        httpGet("atc/get-saler-atc-trade-info", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(resultModel.isSuccess()) {
                    if(listener != null) {
                        AtcUserAccountModel atcUserAccountModel = AtcUserAccountModel.fromJson(resultModel.getDataJsonStr(), AtcUserAccountModel.class);
                        listener.onResult(null, atcUserAccountModel);
                    }
                } else {
                    if(listener != null) {
                        listener.onResult(resultModel.getMessage(), null);
                    }
                }
            }
        });
    }


    /**
     * Posts orderId and amount as a JSON body whose values are both strings; for example, amount 3
     * is sent as "3". The listener gets only null or the failure message, because no data from the
     * reply is read.
     */
    public static void buyAtc(String orderId, int amount, final OnActionListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("amount", amount + "");

        httpPostJson("atc/buy-atc-trade-order", new JSONObject(params).toString(), new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(resultModel.isSuccess()) {
                    if(listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if(listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }


    /**
     * The price goes through Double's string form, so 1.5 is sent as 1.5, a whole 2 as 2.0, and
     * 10000000 as 1.0E7. The amount is sent as plain integer text. As in buyAtc, the reply matters
     * only as success or failure.
     */
    public static void saleAtc(double price, int amount, final OnActionListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("price", price + "");
        params.put("amount", amount + "");

        httpPostJson("atc/add-user-atc-trade-order", new JSONObject(params).toString(), new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(resultModel.isSuccess()) {
                    if(listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if(listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends orderId as a parameter of a DELETE request and reports success or failure the same way
     * buyAtc does.
     */
    public static void delAtcSaleOrderById(String orderId, final OnActionListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId + "");
        httpDelete("atc/delete-user-atc-trade-order", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(resultModel.isSuccess()) {
                    if(listener != null) {
                        listener.onResult(null);
                    }
                } else {
                    if(listener != null) {
                        listener.onResult(resultModel.getMessage());
                    }
                }
            }
        });
    }




    /**
     * Lists one seller's orders, page pageIndex of 20, passing userId as saler. It returns early
     * when no listener is set, so nothing is parsed.
     */
    public static void queryAtcBuyListOfUser(String userId, final int pageIndex, final OnHttpListListener listener) {

        Map<String, String> params = new HashMap<>();
        params.put("page", pageIndex + "");
        // The page size is fixed at 20 here and in the other list queries. pageIndex is sent as
        // given, so whether paging starts at 0 or 1 rests with the caller.
        params.put("size", "20");
        params.put("saler", userId);
        httpGet("atc/list-saler-atc-trade-order", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(listener == null)
                    return;
                if(resultModel.isSuccess()) {
                    List<AtcBuyOrderModel> atcBuyOrderModelList = new ArrayList<>();
                    try {
                        // A JSONException, for example data that is not an array, stops parsing.
                        // The list built so far, possibly empty, is still delivered as a success.
                        JSONArray jsonArray = new JSONArray(resultModel.getDataJsonStr());
                        int size = jsonArray.length();
                        for(int i = 0; i < size; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            AtcBuyOrderModel atcBuyOrderModel = AtcBuyOrderModel.fromJson(jsonObject.toString(), AtcBuyOrderModel.class);
                            atcBuyOrderModelList.add(atcBuyOrderModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // lastPage is read from the top level of the response, not from the data
                    // array, and counts as false when missing.
                    listener.onResult(null, response.optBoolean("lastPage", false), atcBuyOrderModelList);
                } else {
                    listener.onResult(resultModel.getMessage(), false, null);
                }
            }
        });
    }


    /**
     * Lists orders from all sellers, page pageIndex of 20, sorted as the two flags choose. Parsing
     * and paging work as in queryAtcBuyListOfUser.
     */
    public static void queryAtcBuyList(int orderType, boolean isDesc, final int pageIndex, final OnHttpListListener listener) {

        Map<String, String> params = new HashMap<>();
        params.put("page", pageIndex + "");
        params.put("size", "20");
        params.put("orderBy", isDesc ? "DESC" : "ASC");
        // orderType 2 maps to TIME and 1 to AMOUNT; any other value, such as 0 or 7, falls through
        // to PRICE. isDesc picks DESC or ASC.
        params.put("orderType", orderType==2 ? "TIME" : (orderType==1 ? "AMOUNT" : "PRICE"));
        httpGet("atc/list-atc-trade-order", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(listener == null)
                    return;
                if(resultModel.isSuccess()) {
                    List<AtcBuyOrderModel> atcBuyOrderModelList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(resultModel.getDataJsonStr());
                        int size = jsonArray.length();
                        for(int i = 0; i < size; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            AtcBuyOrderModel atcBuyOrderModel = AtcBuyOrderModel.fromJson(jsonObject.toString(), AtcBuyOrderModel.class);
                            atcBuyOrderModelList.add(atcBuyOrderModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onResult(null, response.optBoolean("lastPage", false), atcBuyOrderModelList);
                } else {
                    // On failure lastPage is false and the list is null, so callers must check the
                    // message before using either.
                    listener.onResult(resultModel.getMessage(), false, null);
                }
            }
        });
    }





    /**
     * Lists the caller's own orders as AtcSaleOrderModel rather than AtcBuyOrderModel. Unlike the
     * saler-filtered query, it sends no user parameter.
     */
    public static void queryMyAtcSaleList(final int pageIndex, final OnHttpListListener listener) {

        Map<String, String> params = new HashMap<>();
        params.put("page", pageIndex + "");
        params.put("size", "20");
        httpGet("atc/list-user-atc-trade-order", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(listener == null)
                    return;
                if(resultModel.isSuccess()) {
                    List<AtcSaleOrderModel> atcSaleOrderModelList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(resultModel.getDataJsonStr());
                        int size = jsonArray.length();
                        for(int i = 0; i < size; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            AtcSaleOrderModel atcSaleOrderModel = AtcSaleOrderModel.fromJson(jsonObject.toString(), AtcSaleOrderModel.class);
                            atcSaleOrderModelList.add(atcSaleOrderModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onResult(null, response.optBoolean("lastPage", false), atcSaleOrderModelList);
                } else {
                    listener.onResult(resultModel.getMessage(), false, null);
                }
            }
        });
    }


    /**
     * Pages through the user's trade bills 20 at a time into AtcHistoryModel entries, whose billId
     * can be passed to queryAtcHistoryDetailById.
     */
    public static void queryMyAtcHistoryList(final int pageIndex, final OnHttpListListener listener) {

        Map<String, String> params = new HashMap<>();
        params.put("page", pageIndex + "");
        params.put("size", "20");
        httpGet("atc/list-user-atc-trade-bill", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(listener == null)
                    return;
                if(resultModel.isSuccess()) {
                    List<AtcHistoryModel> atcHistoryModelList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(resultModel.getDataJsonStr());
                        int size = jsonArray.length();
                        for(int i = 0; i < size; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            AtcHistoryModel atcHistoryModel = AtcHistoryModel.fromJson(jsonObject.toString(), AtcHistoryModel.class);
                            atcHistoryModelList.add(atcHistoryModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onResult(null, response.optBoolean("lastPage", false), atcHistoryModelList);
                } else {
                    listener.onResult(resultModel.getMessage(), false, null);
                }
            }
        });
    }


    /**
     * Fetches a single bill by billId and parses its data into AtcHistoryDetailModel. With no
     * listener it returns at once, without reading the result.
     */
    public static void queryAtcHistoryDetailById(String billId, final OnHttpObjectListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("billId", billId);
        httpGet("atc/get-atc-trade-bill", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel resultModel, JSONObject response) {
                if(listener == null)
                    return;
                if(resultModel.isSuccess()) {
                    if(listener != null) {
                        AtcHistoryDetailModel atcHistoryDetailModel = AtcHistoryDetailModel.fromJson(resultModel.getDataJsonStr(), AtcHistoryDetailModel.class);
                        listener.onResult(null, atcHistoryDetailModel);
                    }
                } else {
                    if(listener != null) {
                        listener.onResult(resultModel.getMessage(), null);
                    }
                }
            }
        });
    }

}
