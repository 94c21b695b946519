package com.lorsarix.alaxiu.contact.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * A city of the local region data. parentId is the id of its province.
 */
public class AddressCityModel extends WTSBaseModel {
    private long id;
    private String name;
    private long parentId;

    public AddressCityModel() {
    }

    public AddressCityModel(long id, String name, long parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }
}
