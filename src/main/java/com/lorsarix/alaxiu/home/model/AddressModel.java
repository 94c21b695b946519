package com.lorsarix.alaxiu.home.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * One row of the province, city or area pick lists. parentId is the id of the level above, and
 * seleted marks the row picked on screen.
 */
public class AddressModel extends WTSBaseModel {
    private long id;
    private String name;
    private long parentId;
    private boolean seleted;

    public AddressModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
