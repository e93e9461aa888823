package com.android.business.exception;

/**
 * The business layer's checked failure. It is the app's BusinessException (mobilecommon) as the
 * business classes throw it: a catch of the common type upstream also catches these, with the same
 * errorCode, expandCode and errorDescription.
 */
public class BusinessException extends com.mm.android.mobilecommon.exception.BusinessException {

    private static final long serialVersionUID = 1L;

    public BusinessException() {
        super();
    }

    public BusinessException(int errorCode) {
        super(errorCode);
    }

    public BusinessException(int errorCode, int expandCode) {
        super(errorCode, expandCode);
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorCode, errorDescription);
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }

    public BusinessException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}
