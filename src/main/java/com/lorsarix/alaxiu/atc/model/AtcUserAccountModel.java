package com.lorsarix.alaxiu.atc.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * Trading summary of one seller, from atc/get-saler-atc-trade-info. Every value is kept as the
 * string received, since each one goes straight into a TextView.
 */
public class AtcUserAccountModel extends WTSBaseModel {
    private String userName;
    private String userAvatar;
    private String monthSaleAmount;
    private String allSaleAmount;
    private String maxPrice;
    private String minPrice;

    public AtcUserAccountModel() {
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getMonthSaleAmount() {
        return monthSaleAmount;
    }

    public String getAllSaleAmount() {
        return allSaleAmount;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }
}
