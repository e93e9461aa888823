package com.mm.android.mobilecommon.errortip;

/**
 * The error-code texts of {@link com.mm.android.mobilecommon.errorcode.ErrorMessages}, under the
 * name that some callers use.
 */
public class CodeErrorTip extends com.mm.android.mobilecommon.errorcode.ErrorMessages {

    protected CodeErrorTip() {
    }
}
