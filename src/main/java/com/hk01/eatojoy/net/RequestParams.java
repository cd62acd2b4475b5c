/*
 * Holds the relative path and parameters that ApiClient.request sends, plus a file map, and can be
 * cloned so a copy's parameters change independently.
 */
package com.hk01.eatojoy.net;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * class: api请求集合类
 */

public class RequestParams implements Cloneable {
    private HashMap<String, Object> params = new HashMap<>();
    private String path = "";
    private HashMap<String, File> files = new HashMap<>();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Empty keys and null values are dropped silently.
     */
    public void putParam(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            return;
        }
        params.put(key, value);
    }

    /**
     * Returns the live map, so changes made by the caller alter this request.
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    @Override
    protected Object clone() {
        RequestParams clone = null;
        try {
            clone = (RequestParams) super.clone();
            // Copying the maps keeps params added to the clone out of the original, though the
            // values inside stay shared.
            clone.params = (HashMap<String, Object>) params.clone();
            clone.files = (HashMap<String, File>) files.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
