package com.mm.android.mobilecommon.jsbridge;

/**
 * A native handler that a web page calls by name through window.WebViewJavascriptBridge.callHandler;
 * its answer goes back to the page through the callback.
 */
public interface JsBridgeHandler {
    void handle(String data, JsCallback function);
}
