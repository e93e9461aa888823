/*
 * Runs BridgeDispatcher.BRIDGE_SCRIPT each time a page finishes loading; the script returns at
 * once if the page already has the bridge object, so a page that finishes more than once defines
 * it only once.
 */
package com.mm.android.mobilecommon.jsbridge;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Puts window.WebViewJavascriptBridge into each page of a BridgeWebView when it has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;
    protected final Context context;

    public BridgeWebViewClient(BridgeWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Loads the script into the view given at construction, not into the callback's view
        // argument, so one client serves one BridgeWebView.
        webView.loadUrl(BridgeDispatcher.BRIDGE_SCRIPT);
    }
}
