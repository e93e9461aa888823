package com.mm.android.mobilecommon.utils;

/**
 * Standard Base64 text of bytes (see Base64Utils).
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64Utils.encode(data);
    }
}
