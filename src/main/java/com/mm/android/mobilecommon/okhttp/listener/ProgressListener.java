package com.mm.android.mobilecommon.okhttp.listener;

public interface ProgressListener {
}
