package com.lorsarix.alaxiu.atc.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * One ATC trade bill in detail, from atc/get-atc-trade-bill. Amounts, prices and dates are kept as
 * the strings received.
 */
public class AtcHistoryDetailModel extends WTSBaseModel {

    private String traderAvatar;
    private String name;
    private String amount;
    /**
     * 2 卖出, anything else 买入.
     */
    private int type;
    /**
     * 1 ATC交易.
     */
    private int billType;
    /**
     * 1 微信, 2 支付宝, 3 阿拉秀钱包, other ATC.
     */
    private int channel;
    private String price;
    private String money;
    private String createdAt;
    private String tradeEndAt;
    private String code;

    public AtcHistoryDetailModel() {
    }

    public String getTraderAvatar() {
        return traderAvatar;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }

    public int getBillType() {
        return billType;
    }

    public int getChannel() {
        return channel;
    }

    public String getPrice() {
        return price;
    }

    public String getMoney() {
        return money;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTradeEndAt() {
        return tradeEndAt;
    }

    public String getCode() {
        return code;
    }
}
