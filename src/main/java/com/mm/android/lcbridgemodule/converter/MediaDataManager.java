/*
 * Builds and reads the names of locally saved recordings, their thumbnails and snapshots, and
 * keeps lists of what those folders hold. Per-account image and video folders under ROOT_DIR are
 * created on demand from the account provider's user id. createFilePaths and createImagePath
 * compose "_"-separated names, and the parsing helpers later read those names back by field
 * position, so the two sides must agree on field order. The singleton's refresh scans the folders
 * into three lists, with thumbnailPaths kept index-aligned to the date-sorted videoPaths. The
 * selection and delete methods work on those lists, so they reflect only the last refresh. It also
 * clears a device's channel pictures from the image loader's caches.
 */
package com.mm.android.lcbridgemodule.converter;

import android.os.Environment;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MediaDataManager {
    /**
     * Created lazily by the synchronized getInstance; the three path lists below belong to this
     * one object and are shared by every caller.
     */
    private static MediaDataManager instance;
    /**
     * Filled by refresh with the .jpg files under getImageDir; getSelectedImagePaths maps BitSet
     * indexes onto this list's order.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private ArrayList<String> videoPaths = new ArrayList<String>();
    /**
     * Parallel to videoPaths: entry i is video i's path with ".mp4" replaced by ".jpg", built at
     * the end of refresh.
     */
    private ArrayList<String> thumbnailPaths = new ArrayList<String>();

    /**
     * Resolved once when the class loads, unlike the get...Dir methods, which re-read the storage
     * path and create folders on each call.
     */
    public static final String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String ROOT_DIR = EXTERNAL_PATH + "/LorreNo/";
    public static final String TMP_DIR = EXTERNAL_PATH + "/LorreNoDownloadTmp/";
    public static final String IMAGE_CACHE_DIR = EXTERNAL_PATH + "/LorreNo/ImageCache/";
    public static final String COVER_CACHE_DIR = EXTERNAL_PATH + "/LorreNo/CoverCache/";

    public synchronized static MediaDataManager getInstance() {
        if (instance == null) {
            instance = new MediaDataManager();
        }
        return instance;
    }

    /**
     * Rebuilds all three lists from disk; clearing first keeps repeated calls from piling up
     * duplicate paths.
     */
    public void refresh() {
        imagePaths.clear();
        videoPaths.clear();
        thumbnailPaths.clear();

        FileUtils2.findFiles(getImageDir(), imagePaths, ".jpg");
        FileUtils2.findFiles(getVideoDir(), videoPaths, ".mp4");

        // Sorts newest first because the comparison of last-modified dates is negated: a file
        // changed at 12:00 comes before one changed at 09:00. A pair where either file is gone
        // compares as equal.
        Collections.sort(videoPaths, new Comparator() {

            @Override
            public int compare(Object object1, Object object2) {
                return compareByDate((String) object1, (String) object2);
            }

            public int compareByDate(String object1, String object2) {

                File file1 = new File(object1);
                File file2 = new File(object2);
                if (file1.exists() && file2.exists()) {
                    return -(new Date(getLastModified(file1.getPath()))).compareTo(new Date((getLastModified(file2.getPath()))));
                }
                return 0;
            }
        });

        // Runs after sorting so thumbnailPaths follows videoPaths' final order.
        for (String filePath : videoPaths) {
            thumbnailPaths.add(filePath.replace(".mp4", ".jpg"));
        }
    }

    /**
     * Unlike ROOT_DIR, this path has no trailing slash, so callers add "/" themselves, as
     * getLorrenoDir does.
     */
    public static String getRootDir() {
        String rootDir = Environment.getExternalStorageDirectory().getPath() + "/LorreNo";
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return rootDir;

    }

    public static String getTempDir() {
        String rootDir = Environment.getExternalStorageDirectory().getPath() + "/LorreNo/temp";
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return rootDir;
    }

    public static String getLorrenoDir() {
        String leChanegDir = getRootDir() + "/.lorreno";
        File file = new File(leChanegDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return leChanegDir;
    }

    /**
     * Video and thumbnail share one base name,
     * "<yyyyMMddHHmmssSSS>_<deviceSerial>_<channelNumb>_0_<channelNumb><year field><MMddHHmmss>",
     * and differ only in extension; both stamps come from startTime.
     */
    public static String[] createFilePaths(String deviceSerial, String channelNumb, long startTime) {
        String[] filePaths = new String[2];
        Date date = new Date(startTime);
        Date date1 = new Date(startTime);

        SimpleDateFormat sdfVideo = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat sdfThumb = new SimpleDateFormat("MMddHHmmss");

        // Date.getYear counts from 1900, so a 2020 time gives 120 - 115 + 1 = 6, printed "06". A
        // 2014 time gives "00", and earlier years give a negative number.
        String channelId = String.format("%02d", date.getYear() - 115 + 1);

        // Example for serial "AB", channel "1" at 2020-01-02 03:04:05.678:
        // "20200102030405678_AB_1_0_1060102030405". Field 3 is the "0" that setFilePathIndex and
        // getIndexFromName work with.
        String date0 = getVideoDir() + sdfVideo.format(date) + "_" + deviceSerial + "_" + channelNumb + "_0_" + channelNumb + channelId + sdfThumb.format(date1);

        filePaths[0] = date0 + ".mp4";
        filePaths[1] = date0 + ".jpg";

        ensureDirectory(null, filePaths[0]);
        ensureDirectory(null, filePaths[1]);
        return filePaths;
    }

    /**
     * Same naming as the startTime overload, using the current time for both the leading stamp and
     * the trailing MMddHHmmss part.
     */
    public static String[] createFilePaths(String deviceSerial, String channelNumb) {
        String[] filePaths = new String[2];
        Date date = new Date();

        SimpleDateFormat sdfVideo = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat sdfThumb = new SimpleDateFormat("MMddHHmmss");

        String channelId = String.format("%02d", date.getYear() - 115 + 1);

        String date0 = getVideoDir() + sdfVideo.format(date) + "_" + deviceSerial + "_" + channelNumb + "_0_" + channelNumb + channelId + sdfThumb.format(date);


        filePaths[0] = date0 + ".mp4";
        filePaths[1] = date0 + ".jpg";

        ensureDirectory(null, filePaths[0]);
        ensureDirectory(null, filePaths[1]);
        return filePaths;
    }

    /**
     * Snapshot names have no "_0_" field, so the tail "<channelNumb><year field><MMddHHmmss>" is
     * field 3, which is where getSuffixFromImageName starts reading.
     */
    public static String createImagePath(String deviceSerial, String channelNumb) {
        Date date = new Date();

        SimpleDateFormat sdfImage = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat sdfThumb = new SimpleDateFormat("MMddHHmmss");

        String date0 = sdfImage.format(date);

        String channelId = String.format("%02d", date.getYear() - 115 + 1);

        String fileName = getImageDir() + date0 + "_" + deviceSerial + "_" + channelNumb + "_" + channelNumb + channelId + sdfThumb.format(date) + ".jpg";


        ensureDirectory(null, fileName);
        return fileName;
    }

    /**
     * Creates the folders of a "/"-separated path one segment per call, each inside the one made
     * before. The text after the last "/" is never created. Example: "a/b/c.jpg" makes "a", then
     * "b" inside it, and stops at "c.jpg" because it holds no "/". Returns false when there is no
     * "/" or the first folder cannot be made, and true otherwise, whatever the deeper calls
     * report.
     */
    public static boolean ensureDirectory(File dir, String relativePath) {
        int dividerIndex = relativePath.indexOf("/");
        if (dividerIndex == -1) {
            return false;
        } else {

            // A leading "/" is dropped so the first segment is not the empty string.
            if (dividerIndex == 0) {
                relativePath = relativePath.substring(1, relativePath.length());
                dividerIndex = relativePath.indexOf("/");
            }

            String dirName = relativePath.substring(0, dividerIndex);
            File dir2 = null;
            if (dir == null) {
                dir2 = new File(dirName);
            } else {
                dir2 = new File(dir.getPath() + "/" + dirName);
            }

            if (!dir2.exists() && !dir2.mkdir()) {
                return false;
            } else {
                if (dividerIndex < relativePath.length() - 1) {
                    relativePath = relativePath.substring(dividerIndex + 1, relativePath.length());
                    ensureDirectory(dir2, relativePath);
                } else {
                    return true;
                }

                return true;
            }
        }
    }

    private static String getAccountId() {
        // The provider's user id as text; it names the per-account folders below.
        return ProviderFactory.getAccountProvider().getUserId() + "";
    }

    public static String getImageDir() {
        String userId = getAccountId();
        // ROOT_DIR/<userId>/IMAGE/ ends in "/", so callers append file names directly.
        String rootPath = ROOT_DIR + userId + "/IMAGE/";
        File file = new File(rootPath);
        // 首先判断目标文件夹是否已经存在
        if (!file.exists()) {
            file.mkdirs();
        }

        return rootPath;
    }

    /**
     * The path parsers below strip exactly this string's length from a path, so they only read
     * paths that lie directly under this folder.
     */
    public static String getVideoDir() {
        String userId = getAccountId();
        String rootPath = ROOT_DIR + userId + "/VIDEO/";
        File file = new File(rootPath);
        // 首先判断目标文件夹是否已经存在
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootPath;
    }

    public static String getImageCacheDir() {
        String userId = getAccountId();
        String rootPath = IMAGE_CACHE_DIR + userId + "/IMAGE/";
        File file = new File(rootPath);
        // 首先判断目标文件夹是否已经存在
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootPath;
    }

    /**
     * Where a picked or taken picture is cropped to before it becomes a device cover.
     */
    public static android.net.Uri getOutputUri() {
        return android.net.Uri.fromFile(new File(getImageCacheDir(), "cover_crop.jpg"));
    }

    public static String getCoverCacheDir() {
        String userId = getAccountId();
        String rootPath = COVER_CACHE_DIR + userId + "/IMAGE/";
        File file = new File(rootPath);
        // 首先判断目标文件夹是否已经存在
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootPath;
    }

    /**
     * Returns the live list, not a copy; a caller's changes show up here until the next refresh
     * replaces the contents.
     */
    public ArrayList<String> getThumbnailPaths() {
        return thumbnailPaths;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    /**
     * Bit i selects imagePaths entry i. BitSet.size() counts the bits of storage, not the highest
     * set bit, so the check compares capacity with the list length. The loop runs from the last
     * index down, so the result is in reverse list order.
     */
    public ArrayList<String> getSelectedImagePaths(BitSet selectedState) {

        if (selectedState.size() < imagePaths.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        }

        ArrayList<String> selectedPaths = new ArrayList<String>();
        for (int i = imagePaths.size() - 1; i >= 0; i--) {
            if (selectedState.get(i)) {
                selectedPaths.add(imagePaths.get(i));
            }
        }

        return selectedPaths;
    }

    /**
     * Same as getSelectedImagePaths, but against videoPaths; the result suits deleteVideos.
     */
    public ArrayList<String> getSelectedVideoPaths(BitSet selectedState) {

        if (selectedState.size() < videoPaths.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        }

        ArrayList<String> selectedPaths = new ArrayList<String>();
        for (int i = videoPaths.size() - 1; i >= 0; i--) {
            if (selectedState.get(i)) {
                selectedPaths.add(videoPaths.get(i));
            }
        }

        return selectedPaths;
    }

    public void deleteVideos(ArrayList<String> selectedPaths) {
        for (String path : selectedPaths) {
            deleteVideo(path);
        }
    }

    /**
     * Removes the path and its ".jpg" thumbnail path from both lists by value, which keeps the two
     * lists aligned, then deletes whichever of the two files exists.
     */
    public void deleteVideo(String path) {

        File videoFile = new File(path);
        File imageFile = new File(path.replace(".mp4", ".jpg"));

        videoPaths.remove(path);
        thumbnailPaths.remove(path.replace(".mp4", ".jpg"));

        if (videoFile.exists()) {
            videoFile.delete();
        }

        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Strips the video folder prefix and ".jpg", then returns field 2 of the "_"-split name, the
     * channelNumb field in createFilePaths names. A name with fewer than three fields gives "L".
     */
    public static String getFileTag(String path) {
        String videoDir = getVideoDir();
        int length = videoDir.length();
        String fileName = path.substring(length);

        fileName = fileName.replace(".jpg", "");

        String[] data = fileName.split("_");
        if (data.length > 2) {
            return data[2];
        }

        return "L";
    }

    /**
     * Swaps field 3 for index and joins the fields again with "_". Example:
     * ".../20200102030405678_AB_1_0_1060102030405.mp4" with index 2 becomes
     * ".../20200102030405678_AB_1_2_1060102030405.mp4". The name needs at least four fields, and a
     * null path gives "default".
     */
    public static String setFilePathIndex(String path, int index) {
        String videoDir = getVideoDir();
        int length = videoDir.length();

        if (path == null) {
            return "default";
        }

        String fileName = path.substring(length);
        String[] data = fileName.split("_");

        data[3] = String.valueOf(index);

        StringBuffer sb = new StringBuffer();
        for (String str : data) {
            sb.append(str).append("_");
        }

        String newPath = path.replace(fileName, sb.substring(0, sb.length() - 1));
        return newPath;
    }

    /**
     * Only paths whose file is still on disk leave imagePaths; a path whose file is already gone
     * stays listed until the next refresh.
     */
    public void deleteImages(ArrayList<String> selectedPaths) {
        for (String path : selectedPaths) {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                imagePaths.remove(path);
                imageFile.delete();
            }
        }
    }

    public static String getFileCodeFromPath(String path) {
        // Field 0 of the name, which is the yyyyMMddHHmmssSSS stamp in names from createFilePaths.
        return getTimeStampFromName(path.substring(MediaDataManager.getVideoDir().length()));
    }

    public static String getTimeStampFromName(String fileName) {

        String[] content = fileName.split("_");

        return content[0];

    }

    public static int getPathIndex(String path) {
        return getIndexFromName(path.substring(MediaDataManager.getVideoDir().length()));
    }

    public static int getIndexFromName(String fileName) {
        // Field 3 as a number, or 0 when the name has fewer than four fields or field 3 is not an
        // integer. For "..._AB_1_0_..." it is 0; isAlarmVideo and isMotionDetectVideo test it for
        // 1 and 2.
        int ret = 0;
        String[] content = fileName.split("_");

        try {
            if (content.length > 3) {
                ret = Integer.valueOf(content[3]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static String getSuffixFromPath(String path) {

        return getSuffixFromVideoName(path.substring(MediaDataManager.getVideoDir().length()));
    }

    public static ArrayList<String> toNames(ArrayList<String> pathList) {
        ArrayList<String> list = new ArrayList<String>();

        // Each path becomes its getSuffixFromPath tail, in the same order.
        for (String path : pathList) {
            list.add(getSuffixFromPath(path));
        }

        return list;
    }


    public static ArrayList<String> listNamesInDir(String dir, String suffix) {

        ArrayList<String> list = new ArrayList<String>();
        FileUtils2.findFiles(dir, list, suffix);

        return toNames(list);
    }

    public static String getSuffixFromVideoName(String fileName) {
        // Joins fields 4 onward with "_" after dropping ".mp4". For
        // "20200102030405678_AB_1_0_1060102030405.mp4" that gives "1060102030405"; a name with at
        // most four fields gives "".
        fileName = fileName.replace(".mp4", "");
        String[] elements = fileName.split("_");

        StringBuffer sb = new StringBuffer();
        for (int i = 4; i < elements.length; i++) {
            sb.append(elements[i]).append("_");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    public static String getSuffixFromImageName(String fileName) {
        fileName = fileName.replace(".jpg", "");
        String[] elements = fileName.split("_");

        StringBuffer sb = new StringBuffer();
        for (int i = 3; i < elements.length; i++) {
            sb.append(elements[i]).append("_");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * Keeps the first three fields and puts suffix in place of the rest, leaving ".jpg" on the
     * path: ".../A_B_C_D.jpg" with suffix "X" becomes ".../A_B_C_X.jpg". The name needs at least
     * three fields.
     */
    public static String replaceSuffix(String path, String suffix) {
        String relativePath = path.substring(MediaDataManager.getVideoDir().length());
        relativePath = relativePath.replace(".jpg", "");
        String[] elements = relativePath.split("_");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            sb.append(elements[i]).append("_");
        }

        sb.append(suffix);
        path = path.replace(relativePath, sb.substring(0));
        return path;
    }

    public static long getLastModified(String orgPath) {
        long time = 0;
        File file = new File(orgPath);
        // A missing file gets the current time, so it dates as if it had just been made.
        if (file.exists()) {
            time = file.lastModified();
            Logger2.log("LC_LocalFileManager", new Date(time).toString());
        } else {
            time = new Date().getTime();
        }
        return time;
    }

    /**
     * Removes each channel's cover picture from the disk cache and every sized entry of the memory
     * image cache.
     */
    public static void clearCacheForDevice(String deviceId) {
        LruDiscCache diskCache = (LruDiscCache) ImageLoader.getInstance().getDiskCache();
        LruMemoryCache memoryCache = (LruMemoryCache) ImageLoader.getInstance().getMemoryCache();
        // Either cache may be absent, so each removal below is guarded; the device lookup is
        // skipped only when both caches are null.
        if (diskCache != null || memoryCache != null) {
            DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
            if (device != null) {
                List<DHChannel> channelList = device.getChannels();
                if (channelList.size() != 0) {
                    for (DHChannel channel : channelList) {
                        if (channel != null) {
                            String uri = channel.getPicUrl();
                            // The picture URL itself serves as the disk cache key.
                            String key = uri;
                            if (diskCache != null) {
                                diskCache.remove(key);
                            }
                            if (memoryCache != null) {
                                MemoryCacheUtils.removeFromCache(uri, memoryCache);
                            }
                        }
                    }
                }
            }
        }
    }

    public static boolean isCameraPath(String path) {
        // True only for a non-null path starting with an upper-case "C"; isTempPath does the same
        // for "T".
        return path != null && path.startsWith("C");
    }

    public static boolean isTempPath(String path) {
        return path != null && path.startsWith("T");
    }

    // The local files screens' names (lc.localfile).

    /** The file's name: "/a/b/x_y.mp4" gives "x_y.mp4". */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The file's name without its folder and extension: "/a/b/x_y.mp4" gives "x_y". */
    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Testing dot > 0 keeps a name that only starts with a dot, such as ".nomedia", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * When the file was recorded: the yyyyMMddHHmmssSSS time its name starts with (see
     * createFilePaths), else when it was last changed.
     */
    public static long getFileTime(String path) {
        String stamp = getTimeStampFromName(getFileNameWithoutExtension(path));
        // 17 is the length of a yyyyMMddHHmmssSSS stamp. Any other length, or a stamp that fails
        // to parse, falls back to getLastModified. Parsing uses the default time zone.
        if (stamp.length() == 17) {
            try {
                return new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(stamp).getTime();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        return getLastModified(path);
    }

    public static long getVideoTime(String path) {
        return getFileTime(path);
    }

    /** A photo's time as the local files screen keeps it: its name without the extension. */
    public static String getPhotoTime(String path) {
        return getFileNameWithoutExtension(path);
    }

    /** A recording whose index field (field 3, see setFilePathIndex) is 1: an alarm recording. */
    public static boolean isAlarmVideo(String fileName) {
        return getIndexFromName(fileName) == 1;
    }

    /** A recording whose index field is 2: a motion detection recording. */
    public static boolean isMotionDetectVideo(String fileName) {
        return getIndexFromName(fileName) == 2;
    }
}
