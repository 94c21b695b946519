package com.lorsarix.alaxiu.common.model;

import java.io.Serializable;

/**
 * Wraps one value so it can travel as a Serializable extra (for example under "data").
 */
public class WTSDataModel<T> implements Serializable {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
