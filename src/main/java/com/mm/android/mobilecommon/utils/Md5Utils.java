/*
 * Computes MD5 digests of a string's default-charset bytes, either raw or as 32-character hex in
 * upper or lower case. It also derives a 16-character key from a password by chaining two
 * lower-case hex digests and Base64. md5Hex does the digest and upper-cases the output of toHex;
 * md5HexLower and md5 lower-case that result, and generateEncodedKey builds on md5HexLower. Null
 * or empty input makes md5Bytes, md5Hex, md5HexLower and md5 return null.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *
 * @ClassName: Md5Utils
 * @Description: MD5
 *
 */
public class Md5Utils {

    /**
     * 二进制转字符数组
     */
    private static byte hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * md5编码
     *
     * @param str
     * @return
     */
    public static byte[] md5Bytes(String str) {
        MessageDigest md = null;
        byte[] bytes = null;
        if (!TextUtils.isEmpty(str)){

            try {
                md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
                bytes = md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * 返回大写MD5
     */
    public static String md5Hex(String str) {
        MessageDigest md = null;
        String result = null;
        if (!TextUtils.isEmpty(str)){
            try {
                md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
                result = Md5Utils.toHex(md.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (result != null) {
                result = result.toUpperCase();
            }
        }
        return result;
    }

    /**
     * 返回小写MD5
     */
    public static String md5HexLower(String str) {
        String md5 = md5Hex(str);
        return TextUtils.isEmpty(md5) ? md5 : md5.toLowerCase();
    }

    private static String toHex(byte[] bytes) {

        // Each byte becomes two hex characters. The high nibble is masked with 0x0f because
        // shifting a negative byte brings in sign bits: 0xAB (-85) >> 4 is -6, which masks to 10,
        // so the byte gives "ab".
        byte[] buf = new byte[bytes.length * 2];

        int i = 0;
        for (byte b : bytes) {
            buf[i] = hexDigits[(b >> 4) & 0x0f];
            buf[i + 1] = hexDigits[b & 0x0f];
            i += 2;
        }

        return new String(buf);
    }

    public static boolean isEqualOrEmpty(String md5, String other) {
        // Also true when md5 is null or empty, whatever other holds.
        return TextUtils.equals(md5, other) || TextUtils.isEmpty(md5);
    }

    /**
     * 对密码做两次MD5并拼接后缀，Base64编码后取前16位
     * @param password 原密码
     * @return 加密后密码
     */
    public static String generateEncodedKey(String password){
        // An empty password gives a null digest, which %s formats as "HS:null", so a key is still
        // produced.
        String pass = String.format("HS:%s", Md5Utils.md5HexLower(password));
        String newPass = String.format("%s%s", Md5Utils.md5HexLower(pass), "EASY4IP");
        newPass = Base64.encodeToString(newPass.getBytes(), Base64.DEFAULT);
        // The 32 hex characters plus the 7-character suffix make 39 bytes. Base64 turns these into
        // 52 characters plus a line break, so the first 16 always exist.
        newPass = newPass.substring(0, 16);
        return newPass;
    }

    /** Lower-case hex MD5 of the text (see md5HexLower). */
    public static String md5(String str) {
        return md5HexLower(str);
    }
}
