/*
 * Builds, finds and shortens the names of recorded media files under the app provider's video
 * directory. buildMediaFileNamesFull produces a matching .mp4 and .jpg name and creates their
 * directories through ensureDirectory, while toRelativePath and stripRecordPrefix reverse the
 * naming by cutting off the directory and the first four underscore fields. All methods are static
 * and keep no state.
 */
package com.mm.android.unifiedapimodule.recordfile;

import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RecordFiles {

    /**
     * userId goes to username, userId2 fills both tag and tag1, and id becomes the page timestamp.
     */
    public static String[] buildMediaFileNames(String userId, String userId2, long id) {
        return buildMediaFileNamesFull(userId, userId2, userId2, id);
    }

    public static String[] buildMediaFileNamesFull(String username, String tag, String tag1, long page) {
        String[] mediaFiles = new String[2];
        Date now = new Date();
        Date pageDate = new Date(page);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat sdf5 = new SimpleDateFormat("MMddHHmmss", Locale.US);
        // getYear counts years from 1900, so a getYear() of 120 gives 120 - 115 + 1 = 6, which
        // %02d formats as "06".
        int index = pageDate.getYear() - 115 + 1;
        String monthBase26 = String.format(Locale.US, "%02d", index);
        // The layout is dir + now(yyyyMMddHHmmssSSS) _ username _ tag _0_ tag1 + two-digit index +
        // pageDate(MMddHHmmss); stripRecordPrefix relies on there being exactly four underscores
        // before tag1.
        String fileName = ProviderFactory.getAPPProvider().getVideoDir() + sdf.format(now) + "_" + username + "_" + tag + "_0_" + tag1 + monthBase26 + sdf5.format(pageDate);
        mediaFiles[0] = fileName + ".mp4";
        mediaFiles[1] = fileName + ".jpg";
        // The two names differ only in their suffix, so the second call finds the directories
        // already made.
        ensureDirectory(null, mediaFiles[0]);
        ensureDirectory(null, mediaFiles[1]);
        return mediaFiles;
    }

    /**
     * Creates the directories along the path one segment at a time; the last segment is treated as a file name.
     * Returns whether the first directory exists or could be created.
     */
    public static boolean ensureDirectory(File parentDir, String fileName) {
        boolean down = false;
        int index = fileName.indexOf("/");
        if (index != -1) {
            // A leading "/" is dropped, so the first segment is resolved relative to parentDir or,
            // when parentDir is null, taken as a plain relative path.
            if (index == 0) {
                index++;
                fileName = fileName.substring(index, fileName.length());
                index = fileName.indexOf("/");
            }
            // Trace for "a/b/c.mp4": this makes "a", the recursive call makes "a/b", and on
            // "c.mp4" the next call finds no "/" and creates nothing.
            String tempName = fileName.substring(0, index);
            File parent = null;
            if (parentDir == null) {
                parent = new File(tempName);
            } else {
                parent = new File(parentDir.getPath() + "/" + tempName);
            }
            if (parent.exists() || parent.mkdir()) {
                down = true;
                // A path that ends in "/" stops here, so no empty segment is passed on.
                if (index < fileName.length() - 1) {
                    index++;
                    fileName = fileName.substring(index, fileName.length());
                    // The recursive result is dropped, so the returned value reflects only this
                    // level's directory.
                    ensureDirectory(parent, fileName);
                }
            }
        }
        return down;
    }

    public static String toRelativePath(String absPath) {
        // absPath must start with the video directory, because exactly that many characters are
        // cut off before the prefix is stripped.
        absPath = absPath.substring(ProviderFactory.getAPPProvider().getVideoDir().length());
        return stripRecordPrefix(absPath);
    }

    public static ArrayList<String> toRelativePaths(ArrayList<String> absPaths) {
        ArrayList<String> relativeList = new ArrayList<>();
        for (String f : absPaths) {
            relativeList.add(toRelativePath(f));
        }
        return relativeList;
    }

    public static String findMediaFile(String keyword) {
        ArrayList<String> allFiles = new ArrayList<>();
        FileUtils2.findFiles(ProviderFactory.getAPPProvider().getVideoDir(), allFiles, ".mp4");
        for (String path : allFiles) {
            if (path.contains(keyword)) {
                return path;
            }
        }
        // An empty string, not null, means that no .mp4 path contains keyword; the first matching
        // path in list order wins.
        return "";
    }

    public static ArrayList<String> listMediaFiles(String dirPath, String suffix) {
        ArrayList<String> mediaFiles = new ArrayList<>();
        FileUtils2.findFiles(dirPath, mediaFiles, suffix);
        // The collected paths go through toRelativePath, so dirPath has to lie inside the video
        // directory.
        return toRelativePaths(mediaFiles);
    }

    public static String stripRecordPrefix(String mediaFileName) {
        // replace removes every ".mp4", but a ".jpg" suffix is kept; "T_u_t_0_x06M" splits into
        // five fields and yields "x06M".
        String[] fileNames = mediaFileName.replace(".mp4", "").split("_");
        StringBuffer fileName = new StringBuffer();
        for (int i = 4; i < fileNames.length; ++i) {
            fileName.append(fileNames[i]).append("_");
        }
        // If there are four or fewer fields the buffer stays empty and "" is returned; otherwise
        // the trailing "_" is trimmed.
        if (fileName.length() > 0) {
            return fileName.substring(0, fileName.length() - 1);
        } else {
            return "";
        }
    }
}
