/*
 * Converts a RecordInfo into the two player request types: a RecordInfo2 pointing at the record's
 * cloud URL, and a RecordFileInfo keyed by device file name. Each public builder creates the
 * target, optionally sets share state, then calls a fill method. That method copies identity and
 * time fields, computes a start offset, and picks credentials by app type, with type 1 taking the
 * server branch.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class RecordInfoConverter {

    public static RecordInfo2 buildRecordCamera(RecordInfo recordInfo) {
        // The channel index is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException.
        RecordInfo2 recordCamera = new RecordInfo2(recordInfo.getDeviceSnCode(),Integer.valueOf(recordInfo.getChannelIndex()));
        // A startTime of 0 yields a play offset of 0.
        return fillRecordCamera(recordCamera, recordInfo, 0L);
    }

    public static RecordInfo2 buildRecordCamera(RecordInfo recordInfo, long startTime, int shareState) {
        RecordInfo2 recordCamera = new RecordInfo2(recordInfo.getDeviceSnCode(),Integer.valueOf(recordInfo.getChannelIndex()));
        recordCamera.setShareState(shareState);
        return fillRecordCamera(recordCamera, recordInfo, startTime);
    }

    private static RecordInfo2 fillRecordCamera(RecordInfo2 recordCamera, RecordInfo recordInfo, long startTime){
        recordCamera.setRecordType(String.valueOf(5));
        recordCamera.setRecordId(recordInfo.getId());
        recordCamera.setRegion(recordInfo.getRegion());
        recordCamera.setRecordPath(recordInfo.getCloudUrl());
        Logger2.debug("getCloudRecordCamera", "addRecordCamera: startTime" + (startTime - recordInfo.getStartTime()));
        // 起播偏移，单位秒
        recordCamera.setPlayStartTime(startTime == 0 ? 0 : (int) (startTime - recordInfo.getStartTime()) / 1000);
        recordCamera.setRecordEndTime(recordInfo.getEndTime());
        recordCamera.setRecordStartTime(recordInfo.getStartTime());
        boolean isServer = ProviderFactory.getAppProvider().getAppType() == 1;
        // Mode 1 uses the stored cloud password, falling back to "" on the server app type and to
        // the serial number otherwise. Mode 0 uses the serial number. Any other mode leaves the
        // password unset.
        if (recordInfo.getEncryptMode() == 1) {
            String encyPwd = com.mm.android.unifiedapimodule.ProviderFactory.getDeviceProvider().getCloudPassword(recordInfo.getDeviceSnCode());
            if (TextUtils.isEmpty(encyPwd)) {
                if (isServer) {
                    encyPwd = "";
                } else {
                    encyPwd = recordInfo.getDeviceSnCode();
                }
            }
            recordCamera.setPassword(encyPwd);
        } else if (recordInfo.getEncryptMode() == 0) {
            recordCamera.setPassword(recordInfo.getDeviceSnCode());
        }
        return recordCamera;
    }

    public static RecordFileInfo buildRecordDevice(RecordInfo recordInfo) {
        RecordFileInfo fileInfo = new RecordFileInfo();
        return fillRecordDevice(fileInfo, recordInfo, 0L);
    }

    public static RecordFileInfo buildRecordDevice(RecordInfo recordInfo, long startTime,
                                                   int shareState) {
        RecordFileInfo fileInfo = new RecordFileInfo();
        fileInfo.setShareState(shareState);
        return fillRecordDevice(fileInfo, recordInfo, startTime);
    }

    private static RecordFileInfo fillRecordDevice(RecordFileInfo fileInfo,
                                                   RecordInfo recordInfo,
                                                   long startTime){
        UniDeviceInfo deviceInfo = null;
        try {
            // A failed lookup is swallowed; deviceInfo stays null and the ability string becomes
            // "".
            deviceInfo = (UniDeviceInfo) com.mm.android.unifiedapimodule.ProviderFactory.getDeviceCache().getDevice(recordInfo.getDeviceSnCode());
        } catch (Exception e) {
        }
        String ability = deviceInfo != null ? deviceInfo.getAbility() : "";
        fileInfo.setPbsFlag(ability);
        fileInfo.setDeviceSn(recordInfo.getDeviceSnCode());
        fileInfo.setChannelId(Integer.valueOf(recordInfo.getChannelIndex()));
        fileInfo.setFileName(recordInfo.getFileName());
        fileInfo.setPlayMode(1);
        // Stays "" unless the server branch below sets it to the serial number.
        fileInfo.setPassword("");
        fileInfo.setEndTime(recordInfo.getEndTime());
        fileInfo.setStartTime(recordInfo.getStartTime());
        fileInfo.setStreamType(recordInfo.getStreamType());
        // 起播偏移，单位秒
        fileInfo.setOffsetTime(startTime == 0 ? 0 : (int) (startTime - recordInfo.getStartTime()) / 1000);
        boolean isServer = ProviderFactory.getAppProvider().getAppType() == 1;
        // The server app type takes credentials and platform from the record itself. Otherwise the
        // cached device's RTSP user and password are decrypted with its serial number, and with no
        // cached device both decrypt inputs are "".
        if (isServer) {
            fileInfo.setPlat(recordInfo.getDevPlatform());
            fileInfo.setUsername(recordInfo.getUsername());
            fileInfo.setPwd(recordInfo.getPassword());
            fileInfo.setPassword(recordInfo.getDeviceSnCode());
            fileInfo.setStreamType(recordInfo.getStreamType());
            fileInfo.setRecordEventType(recordInfo.getRecordEventType());
            fileInfo.setEasy4ip(true);
        } else {
            fileInfo.setUsername(CryptoUtils.decrypt(deviceInfo != null ? deviceInfo.getRTSPAuthUserName() : "", deviceInfo != null ? deviceInfo.getSnCode() : ""));
            fileInfo.setPwd(CryptoUtils.decrypt(deviceInfo != null ? deviceInfo.getRTSPAuthPassword() : "", deviceInfo != null ? deviceInfo.getSnCode() : ""));
        }
        return fileInfo;
    }
}
