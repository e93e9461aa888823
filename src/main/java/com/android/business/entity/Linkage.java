/*
 * Holds one linkage setting: pan, tilt and zoom values, a preset flag and number, the linked
 * device and channel ids, the previous ids, and an exceed flag. Each accessor stores or returns a
 * value unchanged, with no range checks.
 */
package com.android.business.entity;

/**
 * 联动信息
 */
public class Linkage extends DataInfo {

	private double mHorizontal;
	private double mVertical;
	private double mZoom;
	private boolean mHasPreset;
	private int mNum;
	private String mLinkDeviceId;
	private String mLinkChannelId;
	/**
	 * The previous device and channel ids are kept beside the current ones, so both pairs can be
	 * read from one object.
	 */
	private String mOldLinkDeviceId;
	private String mOldLinkChannelId;
	private boolean isExceed;

	/**
	 * All fields keep Java defaults: 0 for numbers, false for flags, null for ids.
	 */
	public Linkage() {

	}

	public double getHorizontal() {
		return mHorizontal;
	}

	public void setHorizontal(double horizontal) {
		this.mHorizontal = horizontal;
	}

	public double getVertical() {
		return mVertical;
	}

	public void setVertical(double vertical) {
		this.mVertical = vertical;
	}

	public double getZoom() {
		return mZoom;
	}

	public void setZoom(double zoom) {
		this.mZoom = zoom;
	}

	public String getLinkDeviceId() {
		return mLinkDeviceId;
	}

	public void setLinkDeviceId(String linkDeviceId) {
		this.mLinkDeviceId = linkDeviceId;
	}

	public String getLinkChannelId() {
		return mLinkChannelId;
	}

	public void setLinkChannelId(String linkChannelId) {
		this.mLinkChannelId = linkChannelId;
	}

	
	public boolean isHasPreset() {
		return mHasPreset;
	}
	
	public void setHasPreset(boolean hasPreset) {
		mHasPreset = hasPreset;
	}
	
	public int getNum() {
		return mNum;
	}
	
	public void setNum(int num) {
		mNum = num;
	}

	public String getOldLinkDeviceId() {
		return mOldLinkDeviceId;
	}

	public void setOldLinkDeviceId(String oldlinkDeviceId) {
		this.mOldLinkDeviceId = oldlinkDeviceId;
	}

	public String getOldLinkChannelId() {
		return mOldLinkChannelId;
	}

	public void setOldLinkChannelId(String oldlinkChannelId) {
		this.mOldLinkChannelId = oldlinkChannelId;
	}

	public boolean getIsExceed() {
		return isExceed;
	}

	/**
	 * Plain assignment; nothing here sets the flag from other fields.
	 */
	public void setIsExceed(boolean isexceed) {
		 this.isExceed = isexceed;
	}
	
}
