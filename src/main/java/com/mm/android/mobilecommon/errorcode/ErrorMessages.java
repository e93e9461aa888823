package com.mm.android.mobilecommon.errorcode;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the app's error codes (BusinessException.errorCode, or arg1 of a failed handler message)
 * into the text shown to the user. The methods that take only a code give the string resource
 * id; those that also take a Context give the text itself. A code with no entry of its own gets
 * the generic failure text. For a BusinessException whose code has no entry, the server's
 * description is shown when it has one.
 * <p>
 * The same lookup is reached under several names (the BusinessErrorTip classes, ErrorHelper,
 * CodeErrorTip ...), which all extend this class.
 */
public class ErrorMessages {

    /** Codes that the app itself gives (see TelberenSaasClient and the providers). */
    public static final int UNKNOWN = 1;
    public static final int TOKEN_INVALID = 3;
    public static final int FORBIDDEN = 4;
    public static final int NOT_FOUND = 5;
    public static final int SERVER_ERROR = 7;
    public static final int SERVICE_UNAVAILABLE = 8;
    public static final int NO_DATA = 9;
    public static final int TIMEOUT = 11;
    public static final int NO_NETWORK = 12;
    public static final int SESSION_KICKED = 13;
    public static final int ACCOUNT_LOGIN_INVALID = 2008;
    public static final int NEED_IMAGE_VALID_CODE = 2026;
    public static final int ACCOUNT_SESSION_INVALID = 2027;
    public static final int DEVICE_IS_MINE = 3003;
    public static final int DEVICE_NOT_FOUND = 3016;
    public static final int NO_MORE_UNLOCK_RECORDS = 3033;
    public static final int NO_MORE_SNAP_KEYS = 3034;
    public static final int DEVICE_PASSWORD_ERROR = 3036;
    public static final int NO_MORE_MESSAGES = 4003;
    public static final int TOO_FREQUENT = 23030;

    private static final Map<Integer, Integer> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(UNKNOWN, R.string.mobile_common_bec_common_unknown);
        // The codes after which the app signs the user out (see ErrorCodeUtils).
        MESSAGES.put(TOKEN_INVALID, R.string.mobile_common_bec_user_session_invalid);
        MESSAGES.put(SESSION_KICKED, R.string.mobile_common_bec_user_session_invalid);
        MESSAGES.put(ACCOUNT_LOGIN_INVALID, R.string.mobile_common_bec_user_session_invalid);
        MESSAGES.put(ACCOUNT_SESSION_INVALID, R.string.mobile_common_bec_user_session_invalid);
        MESSAGES.put(FORBIDDEN, R.string.mobile_common_bec_common_forbidden);
        MESSAGES.put(NOT_FOUND, R.string.mobile_common_bec_common_not_found);
        MESSAGES.put(SERVER_ERROR, R.string.mobile_common_bec_common_server_error);
        MESSAGES.put(SERVICE_UNAVAILABLE, R.string.mobile_common_bec_common_server_busy);
        MESSAGES.put(NO_DATA, R.string.mobile_common_bec_common_no_data);
        MESSAGES.put(TIMEOUT, R.string.mobile_common_bec_common_timeout);
        MESSAGES.put(NO_NETWORK, R.string.mobile_common_bec_common_network_unusual);
        MESSAGES.put(NEED_IMAGE_VALID_CODE, R.string.mobile_common_bec_user_need_valid_code);
        MESSAGES.put(DEVICE_IS_MINE, R.string.bec_device_is_mine);
        MESSAGES.put(DEVICE_NOT_FOUND, R.string.mobile_common_bec_device_not_exist);
        MESSAGES.put(NO_MORE_UNLOCK_RECORDS, R.string.mobile_common_bec_no_more_data);
        MESSAGES.put(NO_MORE_SNAP_KEYS, R.string.mobile_common_bec_no_more_data);
        MESSAGES.put(NO_MORE_MESSAGES, R.string.mobile_common_bec_no_more_data);
        MESSAGES.put(DEVICE_PASSWORD_ERROR, R.string.mobile_common_bec_device_password_error);
        MESSAGES.put(TOO_FREQUENT, R.string.mobile_common_bec_operate_too_frequently);
    }

    protected ErrorMessages() {
    }

    /** Whether the code has a text of its own (rather than the generic failure text). */
    public static boolean hasMessage(int errorCode) {
        return MESSAGES.containsKey(errorCode);
    }

    /** The string resource for the code; the generic failure text for a code with no entry. */
    public static int getErrorResId(int errorCode) {
        Integer resId = MESSAGES.get(errorCode);
        return resId != null ? resId : R.string.mobile_common_bec_common_operate_failed;
    }

    public static int getMessage(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorMessage(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorMessageResId(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorMessageId(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getMessageId(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorTipResId(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorTip(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorDescription(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getDefaultMessage(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getDefaultErrorMessage(int errorCode) {
        return getErrorResId(errorCode);
    }

    /** The text for the code, in the context's language. */
    public static String getMessage(int errorCode, Context context) {
        return context.getString(getErrorResId(errorCode));
    }

    public static String getErrorMessage(int errorCode, Context context) {
        return getMessage(errorCode, context);
    }

    public static String getErrorTip(int errorCode, Context context) {
        return getMessage(errorCode, context);
    }

    public static String getLocalizedMessage(int errorCode, Context context) {
        return getMessage(errorCode, context);
    }

    public static String getLocalizedErrorMessage(int errorCode, Context context) {
        return getMessage(errorCode, context);
    }

    public static String getErrorText(int errorCode, Context context) {
        return getMessage(errorCode, context);
    }

    /**
     * The text for the exception's code. A code with no text of its own shows the server's
     * description when the exception carries one, else the generic failure text. A null exception
     * gives the text for an unknown failure.
     */
    public static String getMessage(BusinessException exception, Context context) {
        if (exception == null) {
            return getMessage(UNKNOWN, context);
        }
        if (!hasMessage(exception.errorCode) && !TextUtils.isEmpty(exception.errorDescription)) {
            return exception.errorDescription;
        }
        return getMessage(exception.errorCode, context);
    }

    public static String getErrorMessage(BusinessException exception, Context context) {
        return getMessage(exception, context);
    }

    public static String getErrorTip(BusinessException exception, Context context) {
        return getMessage(exception, context);
    }

    public static String transErrorCode(BusinessException exception, Context context) {
        return getMessage(exception, context);
    }
}
