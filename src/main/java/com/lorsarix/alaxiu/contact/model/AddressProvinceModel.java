package com.lorsarix.alaxiu.contact.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * A province of the local region data (top level; has no parent).
 */
public class AddressProvinceModel extends WTSBaseModel {
    private long id;
    private String name;

    public AddressProvinceModel() {
    }

    public AddressProvinceModel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
