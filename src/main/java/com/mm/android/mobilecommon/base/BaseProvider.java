package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.SubscribeExecutor;

/**
 * Base of the ARouter providers: ARouter calls init once with the application's context, which is
 * then kept in mContext. release() and unInit() let a provider drop what it holds, as on logout.
 */
public class BaseProvider implements IProvider {

    protected Context mContext;

    /**
     * Built on first use; volatile so the double-checked creation publishes a whole executor.
     */
    private volatile DefaultSubscribeExecutor taskExecutor;

    /**
     * The executor the provider's background tasks run on, made on first use.
     */
    protected SubscribeExecutor getTaskExecutor() {
        if (taskExecutor == null) {
            synchronized (BaseProvider.class) {
                if (taskExecutor == null) {
                    taskExecutor = new DefaultSubscribeExecutor();
                }
            }
        }
        return taskExecutor;
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }

    public void release() {
    }

    public void unInit() {
    }
}
