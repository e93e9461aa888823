package com.mm.android.lc.common;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result handler that the advert click report and Settings' logout hand to their calls. */
@RunWith(RobolectricTestRunner.class)
public class CancelableBusinessHandlerTest {

    /** A result that reaches the handler while it is live is taken, with no handling of its own. */
    @Test
    public void aResultReachingTheLiveHandlerIsTaken() {
        CancelableBusinessHandler handler = new CancelableBusinessHandler();
        handler.dispatchMessage(handler.obtainMessage(1));
    }
}
