/*
 * Carries a seller's trading summary as text: total and monthly sale amounts, the current, highest
 * and lowest prices, an amount and a user name. queryAtcSaleAccountInfo fills it through the
 * inherited fromJson, and the constructors and setters allow building it by hand.
 */
package com.lorsarix.alaxiu.atc.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

public class AtcMySaleInfoModel extends WTSBaseModel {
    /**
     * All seven values are strings. Nothing here parses them, checks that minPrice stays at or
     * below maxPrice, or checks that monthSaleAmount fits within allSaleAmount.
     */
    private String allSaleAmount;
    private String amount;
    private String curPrice;
    private String maxPrice;
    private String minPrice;
    private String monthSaleAmount;
    private String userName;

    public AtcMySaleInfoModel() {
    }

    /**
     * Takes the values in the same order as the fields are declared and stores them unchanged.
     */
    public AtcMySaleInfoModel(String allSaleAmount, String amount, String curPrice, String maxPrice, String minPrice, String monthSaleAmount, String userName) {
        this.allSaleAmount = allSaleAmount;
        this.amount = amount;
        this.curPrice = curPrice;
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        this.monthSaleAmount = monthSaleAmount;
        this.userName = userName;
    }

    public String getAllSaleAmount() {
        return allSaleAmount;
    }

    public void setAllSaleAmount(String allSaleAmount) {
        this.allSaleAmount = allSaleAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(String curPrice) {
        this.curPrice = curPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMonthSaleAmount() {
        return monthSaleAmount;
    }

    public void setMonthSaleAmount(String monthSaleAmount) {
        this.monthSaleAmount = monthSaleAmount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
