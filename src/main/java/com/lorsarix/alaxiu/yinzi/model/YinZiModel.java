/*
 * Holds one message's text and creation time, both as plain strings.
 */
package com.lorsarix.alaxiu.yinzi.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

import lombok.Data;

/**
 * 音籽的消息类
 */

@Data
public class YinZiModel extends WTSBaseModel {

    String content;
    String createdAt;


}
