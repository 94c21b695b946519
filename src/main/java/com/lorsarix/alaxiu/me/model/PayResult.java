/*
 * Turns the raw result map of an Alipay payment into three string fields that are never null, so
 * callers can compare resultStatus without null checks.
 */
package com.lorsarix.alaxiu.me.model;

import android.text.TextUtils;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

import java.util.Map;

/**
 * Wraps the map returned by the Alipay payV2 call: resultStatus ("9000" is success), result (the
 * signed text to verify) and memo. Missing values read as "".
 */
public class PayResult extends WTSBaseModel {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            String value = rawResult.get(key);
            // A null value is skipped so the field keeps its "" default, and keys other than the
            // three are ignored.
            if (value == null) continue;
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = value;
            } else if (TextUtils.equals(key, "result")) {
                result = value;
            } else if (TextUtils.equals(key, "memo")) {
                memo = value;
            }
        }
    }

    @Override
    public String toString() {
        // E.g. a map holding only resultStatus 9000 prints
        // "resultStatus={9000};memo={};result={}".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
