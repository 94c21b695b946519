package com.lorsarix.alaxiu.request.po.contact;

/**
 * A contact to save. Without an id it is created, with one it is updated.
 */
public class SaveContractPo {
    private String id;
    private String mobile;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
