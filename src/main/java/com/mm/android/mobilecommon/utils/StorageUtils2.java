/*
 * Reports free space and mount state of primary external storage and formats byte counts as
 * gigabytes with two decimals.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public class StorageUtils2 {
    public static long getAvailableExternalBytes() {
        long blocks = 0;
        long blockSize = 0;

        try {
            StatFs iStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            blockSize = iStatFs.getBlockSize();
            blocks = iStatFs.getAvailableBlocks();
        } catch (IllegalArgumentException e) {
            // 外部存储路径不可用，返回0
        }

        // Gives 0 when StatFs rejects the path, since both factors stay 0.
        return blocks * blockSize;
    }

    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasEnoughSpace() {
        long space = getAvailableExternalBytes();

        // The threshold is 20 MiB, or 20,971,520 bytes.
        if (space >= 1024 * 1024 * 20) {
            return true;
        } else {
            return false;
        }
    }

    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Divides by 2^30, so 1,610,612,736 bytes formats as "1.50".
        return df.format(size / 1073741824f);
    }
}
