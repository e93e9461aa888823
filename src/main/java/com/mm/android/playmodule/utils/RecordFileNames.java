/*
 * Builds and parses names of recorded videos and their thumbnails in the app's video directory. A
 * generated base name joins the current millisecond time, device id, channel, a literal 0 and a
 * type tag with underscores. It then appends a two-digit year index and an MMddHHmmss stamp, and
 * ".mp4" and ".jpg" make the pair. Parse helpers cut the directory off by its length and split the
 * rest on "_", so they expect paths under that same directory and fields without underscores.
 * ensureDirs creates a path's folders one level at a time.
 */
package com.mm.android.playmodule.utils;

import android.os.Environment;

import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RecordFileNames {
    /**
     * Read once when the class loads.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().getPath();
    public final static String downloadTmpDir = externalRoot + "/LorreNoDownloadTmp/";

    public static String[] generateFileNames(String di, String chnsn, String fileType) {
        String[] paths = new String[2];
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMddHHmmss", Locale.US);
        // getYear counts from 1900, so a getYear of 115 gives index 1 and 124 gives 10, padded to
        // "01" and "10".
        int index = curDate.getYear() - 115+1;
        String index1 = String.format(Locale.US, "%02d",index );
        // With di "ABC", chnsn "1" and fileType "M" this gives <videoDir><ms
        // stamp>_ABC_1_0_M01<MMddHHmmss>, so fields 0 to 3 are stamp, device, channel and "0".
        String fileBaseName = getDownloadDir() + dateFormat.format(curDate) + "_" + di + "_" + chnsn + "_0_" + fileType + index1 + dateFormat1.format(curDate);
        paths[0] = fileBaseName + ".mp4";
        paths[1] = fileBaseName + ".jpg";
        // Only the folders are created; the part after the last "/" is treated as a file name and
        // skipped.
        ensureDirs(null, paths[0]);
        ensureDirs(null, paths[1]);
        return paths;
    }


    public static String[] generateFileNames(String di, String chnsn, long date) {
        // The channel string is used as the type tag too.
        return generateFileNames(di, chnsn, chnsn, date);
    }

    /**
     * The leading stamp uses the current time, while the year index and trailing stamp come from
     * the record date. The base is getVideoDir directly, without getDownloadDir's mkdirs.
     */
    public static String[] generateFileNames(String di, String chnsn, String fileType, long date) {
        String[] paths = new String[2];
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        Date recordDate = new Date(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMddHHmmss", Locale.US);
        int index = recordDate.getYear() - 115+1;
        String index1 = String.format(Locale.US, "%02d",index );
        String fileBaseName = ProviderFactory.getAppProvider().getVideoDir() + dateFormat.format(curDate) + "_" + di + "_" + chnsn + "_0_" + fileType + index1 + dateFormat1.format(recordDate);
        paths[0] = fileBaseName + ".mp4";
        paths[1] = fileBaseName + ".jpg";
        ensureDirs(null, paths[0]);
        ensureDirs(null, paths[1]);
        return paths;
    }

    // init directory
    public static void ensureDirs(File parentDir, String path) {
        // Recursive: each call creates one segment under parentDir and passes the rest on.
        // Stripping a single leading "/" lets absolute paths be walked segment by segment.
        int index = path.indexOf("/");
        if (index == -1) {
            return;
        }
        if (index == 0) {
            path = path.substring(index + 1, path.length());
            index = path.indexOf("/");
        }
        String tmpDir = path.substring(0, index);
        File retDir;
        if (parentDir == null) {
            retDir = new File(tmpDir);
        } else {
            retDir = new File(parentDir.getPath() + "/" + tmpDir);
        }
        // When a level neither exists nor can be made, the walk stops without error.
        if (retDir.exists() || retDir.mkdir()) {
            // A trailing "/" leaves nothing after index, which ends the recursion.
            if (index < path.length() - 1) {
                ensureDirs(retDir, path.substring(index + 1, path.length()));
            }
        }

    }

    public static String getDownloadDir() {
        String downloadDir = ProviderFactory.getAppProvider().getVideoDir();
        File directory = new File(downloadDir);
        if (!directory.exists()) {
            // Creates missing parent folders too; the result is ignored and the directory string
            // is returned as configured.
            directory.mkdirs();
        }
        return downloadDir;
    }

    /**
     * 将文件名中的typeTag字段换成新的
     */
    public static String replaceTypeTag(String path, String newType) {
        String dir = getDownloadDir();
        int dirl = dir.length();
        // Needs at least four "_" fields, or names[i] throws. For example <dir>T_ABC_1_0_M01x.mp4
        // with "X" becomes <dir>T_ABC_1_0_X.mp4.
        String fileName = path.substring(dirl).replace(".mp4", "");
        String[] names = fileName.split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(names[i]).append("_");
        }
        return path.replace(fileName, sb.append(newType).substring(0));
    }

    public static String getStreamType(String fileName) {
        String dir = getDownloadDir();
        int dirl = dir.length();
        // Returns the third field (index 2), or "L" when there are fewer than three.
        String name = fileName.substring(dirl).replace(".jpg", "");
        String[] names = name.split("_");
        if (names.length > 2) {
            return names[2];
        } else {
            return "L";
        }

    }

    /**
     * 读取下载文件的时间，并按新的tag生成路径
     */
    public static String buildFilePathForDate(String oldPath, String newTypeTag) {
        String dir = getDownloadDir();
        int dirl = dir.length();
        String path = oldPath.substring(dirl);
        String dateString = path.replace(".mp4", "");

        // The whole remaining name must parse as yyyyMMddHHmmss; a null result falls back to the
        // current time.
        Date date = DateUtils.parseDate(dateString, "yyyyMMddHHmmss");
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The new name has an empty device field and "L" in the third field.
        String fileBaseName = ProviderFactory.getAppProvider().getVideoDir() + dateFormat.format(date) + "__L_0_" + newTypeTag;
        return fileBaseName + ".mp4";
    }

    /**
     * 更换路径中的传输序号
     */
    public static String replaceSequence(String oldPath, int seq) {
        String dir = getDownloadDir();
        int dirl = dir.length();
        // A null path returns "default", although getDownloadDir has already run.
        if (oldPath == null) {
            return "default";
        }
        String path = oldPath.substring(dirl);
        String[] names = path.split("_");
        // Needs at least four fields. For example T_ABC_1_0_M01x.mp4 with seq 5 becomes
        // T_ABC_1_5_M01x.mp4.
        names[3] = String.valueOf(seq);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(name).append("_");
        }
        path = oldPath.replace(path, sb.substring(0, sb.length() - 1));
        return path;
    }

    public static String getSecondField(String fileName) {
        String dir = ProviderFactory.getAppProvider().getVideoDir();
        int dirl = dir.length();
        String name = fileName.substring(dirl);
        return parseSecondField(name);
    }

    /**
     * Returns field 1, or "" when the name has no underscore.
     */
    private static String parseSecondField(String name) {
        String[] names = name.split("_");
        if (names.length > 1) {
            return names[1];
        } else {
            return "";
        }
    }

    public static int getSequence(String fileName) {
        String dir = ProviderFactory.getAppProvider().getVideoDir();
        int dirl = dir.length();
        String name = fileName.substring(dirl);
        return parseSequence(name);
    }

    /**
     * Returns field 3 as an int, or 0 when there are fewer than four fields or the field is not
     * numeric.
     */
    private static int parseSequence(String name) {
        String[] names = name.split("_");
        if (names.length > 3) {
            try {
                int sequence = Integer.valueOf(names[3]);
                return sequence;
            } catch (NumberFormatException e) {
            }
        }
        return 0;
    }

    public static String toJpgPath(String fileName) {
        // Replaces every ".mp4" in the string, including any in folder names.
        return fileName.replace(".mp4", ".jpg");
    }

    /**
     * 返回文件名中第4个下划线之后的部分
     */
    public static String getTrailingTag(String fileName) {
        String dir = ProviderFactory.getAppProvider().getVideoDir();
        int dirl = dir.length();
        String name = fileName.substring(dirl);
        return extractTrailingTag(name);
    }

    private static ArrayList<String> toTrailingTags(ArrayList<String> fileNames) {
        ArrayList<String> tags = new ArrayList<String>();
        for (String inputFileName : fileNames) {
            tags.add(getTrailingTag(inputFileName));
        }
        return tags;
    }

    /**
     * 查找路径中包含指定标识的mp4文件
     */
    public static String findMp4Containing(String indentify) {
        ArrayList<String> list = new ArrayList<String>();
        FileUtils2.listFiles(ProviderFactory.getAppProvider().getVideoDir(), list, ".mp4");
        for (String path : list) {
            // Returns the first match in listing order, or "" when none matches.
            if (path.contains(indentify)) {
                return path;
            }
        }
        return "";
    }

    public static ArrayList<String> listTrailingTags(String dir, String suffix) {
        ArrayList<String> list = new ArrayList<String>();
        FileUtils2.listFiles(dir, list, suffix);
        return toTrailingTags(list);
    }

    /**
     * Expects a name without the directory. It rejoins fields 4 onward, so T_A_1_0_M_x.mp4 gives
     * "M_x", and four or fewer fields give "".
     */
    public static String extractTrailingTag(String fileName) {
        String plainName = fileName.replace(".mp4", "");
        String[] names = plainName.split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 4; i < names.length; i++) {
            sb.append(names[i]).append("_");
        }
        int len = sb.length();
        return len > 0 ? sb.substring(0, len - 1) : "";
    }

    public static String getDownloadTmpDir() {
        String cacheDir = ProviderFactory.getAppProvider().getVideoDir();
        // Drops the last character, taken as the trailing separator, so "/a/Video/" becomes
        // "/a/VideoDownloadTmp".
        cacheDir = cacheDir.substring(0, cacheDir.length() - 1);
        cacheDir = cacheDir + "DownloadTmp";
        return cacheDir;
    }
}
