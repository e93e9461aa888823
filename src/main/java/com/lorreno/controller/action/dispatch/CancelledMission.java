/*
 * Tells an EventBase action's listeners that the action was cancelled: each listener whose
 * isListening accepts it gets onCancelled, in list order. Actions that are not EventBase reach no
 * listener.
 */
package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.EventBase;
import com.lorreno.controller.event.Listener;

public class CancelledMission extends ActionMission {

    public CancelledMission(Event2 action) {
        super(action);
    }
    @Override
    public void run() {
        if (getAction() instanceof EventBase) {
            for (Listener listener : ((EventBase) getAction()).getListeners()) {
                if (listener.isListening(getAction())) {
                    listener.onCancelled(getAction());
                }
            }
        }
    }
}
