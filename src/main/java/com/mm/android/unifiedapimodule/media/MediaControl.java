/*
 * Media contract: the two upload calls take a Context and report through a Callback, while
 * cancelMediaTask identifies a task by its String id and answers on a Handler.
 */
package com.mm.android.unifiedapimodule.media;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.callback.Callback;

public interface MediaControl extends ModuleProvider {
    void uploadMediaWithTag(Context mContext, int userIndex, int mediaType, String taskId, String filePath, String operation, Callback cb);

    void uploadMedia(Context mContext, int type, int page, String keyword, String operation, Callback cb);

    void cancelMediaTask(Handler mHandler, String taskId);
}
