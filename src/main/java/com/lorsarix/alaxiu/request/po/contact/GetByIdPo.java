package com.lorsarix.alaxiu.request.po.contact;

/**
 * The id of the contact to fetch.
 */
public class GetByIdPo {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
