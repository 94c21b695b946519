package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * The data of client-version/android-alasioo (the version check). Nothing reads its members yet,
 * so none are declared; Gson skips the keys it receives.
 */
public class ApkVersionModel extends WTSBaseModel {

    public ApkVersionModel() {
    }
}
