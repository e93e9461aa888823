package com.mm.android.mobilecommon.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Tells the rest of the app of a business change by a broadcast: the action is the business name
 * and the extras the given bundle (none when null). The screens that listen name the action in
 * their createBroadCast().
 */
public class BusinessDispatcher {

    public static void dispatch(String business, Bundle event, Context context) throws BusinessException {
        Intent intent = new Intent(business);
        if (event != null) {
            intent.putExtras(event);
        }
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }
}
