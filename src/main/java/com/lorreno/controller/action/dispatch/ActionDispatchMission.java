/*
 * Runs one action against an ActionGate as a mission and reports the outcome to the action's
 * listeners through follow-up missions queued under MissionMode.MainThread. The constructor makes
 * this mission the owner of an EventBase action. run asks the gate whether it can handle the
 * action and turns any thrown exception into an ExceptionMission. The completion and cancellation
 * hooks queue a HandledMission or CancelledMission before deferring to AbstractMission.
 */
package com.lorreno.controller.action.dispatch;

import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.EventBase;
import com.lorreno.thread.ThreadManager;
import com.lorreno.thread.mission.AbstractMission;
import com.lorreno.thread.mission.MissionMode;

public class ActionDispatchMission extends AbstractMission {

    private Event2 action;
    private ActionGate dispatcher;

    public ActionDispatchMission(Event2 action, ActionGate dispatcher) {
        this.action = action;
        this.dispatcher = dispatcher;
        if (action instanceof EventBase) {
            ((EventBase)action).setOwner(this);
        }
    }

    @Override
    public void run() {
        try {
            dispatcher.canHandle(action);
        } catch (Exception ex) {
            ExceptionMission mission = new ExceptionMission(action, ex);
            ThreadManager.getInstance().execute(mission, MissionMode.MainThread);
        }

    }

    @Override
    public void onComplete() {
        HandledMission mission = new HandledMission(action);
        ThreadManager.getInstance().execute(mission, MissionMode.MainThread);
        super.onComplete();
    }

    @Override
    public void onCancelled() {
        CancelledMission mission = new CancelledMission(action);
        ThreadManager.getInstance().execute(mission, MissionMode.MainThread);
        super.onCancelled();
    }
}
