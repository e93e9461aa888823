package com.mm.android.mobilecommon.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView with the JS bridge (see BridgeDispatcher); give it a BridgeWebViewClient so pages get
 * window.WebViewJavascriptBridge.
 */
public class BridgeWebView extends WebView implements BridgeDispatcher.ScriptRunner {

    private BridgeDispatcher dispatcher;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dispatcher = new BridgeDispatcher(this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(dispatcher, BridgeDispatcher.INTERFACE_NAME);
    }

    /** Registers the native handler that pages call by name. */
    public void registerHandler(String name, JsBridgeHandler handler) {
        dispatcher.registerHandler(name, handler);
    }

    /** Calls the page's handler of that name with data; its answer goes to callback. */
    public void callHandler(String name, String data, JsCallback callback) {
        dispatcher.callHandler(name, data, callback);
    }
}
