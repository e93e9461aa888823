/*
 * Decodes image files for the image loader: when the first four bytes, read little-endian, equal
 * the encrypted-image header value, the whole file is decrypted through LCSDK_Crypter into a
 * sibling file with a ".dh" suffix, and that file is returned in place of the original. Decryption
 * tries key first and, on a key error, tries defaultKey when it is set and differs from key. The
 * outcome is reported to the optional Callback. The SDK crypt rule is set once per instance,
 * chosen by app type, before the first decryption. An empty file, an unencrypted file, a failed
 * decryption or an I/O error all return the original file.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Crypter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class FileImageDecoderImpl implements FileImageDecoder {

    private String key;
    private String defaultKey;
    private Callback callback;
    /**
     * Set after the first initCryptRule call so later decryptions on this instance skip
     * setCryptRule; volatile makes the flag visible across loader threads.
     */
    private volatile boolean ruleApplied = false;

    public FileImageDecoderImpl(String key){
        this.key = key;
    }

    public FileImageDecoderImpl(String key, String defaultKey){
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public FileImageDecoderImpl(String key, String defaultKey, Callback callback){
        this.key = key;
        this.defaultKey = defaultKey;
        this.callback = callback;
    }

    @Override
    public File fileImageDecode(File file) {
        if (file != null){
            FileInputStream fileInputStream = null;
            File decryptJpg = null;
            try {
                fileInputStream = new FileInputStream(file);
                byte[] fileBuf = new byte[4];
                // read returns -1 only for an empty file. A file shorter than four bytes leaves
                // the remaining buffer slots at zero, and readMagic still reads all four.
                int len = fileInputStream.read(fileBuf);
                if (-1 == len) {
                    return file;
                }
                int magic = MagicReader.readMagic(fileBuf);
                // 加密图片的文件头标识
                if (0x56414844 == magic) {
                    // decryptFile reads the file again by path, so this stream is no longer
                    // needed. The finally block closes it a second time, which FileInputStream
                    // allows.
                    fileInputStream.close();
                    decryptJpg = new File(file.getAbsolutePath() + ".dh");
                    if (!decryptJpg.exists()) {
                        decryptJpg.createNewFile();
                    }
                    // A null or empty key is passed as "", which decryptFile still MD5-hashes into
                    // a key. The file length goes in as the headLen argument.
                    int state = decryptFile(decryptJpg.getAbsolutePath(), file.getAbsolutePath(), file.length(), TextUtils.isEmpty(key) ? "" : key);
                    if (state == LCSDK_Crypter.DECRYPT_SUCCESS) {
                        Logger2.debug("DHFileImageDecode", "onSuccess key");
                        notifySuccess(TextUtils.isEmpty(key) ? "" : key);
                        // Deleting the encrypted source leaves only the decrypted ".dh" copy,
                        // which the loader then uses.
                        file.delete();
                        return decryptJpg;
                    }else if (state == LCSDK_Crypter.DECRYPT_KEY_ERROR){
                        // Retrying is skipped when there is no default key or it equals key, since
                        // it would repeat the same failed attempt.
                        if (TextUtils.isEmpty(defaultKey) || defaultKey.equals(key)) {
                            Logger2.debug("DHFileImageDecode", "onError key");
                            notifyError(state);
                        } else {
                            state = decryptFile(decryptJpg.getAbsolutePath(),file.getAbsolutePath(), file.length(),defaultKey);
                            if (state == LCSDK_Crypter.DECRYPT_SUCCESS){
                                Logger2.debug("DHFileImageDecode", "onSuccess defaultkey");
                                notifySuccess(defaultKey);
                                file.delete();
                                return decryptJpg;
                            }else if (state == LCSDK_Crypter.DECRYPT_KEY_ERROR){
                                Logger2.debug("DHFileImageDecode", "onError defaultkey");
                                notifyError(state);
                            }
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    private void notifyError(int state) {
        if (callback != null){
            callback.onError(state);
        }
    }

    private void notifySuccess(String key) {
        if (callback != null){
            callback.onSuccess(key);
        }
    }

    /**
     * Loads the whole encrypted file into memory and uses the lowercase MD5 hex of password as the
     * SDK key. The output buffer starts at the input size and is retried once at double that size
     * on DECRYPT_BUFF_NOT_ENOUGH, so a 100 KB file gets 100 KB, then 200 KB. Only the first
     * decryptedBytesLen[0] bytes are written. An IOException maps to DECRYPT_INTERNER_ERROR.
     */
    private int decryptFile(String decryptFile,String encryptFile,long headLen,String password) {
        try {
            int platform = ProviderFactory.getAPPProvider().getAppType();
            // App type 0 selects the LORRENO rule; any other value selects EASY4IP.
            boolean e4ip = (platform == 0 ? false : true);
            String decryptKey = Md5Utils.md5HexLower(password);
            // Must run before decryptDataWithoutHead so the SDK decrypts under the right rule.
            initCryptRule(e4ip);

            byte[] bytes = FileUtils.readFileBytes(encryptFile);
            byte[] decryptedBytes = new byte[bytes.length];
            // Slot 0 passes the buffer capacity in and is read back as the decrypted length; slot
            // 1 is reset to 0 before each call.
            int[] decryptedBytesLen = new int[2];
            decryptedBytesLen[0] = decryptedBytes.length;
            decryptedBytesLen[1] = 0;
            int result = LCSDK_Crypter.decryptDataWithoutHead(bytes, (int) headLen, decryptKey, decryptedBytes, decryptedBytesLen);
            if (result == LCSDK_Crypter.DECRYPT_SUCCESS) {
                FileUtils.writeFileBytes(decryptFile, Arrays.copyOf(decryptedBytes, decryptedBytesLen[0]));
                return result;
            }
            if (result == LCSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
                decryptedBytes = new byte[bytes.length * 2];
                decryptedBytesLen[0] = decryptedBytes.length;
                decryptedBytesLen[1] = 0;
                result = LCSDK_Crypter.decryptDataWithoutHead(bytes, (int) headLen, decryptKey, decryptedBytes, decryptedBytesLen);
                if (result == LCSDK_Crypter.DECRYPT_SUCCESS) {
                    FileUtils.writeFileBytes(decryptFile, Arrays.copyOf(decryptedBytes, decryptedBytesLen[0]));
                    return result;
                }
            }
            return result;
        } catch (IOException e) {
            return LCSDK_Crypter.DECRYPT_INTERNER_ERROR;
        }
    }

    /**
     * Sets the SDK-wide crypt rule once per instance: platform 0 selects RULE_LORRENO and any
     * other value selects RULE_EASY4IP. A later platform change is not picked up by the same
     * instance.
     */
    private void initCryptRule(boolean useE4IP) {
        // Only the first call per instance applies; later calls keep whatever rule was set first.
        if (!ruleApplied) {
            if (useE4IP) {
                LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.RULE_EASY4IP);
            } else {
                LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.RULE_LORRENO);
            }
            ruleApplied = true;
        }
    }

    public static String passThrough(String s) {
        return s;
    }

    static class MagicReader {

        /**
         * Combines the first four bytes little-endian, so {0x01, 0x02, 0x03, 0x04} gives
         * 0x04030201. Null or fewer than four bytes gives 0.
         */
        public static int readMagic(byte[] bytes) {
            int magic = 0;
            if (bytes == null || bytes.length < 4) {
                return magic;
            }
            for (int i = 0; i < 4; i++) {
                magic += (bytes[i] & 0xff) << (8 * i);
            }
            return magic;
        }
    }

    /**
     * onSuccess receives the key that worked ("" when key was empty). onError receives the SDK
     * state when every key tried gave a key error.
     */
    public static abstract interface Callback{
        public void onSuccess(String key);
        public void onError(int decrypyState);
    }
}
