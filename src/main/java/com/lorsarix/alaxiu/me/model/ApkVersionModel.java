package com.lorsarix.alaxiu.me.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * The data of client-version/android-alasioo (the version check): the listed version, which the
 * server returns only when it is newer than the caller's versionCode, and where its APK is.
 */
public class ApkVersionModel extends WTSBaseModel {

    private int versionCode;
    private String versionName;
    private String notes;
    private String url;
    private long size;

    public ApkVersionModel() {
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getNotes() {
        return notes;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }
}
