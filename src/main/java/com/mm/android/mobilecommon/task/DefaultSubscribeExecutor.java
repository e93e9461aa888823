/*
 * Runs Observable.OnSubscribe jobs through RxJava, on either the io scheduler or a small shared
 * pool of background-priority threads. Each resulting Subscription goes into one
 * CompositeSubscription, so all of them can be cancelled together. After scheduling, the job's
 * handler is told of the start when it is a BusinessCallback.
 */
package com.mm.android.mobilecommon.task;

import android.os.Handler;
import android.os.Process;

import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.common.HandlerManager;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DefaultSubscribeExecutor implements SubscribeExecutor {

    /**
     * The pool is static, so every instance shares it: 2 core threads, at most 4, idle extras end
     * after 100 ms, and at most 5 tasks wait. If ten long tasks arrive at once, 1-2 start, 3-7
     * queue, 8-9 get new threads, and task 10 makes DiscardOldestPolicy silently drop queued task
     * 3.
     */
    public static Executor threadPool = new ThreadPoolExecutor(2
            , 4, 100, TimeUnit.MILLISECONDS,new LinkedBlockingDeque(5)
            , new PriorityThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());

    CompositeSubscription subscriptions = new CompositeSubscription();

    public DefaultSubscribeExecutor() {
    }

    @Override
    public Subscription subscribeOnIo(Observable.OnSubscribe action) {
        // No Subscriber is passed, so the chain only runs the action for its side effects;
        // HandlerOnSubscribe, for one, reports failures through its Handler.
        Subscription s = Observable.create(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

            // onStart runs on the calling thread after subscribe() returns, so the scheduled work
            // may already be running. A TrackedHandler is unwrapped so its target is notified too.
            if (action != null && action instanceof HandlerOnSubscribe
                    && ((HandlerOnSubscribe) action).getHandler() != null
                    ) {
                Handler hd = ((HandlerOnSubscribe) action).getHandler();
                if (hd instanceof BusinessCallback) {
                    ((BusinessCallback)hd).onStart();
                } else if (hd instanceof HandlerManager.TrackedHandler) {
                    Handler callback = ((HandlerManager.TrackedHandler) hd).getTarget();
                    if (callback instanceof  BusinessCallback) {
                        ((BusinessCallback)callback).onStart();
                    }
                }
            }
        subscriptions.add(s);
        return s;
    }

    @Override
    public Subscription subscribeOnPool(Observable.OnSubscribe action) {
        Subscription s = Observable.create(action)
                .subscribeOn(Schedulers.from(threadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        // Unlike subscribeOnIo, a TrackedHandler is not unwrapped here, so only a handler that is
        // itself a BusinessCallback gets onStart.
        if (action != null && action instanceof HandlerOnSubscribe
                && ((HandlerOnSubscribe) action).getHandler() != null
                && ((HandlerOnSubscribe) action).getHandler() instanceof BusinessCallback
                ) {
            BusinessCallback callback = (BusinessCallback) ((HandlerOnSubscribe) action).getHandler();
            callback.onStart();
        }
        subscriptions.add(s);
        return s;
    }

    /**
     * This must be the last call on an instance, since both subscribe methods add to the field it
     * sets to null.
     */
    public void unsubscribeAll() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        subscriptions = null;
    }


    static class PriorityRunnable implements Runnable {
        Runnable task;

        public PriorityRunnable(Runnable r) {
            task = r;
        }

        @Override
        public void run() {
            // The wrapped Runnable is the pool's worker, so the lowered priority lasts for the
            // thread's whole life.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            task.run();
        }

    }

    static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(new PriorityRunnable(r));
        }
    }
}
