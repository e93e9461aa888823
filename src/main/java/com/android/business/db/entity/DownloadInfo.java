/*
 * ORMLite entity for the download table, one row per download, with a getter and setter per
 * column. The _id column is the primary key that DownloadDao's createOrUpdate, update and
 * deleteById match on.
 */
package com.android.business.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "download")
public class DownloadInfo{
	/**
	 * String primary key. createOrUpdate inserts when no row has this value and updates otherwise,
	 * and update with an unknown id changes 0 rows.
	 */
	@DatabaseField(columnName = "_id", id = true)
	private String downloadId;
	@DatabaseField(columnName = "filename")
	private String fileName;
	@DatabaseField(columnName = "deviceSN")
	private String deviceSn;
	@DatabaseField(columnName = "filePath")
	private String filePath;
	/**
	 * finishSize, totalSize and totalTime are stored as floats, and this class fixes no unit for
	 * them.
	 */
	@DatabaseField(columnName = "finishSize")
	private float finishSize;
	/**
	 * percent is its own stored column; this class does not compute it from finishSize and
	 * totalSize.
	 */
	@DatabaseField(columnName = "percent")
	private float percent;
	/**
	 * downloadTime is a String column, so its format is whatever the caller stores.
	 */
	@DatabaseField(columnName = "downloadtime")
	private String downloadTime;
	@DatabaseField(columnName = "totalSize")
	private float totalSize;
	/**
	 * state and errorCode are plain ints with no constants defined in this class.
	 */
	@DatabaseField(columnName = "state")
	private int state;
	@DatabaseField(columnName = "totaltime")
	private float totalTime;
	@DatabaseField(columnName = "thumburl")
	private String thumbUrl;
	@DatabaseField(columnName = "thumbpath")
	private String thumbPath;
	/**
	 * Stored in the password column exactly as set, because this class applies no encoding.
	 */
	@DatabaseField(columnName = "password")
	private String password;
	@DatabaseField(columnName = "region")
	private String region;
	@DatabaseField(columnName = "recordpath")
	private String recordPath;
	@DatabaseField(columnName = "errorcode")
	private int errorCode;
	@DatabaseField(columnName = "recordtype")
	private String recordType;
	/**
	 * channelIndex is a primitive, so it reads 0 on a new object until setChannelIndex is called.
	 */
	@DatabaseField(columnName = "channelIndex")
	private int channelIndex;
	
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRecordPath() {
		return recordPath;
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getFinishSize() {
        return finishSize;
    }

    public void setFinishSize(float finishSize) {
        this.finishSize = finishSize;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public float getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(float totalSize) {
        this.totalSize = totalSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setChannelIndex(int index) {
    	this.channelIndex = index;
    }
    
    public int getChannelIndex() {
    	return this.channelIndex;
    }
}
