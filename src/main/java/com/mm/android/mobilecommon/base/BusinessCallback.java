package com.mm.android.mobilecommon.base;

import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Result handler of a presenter or fragment. The task runner calls onStart() when the task is
 * started; when its result arrives (what=1 success, what=2 failure with the error code in arg1),
 * onCompleted() runs first and then handleBusinessFinally(msg). Results that arrive after the view
 * held by the weak reference is gone, or after cancle(), are dropped.
 */
public class BusinessCallback<T> extends BaseHandler {

    private final WeakReference<?> viewRef;

    public BusinessCallback(WeakReference<?> viewRef) {
        this.viewRef = viewRef;
    }

    public void onStart() {
    }

    protected void onCompleted() {
    }

    protected void handleBusinessFinally(Message msg) {
    }

    @Override
    public void handleBusiness(Message msg) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        onCompleted();
        handleBusinessFinally(msg);
    }
}
