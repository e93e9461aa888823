package com.mm.android.mobilecommon.error;

/**
 * The error-code texts of {@link com.mm.android.mobilecommon.errorcode.ErrorMessages}, under the
 * name that some callers use.
 */
public class ExceptionMessages extends com.mm.android.mobilecommon.errorcode.ErrorMessages {

    protected ExceptionMessages() {
    }
}
