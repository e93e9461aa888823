/*
 * Adjusts playback positions in milliseconds. clampSeekPosition fits a seek inside a record file's
 * bounds and stores the offset in seconds on the file info, and computeSegmentEnd derives a
 * segment's end time.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.videoview.command.RecordFileInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;

public class PlaybackTimeUtils {
    public static long clampSeekPosition(long seekTime, RecordFileInfo fileInfo) {
        // Steps back 10 s, falls back to getFileSize when outside getFileSize..getFileOffset, then
        // stays 10 s before getFileOffset. For example, bounds 0 and 60000 with a seek of 65000
        // give 50000 and play mode 50.
        seekTime -= 10000;
        if (seekTime < fileInfo.getFileSize() || seekTime > fileInfo.getFileOffset()) {
            seekTime = fileInfo.getFileSize();
        }
         //定位到距结尾不足10秒时，更新为结尾前10秒
        if((fileInfo.getFileOffset()-seekTime)<10*1000&&(fileInfo.getFileOffset()-fileInfo.getFileSize())>10*1000){
            seekTime=fileInfo.getFileOffset()-10*1000;
        }
        fileInfo.setPlayMode((int) (seekTime - fileInfo.getFileSize()) / 1000);
        return seekTime;
    }

    public static long computeSegmentEnd(long offset, String duration, RecordInfo recordInfo) {
        long segEndTime = recordInfo.getEndTime();
        if (RecordInfo.RecordEventType.DeviceManual == recordInfo.getEventType() || RecordInfo.RecordEventType.DeviceNormal == recordInfo.getEventType() ) {
            // Device manual and normal records end duration seconds after offset, or 50 seconds
            // when duration is blank.
            int dRecDuration = TextUtils.isEmpty(duration) ? 50 : Integer.parseInt(duration);
            segEndTime = offset + dRecDuration * 1000;
        }
        return segEndTime;
    }
}
