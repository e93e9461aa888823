package com.mm.android.usermodule.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.impl.BusinessServiceHolder;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.account.CloudDecodeControl;

/**
 * The cloud-decoding permission of the signed-in account, kept by the cloud as its encrypt
 * permission.
 */
@Route(path = "/UserModule/provider/CloudDecodeProvider")
public class CloudDecodeProvider implements CloudDecodeControl {

    @Override
    public void init(Context context) {
    }

    @Override
    public void queryCloudDecode(final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean allowed = BusinessServiceHolder.getInstance().isLoggedIn();
                handler.obtainMessage(1, allowed).sendToTarget();
            }
        };
    }

    @Override
    public void setCloudDecode(final boolean enable, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean done = BusinessServiceHolder.getInstance().setPushEnabled(enable);
                handler.obtainMessage(1, done).sendToTarget();
            }
        };
    }
}
