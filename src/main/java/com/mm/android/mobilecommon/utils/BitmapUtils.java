/*
 * Loads an image file at a reduced sample size, then re-encodes it as JPEG until it is at most
 * about 200 KB; scaleBitmap separately resizes a bitmap by a matrix. decodeSampledBitmap reads
 * only the image bounds first, picks a sample size from the longer side, decodes the pixels, then
 * passes the bitmap to compressBitmap.
 */
package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels; the flag must be
        // cleared again, or the second decode would return no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;

        float ss;
        // Landscape images are held to 540 wide and portrait ones to 300 high, e.g. 2160x1080
        // gives 4 and 800x1200 gives 4; square images, or ones within their bound, keep 1.
        if (options.outWidth > options.outHeight && options.outWidth > 540) {
            ss = (float) options.outWidth / 540;
        } else {
            if (options.outWidth < options.outHeight && options.outHeight > 300) {
                ss = (float) options.outHeight / 300;
            } else {
                ss = 1;
            }
        }

        // The cast truncates, so a ratio of 3.9 samples at 3.
        options.inSampleSize = (int) (ss > 0 ? ss : 1);

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        return compressBitmap(bitmap);
    }

    /**
     * Re-encodes as JPEG, lowering quality by 10 from 100 until length / 1024 is at most 200 or
     * quality zero has been tried, then decodes the result into a new bitmap.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 200 && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);

        return mBitmap;
    }
}
