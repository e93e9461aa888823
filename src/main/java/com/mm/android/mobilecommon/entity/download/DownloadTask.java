/*
 * Carries the details of one file download: identity, source and destination paths, sizes,
 * progress, status, retry count and priority. Equality and hashing use only fileName and recordId,
 * so tasks that match on both collapse to one entry in a set or map key even when their url or
 * progress differ. state is volatile so that a write is seen by other threads without locking.
 * clone yields a shallow field copy.
 */
package com.mm.android.mobilecommon.entity.download;

/**
 * 下载任务
 */
public class DownloadTask implements Cloneable{
	/** 任务id */
	private String taskId;
	/** 备注 */
	private String remark;
	/** 文件所在存储位置 */
	private String filePath;
	/** 文件存储路径 */
	private String savePath;
    /**
     * Public and assigned only by the constructor within this class.
     */
    public String mimeType;
	/** 文件名 */
	private String fileName;
	
	private long recordId;
	/** 文件下载地址 */
	private String url;
	/** 文件总大小 */
	private long totalSize;
	/** 文件已下载的大小 */
	private long downloadedSize;
	/** 文件下载进度 */
	private float progress;
	/** 文件下载状态 */
	private String status;
	/**
	 * getState/getStateValue and setState/setStateValue are two names for this same field.
	 */
	private volatile int state;
	private long lastModified;
	private String tag;
    private String md5;
    /**
     * 文件的etag信息
     */
    private String etag;
    /**
     * DownloadTask状态编码
     */
    private int errorCode;
    /**
     * 可重试的次数
     */
    private int retryCount = -1;
    private int priority;
    
	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}

	/**
	 * The mSavePath argument fills savePath. remark and errorCode are not parameters and start as
	 * null and 0.
	 */
	public DownloadTask(String taskId, String fileName, int priority, String filePath, long recordId, String url,
			String mSavePath, long totalSize, long downloadedSize,float progress,String status, int state, String mimeType, long lastModified, String tag, String md5, 
			String etag, int retryCount) {
		super();
		this.taskId = taskId;
		this.fileName = fileName;
		this.priority = priority;
		this.filePath = filePath;
		this.recordId = recordId;
		this.url = url;
		this.savePath = mSavePath;
		this.totalSize = totalSize;
		this.downloadedSize=downloadedSize;
		this.progress = progress;
		this.status = status;
		this.state = state;
		this.mimeType=mimeType;
		this.lastModified = lastModified;
		this.tag = tag;
		this.md5 = md5;
		this.etag = etag;
		this.retryCount = retryCount;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getLastModified() {
		return lastModified;
	}
	public String getTag() {
		return tag;
	}
	public long getRecordId() {
		return recordId;
	}
	public float getProgress() {
		return progress;
	}
	public String getStatus() {
		return status;
	}
	public int getStateValue() {
		return state;
	}
	public void setStateValue(int state) {
		this.state = state;
	}
	public String getTagValue() {
		return tag;
	}
	public String getMd5() {
		return md5;
	}
	public String getStatusValue() {
		return status;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFileName() {
		return fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public long getRecordIdValue() {
		return recordId;
	}
	public long getTotalSize() {
		return totalSize;
	}
	public long getDownloadedSize() {
		return downloadedSize;
	}
	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	public float getProgressValue() {
		return progress;
	}
	public void setProgress(float progress) {
		this.progress = progress;
	}
	public int getErrorCode() {
		return errorCode;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getPriority() {
        return priority;
    }

    @Override
	public int hashCode() {
		// Example: fileName null, recordId 5: 0+31=31, 31*31=961,
		// 961*31+5=29796.
		int hashCode = (fileName == null) ? 0 : fileName.hashCode();
		// Arithmetic wraps on int overflow, and the final long sum is cast to int, keeping its low
		// 32 bits. It stays consistent with equals because both use only fileName and recordId.
		hashCode = hashCode + 31;
		hashCode = hashCode*31;
		
		return (int) (hashCode*31+recordId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class comparison means a subclass instance never equals a plain DownloadTask,
		// even with the same key.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final DownloadTask other = (DownloadTask) obj;
		if (fileName == null) {
			if (other.fileName != null) {
				return false;
			}			
		}else if (!fileName.equals(other.fileName)) {
			return false;
		}
		if (recordId != other.recordId) {
			return false;
		}
		return true;
	}

	@Override
	public Object clone() {
		DownloadTask o = new DownloadTask(taskId, fileName, priority, filePath, recordId, url, savePath, totalSize,
				downloadedSize, progress, status, state, mimeType, lastModified, tag, md5, etag, retryCount);
        try {  
            // Because the class implements Cloneable, Object.clone normally succeeds and copies
            // every field shallowly, including remark and errorCode, which the constructor call
            // above does not take. The constructed copy is returned only if super.clone throws.
            o = (DownloadTask) super.clone();  
        } catch (CloneNotSupportedException e) {  
            e.printStackTrace();  
        }  
        return o;
	}

	@Override
    public String toString() {
        // Only filePath and recordId appear, not the fileName that equals uses.
        return "DownloadTask [mFilePath=" + filePath + ", mRecordId=" + recordId + "]";
    }

}
