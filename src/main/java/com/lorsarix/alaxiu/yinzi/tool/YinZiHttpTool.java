/*
 * Wraps three server calls for messages: posting one, paging through the list, and searching for a
 * user. Each call builds a string parameter map and hands it, with a relative path, to the
 * inherited GET or POST helper. The response callback then turns the result into either an error
 * message or parsed models for the caller's listener. Each callback returns at once when the
 * listener is null, so the request still runs but its result is dropped.
 */
package com.lorsarix.alaxiu.yinzi.tool;

import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.yinzi.model.YinZiModel;
import com.lorsarix.alaxiu.yinzi.model.YinZiSearchUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音籽的工具类
 */

public class YinZiHttpTool extends BaseHttpTool {

    /**
     * 创建音籽
     * @param content       消息内容
     * @param listener      成功与否回调
     */
    public static void create(String content, final OnHttpObjectListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        httpPostQueryStr("yin-zi/create", params, (resultModel, jsonObject) -> {
            if (listener == null)
                return;
            // Success passes null for both the error and the object; failure passes only the
            // server's message.
            if (resultModel.isSuccess()) {
                listener.onResult(null, null);
            }
            else {
                listener.onResult(resultModel.getMessage(), null);
            }
        });
    }

    /**
     * 获取音籽的消息列表
     * @param page              页数
     * @param listener          获取成功与否的回调
     */
    public static void list(int page, final OnHttpListListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // The page size is fixed, so callers only step the page number.
        params.put("size", "20");
        httpGet("yin-zi/list", params, (resultModel, jsonObject) -> {
            if (listener == null)
                return;
            try {
                if (resultModel.isSuccess()) {
                    List<YinZiModel> list = new ArrayList<>();

                    // The data field must be a JSON array; a parse failure lands in the catch
                    // below and reaches the listener as an error message.
                    JSONArray jsonArray = new JSONArray(resultModel.getDataJsonStr());
                    for (int i = 0; i < jsonArray.length(); i ++) {
                        JSONObject recordJson = jsonArray.optJSONObject(i);
                        YinZiModel yinZiModel = YinZiModel.fromJson(recordJson.toString(), YinZiModel.class);
                        list.add(yinZiModel);
                    }
                    // lastPage is read from the outer response object and defaults to false when
                    // absent, so the caller keeps paging.
                    listener.onResult(null, jsonObject.optBoolean("lastPage", false), list);
                }
                else
                    listener.onResult(resultModel.getMessage(), false, null);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onResult(e.getMessage(), false, null);
            }
        });
    }


    /**
     * 搜索音籽用户
     * @param search            查询的内容
     * @param listener          成功或不成功的回调
     */
    public static void searchUser(String search, final OnHttpObjectListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("search", search);
        httpGet("yin-zi/search-user", params, (resultModel, jsonObject) -> {
            if (listener == null)
                return;
            if (resultModel.isSuccess()) {
                // The data is parsed as a single user object, not a list.
                YinZiSearchUserModel model = YinZiSearchUserModel.fromJson(resultModel.getDataJsonStr(), YinZiSearchUserModel.class);
                listener.onResult(null, model);
            }
            else {
                listener.onResult(resultModel.getMessage(), null);
            }
        });
    }
}
