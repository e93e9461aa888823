package com.mm.android.mobilecommon.utils;

/**
 * Bytes of standard Base64 text (see Base64Utils).
 */
public class Base64Decoder {

    public static byte[] decode(String data) {
        return Base64Utils.decode(data);
    }
}
