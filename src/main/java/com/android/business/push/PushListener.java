/*
 * Receives each push intent, with its type string, that PushModule.dispatchIntent hands out.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

import com.android.business.exception.BusinessException;

/**
 * 消息监听
 */
public interface PushListener {
	void onPushReceived(Context context, Intent intent, String type) throws BusinessException;
}
