/*
 * Base for background jobs that start themselves. Constructing a subclass submits it to
 * TaskExecutor, and a pool thread later calls run, which calls execute. A BusinessException from
 * execute is posted to the weakly held handler with its codes, and any other Exception is posted
 * with fixed codes. Nothing is posted once the handler has been collected.
 */
package com.android.business.task;

import android.os.Handler;

import com.android.business.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.ref.WeakReference;

/**
 * Task that is queued on the shared executor as soon as it is created and reports
 * failures to a weakly held handler (what = 2).
 */
public abstract class HandlerTask implements Runnable {
    private WeakReference<Handler> handlerRef;

    public HandlerTask(Handler handler) {
        handlerRef = new WeakReference<>(handler);
        // Submission happens inside the constructor, so run may start on a pool thread before a
        // subclass constructor has finished; the anonymous subclasses in this code use only
        // captured final locals.
        TaskExecutor.submit(this);
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                // arg1 and arg2 carry the exception's errorCode and expandCode, and obj carries
                // the exception itself.
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("TelberenResponse Exception", e.getMessage());
            Handler handler = getHandler();
            if (handler != null) {
                // Any other Exception is reported with arg1 = arg2 = 1 and no obj, after its stack
                // trace and message are logged.
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }

    public abstract void execute() throws BusinessException,
            com.mm.android.mobilecommon.exception.BusinessException;
}
