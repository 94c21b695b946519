package com.lorsarix.alaxiu.request.po.contact;

/**
 * The id of the deleted contact whose history is asked for.
 */
public class GetDeletedHistoryPo {
    private long contactId;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }
}
