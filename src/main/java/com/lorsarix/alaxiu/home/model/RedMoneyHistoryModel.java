/*
 * Holds one red-packet history record as received for display: the amount taken, blessing text,
 * post time, poster avatar and nickname, the packet total and ids, plus the replies left on it as
 * a list of nested RedMoneyReplyModel items. All values are kept as strings with no parsing or
 * validation, so callers that add up or compare amounts or times must convert them first. Both
 * classes are plain holders filled through their constructors or setters.
 */
package com.lorsarix.alaxiu.home.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

import java.util.ArrayList;
import java.util.List;

public class RedMoneyHistoryModel extends WTSBaseModel {

    private String amountObtained;//领取金额,
    private String comments;//红包祝福语,
    private String createTime;//发布时间,
    private String headImage;//头像,
    private String moodBoostId;//红包id,
    private String nickname;//昵称,
    private String totalAmount;//红包总额,
    private String userInfoId;//userId
    /**
     * Starts as an empty list so a model made with the no-argument constructor can be iterated at
     * once; the full constructor and the setter replace it with the caller's reference, which may
     * be null and is shared rather than copied.
     */
    private List<RedMoneyReplyModel> moodBoostReply = new ArrayList<>();

    public RedMoneyHistoryModel() {
    }

    public RedMoneyHistoryModel(String amountObtained, String comments, String createTime, String headImage, String moodBoostId, String nickname, String totalAmount, String userInfoId, List<RedMoneyReplyModel> moodBoostReply) {
        this.amountObtained = amountObtained;
        this.comments = comments;
        this.createTime = createTime;
        this.headImage = headImage;
        this.moodBoostId = moodBoostId;
        this.nickname = nickname;
        this.totalAmount = totalAmount;
        this.userInfoId = userInfoId;
        this.moodBoostReply = moodBoostReply;
    }

    public String getAmountObtained() {
        return amountObtained;
    }

    public void setAmountObtained(String amountObtained) {
        this.amountObtained = amountObtained;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getMoodBoostId() {
        return moodBoostId;
    }

    public void setMoodBoostId(String moodBoostId) {
        this.moodBoostId = moodBoostId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(String userInfoId) {
        this.userInfoId = userInfoId;
    }

    public List<RedMoneyReplyModel> getMoodBoostReply() {
        return moodBoostReply;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here
     * too.
     */
    public void setMoodBoostReply(List<RedMoneyReplyModel> moodBoostReply) {
        this.moodBoostReply = moodBoostReply;
    }

    /**
     * Static nested type, so reply items can be created without an enclosing history record; each
     * holds one reply's author nickname, text and user id as strings.
     */
    public static class RedMoneyReplyModel extends WTSBaseModel {
        private String nickname;
        private String replyContent;
        private String userInfoId;

        public RedMoneyReplyModel() {
        }

        public RedMoneyReplyModel(String nickname, String replyContent, String userInfoId) {
            this.nickname = nickname;
            this.replyContent = replyContent;
            this.userInfoId = userInfoId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public String getUserInfoId() {
            return userInfoId;
        }

        public void setUserInfoId(String userInfoId) {
            this.userInfoId = userInfoId;
        }
    }
}
