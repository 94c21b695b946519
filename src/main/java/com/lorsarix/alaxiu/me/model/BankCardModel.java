package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * One of my bank cards. id is sent as bankCardId when withdrawing; code is the card number, of
 * which the last 4 digits are shown.
 */
public class BankCardModel extends WTSBaseModel {
    private String id;
    private String bankName;
    private String bankImage;
    private String code;

    public BankCardModel() {
    }

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankImage() {
        return bankImage;
    }

    public String getCode() {
        return code;
    }
}
