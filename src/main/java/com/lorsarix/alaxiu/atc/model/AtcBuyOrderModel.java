/*
 * Holds one trade order offered for purchase: the trader's identity, quantities, price and
 * creation time as strings, plus a display flag that only its setter changes. Instances come from
 * the full constructor, from the empty constructor with setters, or from the inherited fromJson
 * used by the list queries. Two getters guard their value, so callers get either text that passed
 * FormatUtil.isNumeric or the literal 0.
 */
package com.lorsarix.alaxiu.atc.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;
import com.lorsarix.alaxiu.common.tool.FormatUtil;

public class AtcBuyOrderModel extends WTSBaseModel {
    /**
     * Neither constructor sets this, so it stays false until setShowMoreBtn is called.
     */
    private boolean isShowMoreBtn;
    public boolean isShowMoreBtn() {
        return isShowMoreBtn;
    }

    public void setShowMoreBtn(boolean showMoreBtn) {
        isShowMoreBtn = showMoreBtn;
    }
    /**
     * No value is checked here.
     */
    public AtcBuyOrderModel(String amount, String createdAt, String orderId, String price, String residueAmount, String saledAmount,
                            String trader, String traderAvatar, String traderName) {
        this.amount = amount;
        this.createdAt = createdAt;
        this.orderId = orderId;
        this.price = price;
        this.residueAmount = residueAmount;
        this.saledAmount = saledAmount;
        this.trader = trader;
        this.traderAvatar = traderAvatar;
        this.traderName = traderName;
    }

    public AtcBuyOrderModel() {

    }

    private String trader;
    private String traderAvatar;
    private String traderName;
    private String amount;
    private String createdAt;
    private String orderId;
    private String price;
    private String residueAmount;
    private String saledAmount;

    public String getTrader() {
        return trader;
    }

    public void setTrader(String trader) {
        this.trader = trader;
    }

    public String getTraderAvatar() {
        return traderAvatar;
    }

    public void setTraderAvatar(String traderAvatar) {
        this.traderAvatar = traderAvatar;
    }

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public String  getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored price only when FormatUtil.isNumeric accepts it, and otherwise the fixed
     * text 0. The raw value is kept, so a later valid setPrice brings it back.
     */
    public String getPrice() {
        if(FormatUtil.isNumeric(price))
            return price;
        return "0";
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Uses the same guard as getPrice, so text that FormatUtil.isNumeric rejects reads as 0 while
     * the stored value stays as set.
     */
    public String getResidueAmount() {
        if(FormatUtil.isNumeric(residueAmount))
            return residueAmount;
        return "0";
    }

    public void setResidueAmount(String residueAmount) {
        this.residueAmount = residueAmount;
    }

    /**
     * Unlike price and residueAmount, saledAmount is returned as stored, with no numeric check.
     */
    public String getSaledAmount() {
        return saledAmount;
    }

    public void setSaledAmount(String saledAmount) {
        this.saledAmount = saledAmount;
    }
}
