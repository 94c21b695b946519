package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * The data of wallet/withdraw. Callers only test that the withdrawal succeeded, so no member is
 * declared; Gson skips the keys it receives.
 */
public class DrawMoneyModel extends WTSBaseModel {

    public DrawMoneyModel() {
    }
}
