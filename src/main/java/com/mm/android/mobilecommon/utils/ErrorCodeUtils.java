/*
 * Maps a fixed set of error code strings to integer error values through two parallel arrays,
 * where the code at index i stands for the value at index i.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

public class ErrorCodeUtils {
    private static String[] errorCodes = new String[]{"401", "1107", "2004", "1112", "11006", "11007", "11010",
            "11012", "12000", "12001", "12002"};

    /**
     * Must stay as long as errorCodes and in the same order; values repeat, e.g. 3 stands for six
     * codes.
     */
    private static int[] errorCodeValues = new int[]{3, 2008, 13, 2027, 3, 3, 3, 3, 3, 13, 2027};

    public static boolean containsErrorCode(String errorCode) {
        boolean isContain = false;
        for (String eCode : errorCodes) {
            if (TextUtils.equals(errorCode, eCode)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public static boolean containsErrorValue(int errorValue){
        boolean isContain = false;
        for (int eValue : errorCodeValues) {
            if (errorValue == eValue) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public static int getErrorValue(String errorCode){
        // Starting at index 0 means a null or unknown code yields 3, the value of "401".
        int errorPosition = 0;
        for(int i = 0; i < errorCodes.length; i++){
            if(TextUtils.equals(errorCode, errorCodes[i])){
                errorPosition = i;
            }
        }
        return errorCodeValues[errorPosition];
    }

    /** The error value of the error code text (see getErrorValue). */
    public static int parseErrorCode(String errorCode) {
        return getErrorValue(errorCode);
    }
}
