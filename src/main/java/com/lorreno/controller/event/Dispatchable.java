package com.lorreno.controller.event;

/**
 * Returns true when the event was consumed, which stops any further dispatch.
 */
public interface Dispatchable {

	/**
	 * 调用注册的合适的 Listener 消费事件
	 */
    boolean dispatchAction(Event2 object);

}
