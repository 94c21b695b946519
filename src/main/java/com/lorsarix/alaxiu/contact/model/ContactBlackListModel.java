package com.lorsarix.alaxiu.contact.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * A user on my black list, from blacklist/block-users. id is the user id, which is also the hxId.
 */
public class ContactBlackListModel extends WTSBaseModel {
    private String id;
    private String nickname;
    private String avatar;

    public ContactBlackListModel() {
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
