/*
 * Describes one device or channel offered for linkage: ids, name, channel and device uuids, and
 * six flags for linkage, limit reached, enabled, PTZ, current index and online. Every accessor
 * stores or returns a value unchanged, and nothing derives one flag from another.
 */
package com.android.business.entity;

/**
 * 联动设备信息
 */
public class LinkageDeviceInfo extends DataInfo {
	private String mDeviceId;
	private String mName;
	private String mChannelId;
	/**
	 * The channel uuid and the device uuid are separate fields, each set on its own, and neither
	 * is built from the plain ids.
	 */
	private String mChannelUUid;
	private String mDeviceUuid;
	private boolean mIsLinkage;
	private boolean mIsLinkageMax;
	private boolean mIsEnable;
	private boolean mIsPTZ;

	/**
	 * The current-index and online flags start false like the others until their setters run.
	 */
	private boolean mIsCurrentIndex;
	private boolean mIsOnLine;

	/**
	 * Leaves strings null and every flag false.
	 */
	public LinkageDeviceInfo() {

	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelId(String channelId) {
		this.mChannelId = channelId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public boolean isLinkage() {
		return mIsLinkage;
	}

	public void setIsLinkage(boolean isLinkage) {
		this.mIsLinkage = isLinkage;
	}

	public boolean isLinkageMax() {
		return mIsLinkageMax;
	}

	public void setIsLinkageMax(boolean isLinkageMax) {
		this.mIsLinkageMax = isLinkageMax;
	}

	public boolean isOnLine() {
		return mIsOnLine;
	}

	public void setIsOnLine(boolean isOnLine) {
		this.mIsOnLine = isOnLine;
	}

	public boolean isCurrentIndex() {
		return mIsCurrentIndex;
	}

	public void setIsCurrentIndex(boolean isCurrentIndex) {
		this.mIsCurrentIndex = isCurrentIndex;
	}

	public boolean isEnable() {
		return mIsEnable;
	}

	public void setIsEnable(boolean isEnable) {
		this.mIsEnable = isEnable;
	}

	public boolean isPTZ() {
		return mIsPTZ;
	}

	public void setIsPTZ(boolean isPTZ) {
		this.mIsPTZ = isPTZ;
	}

	public String getChannelUUid() {
		return mChannelUUid;
	}

	public void setChannelUUid(String channelUUid) {
		mChannelUUid = channelUUid;
	}

	public String getDeviceUuid() {
		return mDeviceUuid;
	}

	public void setDeviceUuid(String deviceUuid) {
		mDeviceUuid = deviceUuid;
	}

}
