// Stand-in for the native stream crypt engine (libCommonSDK crypt module): AES-128-CBC with a key
// derived from the key text, and an optional 4-byte head that marks encrypted data. It reads only
// data that it encrypted itself.
package com.lorreno.common.crypt;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class CryptCore {
    static final byte[] HEAD = {'L', 'C', 'E', '1'};

    private CryptCore() {
    }

    static byte[] derive(String key) throws GeneralSecurityException {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes()), 16);
    }

    static byte[] run(int mode, byte[] data, int offset, int length, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(derive(key), "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data, offset, length);
    }

    static boolean hasHead(byte[] data, int length) {
        return length >= HEAD.length && Arrays.equals(Arrays.copyOf(data, HEAD.length), HEAD);
    }
}
