/*
 * Static helpers that derive AES keys from hashes, turn strings into Base64 ciphertext and back,
 * build a random-prefixed access token, and clean or limit user text. The token path runs
 * generateToken through concatBytes, sha256, reverseBytes and aesEncryptBytes, then Base64Utils.
 * Each keyed and fixed-key pair builds the same key and IV on both sides, so text encrypted by one
 * method decrypts only with its partner and, for the keyed pair, the same device serial. Errors
 * inside the cipher blocks are caught and end as null bytes or an empty string. The class keeps no
 * fields, so calls share no state.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.widget.EditText;

import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils
{
    /**
     * Returns the 32-byte SHA-256 digest, or null when source is null or the digest cannot be
     * created.
     */
    public static byte[] sha256(byte[] source) {
        byte[] btemp = null;
        if (source != null) {
            try {
                final MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(source);
                btemp = md.digest();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return btemp;
    }
    
    /**
     * Renders each byte as two lowercase hex digits, so byte 10 gives "0a" and byte -1, masked to
     * 255, gives "ff"; a null array gives "".
     */
    public static String toHexString(final byte[] btemp) {
        final StringBuilder temp = new StringBuilder();
        if (btemp == null) {
            return temp.toString();
        }
        for (int i = 0; i < btemp.length; ++i) {
            final String s = Integer.toHexString(btemp[i] & 0xFF);
            if (s.length() == 1) {
                temp.append("0");
            }
            temp.append(s);
        }
        return temp.toString();
    }
    
    /**
     * Returns a followed by b, or null if either is null, which lets a missing hash flow through
     * to a null key downstream.
     */
    private static byte[] concatBytes(final byte[] a, final byte[] b) {
        byte[] hash512key = null;
        if (a != null && b != null) {
            hash512key = new byte[a.length + b.length];
            System.arraycopy(a, 0, hash512key, 0, a.length);
            System.arraycopy(b, 0, hash512key, a.length, b.length);
        }
        return hash512key;
    }
    
    /**
     * Builds a new array in reverse order; a null input gives null.
     */
    private static byte[] reverseBytes(final byte[] a) {
        byte[] temp = null;
        if (a == null) {
            return temp;
        }
        temp = new byte[a.length];
        for (int i = 0; i < a.length; ++i) {
            temp[a.length - i - 1] = a[i];
        }
        return temp;
    }
    
    /**
     * Mode 1 is Cipher.ENCRYPT_MODE. A key that is not 16, 24 or 32 bytes, a null info or IV, or
     * any cipher error is caught and yields null. The plaintext uses the platform default charset.
     */
    private static byte[] aesEncryptBytes(final byte[] key, final String info, final byte[] iv) {
        byte[] temp = null;
        if (key != null) {
            try {
                final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(1, secretKey, new IvParameterSpec(iv));
                temp = cipher.doFinal(info.getBytes());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    
    public static String generateToken(final String productType, final String productSeries, final String accessKey) {
        // m lies in [1, 10), so t is always an 8-digit number from 10000000 to 99999999; for
        // example m = 3.5 gives t = 35000000.
        final double m = Math.random() * 9.0 + 1.0;
        final double tMinValue = 10000000.0;
        final long t = (long)(m * tMinValue);
        final byte[] accessKeyBytes = Md5Utils.md5Bytes(accessKey);
        // The key material is the decimal digits of t followed by Md5Utils.md5Bytes of accessKey;
        // if that returns null, every later step yields null and the token is just t.
        final byte[] byteMerger = concatBytes((t+"").getBytes(), accessKeyBytes);
        final byte[] sahKey = sha256(byteMerger);
        // Reversing the 32-byte SHA-256 digest still gives 32 bytes, so AES runs with a 256-bit
        // key.
        final byte[] key = reverseBytes(sahKey);
        // The IV is the 16 ASCII bytes of sixteen '0' characters, matching the AES block size.
        final byte[] iv = new String("0000000000000000").getBytes();
        String info = t + "," + productType + "," + productSeries;
        final byte[] result = aesEncryptBytes(key, info, iv);
        if (result == null) {
            info = "";
        }
        else {
            info = Base64Utils.encode(result);
            // Only when the encoder ends with a line break are all line breaks removed, keeping
            // the token on one line.
            if (info.endsWith("\n")) {
                info = info.replace("\n", "");
            }
        }
        // The token is the 8 digits of t followed by the ciphertext, so a reader can take t from
        // the first 8 characters to rebuild the key.
        final String token = t + info;
        return token;
    }
    
    /**
     * On the first character in the CJK-related ranges (U+2E80 to U+A4CF, the compatibility
     * ideographs and the compatibility forms), it removes every copy of that character and
     * recurses on the shorter string. It stops once a pass finds none. Only single UTF-16 units
     * are tested, so characters outside the BMP are never matched.
     */
    public static String removeCjkChars(String content) {
        if (!TextUtils.isEmpty(content)) {
            for (int i = 0; i < content.length(); ++i) {
                final String temp = content.substring(i, i + 1);
                if (temp.matches("[\u2e80-\ua4cf]") || temp.matches("[\uf900-\ufaff]") || temp.matches("[\ufe30-\ufe4f]")) {
                    content = content.replace(temp, "");
                    content = removeCjkChars(content);
                    break;
                }
            }
        }
        return content;
    }

    /**
     * Regexes are tried in list order. The first one found anywhere in content has all its matches
     * removed, and later regexes are not applied. An empty list returns content unchanged.
     */
    public static String removeFirstMatch(final String content, final List<String> regexList) {
        for (final String regex : regexList) {
            if (Pattern.compile(regex).matcher(content).find()) {
                return content.replaceAll(regex, "");
            }
        }
        return content;
    }

    /**
     * Priority is deviceID, then alias; remark is returned as is, even when null or empty.
     */
    public static String firstNonEmpty(final String remark, final String alias, final String deviceID) {
        if (deviceID == null || "".equals(deviceID)) {
            if (alias != null && !"".equals(alias)) {
                return alias;
            }
            return remark;
        }
        else {
            return deviceID;
        }
    }
    
    public static String addHttpPrefix(final String url) {
        if (!TextUtils.isEmpty( url ) && !url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    public static String encryptWithKey(final String input, final String deviceSN) {
        // deviceSN must be non-null: new String(null) throws before the try block. Upper-casing
        // makes the serial's case irrelevant to the key.
        final String md5Key = new String(deviceSN).toUpperCase() + "SECRET_KEY_PLACEHOLDER";
        final String sss = Md5Utils.md5Hex(md5Key);
        // The lowercase hex text of an MD5 is 32 ASCII characters, giving a 32-byte AES-256 key;
        // decryptWithKey must derive it the same way.
        final String key = sss.toLowerCase();
        final byte[] keyBytes = key.getBytes();
        // The 16 ASCII bytes of this string form the IV shared by all four keyed and fixed-key
        // methods.
        final String dss = new String("0a52uuEvqlOLc5TO");
        final byte[] ivBytes = dss.getBytes();
        byte[] temp = null;
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(1, secretKey, new IvParameterSpec(ivBytes));
            temp = cipher.doFinal(input.getBytes());
        }
        catch (Exception ex) {}

        String result;
        if (temp == null) {
            result = "";
        }
        else {
            result = Base64Utils.encode(temp);
        }
        // 去掉编码结果中的换行符。
        if (result.endsWith("\n")) {
            result = result.replace("\n", "");
        }
        return result;
    }

    /**
     * Reverses encryptWithKey with the same serial-derived key and IV; a wrong serial, bad Base64
     * or bad padding gives "".
     */
    public static String decryptWithKey(String input, final String deviceSN) {
        final String md5Key = new String(deviceSN).toUpperCase() + "SECRET_KEY_PLACEHOLDER";
        final String key = Md5Utils.md5Hex(md5Key).toLowerCase();
        final byte[] keyBytes = key.getBytes();
        final String dss = new String("0a52uuEvqlOLc5TO");
        final byte[] ivBytes = dss.getBytes();
        byte[] temp = null;
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(2, secretKey, new IvParameterSpec(ivBytes));
            // Mode 2 is Cipher.DECRYPT_MODE. The line break that the encrypting side stripped is
            // appended again before Base64Utils.decode.
            temp = cipher.doFinal(Base64Utils.decode(input + "\n"));
        }
        catch (Exception ex) {}

        if (temp == null) {
            input = "";
        }
        else {
            input = new String(temp);
        }
        return input;
    }

    /**
     * The first block runs only when content is shorter than maxCharLength. It writes content into
     * the field if the field differs and moves the cursor back by the shortfall when that stays in
     * range.
     */
    public static void limitEditTextLength(final int maxCharLength, final String content, final EditText v,
            final int maxLength) {
        final int diffrence = maxCharLength - content.length();
        int currPos = v.getSelectionStart();
        if (diffrence > 0) {
            boolean changeText = false;
            if (!content.equals(v.getText().toString())) {
                changeText = true;
                v.setText(content);
            }
            if (changeText && currPos - diffrence >= 0 && currPos - diffrence <= content.length()) {
                currPos -= diffrence;
                v.setSelection(currPos);
            }
        }
        boolean changeContent = false;
        if (StringUtils.getCharLength(content) > maxLength) {
            changeContent = true;
        }
        String temp = content;
        // Trims until getCharLength fits maxLength. It deletes the character before the cursor, or
        // the last one when the cursor is at the start or past the end. If each letter counts as
        // one, maxLength 4 on "abcdef" with the cursor at 3 removes 'c' and then 'b', giving
        // "adef" with the cursor at 1.
        while (StringUtils.getCharLength(temp) > maxLength && temp.length() > 0) {
            if (currPos <= 0 || (currPos > 0 && currPos > temp.length())) {
                temp = temp.substring(0, temp.length() - 1);
            }
            else {
                temp = temp.substring(0, currPos - 1) + temp.substring(currPos, temp.length());
            }
            --currPos;
        }
        if (changeContent) {
            v.setText(temp);
            if (currPos >= 0 && currPos <= temp.length()) {
                v.setSelection(currPos);
            }
        }
    }

    /**
     * The plaintext is the lowercase MD5 hex of data, not data itself, so decryptWithFixedKey on
     * this output returns that hash.
     */
    public static String encryptWithFixedKey(final String data) {
        final String sss = Md5Utils.md5Hex("SECRET_KEY_PLACEHOLDER");
        final String key = sss.toLowerCase();
        final byte[] keyBytes = key.getBytes();
        final String dss = new String("0a52uuEvqlOLc5TO");
        final byte[] ivBytes = dss.getBytes();
        byte[] result = null;
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(1, secretKey, new IvParameterSpec(ivBytes));
            final String md5Data = Md5Utils.md5HexLower(data);
            result = cipher.doFinal(md5Data.getBytes());
        }
        catch (Exception ex) {}

        String resultStr;
        if (result == null) {
            resultStr = "";
        }
        else {
            resultStr = Base64Utils.encode(result);
        }
        // 去掉编码结果中的换行符。
        if (resultStr.endsWith("\n")) {
            resultStr = resultStr.replace("\n", "");
        }
        return resultStr;
    }

    /**
     * Uses the same fixed key and IV as encryptWithFixedKey; errors are printed and give "".
     */
    public static String decryptWithFixedKey(final String data) {
        final String key = Md5Utils.md5Hex("SECRET_KEY_PLACEHOLDER").toLowerCase();
        final byte[] keyBytes = key.getBytes();
        final String dss = new String("0a52uuEvqlOLc5TO");
        final byte[] ivBytes = dss.getBytes();
        byte[] temp = null;
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(2, secretKey, new IvParameterSpec(ivBytes));
            temp = cipher.doFinal(Base64Utils.decode(data + "\n"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String result;
        if (temp == null) {
            result = "";
        }
        else {
            result = new String(temp);
        }
        return result;
    }

    public static boolean isTimeCode(final String check) {
        // After a leading 'T', it requires the whole string to be an hour of 00 to 24, then two
        // fields of 00 to 60. For example, "T235960" matches and "T250000" does not; a null check
        // throws.
        final String rex = "T(([0-1]{1}[0-9]{1})|([2]{1}[0-4]{1}))([0-5]{1}[0-9]{1}|[6]{1}[0]{1})([0-5]{1}[0-9]{1}|[6]{1}[0]{1})";
        return Pattern.matches(rex, check);
    }

    /**
     * No arguments give ""; a null element is appended as the text "null".
     */
    public static String concatAll(final String... strs){
        final StringBuilder builder = new StringBuilder();
        for(final String str : strs){
            builder.append(str);
        }
        return  builder.toString();
    }

    public static String encrypt(String input, String deviceSN) {
        return encryptWithKey(input, deviceSN);
    }

    public static String decrypt(String input, String deviceSN) {
        return decryptWithKey(input, deviceSN);
    }

    /**
     * The result is the encrypted hash of data, so it cannot be turned back into data.
     */
    public static String encrypt(String data) {
        return encryptWithFixedKey(data);
    }

    /** The device password kept for a device: the manufacturer's text encrypted with its id. */
    public static String encryptPassword(String manufactory, String deviceId) {
        return encryptWithKey(manufactory, deviceId);
    }

    public static void applyFilteredText(int maxCharLength, String content, EditText v, int maxLength) {
        limitEditTextLength(maxCharLength, content, v, maxLength);
    }
}
