/*
 * Describes one trade bill from a user's history: its amount, bill id, end time, the trader's
 * identity and a numeric type. It is built by the constructor, by the setters, or by the inherited
 * fromJson, as the history list query does.
 */
package com.lorsarix.alaxiu.atc.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

public class AtcHistoryModel extends WTSBaseModel {
    public AtcHistoryModel() {
    }

    /**
     * Copies all seven values as given, with no checks. Because type is a primitive, it can never
     * be null.
     */
    public AtcHistoryModel(String amount, String billId, String tradeEndAt, String trader, String traderAvatar, String traderName, int type) {
        this.amount = amount;
        this.billId = billId;
        this.tradeEndAt = tradeEndAt;
        this.trader = trader;
        this.traderAvatar = traderAvatar;
        this.traderName = traderName;
        this.type = type;
    }

    private String amount;

    private String billId;

    private String tradeEndAt;

    private String trader;

    private String traderAvatar;

    private String traderName;

    /**
     * The only non-string field. It defaults to 0 when unset, and nothing here gives meaning to
     * its values.
     */
    private int type;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getTradeEndAt() {
        return tradeEndAt;
    }

    public void setTradeEndAt(String tradeEndAt) {
        this.tradeEndAt = tradeEndAt;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
