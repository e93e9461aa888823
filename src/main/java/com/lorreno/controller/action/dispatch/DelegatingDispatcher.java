/*
 * Dispatcher that forwards both gate checks to the wrapped ActionGate and runs each action through
 * an ActionDispatchMission submitted under MissionMode.CurrentThread.
 */
package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Event2;
import com.lorreno.thread.ThreadManager;
import com.lorreno.thread.mission.MissionMode;

public class DelegatingDispatcher extends DispatcherBase {
    /**
     * Stored without a check, so a null delegate throws NullPointerException on the first gate
     * check; inside a mission's run, that exception becomes an ExceptionMission.
     */
    private ActionGate delegate;

    public DelegatingDispatcher(ActionGate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean canDispatch(Event2 action) {
        return delegate.canDispatch(action);
    }

    @Override
    public boolean canHandle(Event2 action) {
        return delegate.canHandle(action);
    }

    @Override
    public boolean dispatchAction(Event2 action) {
        ActionDispatchMission mission = new ActionDispatchMission(action, this);
        ThreadManager.getInstance().execute(mission, MissionMode.CurrentThread);
        return true;
    }
}
