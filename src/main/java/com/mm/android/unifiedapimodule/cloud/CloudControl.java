package com.mm.android.unifiedapimodule.cloud;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

public interface CloudControl extends ModuleProvider {
    void requestCloudRecord(long id, String token, int page, Handler mHandler);

    void requestCloudFile(String token, String model, Handler mHandler);

    /**
     * Takes its own play token, separate from the token used by the other two requests.
     */
    void requestCloudUpload(String newPlayToken, String model, String file, String channelId, Handler handler);
}
