package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * A video message: the device and channel it came from, the channel's name, its picture, the
 * record it holds and the region it was in.
 */
public class VideoMessageInfo extends UniMessageInfo {
    private String mDeviceSnCode;
    private String mChanneIndex;
    private long recordId;
    private String region;
    public String mPicUrl;
    public String mChannelName;
    public RecordInfo mRecordInfo;

    public String getDeviceSnCode() {
        return mDeviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.mDeviceSnCode = deviceSnCode;
    }

    public String getChanneIndex() {
        return mChanneIndex;
    }

    public void setChanneIndex(String channeIndex) {
        this.mChanneIndex = channeIndex;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }
}
