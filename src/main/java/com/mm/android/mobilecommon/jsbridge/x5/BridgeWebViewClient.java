package com.mm.android.mobilecommon.jsbridge.x5;

import com.mm.android.mobilecommon.jsbridge.BridgeDispatcher;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Puts window.WebViewJavascriptBridge into each page of an X5 BridgeWebView when it has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl(BridgeDispatcher.BRIDGE_SCRIPT);
    }
}
