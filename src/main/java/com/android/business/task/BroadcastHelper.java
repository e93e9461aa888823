/*
 * Builds an intent from an action string plus optional extras and broadcasts it through the given
 * context, rethrowing any exception from the send as a BusinessException with code 10.
 */
package com.android.business.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.business.exception.BusinessException;

public class BroadcastHelper {
    private static void sendBroadcastSafely(Intent intent, Context context) throws BusinessException {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            throw new BusinessException(10, e);
        }
    }

    public static void sendBroadcast(String action, Bundle bundle, Context context) throws BusinessException {
        Intent intent = new Intent(action);
        // A null bundle sends the bare action with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        sendBroadcastSafely(intent, context);
    }
}
