/*
 * Base presenter that holds its view only through a weak reference and cancels the handlers
 * registered through wrapHandler when destroyed.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.common.HandlerManager;

import java.lang.ref.WeakReference;

/**
 * @Description: Mvp层 Presenter基类
 */
public abstract class BasePresenter2<T extends MvpView> implements PresenterLifecycle {

    public WeakReference<T> viewRef;

    private HandlerManager progressHelper;


    public BasePresenter2(T view) {
        // A weak reference does not keep the view alive; get() returns null once it is collected,
        // so callers must check.
        viewRef = new WeakReference<T>(view);
    }

    protected Handler wrapHandler(Handler handler) {
        // Created lazily, so onDestroy does nothing when no handler was wrapped.
        if (progressHelper == null) {
            progressHelper = new HandlerManager();
        }
        return progressHelper.register(handler);
    }

    private void cancelHandlers() {
        if (progressHelper != null) {
            progressHelper.cancelAll();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {
        cancelHandlers();
    }

}
