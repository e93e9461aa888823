/*
 * Caches text in files under a fixed folder on external storage and reads it back. The FileType
 * overloads map each enum constant to a JSON file name. All saves pass through writeFile and all
 * reads through the path-taking readFile. Errors are printed rather than thrown, so callers see an
 * empty or partial string, or no file, instead of an exception.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileCacheUtils {

    public static enum FileType {
        banner, living, plat;
    }

    public static String getFileName(FileType fileType) {
        String fileName = "";
        // Every constant has a case, so the empty default is never returned for a real constant; a
        // null fileType throws NullPointerException at the switch.
        switch (fileType) {
            case banner:
                fileName = "recommend_banner.json";
                break;
            case living:
                fileName = "recommend_living.json";
                break;
            case plat:
                fileName = "recommend_plat.json";
                break;
        }
        return fileName;
    }

    public static void saveFile(String content, FileType fileType) {
        String fileName = getFileName(fileType);
        writeFile(content, Environment.getExternalStorageDirectory().getPath() + "/LorreNo", fileName);
    }

    public static String readFile(FileType fileType) {
        String fileName = getFileName(fileType);
        return readFile(Environment.getExternalStorageDirectory().getPath() + "/LorreNo", fileName);
    }

    public static void saveFile(String content, String fileName) {
        writeFile(content, Environment.getExternalStorageDirectory().getPath() + "/LorreNo", fileName);
    }

    public static void writeFile(String content, String path, String fileName) {
        BufferedWriter bw = null;
        File dirs = new File(path);
        try {
            // If the folder is missing and cannot be created, nothing is written and no error is
            // reported. FileWriter without append truncates, so each save replaces the file's
            // whole content.
            if (dirs.exists() || dirs.mkdirs()) {
                File file = new File(dirs, fileName);
                bw = new BufferedWriter(new FileWriter(file), 1024);
                bw.write(content);
                bw.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFile(String path, String fileName) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        File file = new File(path, fileName);
        try {
            // A missing file gives an empty string; the finally block still runs and finds the
            // reader null.
            if (!file.exists()) return "";
            br = new BufferedReader(new FileReader(file));
            String temp;
            while ((temp = br.readLine()) != null) {
                // Line breaks are dropped, so lines "a" and "b" read back as "ab". After an
                // IOException whatever was read so far is returned, trimmed.
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString().trim();
    }
}
