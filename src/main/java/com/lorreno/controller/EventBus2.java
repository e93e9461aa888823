/*
 * Root bus that routes a posted event through its own actions, then its children, and falls back
 * to a main-thread HandledMission when none takes it. Before routing, it attaches interested
 * listeners to the event: those held by ForwardingListener children, plus the bus itself when one
 * of its actions matches. ForwardingListener children are tracked twice, in the inherited children
 * list and in listeners2, and addChild and removeChild keep the two in step.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.dispatch.ActionGate;
import com.lorreno.controller.action.dispatch.DispatcherBase;
import com.lorreno.controller.action.dispatch.HandledMission;
import com.lorreno.controller.action.dispatch.WillHandleMission;
import com.lorreno.controller.event.EventBase;
import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.Listener;
import com.lorreno.thread.ThreadManager;
import com.lorreno.thread.mission.MissionMode;

import java.util.ArrayList;
import java.util.List;

public class EventBus2 extends EventGroup {
	
	/**
	 * Mirror of the ForwardingListener entries in children, used only to reach their listener
	 * lists.
	 */
	List<ForwardingListener> listeners2 = new ArrayList();
	
	public void initialize() {
	}
	
	@Override
	public void post(Event2 object) {
		// dispatchAction is called on the posting thread; only the unhandled case is handed to
		// ThreadManager for the main thread.
		if (!dispatchAction(object)) {
			HandledMission mission = new HandledMission(object);
			ThreadManager.getInstance().execute(mission, MissionMode.MainThread);
		}
	}
	
	@Override
	public void addChild(EventHost child)
	{
		if (child instanceof ForwardingListener && !listeners2.contains(child)) {
			listeners2.add((ForwardingListener)child);
		}
		
		super.addChild(child);
	}
	
	@Override
	public void removeChild(EventHost child)
	{
		if (child instanceof ForwardingListener) {
			listeners2.remove((ForwardingListener)child);
		}
		
		super.removeChild(child);
	}
	
	@Override
	public boolean dispatchAction(Event2 object) {
		collectListeners(object);
		if (dispatchToActions(object)) {
			return true;
		}
		if (dispatchToChildren(object)) {
			return true;
		}
		return false;
	}
	
	private boolean dispatchToActions(Event2 object)
	{
		for (DispatcherBase off: getActions()) {
			if (off.canDispatch(object)) {
				// Announces the event on the main thread before the dispatcher runs; only the
				// first matching action receives it.
				new WillHandleMission(object).dispatchOnMainThread();
				off.dispatchAction(object);
				return true;
			}
			
		}
		return false;
	}
	
	private boolean dispatchToChildren(Event2 event)
	{
		for (EventHost dispatcher: this.getChildren()) {
			if (dispatcher.dispatchAction(event)) {
				return true;
			}
		}
		return false;
	}
	
	private void collectListeners(Event2 object)
	{
		if (!(object instanceof EventBase)) {
			return;
		}
		
		EventBase event = (EventBase)object;
		for (ForwardingListener ol: listeners2) {
			for (Listener l: ol.getListeners()) {
				if (l.isListening(object)) {
					event.addListener(l);
				}
			}
		}
		
		for (ActionGate ol: getActions()) {
			if (ol.canDispatch(object)) {
				// One matching action is enough; EventBase.addListener ignores duplicates, so the
				// isListening check below cannot add the bus twice.
				event.addListener(this);
				break;
			}
		}
		
		if (this.isListening(object)) {
			event.addListener(this);
		}
	}
	
}
