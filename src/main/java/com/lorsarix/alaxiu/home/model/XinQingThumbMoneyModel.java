package com.lorsarix.alaxiu.home.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * The red packet opened from a mood record (mood/open). amountObtained is the money in yuan, kept
 * as the string received; avatar is filled from the mood record on the client.
 */
public class XinQingThumbMoneyModel extends WTSBaseModel {
    private String avatar;
    private String amountObtained;

    public XinQingThumbMoneyModel() {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAmountObtained() {
        return amountObtained;
    }
}
