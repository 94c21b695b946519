/*
 * Carries one account's ATC figures as four strings, filled by the four-argument constructor, by
 * the setters, or by the inherited fromJson that the network helper uses before caching it.
 */
package com.lorsarix.alaxiu.atc.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

public class AtcAccountModel extends WTSBaseModel {
    public AtcAccountModel() {
    }
    public AtcAccountModel(String atcId, String amount, String lockAmount, String money) {
        this.atcId = atcId;
        this.amount = amount;
        this.lockAmount = lockAmount;
        this.money = money;
    }

    /**
     * All four values stay as text, and nothing in this class parses, checks or relates amount,
     * lockAmount and money.
     */
    private String atcId;
    private String amount;
    private String lockAmount;
    private String money;

    public String getAtcId() {
        return atcId;
    }

    public void setAtcId(String atcId) {
        this.atcId = atcId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLockAmount() {
        return lockAmount;
    }

    public void setLockAmount(String lockAmount) {
        this.lockAmount = lockAmount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
