// Stand-in for the native stream crypt engine's decrypter (libCommonSDK crypt module); see
// CryptCore for the format.
package com.lorreno.common.crypt;

import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

public class Decrypter {
    static final int PARAM_ERROR = -1;
    static final int SUCCESS = 0;
    static final int KEY_ERROR = 2;
    static final int NOT_ENCRYPTED = 3;
    static final int BUFF_NOT_ENOUGH = 5;
    static final int INTERNAL_ERROR = 99;
    private int mRule;

    public void initDecrypter(int rule) {
        mRule = rule;
    }

    public int decryptDataWithHead(byte[] input, int dataLen, String key, byte[] outBuffer, int[] outlen) {
        if (input == null || key == null || outBuffer == null || outlen == null) {
            return PARAM_ERROR;
        }
        if (!CryptCore.hasHead(input, dataLen)) {
            return NOT_ENCRYPTED;
        }
        return decrypt(input, CryptCore.HEAD.length, dataLen - CryptCore.HEAD.length, key, outBuffer, outlen);
    }

    public int decryptDataWithoutHead(byte[] input, int dataLen, String key, byte[] outBuffer, int[] outlen) {
        if (input == null || key == null || outBuffer == null || outlen == null) {
            return PARAM_ERROR;
        }
        return decrypt(input, 0, dataLen, key, outBuffer, outlen);
    }

    private int decrypt(byte[] input, int offset, int length, String key, byte[] outBuffer, int[] outlen) {
        try {
            byte[] plain = CryptCore.run(Cipher.DECRYPT_MODE, input, offset, length, key);
            if (outBuffer.length < plain.length) {
                return BUFF_NOT_ENOUGH;
            }
            System.arraycopy(plain, 0, outBuffer, 0, plain.length);
            outlen[0] = plain.length;
            return SUCCESS;
        } catch (BadPaddingException e) {
            return KEY_ERROR;
        } catch (GeneralSecurityException e) {
            return INTERNAL_ERROR;
        }
    }
}
