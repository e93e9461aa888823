package com.mm.android.mobilecommon.utils;

import android.util.Base64;

/**
 * Standard Base64: encode gives one line with no line breaks; decode accepts line breaks.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
