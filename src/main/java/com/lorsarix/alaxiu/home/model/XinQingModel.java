package com.lorsarix.alaxiu.home.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * A mood record from mood/submit-mood-record. id is the moodRecordId that mood/open takes, and
 * result is the face-detection JSON text (faces[0].attributes.emotion).
 */
public class XinQingModel extends WTSBaseModel {
    private String id;
    private String avatar;
    private String result;

    public XinQingModel() {
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getResult() {
        return result;
    }
}
