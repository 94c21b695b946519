package com.lorsarix.alaxiu.contact.model;

import com.lorsarix.alaxiu.common.model.WTSBaseModel;

/**
 * A language from the language endpoint. selected and index are set on the client only.
 */
public class LanguageModel extends WTSBaseModel {
    private long id;
    private String name;

    private boolean selected;
    /**
     * Position within the page it arrived in.
     */
    private int index;

    public LanguageModel() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
