/*
 * Carries the six string fields of a WeChat payment request as parsed from the recharge reply.
 * There are getters only, so the values reach the pay request exactly as the server sent them; a
 * key missing from the reply leaves its field null.
 */
package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * data.tpPayParams of wallet/recharge with payType WXPAY: the fields of the WeChat PayReq, passed
 * on unchanged.
 */
public class RechargeWeChatOrderModel extends WTSBaseModel {
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;

    public RechargeWeChatOrderModel() {
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
