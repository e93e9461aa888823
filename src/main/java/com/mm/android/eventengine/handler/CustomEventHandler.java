/*
 * Android Handler base for typed custom events. Its handleEvent does nothing, so subclasses
 * override it to receive events of type T.
 */
package com.mm.android.eventengine.handler;

import android.os.Handler;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.IEvent;

public class CustomEventHandler<T extends IEvent> extends Handler implements ICustomEventHandler<T> {

	@Override
	public void handleEvent(T event, ThreadMode threadMode) {}
}
