/*
 * Callbacks for an event's life cycle; isListening decides whether collectListeners attaches the
 * listener to an event.
 */
package com.lorreno.controller.event;

public interface Listener {
	/**
	 * 是否需要监听 事件
	 */
    boolean isListening(Event2 object);
    
    boolean onWillHandle(Event2 object);
    
    boolean onHandled(Event2 object);
    
    boolean onCancelled(Event2 object);
    
    boolean onException(Event2 object, Exception ex);
}
