/* Stand-in for WMRouter's UriRequest: a path, a context and named fields, started through Router. */
package com.sankuai.waimai.router.core;

import android.content.Context;

import com.sankuai.waimai.router.Router;

import java.util.HashMap;
import java.util.Map;

public class UriRequest {
    private final Context context;
    private final String path;
    private final Map<String, Object> fields = new HashMap<>();
    private int resultCode;

    public UriRequest(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public UriRequest putField(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public String getStringField(String key) {
        Object value = fields.get(key);
        return value == null ? null : value.toString();
    }

    public <T> T getField(Class<T> type, String key) {
        return type.cast(fields.get(key));
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public void start() {
        Router.startUri(this);
    }
}
