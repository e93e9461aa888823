package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Event2;

/**
 * Interface used to handle or dispatch actions.
 *
 */
public interface ActionGate {

    /**
     * Checks whether this {@link ActionGate}
     * can dispatch a action.
     *
     * @return true if this {@link ActionGate} can dispatch action, false otherwise.
     */
    public boolean canDispatch(Event2 action);

    /**
     * Checks whether this listener can handle an action.
     *
     * @return true if this {@link ActionGate} can handle action, false otherwise.
     */
    public boolean canHandle(Event2 action);
}
