package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler for the result of a business call: the task posts what=1 (obj the result) on success,
 * what=2 (arg1 the error code, obj the BusinessException) on failure. Results are delivered on the
 * main thread, whichever thread made the handler. Once cancle() is called, later messages are
 * dropped.
 */
public abstract class Cancelable extends Handler {

    private volatile boolean canceled;

    public Cancelable() {
        super(Looper.getMainLooper());
    }

    public void cancle() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!canceled) {
            handleBusiness(msg);
        }
    }

    public abstract void handleBusiness(Message msg);
}
