package com.mm.android.mobilecommon.okhttp.listener;

/**
 * Told, as an upload goes, how many bytes of how many are sent; done is true with the last call.
 */
public interface ProgressListener {
    void onProgress(long countBytes, long totalBytes, boolean done);
}
