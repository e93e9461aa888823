package com.android.business.util;

import android.provider.Settings;

import com.android.business.AppContext;
import com.android.business.BusinessManager;
import com.android.business.BusinessModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Access to the business layer's set-up and modules (BusinessManager must have been initialised),
 * and the small file and text helpers the business classes use.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The AppContext given to BusinessManager.init.
     */
    public static AppContext getDataManager() {
        return BusinessManager.getInstance().getComponent().getConfig();
    }

    /**
     * The business module registered under key ("civil", "common", "device", "push" ...), or null
     * for an unknown key.
     */
    public static BusinessModule getDataByKey(String key) {
        return BusinessManager.getInstance().getComponent().getModule(key);
    }

    /**
     * This install's device id (Android id), used to name per-device cache files.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The region text of a country, province and city, separated by "/"; empty parts are left out.
     */
    public static String formatRegion(String country, String province, String city) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{country, province, city}) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append("/");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Writes content as UTF-8 to fileName in dir, creating dir when missing; false when it cannot
     * be written.
     */
    public static boolean writeFile(String content, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The UTF-8 text of fileName in dir, or null when it cannot be read.
     */
    public static String readFile(String dir, String fileName) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(dir, fileName));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
