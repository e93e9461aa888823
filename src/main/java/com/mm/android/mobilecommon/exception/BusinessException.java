package com.mm.android.mobilecommon.exception;

/**
 * The app's checked failure. errorCode is the app's own code (TelberenSaasClient turns the
 * server's codes into these), expandCode an optional second code that handlers pass on as arg2,
 * and errorDescription the server's text, when there is one. The fields are public and mutable:
 * callers copy them from one exception to another and overwrite errorCode.
 */
public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The code given when no other is: a failure of unknown cause. */
    public static final int UNKNOWN = 1;

    public int errorCode = UNKNOWN;
    public int expandCode;
    public String errorDescription;

    public BusinessException() {
        super();
    }

    public BusinessException(int errorCode) {
        super("error code " + errorCode);
        this.errorCode = errorCode;
    }

    public BusinessException(int errorCode, int expandCode) {
        this(errorCode);
        this.expandCode = expandCode;
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    /**
     * Wraps another failure with the unknown code; callers that know better overwrite errorCode.
     */
    public BusinessException(Throwable cause) {
        super(cause);
        this.errorDescription = cause == null ? null : cause.getMessage();
    }
}
