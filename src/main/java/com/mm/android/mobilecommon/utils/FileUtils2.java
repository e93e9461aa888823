/*
 * Static file and URI helpers: recursive name search, moving and deleting files and directory
 * trees, free external storage, HTTP download with optional image decoding, reading and copying
 * assets, MediaStore and FileProvider URIs for sharing, and JPEG recompression. A download flows
 * from downloadFile through openStreamFollowingRedirects to openUrlConnection, then through
 * copyFile when the decoded file cannot be renamed into place. getFileUri chooses between
 * Uri.fromFile, the MediaStore video lookup and buildFileUri. The methods after copyAssetFile are
 * aliases over the ones above. No state is kept between calls.
 */
package com.mm.android.mobilecommon.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.Comparator;

/**
 * TargetApi only silences lint's API-level checks for the class and guards nothing at runtime, so
 * runtime branches such as the SDK_INT test in getAvailableStorageSize are still needed on older
 * devices.
 */
@TargetApi(18)
public class FileUtils2 {
    /**
     * Collects the paths of files under path whose lowercased name contains fuffix, so fuffix must
     * be lowercase to match, and ".mp4" also matches "a.mp4.tmp". The filter applies to
     * directories too, so the search descends only into subdirectories whose own name contains
     * fuffix. Any exception is swallowed, and whatever was already added stays in fileList.
     */
    public static void findFiles(String path, final ArrayList<String> fileList, final String fuffix){
        if (path != null){
            try {
                File fPath  = new File(path);
                File[] files = fPath.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().toLowerCase().contains(fuffix);
                    }
                });

                if(files != null) {
                    // Sorts each directory's entries by path in descending order, so "b.mp4" is
                    // listed before "a.mp4"; the raw Comparator is why the casts below are needed.
                    Arrays.sort(files, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            File file0 = (File) o1;
                            File file1 = (File) o2;
                            return compareReversed(file0, file1);
                        }

                        public int compareReversed(File file0, File file1) {
                            return file1.compareTo(file0);
                        }
                    });
                    for (File f : files){
                        if (f.isDirectory()){
                            findFiles(f.getPath(), fileList, fuffix);
                        }else{
                            fileList.add(f.getPath());
                        }
                    }
                }
            }catch (Exception e) {}
        }
    }
    /**
     * renameTo reports failure by returning false rather than throwing, for example when source
     * and target lie on different file systems; renameFile discards that result.
     */
    public static boolean moveFile(String oldPath, String newPath){
        return new File(oldPath).renameTo(new File(newPath));
    }
    public static void renameFile(String oldPath, String newPath){
        new File(oldPath).renameTo(new File(newPath));
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Returns the free bytes usable by the app on primary external storage, or 0 when that storage
     * is not mounted.
     */
    public static long getAvailableStorageSize() {
        long size = 0L;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File f = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(f.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = statfs.getBlockSizeLong();
                long blocks = statfs.getAvailableBlocksLong();
                size = blocks * blockSize;
            } else {
                // These older getters return int, but storing them in long before multiplying
                // avoids overflow: 4096-byte blocks × 1,000,000 blocks is 4,096,000,000, which is
                // beyond the int range.
                long blockSize = statfs.getBlockSize();
                long blocks = statfs.getAvailableBlocks();
                size = blocks * blockSize;
            }
        }
        return size;
    }

    public static void deleteFile(String file) {
        File f = new File(file);
        if(f.exists()) {
            f.delete();
        }
    }

    public static HttpURLConnection openUrlConnection(String url) throws IOException {
        // Percent-encodes every character except letters, digits and the listed ones; '%' is kept
        // so existing escapes are not encoded twice, while a space becomes "%20".
        url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * getResponseCode sends the request; while the reply is 3xx, the Location header is opened as
     * a new connection, at most three times. If getInputStream throws, the error body is read and
     * closed before the exception is rethrown. The returned stream reports the Content-Length
     * header, which is -1 when the server sends none.
     */
    protected static InputStream openStreamFollowingRedirects(String url) throws IOException {
        HttpURLConnection cn = openUrlConnection(url);
        int redirectCount = 0;
        while (cn.getResponseCode() / 100 == 3 && redirectCount < 3) {//最多跟随3次重定向
            cn = openUrlConnection(cn.getHeaderField("Location"));
            redirectCount++;
        }
        InputStream inputStream;
        try {
            inputStream = cn.getInputStream();
        } catch (IOException e) {
            inputStream = cn.getErrorStream();
            if (inputStream != null) {
                IoUtils.readAndCloseStream(inputStream);
            }
            throw e;
        }
        return new ContentLengthInputStream(new BufferedInputStream(inputStream, 1024), cn.getContentLength());
    }

    public static void downloadFile(String url, String outFile, FileImageDecoder mFileImageDecoder) throws IOException {
        final int BUFFER_SIZE = 1024;
        InputStream is = openStreamFollowingRedirects(url);
        File file = new File(outFile);
        // If the target file cannot be created, the network stream that is already open is closed
        // before rethrowing, because the try below that would close it has not been entered yet.
        try {
            file.createNewFile();
        } catch (IOException e) {
            IoUtils.closeSilently(is);
            throw e;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
            // Copies with a 1024-byte buffer and no progress listener; os is closed right after,
            // so the bytes are flushed to disk before the decoder below reads the file.
            IoUtils.copyStream(is, os, null, BUFFER_SIZE);
            IoUtils.closeSilently(os);
        } finally {
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
            //decode img
            if (mFileImageDecoder != null) {
                File decodeFile = mFileImageDecoder.fileImageDecode(file);
                if (!decodeFile.getPath().equals(outFile)) {
                    // new file. 这里保存出去的新的文件路径不能变。所以要重新赋值。要不然下次解码猜测不出解码的路径
                    if (!decodeFile.renameTo(new File(outFile))) {
                        //才做文件复制
                        copyFile(decodeFile, new File(outFile));
                        //删掉解码出来的文件
                        decodeFile.delete();
                    }
                }
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Overwrites destFile from the start, because FileOutputStream truncates it; null arguments
     * raise FileNotFoundException, and copy errors are printed and rethrown after both streams are
     * closed.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (destFile == null || sourceFile == null) {
            throw new FileNotFoundException("destFile and sourceFile must not be null");
        }
        OutputStream os = null;
        InputStream is = null;
        try {
            is = new FileInputStream(sourceFile);
            os = new FileOutputStream(destFile);

            IoUtils.copyStream(is, os, null);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
        }
    }

    /**
     * Returns false when nothing exists at path; otherwise returns the result of deleting the
     * file, or of deleting the directory together with its whole tree.
     */
    public static boolean deleteFileOrDirectory(String path) {
        File file = new File(path);
        if(file.exists()) {
            if(file.isFile()) {
                return deleteSingleFile(path);
            }else{
                return deleteDirectoryRecursively(path);
            }
        }else{
            return false;
        }
    }

    private static boolean deleteSingleFile(String path) {
        boolean result = false;
        File file = new File(path);
        if(file.isFile() && file.exists()) {
            result = file.delete();
        }
        return result;
    }

    /**
     * Deletes children depth-first and stops at the first child that fails, leaving the remaining
     * children in place; the directory itself is deleted only after every child is gone. Example:
     * a dir holding a.txt and sub/b.txt deletes a.txt, then b.txt, then sub, then dir, and returns
     * true.
     */
    private static boolean deleteDirectoryRecursively(String path) {
        boolean result = false;
        File file = null;
        boolean flag = true;

        if(!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        file = new File(path);
        if(file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if(files == null || files.length == 0) {
                return result;
            }

            File[] children = files;
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                File refile = children[i];
                if(refile.isFile()) {
                    flag = deleteSingleFile(refile.getAbsolutePath());
                    if(!flag) {
                        break;
                    }
                }else{
                    flag = deleteDirectoryRecursively(refile.getAbsolutePath());
                    if(!flag) {
                        break;
                    }
                }
            }

            if(!flag) {
                return result;
            }

            if(flag) {
                result = file.delete();
            }
        }

        return result;
    }

    /**
     * Sizes one buffer from available() and fills it with a single read, then decodes the bytes as
     * UTF-8; any exception yields the empty string. The whole text is passed to Logger2.log.
     */
    public static String readAssetAsString(Context context, String AssetName) {
        InputStream inputStream = null;
        String result = "";
        try {
            inputStream = context.getResources().getAssets().open(AssetName);
            byte[] buffer = new byte[inputStream.available()];
            int temp = inputStream.read(buffer);
            if(temp != -1) {
                result = new String(buffer, "utf-8");
            }
            Logger2.log("data", "readAssert resultString = "+result);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("data", "readAssert Exception = ");
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    public static Uri toFileProviderUri(Context context, Uri originUri) {
        Uri uri = null;
        if (originUri != null) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && ContentResolver.SCHEME_FILE.equals(originUri.getScheme())) {
                File file = new File(originUri.getPath());
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                uri = originUri;
            }
        }
        return uri;
    }


    public static Uri getFileUri(Context context, File file) {
        Uri result = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            result = Uri.fromFile(file);
        } else {
            result = getVideoUriForFile(context, file);
        }
        if (result == null)
            result = buildFileUri(file);
        return result;
    }

    public static Uri getVideoUriForFile(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Uri uri = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), id + "");
            }
            cursor.close();
        }

        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        return uri;
    }

    private static Uri buildFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method method = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
                method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    /**
     * Image counterpart of getVideoUriForFile; it queries and inserts into the images collection
     * instead of the video collection.
     */
    public static Uri getImageUriForFile(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Uri uri = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), id + "");
            }
            cursor.close();
        }

        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return uri;
    }

    /**
     * Re-encodes as JPEG from quality 100, lowering it by 10 per pass until the data is under 201
     * KB or quality 0 has been tried. The check uses integer division, so 205,823 bytes (200 KB
     * plus 1023 bytes) already passes. The first pass repeats quality 100. The result is decoded
     * from JPEG, so alpha is lost.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos); //质量压缩方法，这里100表示不压缩
        int options = 100;
        while (baos.toByteArray().length / 1024 > 200 && options >= 0) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset(); //重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;//每次都减少10
        }
        // Decodes a new Bitmap from the final JPEG bytes; the input image is not recycled here,
        // and decodeStream may return null if decoding fails.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        bitmap = BitmapFactory.decodeStream(isBm, null, null);//把Bitmap chuan字节数组输入流中读出来
        return bitmap;
    }

    /**
     * Copies the asset name from the assets root to assetsDir/name, creating the directory and the
     * file first and overwriting any existing content. Returns false if either cannot be created
     * or an IOException occurs; the copy loop ends when read returns 0 or -1.
     */
    public static boolean copyAssetFile(Context context, String name, String assetsDir) {
        boolean success = false;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File d = new File(assetsDir);
            if (!d.exists()) {
                if (!d.mkdirs()) {
                    return false;
                }
            }
            File resFile = new File(d, name);
            if (!resFile.exists()) {
                if (!resFile.createNewFile()) {
                    return false;
                }
            }
            inputStream = context.getAssets().open(name);
            outputStream = new FileOutputStream(resFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public static void decodeFile(String url, String outFile, FileImageDecoder decoder) throws IOException {
        downloadFile(url, outFile, decoder);
    }

    public static boolean deletePath(String path) {
        return deleteFileOrDirectory(path);
    }

    public static long getAvailableSize() {
        return getAvailableStorageSize();
    }

    /**
     * Searches into a private list and appends it to fileList in one step, so fileList may be any
     * List, not only an ArrayList.
     */
    public static void listFiles(String path, List<String> fileList, String suffix) {
        ArrayList<String> found = new ArrayList<String>();
        findFiles(path, found, suffix);
        fileList.addAll(found);
    }

    /**
     * Two overloads: a File goes through getFileUri, and a Uri goes through toFileProviderUri.
     */
    public static Uri getShareUri(Context context, File file) {
        return getFileUri(context, file);
    }

    public static Uri getShareUri(Context context, Uri uri) {
        return toFileProviderUri(context, uri);
    }

    public static String readAssetText(Context context, String assetName) {
        return readAssetAsString(context, assetName);
    }
}
