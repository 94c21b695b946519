// Stand-in for the Alipay SDK (not served by any registry): billing happens outside, so every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment. No Alipay is reachable here, so payV2 answers at once as a payment the user
 * left: resultStatus "6001" (cancelled), never "9000".
 */
public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param orderInfo       signed order string from the server
     * @param isShowPayLoading whether Alipay would show its loading view
     * @return resultStatus, memo and result, as the SDK returns them
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
