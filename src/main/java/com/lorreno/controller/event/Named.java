/*
 * Supplies an event's name; ForwardingListener re-posts only events whose name is non-empty.
 */
package com.lorreno.controller.event;

/**
 * 事件的名称
 */

public interface Named {

	String getName();

}
