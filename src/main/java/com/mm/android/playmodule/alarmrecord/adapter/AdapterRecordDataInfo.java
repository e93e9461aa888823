package com.mm.android.playmodule.alarmrecord.adapter;

import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * One cell of the record grid: the record, which of the three sources it came from, and whether
 * its file is already downloaded.
 */
public class AdapterRecordDataInfo {
    public enum AdapterRecordDataType {
        PublicCloudRecord, PrivateCloudRecord, LocalRecord
    }

    private AdapterRecordDataType dataType;
    private RecordInfo recordInfo;
    private boolean downloaded;

    public AdapterRecordDataType getDataType() {
        return dataType;
    }

    public void setDataType(AdapterRecordDataType dataType) {
        this.dataType = dataType;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public void markDownloaded() {
        downloaded = true;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
