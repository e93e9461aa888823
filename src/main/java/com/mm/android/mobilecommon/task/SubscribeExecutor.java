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
}
