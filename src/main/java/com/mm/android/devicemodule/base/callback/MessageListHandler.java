/*
 * Routes business result messages to list-loading callbacks: a message with what 1 carries a page
 * of items, and a message with what 2 reports success. For what 1, a non-empty list goes to
 * onDataLoaded first, and then shouldFinish chooses between onFinished and onResult(false, msg).
 */
package com.mm.android.devicemodule.base.callback;

import android.os.Message;

import com.mm.android.mobilecommon.base.BusinessCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class MessageListHandler<T> extends BusinessCallback {

    public MessageListHandler(WeakReference obj) {
        super(obj);
    }

    public abstract void onDataLoaded(List<T> datas);

    public abstract void onFinished();

    public abstract void onResult(boolean isSuccess, Message msg);

    public abstract boolean shouldFinish(Message msg);

    @Override
    public void handleBusinessFinally(Message msg) {
        // A canceled callback delivers nothing, and any other what value falls through the switch
        // unhandled.
        if (isCanceled()) {
            return;
        }
        switch (msg.what) {
            case 1:
                // The cast checks only against List, so a non-List obj throws ClassCastException
                // here.
                List<T> datas = (List<T>) msg.obj;
                if (datas == null || datas.isEmpty()) {
                    if (shouldFinish(msg)) {
                        onFinished();
                    } else {
                        onResult(false, msg);
                    }
                } else {
                    // Items are delivered before the finish decision, so the subclass already
                    // holds them when onFinished or onResult runs.
                    onDataLoaded(datas);
                    if (shouldFinish(msg)) {
                        onFinished();
                    } else {
                        onResult(false, msg);
                    }
                }
                break;
            case 2:
                onResult(true, msg);
                break;
        }
    }
}
