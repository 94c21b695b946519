package com.lorsarix.alaxiu.request.po.contact;

/**
 * Parameters of the contact list request: page (from 1), page size and an optional search text.
 */
public class ListContractPo {
    private int page = 1;
    private int size = 20;
    private String search;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
