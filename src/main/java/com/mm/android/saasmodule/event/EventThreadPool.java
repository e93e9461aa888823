/*
 * Process-wide thread pool that runs event tasks, built lazily once. The static field initializer
 * calls getInstance during class initialization, so the pool exists as soon as the class is first
 * used. Core threads may time out after 30 seconds idle, so an idle pool keeps no threads alive.
 */
package com.mm.android.saasmodule.event;

import com.alibaba.android.arouter.thread.DefaultThreadFactory;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventThreadPool extends ThreadPoolExecutor{

    /**
     * Processor count plus one; it is used only as the maximum pool size.
     */
    private static final int maxPoolSize = Runtime.getRuntime().availableProcessors() + 1;

    private static volatile EventThreadPool instance = getInstance();

    public static EventThreadPool getInstance() {
        if (instance == null) {
            synchronized (EventThreadPool.class) {
                if (instance == null) {
                     // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues work once
                     // two threads are busy rather than adding threads. The logging handler below,
                     // which drops the task, is reached only after shutdown.
                     EventThreadPool eventThreadPool = new EventThreadPool(2, maxPoolSize, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory());
                    eventThreadPool.allowCoreThreadTimeOut(true);
                    instance = eventThreadPool;
                }
            }
        }
        return instance;
    }

    private EventThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                Logger2.error("JJEvent-->", "Task rejected, too many task!");
            }
        });
    }

}
