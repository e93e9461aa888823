/*
 * Holds the action that the listener-notification missions act on. run does nothing here, so
 * subclasses supply the work, and dispatchOnMainThread submits the mission itself to ThreadManager
 * under MissionMode.MainThread.
 */
package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Event2;
import com.lorreno.thread.ThreadManager;
import com.lorreno.thread.mission.AbstractMission;
import com.lorreno.thread.mission.MissionMode;

/**
 * Base mission that carries an action.
 *
 */
public class ActionMission extends AbstractMission {
    private Event2 action;

    public ActionMission(Event2 action) {
        this.action = action;
    }

    public Event2 getAction() {
        return action;
    }

    @Override
    public void run() {

    }
    public void dispatchOnMainThread() {
        ThreadManager.getInstance().execute(this, MissionMode.MainThread);
    }
}
