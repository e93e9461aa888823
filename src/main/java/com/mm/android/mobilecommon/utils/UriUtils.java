package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris that other apps may open.
 */
public class UriUtils {

    /**
     * A file:// uri becomes a content:// uri of the app's FileProvider ("<package>.fileprovider"),
     * which other apps can read; any other uri is returned as given.
     */
    public static Uri getShareUri(Context context, Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return uri;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(uri.getPath()));
    }
}
