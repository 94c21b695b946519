package com.lorsarix.alaxiu.atc.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * One of the current user's own sale orders, from atc/list-user-atc-trade-order. Amounts and
 * prices are kept as the strings received.
 */
public class AtcSaleOrderModel extends WTSBaseModel {
    /**
     * UI flag only: whether the row shows its delete button. Starts false.
     */
    private boolean isShowMoreBtn;

    private String orderId;
    private String price;
    private String amount;
    private String saledAmount;
    private String residueAmount;
    private String createdAt;

    public AtcSaleOrderModel() {
    }

    public boolean isShowMoreBtn() {
        return isShowMoreBtn;
    }

    public void setShowMoreBtn(boolean showMoreBtn) {
        isShowMoreBtn = showMoreBtn;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public String getSaledAmount() {
        return saledAmount;
    }

    public String getResidueAmount() {
        return residueAmount;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
