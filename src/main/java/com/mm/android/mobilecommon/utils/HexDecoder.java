package com.mm.android.mobilecommon.utils;

/**
 * Bytes of a hex string, two digits a byte ("0aff" gives {0x0a, 0xff}).
 */
public class HexDecoder {

    public static byte[] decode(String hex) {
        int length = hex.length() / 2;
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
