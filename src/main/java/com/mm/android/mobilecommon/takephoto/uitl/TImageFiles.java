/*
 * Reads a whole file into memory by path, returning null instead of throwing when the path is null
 * or the file can't be opened or read.
 */
package com.mm.android.mobilecommon.takephoto.uitl;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads photo files.
 */
public class TImageFiles {

    /** The whole file's bytes, or null when it can't be read. */
    public static byte[] readFileBytes(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies 8192 bytes at a time until read returns -1; the whole file ends up in memory,
            // so its size bounds memory use.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // A failed close is ignored, so bytes already read are still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static byte[] readBytes(String path) {
        return readFileBytes(path);
    }
}
