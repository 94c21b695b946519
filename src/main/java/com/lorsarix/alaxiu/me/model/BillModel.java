/*
 * Holds one bill record as strings plus a processing flag, with a full constructor and a getter
 * and setter for each field. The amount keeps its sign as text, as in the sample "+256", and
 * BillHold decides which sign to show by checking for a leading "-" and reading tradeTypeLabel.
 */
package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

public class BillModel extends WTSBaseModel{


    /**
     * amount : +256
     * arrivedAt : 2015-06-09
     * createdAt : 2015-06-09 14:31:48
     * operationCode : BUKKRW
     * operationLabel : 顺义支行
     * orderId : 47D884DDD97241099240D98A8619E136
     * payType : BALANCE_PAY
     * processing : false
     * progressLabel : 账户已满，到账失败。
     * resultLabel : 失败
     * tradeTypeLabel : 提现
     */

    private String amount;
    /**
     * Not read by BillHold.
     */
    private String arrivedAt;
    /**
     * Passed by BillHold to FormatUtil.formateUtcDateToLocalSim, which treats it as UTC; a null or
     * empty value is shown as "--".
     */
    private String createdAt;
    /**
     * Image source for the row icon, loaded through ImageManger with a default avatar image as the
     * fallback; it has no entry in the sample above.
     */
    private String operationImage;
    private String operationCode;
    /**
     * Shown as the row title in BillHold.
     */
    private String operationLabel;
    private String orderId;
    private String payType;
    /**
     * As a primitive it is false unless set, including after the no-arg constructor.
     */
    private boolean processing;
    private String progressLabel;
    private String resultLabel;
    /**
     * BillHold looks for "提现" in it to choose the sign; a null value takes the plus branch.
     */
    private String tradeTypeLabel;

    /**
     * The arguments follow the field order; since nearly all are Strings, a swapped pair still
     * compiles, so keep call sites in this order.
     */
    public BillModel(String amount, String arrivedAt, String createdAt, String operationImage, String operationCode, String operationLabel, String orderId, String payType, boolean processing, String progressLabel, String resultLabel, String tradeTypeLabel) {
        this.amount = amount;
        this.arrivedAt = arrivedAt;
        this.createdAt = createdAt;
        this.operationImage = operationImage;
        this.operationCode = operationCode;
        this.operationLabel = operationLabel;
        this.orderId = orderId;
        this.payType = payType;
        this.processing = processing;
        this.progressLabel = progressLabel;
        this.resultLabel = resultLabel;
        this.tradeTypeLabel = tradeTypeLabel;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    /**
     * Leaves every String null; BillHold then shows "--" for the amount, because startsWith throws
     * on null and the catch handles it.
     */
    public BillModel() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getArrivedAt() {
        return arrivedAt;
    }

    public void setArrivedAt(String arrivedAt) {
        this.arrivedAt = arrivedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getOperationImage() {
        return operationImage;
    }

    public void setOperationImage(String operationImage) {
        this.operationImage = operationImage;
    }

    public String getOperationLabel() {
        return operationLabel;
    }

    public void setOperationLabel(String operationLabel) {
        this.operationLabel = operationLabel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public String getProgressLabel() {
        return progressLabel;
    }

    public void setProgressLabel(String progressLabel) {
        this.progressLabel = progressLabel;
    }

    public String getResultLabel() {
        return resultLabel;
    }

    public void setResultLabel(String resultLabel) {
        this.resultLabel = resultLabel;
    }

    public String getTradeTypeLabel() {
        return tradeTypeLabel;
    }

    public void setTradeTypeLabel(String tradeTypeLabel) {
        this.tradeTypeLabel = tradeTypeLabel;
    }
}
