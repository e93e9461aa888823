/*
 * Extends MessageInfo with the data of a linkage alert: picture URLs, device and channel ids, a
 * name and an alarm message type. The picture list starts empty, but the setter stores the
 * caller's list by reference and can make it null.
 */
package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * push实体
 */
public class LinkageMessageInfo extends MessageInfo {
	
	/**
	 * Empty list by default, so getPicurlArray is non-null until setPicurlArray stores null.
	 */
	private List<String> mPicurlArray = new ArrayList<String>();

	private String mDeviceId;
	
	private String mChannelId;
	
	private String mName;

	private AlarmMessageType mAlarmMessageType;

	/**
	 * Fixed serialization id for this subclass.
	 */
	private static final long serialVersionUID = 1L;

	public List<String> getPicurlArray() {
		return mPicurlArray;
	}
	
	/**
	 * Keeps the caller's list, so later edits to that list show up here.
	 */
	public void setPicurlArray(List<String> mPicurlArray) {
		this.mPicurlArray = mPicurlArray;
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

	public AlarmMessageType getAlarmMessageType() {
		return mAlarmMessageType;
	}

	public void setAlarmMessageType(AlarmMessageType alarmMessageType) {
		this.mAlarmMessageType = alarmMessageType;
	}

}
