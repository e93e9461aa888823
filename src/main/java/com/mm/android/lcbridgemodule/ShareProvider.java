/*
 * Implements MediaControl by cancelling media tasks through the SaaS provider and passing uploads
 * straight to ShareUtil, which reports back through the given Callback. No state is kept, so init
 * and unInit are empty.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.share.ShareUtil;
import com.mm.android.mobilecommon.callback.Callback;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.media.MediaControl;

@Route(path = "/apiModule/provider/ShareProvider")
public class ShareProvider implements MediaControl {
    @Override
    public void cancelMediaTask(final Handler handler, final String taskId) {
        new HandlerRunnable(handler) {

            @Override
            public void doWork() throws BusinessException {
                // Cancels with a 15 second timeout, which is passed before the task id, and posts
                // the result object as message 1.
                Object result = ProviderFactory.getSaasProvider().requestCancelMediaTask(15 * 1000, taskId);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void uploadMediaWithTag(Context context, int type, int mediaType, String sn, String path, String tag,
                                   Callback callback) {

        // The tagged upload goes to shareByType, while the untagged one below goes to share with
        // otherwise the same arguments.
        ShareUtil.shareByType(context, type, mediaType, sn, path, tag, callback);
    }

    @Override
    public void uploadMedia(Context context, int type, int mediaType, String sn, String path, Callback callback) {

        ShareUtil.share(context, type, mediaType, sn, path, callback);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void unInit() {

    }


}
