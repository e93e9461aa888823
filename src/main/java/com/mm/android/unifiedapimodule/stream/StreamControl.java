package com.mm.android.unifiedapimodule.stream;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

import java.util.List;

public interface StreamControl extends ModuleProvider {

    void requestStreamList(Handler mHandler);

    void requestStreamInfo(String streamId, Handler mHandler);

    void startStream(String account, String ownerId, List<String> excludes, Handler mHandler);

    /**
     * streamId is a long here but a String in requestStreamInfo and stopStream, so callers convert
     * between the two forms.
     */
    void requestStreamUrl(String account, long streamId, int quality, String format, Handler mHandler);

    void stopStream(String streamId, Handler mHandler);
}
