/*
 * Contract for exposing the push registration id and dispatching push intents to listeners.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

/**
 * 消息推送功能
 */
public interface PushModule {
	String getRegistrationId();

	void addListener(PushListener listener);
	
	void dispatchIntent(Context context, Intent intent, String type);
}
