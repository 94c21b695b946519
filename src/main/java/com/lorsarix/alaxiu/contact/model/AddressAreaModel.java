package com.lorsarix.alaxiu.contact.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * An area (district) of the local region data. Its id is the code saved as hometownCode or
 * addressCode; parentId is the id of its city.
 */
public class AddressAreaModel extends WTSBaseModel {
    private long id;
    private String name;
    private long parentId;

    public AddressAreaModel() {
    }

    public AddressAreaModel(long id, String name, long parentId) {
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
