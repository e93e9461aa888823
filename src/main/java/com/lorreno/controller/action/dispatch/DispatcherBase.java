package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Dispatchable;

/**
 * The base class of dispatchers, user-defined action dispatchers should extend this class.
 *
 */
public abstract class DispatcherBase implements ActionGate, Dispatchable {
}
