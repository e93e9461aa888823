package com.mm.android.mobilecommon.task;

import rx.Observable;
import rx.Subscription;

/**
 *  rxjava执行器
 */
public interface SubscribeExecutor<T> {

    /**
     * Each call returns its Subscription so a caller can cancel that task alone.
     */
    Subscription subscribeOnIo(Observable.OnSubscribe<T> action);

    Subscription subscribeOnPool(Observable.OnSubscribe<T> action);

    /**
     * The names the providers' callers use: execute runs the task on the io scheduler,
     * executeSilently on the shared pool, where no tracked handler is told of the start.
     */
    default Subscription execute(Observable.OnSubscribe<T> action) {
        return subscribeOnIo(action);
    }

    default Subscription executeSilently(Observable.OnSubscribe<T> action) {
        return subscribeOnPool(action);
    }
}
