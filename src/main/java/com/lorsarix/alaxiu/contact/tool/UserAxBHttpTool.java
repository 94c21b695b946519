package com.lorsarix.alaxiu.contact.tool;

import com.lorsarix.alaxiu.common.model.ResultModel;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.ViewUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Privacy ("AxB") calling: binds me (A) to the other party (B) and gets back the middle number X
 * to dial instead of B's real number.
 */
public class UserAxBHttpTool extends BaseHttpTool {

    /**
     * POST user-axb/bind {id}. id names the other party: ContactInfoDetailActivity passes a user
     * id, DialActivity a typed phone number. On success the listener gets (null, number as
     * String); a failure or an empty number gives the message.
     */
    public static void bind(String id, final OnHttpObjectListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        httpPostQueryStr("user-axb/bind", params, new OnHttpResultListener() {
            @Override
            public void onResult(ResultModel rs, JSONObject object) {
                if (listener == null) return;
                if (rs.isSuccess() && !ViewUtil.isEmptyString(rs.getDataJsonStr()) && !"null".equals(rs.getDataJsonStr())) {
                    listener.onResult(null, rs.getDataJsonStr());
                } else {
                    listener.onResult("" + rs.getMessage(), null);
                }
            }
        });
    }
}
