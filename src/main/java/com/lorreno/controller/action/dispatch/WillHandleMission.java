/*
 * Announces that an action is about to be handled: for an EventBase action, every listener whose
 * isListening accepts it receives onWillHandle in list order. Other actions notify nobody.
 */
package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.EventBase;
import com.lorreno.controller.event.Listener;

public class WillHandleMission extends ActionMission {

    public WillHandleMission(Event2 action) {
        super(action);
    }
    @Override
    public void run() {
        if (getAction() instanceof EventBase) {
            for (Listener listener : ((EventBase) getAction()).getListeners()) {
                if (listener.isListening(getAction())) {
                    listener.onWillHandle(getAction());
                }
            }
        }
    }
}
