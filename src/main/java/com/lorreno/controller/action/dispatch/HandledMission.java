/*
 * Tells an EventBase action's listeners that the action was handled, calling onHandled on each
 * listener whose isListening accepts it, in list order. Other action types notify nobody.
 */
package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.EventBase;
import com.lorreno.controller.event.Listener;

public class HandledMission extends ActionMission {

    public HandledMission(Event2 action) {
        super(action);
    }
    @Override
    public void run() {
        if (getAction() instanceof EventBase) {
            for (Listener listener : ((EventBase) getAction()).getListeners()) {
                if (listener.isListening(getAction())) {
                    listener.onHandled(getAction());
                }
            }
        }
    }
}
