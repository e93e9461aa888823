package com.mm.android.mobilecommon.okhttp.request;

public class HttpRequests {
}
