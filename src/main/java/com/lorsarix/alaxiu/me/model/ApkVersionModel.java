package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * The data of client-version/android-alasioo (the version check): the listed version, which the
 * server returns only when it is newer than the caller's versionCode (else null). Only the APK's
 * url is read; Gson skips the other keys (versionCode, versionName, notes, size).
 */
public class ApkVersionModel extends WTSBaseModel {

    private String url;

    public ApkVersionModel() {
    }

    public String getUrl() {
        return url;
    }
}
