package com.mm.android.mobilecommon.jsbridge.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.mobilecommon.jsbridge.BridgeDispatcher;
import com.mm.android.mobilecommon.jsbridge.JsBridgeHandler;
import com.mm.android.mobilecommon.jsbridge.JsCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view with the JS bridge (see BridgeDispatcher); give it a BridgeWebViewClient so
 * pages get window.WebViewJavascriptBridge.
 */
public class BridgeWebView extends WebView implements BridgeDispatcher.ScriptRunner {

    private final BridgeDispatcher dispatcher;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dispatcher = new BridgeDispatcher(this);
        getSettings().setJavaScriptEnabled(true);
        // The page runs in the engine view that the X5 view shows; the bridge's interface goes
        // there.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof android.webkit.WebView) {
                ((android.webkit.WebView) getChildAt(i)).addJavascriptInterface(dispatcher, BridgeDispatcher.INTERFACE_NAME);
            }
        }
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
