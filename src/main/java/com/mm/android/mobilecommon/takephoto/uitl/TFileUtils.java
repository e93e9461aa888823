package com.mm.android.mobilecommon.takephoto.uitl;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Files behind photo uris.
 */
public class TFileUtils {

    /**
     * The file a file:// uri names (its folder made); for other uris, a file in the cache with the
     * uri's last path segment as its name.
     */
    public static File getFileWithUri(Context context, Uri uri) {
        File file;
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            file = new File(uri.getPath());
        } else {
            String name = uri.getLastPathSegment() == null ? "photo_" + System.currentTimeMillis() + ".jpg"
                    : new File(uri.getLastPathSegment()).getName();
            file = new File(new File(context.getCacheDir(), "takephoto"), name);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }
}
