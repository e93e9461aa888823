package com.mm.android.mobilecommon.jsbridge;

/**
 * Receives the answer of the other side of the JS bridge.
 */
public interface JsCallback {
    void onCallback(String data);
}
