package com.mm.android.mobilecommon.okhttp.client;

public class HttpRequests {
}
