/*
 * Carries a tag and two string maps between callers. Getters and setters store and return the same
 * map references, with no copying.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import java.util.HashMap;

public class DeviceAddDetail {
    String tag;
    HashMap<String, String> params;
    HashMap<String, String> headers;

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    // The names other callers use: the introductions (texts) are the headers, the images the params.
    public HashMap<String, String> getIntroductions() {
        return headers;
    }

    public HashMap<String, String> getTextMap() {
        return headers;
    }

    /**
     * getImages and getImageMap alias the params map in the same way and are null until setParams
     * is called.
     */
    public HashMap<String, String> getImages() {
        return params;
    }

    public HashMap<String, String> getImageMap() {
        return params;
    }
}
