/*
 * Holds a searched user's avatar, nickname, id and content, all as strings.
 */
package com.lorsarix.alaxiu.yinzi.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

import lombok.Data;

/**
 * 搜索到的用户
 */

@Data
public class YinZiSearchUserModel extends WTSBaseModel {

    String avatar;
    String content;
    String nickname;
    String userId;


}
