package com.lorsarix.alaxiu.contact.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * A friend request sent to me, from friend/list-by-friend-id-with-req-state. userId is the
 * requester (also the hxId). The real name is shown only when state is 1.
 */
public class FriendRequestModel extends WTSBaseModel {
    private String userId;
    private String nickName;
    private String realName;
    private int state;
    private String avatar;
    private String mobile;
    private String note;
    /**
     * 1 待处理, 2 已添加, 3 已拒绝.
     */
    private int reqState;

    public FriendRequestModel() {
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public int getState() {
        return state;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNote() {
        return note;
    }

    public int getReqState() {
        return reqState;
    }

    public void setReqState(int reqState) {
        this.reqState = reqState;
    }
}
