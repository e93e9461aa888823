/*
 * Background job that starts itself. Construction notifies a BusinessCallback handler through
 * onStart and submits the job to CellWindowManager.execute. run then reports any failure of doWork
 * to the weakly held handler as a message with what 2.
 */
package com.mm.android.mobilecommon.task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.CellWindowManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.ref.WeakReference;

/**
 *  基于runnable的业务处理
 */
public abstract class HandlerRunnable implements Runnable{
    private WeakReference<Handler> handlerRef;

    public HandlerRunnable(Handler handler) {
        this.handlerRef = new WeakReference(handler);
        Handler hd = getHandler();
        // onStart runs on the constructing thread before submission, so it always precedes doWork;
        // a TrackedHandler is not unwrapped here.
        if (hd != null && hd instanceof BusinessCallback) {
            ((BusinessCallback)hd).onStart();
        }
        CellWindowManager.execute(this);
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    public void run()
    {
        try {

            doWork();

        } catch (BusinessException e1) {
            Handler hd = getHandler();
            Logger2.log("BusinessRunnable", "hander == null ? " + (hd == null));
            if (hd == null) {
                return;
            }
            hd.obtainMessage(2, e1.errorCode, e1.expandCode, e1).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            Handler hd = getHandler();
            if (hd == null) {
                return;
            }
            // Unlike HandlerOnSubscribe, a non-business failure sends arg1 and arg2 of 1 with no
            // exception object attached.
            hd.obtainMessage(2, 1, 1).sendToTarget();
        }
    }
    public abstract void doWork()throws BusinessException;
}
