package com.mm.android.mobilecommon.jsbridge.x5;

import com.tencent.smtt.sdk.WebView;

public class BridgeWebView extends WebView {
}
