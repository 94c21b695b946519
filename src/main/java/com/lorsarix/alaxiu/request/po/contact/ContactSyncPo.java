package com.lorsarix.alaxiu.request.po.contact;

/**
 * file is the path of the phone-book file to upload: a JSON array of {mobile, name}.
 */
public class ContactSyncPo {
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
