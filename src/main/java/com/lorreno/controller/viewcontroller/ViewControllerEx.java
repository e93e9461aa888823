/*
 * Runs an action through a view controller in a fixed order. post warns the action listeners, lets
 * the first matching ActionHandler take the action, forwards named actions to the registered
 * controllers, then calls the base post. Handling is reported through onHandled, which notifies
 * the object stores first and then the action listeners.
 */
package com.lorreno.controller.viewcontroller;

import android.text.TextUtils;

import com.lorreno.controller.Poster;
import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.Listener;
import com.lorreno.controller.support.ObjectStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The extended viewcontroller.
 */
public class ViewControllerEx extends ViewControllerBase implements Serializable {
    private List<ActionHandler> mActionHandlers = new ArrayList<ActionHandler>();

    public ViewControllerEx() {

    }

    public void addActionHandler(ActionHandler handler) {
        mActionHandlers.add(handler);
    }

    @Override
    public void post(Event2 action) {
        for (Listener listener : getActionListeners()) {
            if (listener.isListening(action)) {
                listener.onWillHandle(action);
            }
        }
        dispatchAction(action);

        // TextUtils.isEmpty is true for null or zero-length names, so unnamed actions are never
        // forwarded to other controllers.
        if (!TextUtils.isEmpty(action.getName())) {
            for (Poster controller : getControllers()) {
                controller.post(action);
            }
        }
        super.post(action);
    }

    @Override
    public boolean dispatchAction(Event2 action) {
        boolean bIsHandled = false;
        for (ActionHandler handler : mActionHandlers) {
            if (handler.canHandle(action)) {
                handler.handle(action);
                // Only a SyncHandler match is reported as handled here; any other matching handler
                // type has handle called but gets no onHandled from this method.
                if (handler instanceof SyncHandler) {
                   this.onHandled(action);
                }
                bIsHandled = true;
                break;
            }
        }
        // When no handler matches, the action is still reported as handled; with an empty handler
        // list, for example, stores and listeners get onHandled at once.
        if (!bIsHandled) {
            this.onHandled(action);
        }
        // ViewControllerBase.dispatchAction returns false, so this method returns false whether or
        // not a handler took the action.
        return super.dispatchAction(action);
    }

    @Override
    public boolean onHandled(Event2 action) {
        dipatchToStore(action);
        dipatchToActionListener(action);
        return super.onHandled(action);
    }

    protected void dipatchToStore(Event2 action) {
        for (ObjectStore store : getStores()) {
            if (store.isListening(action)) {
                store.onHandled(action);
            }
        }
    }

    protected void dipatchToActionListener(Event2 action) {
        for (Listener listener : getActionListeners()) {
            if (listener.isListening(action)) {
                listener.onHandled(action);
            }
        }
    }

    public interface ActionHandler {
        public boolean canHandle(Event2 action);
        public boolean handle(Event2 action);
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing
     * ViewControllerEx.
     */
    public class SyncHandler implements ActionHandler, Serializable {

        @Override
        public boolean canHandle(Event2 action) {
            return false;
        }

        @Override
        public boolean handle(Event2 action) {
            return false;
        }
    }

    public class AsyncHandler implements ActionHandler, Serializable {

        @Override
        public boolean canHandle(Event2 action) {
            return false;
        }

        @Override
        public boolean handle(Event2 action) {
            return false;
        }
    }
}
