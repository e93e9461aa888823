/*
 * Controller listener that declines everything: isListening returns false, so notification loops
 * that check it first skip this listener, and every callback returns false with no side effects.
 */
package com.lorreno.controller.support;

import com.lorreno.controller.event.Event2;

public class NullListener implements ControllerListener {
    @Override
    public boolean isListening(Event2 action) {
        return false;
    }

    @Override
    public boolean onHandled(Event2 action) {
        return false;
    }

    @Override
    public boolean onCancelled(Event2 action) {
        return false;
    }

    @Override
    public boolean onWillHandle(Event2 action) {
        return false;
    }

    @Override
    public boolean onException(Event2 action, Exception exception) {
        return false;
    }
}
