/*
 * Base for RxJava jobs whose failures are reported to a weakly held Android Handler. call runs
 * process, and any exception becomes a message with what 2 sent to the handler. Nothing is sent
 * once the handler has been collected.
 */
package com.mm.android.mobilecommon.task;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * 基于rxjava的业务处理
 */
public abstract class HandlerOnSubscribe implements Observable.OnSubscribe {
    private WeakReference<Handler> handlerRef;

    public HandlerOnSubscribe(Handler handler) {
        handlerRef = new WeakReference(handler);
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    @Override
    public void call(Object o) {
        try {
            process();
        } catch (BusinessException e) {
            Handler hd = getHandler();
            if (hd == null) {
                return;
            }
            // A BusinessException keeps its own errorCode and expandCode as arg1 and arg2. Any
            // other exception is logged and replaced by a new BusinessException with arg1 and arg2
            // both 1.
            hd.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("TelberenResponse Exception saas", e.getMessage());
            Handler hd = getHandler();
            if (hd == null) {
                return;
            }
            hd.obtainMessage(2, 1, 1, new BusinessException()).sendToTarget();
        }

    }

    public abstract void process() throws BusinessException;
}
