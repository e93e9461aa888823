/*
 * Encrypts and decrypts text with AES in CBC mode, turning a password into the key through a SHA-1
 * hex digest. The String methods wrap the byte methods. Encrypt goes from UTF-8 bytes to the
 * cipher and then to Base64Encoder, and decrypt runs the reverse through Base64Decoder. Both byte
 * methods derive the key and build the initialisation vector the same way, so output of one can be
 * read back by the other only with the same password.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {

    private static final Charset charset = Charset.forName("UTF-8");

    /**
     *
     * @param content text to encrypt
     * @param key password the AES key is derived from
     * @return content itself if it is empty, null if encryption fails, otherwise the encoded encrypted String
     */
    public static String encrypt(String content, String key) {
        // Null or empty input is handed back unchanged without touching the cipher; any exception
        // below is printed and turned into a null result.
        if ( !TextUtils.isEmpty(content) ) {
            try {
                byte[] result = encrypt(content.getBytes(charset), key);
                return Base64Encoder.encode(result);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return content;
    }


    // AES key: SHA-1 hex of the password, padded with '0' or cut to 32 hex digits
    private static byte[] deriveKey(String password) {
        // Appending "" turns a null password into the text "null" rather than failing. On success
        // SHA-1 gives 20 bytes, that is 40 hex digits, so the cut to 32 applies and the padding
        // loop does not run.
        String key = sha1(password + "");
        StringBuffer sb = new StringBuffer(32);
        sb.append(key);
        while (sb.length() < 32) {
            sb.append("0");
        }
        if (sb.length() > 32) {
            sb.setLength(32);
        }
        return HexDecoder.decode(sb.toString());
    }

    public static byte[] encrypt(byte[] content, String password) throws Exception {
        byte[] key = deriveKey(password);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding");
        // The vector is a block-size array of zeros, 16 bytes for AES, and decrypt builds the
        // identical one. With PKCS5 padding the output is the input rounded up to the next
        // multiple of 16, so 5 bytes give 16 and 16 bytes give 32.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] result = cipher.doFinal(content);
        return result;
    }

    /**
     * Description 根据键值进行解密
     *
     * @param content : 数据内容
     * @param password : 密钥
     * @return content itself if it is empty, null if decryption fails, otherwise the decrypted String
     */
    public static String decrypt(String content, String password) {
        if ( !TextUtils.isEmpty(content) ) {
            try {
                byte[] bytes = Base64Decoder.decode(content);
                // A wrong password usually surfaces as a padding failure from doFinal, which the
                // catch below turns into null.
                byte[] raw = decrypt(bytes, password);
                return new String(raw);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return content;
    }

    public static byte[] decrypt(byte[] content, String password) throws Exception {
        byte[] key = deriveKey(password);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] result = cipher.doFinal(content);
        return result;
    }

    public static String sha1(String requestData) {
        String result = null;
        byte[] requestBytes = requestData.getBytes(charset);
        // If no SHA-1 provider exists the catch leaves result unset, so the method returns null.
        try {
            MessageDigest sha256_SHA = MessageDigest.getInstance("SHA-1");
            sha256_SHA.update(requestBytes);
            byte[] digest = sha256_SHA.digest();
            result = toHex(digest);
        }catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF reads the byte as 0 to 255, and a single digit gets a leading zero
            // so every byte becomes two characters: -1 gives "ff" and 10 gives "0a".
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
