package com.lorsarix.alaxiu.home.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * The data of login/mobile, login/sms and register/register: the user id, the access token sent
 * as X-Access-Token, and whether the mobile is bound.
 */
public class LoginInfoModel extends WTSBaseModel {
    private boolean bind;
    private String userId;
    private String accessToken;

    public LoginInfoModel() {
    }

    public boolean isBind() {
        return bind;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
