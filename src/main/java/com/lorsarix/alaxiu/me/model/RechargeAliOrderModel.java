package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * data.tpPayParams of wallet/recharge with payType ALIPAY. body is the signed order string handed
 * to the Alipay SDK.
 */
public class RechargeAliOrderModel extends WTSBaseModel {
    private String body;

    public RechargeAliOrderModel() {
    }

    public String getBody() {
        return body;
    }
}
