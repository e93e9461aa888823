package com.mm.android.mobilecommon.jsbridge.x5;

import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
}
