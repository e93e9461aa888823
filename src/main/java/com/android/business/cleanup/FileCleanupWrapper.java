/*
 * Wraps another AsyncDispatcher and forwards canDispatch and canHandle to it. canHandle also
 * checks the event for an error code that ErrorCodeUtils recognises; when it finds one, it posts
 * that code through EventUtils and returns false whatever the delegate answered.
 */
package com.android.business.cleanup;

import com.lorreno.controller.event.Event2;
import com.lorreno.controller.action.dispatch.AsyncDispatcher;
import com.mm.android.mobilecommon.utils.ErrorCodeUtils;
import com.mm.android.mobilecommon.utils.EventUtils;

public class FileCleanupWrapper extends AsyncDispatcher {
    private AsyncDispatcher delegate;

    public FileCleanupWrapper(AsyncDispatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean canDispatch(Event2 event2) {
        return delegate.canDispatch(event2);
    }

    @Override
    public boolean canHandle(Event2 event2) {
        // The delegate is always asked first, so it is consulted even for events whose answer the
        // error check below then overrides.
        boolean bRet = delegate.canHandle(event2);
        // known error codes (the event's counter) are posted and the event is treated as not handled
        if (event2.hasError() && ErrorCodeUtils.containsErrorValue(event2.getErrorCode())) {
            EventUtils.postCode(event2.getErrorCode());
            bRet = false;
        }
        return bRet;
    }
}
