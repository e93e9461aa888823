/*
 * Checks how error codes become user text. ErrorMessages maps a code to a string resource, and any
 * code it does not know gets the generic operate-failed text. The exception helpers choose between
 * that mapped text and the message the exception carries. In every case the mapped text wins, and
 * the server text is used only for a code that has no text of its own.
 */
package com.mm.android.mobilecommon.errorcode;

import android.content.Context;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.error.ErrorHelper;
import com.mm.android.mobilecommon.errortip.BusinessErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    /**
     * Robolectric's application context, used to resolve the string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void codesGiveTheirOwnTextAndUnknownCodesTheGenericOne() {
        assertEquals(R.string.mobile_common_bec_common_network_unusual, ErrorMessages.getErrorResId(12));
        // The one-argument getMessage returns a resource id; the two-argument form returns the
        // resolved text.
        assertEquals(R.string.mobile_common_bec_common_timeout, ErrorMessages.getMessage(11));
        // The sign-out codes share one text.
        assertEquals(ErrorMessages.getErrorResId(3), ErrorMessages.getErrorResId(2027));
        // 987654 is not mapped, so the generic text comes back.
        assertEquals(R.string.mobile_common_bec_common_operate_failed, ErrorMessages.getErrorResId(987654));
        assertEquals(context.getString(R.string.mobile_common_bec_no_more_data),
                ErrorMessages.getMessage(4003, context));
    }

    @Test
    public void anExceptionShowsTheServerTextOnlyForACodeWithoutItsOwn() {
        BusinessException unmapped = new BusinessException(22001, "2 devices failed");
        // 22001 has no text of its own, so the exception's own message is shown unchanged.
        assertEquals("2 devices failed", ErrorHelper.getErrorMessage(unmapped, context));

        BusinessException mapped = new BusinessException(12, "socket closed");
        // Code 12 has its own text, which replaces the message "socket closed".
        assertEquals(context.getString(R.string.mobile_common_bec_common_network_unusual),
                BusinessErrorTip.getErrorTip(mapped, context));

        // With no message to fall back on, an unmapped code gives the generic text.
        assertEquals(context.getString(R.string.mobile_common_bec_common_operate_failed),
                ErrorUtils.transErrorCode(new BusinessException(22001), context));
    }
}
