package com.mm.android.mobilecommon.businesstip;

/**
 * The error-code texts of {@link com.mm.android.mobilecommon.errorcode.ErrorMessages}, under the
 * name that some callers use.
 */
public class BusinessErrorTip extends com.mm.android.mobilecommon.errorcode.ErrorMessages {

    protected BusinessErrorTip() {
    }
}
