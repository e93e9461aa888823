/*
 * Dispatcher whose dispatchAction wraps each action in an ActionDispatchMission bound to itself,
 * submits it under MissionMode.IO and returns true without waiting. Both gate checks answer false
 * for every action.
 */
package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Event2;
import com.lorreno.thread.ThreadManager;
import com.lorreno.thread.mission.MissionMode;

public class AsyncDispatcher extends DispatcherBase {

    @Override
    public boolean canDispatch(Event2 action) {
        return false;
    }

    @Override
    public boolean canHandle(Event2 action) {
        return false;
    }

    @Override
    public boolean dispatchAction(Event2 action) {
        ActionDispatchMission mission = new ActionDispatchMission(action, this);
        ThreadManager.getInstance().execute(mission, MissionMode.IO);
        return true;
    }

}
