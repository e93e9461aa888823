/*
 * Drops each message once isCanceled() is true and otherwise passes it to handleBusiness, which
 * does nothing unless a subclass overrides it.
 */
package com.mm.android.lc.common;

import android.os.Message;

import com.mm.android.mobilecommon.base.Cancelable;

public class CancelableBusinessHandler extends Cancelable {
    @Override
    public void handleMessage(Message msg) {
        if (!isCanceled())
            handleBusiness(msg);
    }

    @Override
    public void handleBusiness(Message msg) {
    }
}
