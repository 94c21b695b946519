package com.lorsarix.alaxiu.common.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the data models. Models travel as Serializable extras and are parsed from the reply's
 * "data" JSON with fromJson.
 */
public class WTSBaseModel implements Serializable {

    /**
     * Parses json into cls with Gson. Static, so it may be called through any model's name.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
