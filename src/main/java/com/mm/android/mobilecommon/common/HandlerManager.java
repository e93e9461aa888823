/*
 * Tracks Handlers so they can be cancelled together: register wraps each in a TrackedHandler,
 * stores it and returns the wrapper for callers to post to. When the wrapper handles a message it
 * forwards it to the target and drops itself from the list, so each entry is tracked only until
 * its first message. cancelAll calls cancle on each tracked target that is Cancelable, then
 * empties the list.
 */
package com.mm.android.mobilecommon.common;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mm.android.mobilecommon.base.Cancelable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HandlerManager {
    private List<TrackedHandler> handlers = new ArrayList<>();

    private TrackedHandler wrap(@NonNull Handler handler) {
        return new TrackedHandler(handler, new WeakReference<List<TrackedHandler>>(this.handlers));
    }

    public Handler register(@NonNull Handler handler) {
        TrackedHandler trackedHandler = this.wrap(handler);
        this.handlers.add(trackedHandler);
        return trackedHandler;
    }

    public void cancelAll() {
        Iterator<TrackedHandler> ite = this.handlers.iterator();
        while(ite.hasNext()) {
            Handler handler = ite.next().getTarget();
            if (handler instanceof Cancelable) {
                ((Cancelable) handler).cancle();
            }
        }
        this.handlers.clear();
    }

    public static class TrackedHandler extends Handler {
        /**
         * Held weakly so a pending wrapper does not keep the manager's list alive.
         */
        private WeakReference<List<TrackedHandler>> holderRef;
        private Handler target;

        /**
         * The implicit Handler no-argument constructor binds the wrapper to the Looper of the
         * thread that calls register.
         */
        public TrackedHandler(Handler target, WeakReference<List<TrackedHandler>> holderRef) {
            this.target = target;
            this.holderRef = holderRef;
        }

        public Handler getTarget() {
            return this.target;
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.target != null) {
                this.target.handleMessage(msg);
            }

            List<TrackedHandler> list = this.holderRef.get();
            if (list != null) {
                list.remove(this);
            }

        }
    }
}
