/*
 * Passes an exception raised while dispatching an action on to the action's listeners. For an
 * EventBase action, each listener whose isListening accepts it gets onException with the stored
 * exception; other actions reach no listener.
 */
package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.EventBase;
import com.lorreno.controller.event.Listener;

public class ExceptionMission extends ActionMission {

    private Exception exception;

    public ExceptionMission(Event2 action, Exception exception) {
        super(action);
        this.exception = exception;
    }
    @Override
    public void run() {
        if (getAction() instanceof EventBase) {
            for (Listener listener : ((EventBase) getAction()).getListeners()) {
                if (listener.isListening(getAction())) {
                    listener.onException(getAction(), exception);
                }
            }
        }
    }
}
