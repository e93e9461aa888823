/*
 * Alarm message entry extending MessageInfo. It adds device and channel ids, a name, an
 * AlarmMessageType, a description, a linkage flag and a list of picture URLs. Identity rests on
 * the inherited id alone, because equals and hashCode look only at getId(). clone gives the copy
 * its own picture list, so the two lists can change independently.
 */
package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessageInfo extends MessageInfo {

	private String deviceId;// 设备安防设置口id
	private boolean mHasLinkage;
	private String channelId;
	private String name;
	private AlarmMessageType mAlarmMessageType;
	private String mDescription;
	/**
	 * Starts as an empty ArrayList. clone relies on this list being an ArrayList when it
	 * duplicates it.
	 */
	private List<String> picurlArray = new ArrayList<String>();

	/**
	 * Built from getId() alone, the only field equals compares, so equal messages hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For a long id, the high 32 bits are XORed onto the low 32 before the cast to int. For
		// example, id 5 gives 5 ^ 0 = 5, and the result is 31 * 1 + 5 = 36.
		result = prime * result + (int) (getId() ^ (getId() >>> 32));
		return result;
	}

	/**
	 * Requires exactly the same runtime class, so an instance of a subclass never equals an
	 * AlarmMessageInfo, even when the ids match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AlarmMessageInfo other = (AlarmMessageInfo) obj;
		if (other.getId() != this.getId()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the live list, not a copy; changes made through it alter this message.
	 */
	public List<String> getPicurlArray() {
		return picurlArray;
	}

	public void setPicurlArray(List<String> picurlArray) {
		this.picurlArray = picurlArray;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AlarmMessageType getAlarmMessageType() {
		return mAlarmMessageType;
	}

	public void setAlarmMessageType(AlarmMessageType alarmMessageType) {
		this.mAlarmMessageType = alarmMessageType;
	}

	public boolean hasLinkage() {
		return mHasLinkage;
	}

	public void setHasLinkage(boolean hasLinkage) {
		this.mHasLinkage = hasLinkage;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	/**
	 * Makes a shallow copy through super.clone and then gives the copy its own ArrayList of
	 * picture URLs; the String elements stay shared. If super.clone throws, the exception is
	 * printed and null is returned.
	 */
	@Override
	public Object clone() {
		AlarmMessageInfo alarmMessageInfo = null;
		try {
			alarmMessageInfo = (AlarmMessageInfo) super.clone();
			if (this.picurlArray != null) {
				ArrayList<String> list = (ArrayList<String>) ((ArrayList<String>) picurlArray).clone();
				alarmMessageInfo.setPicurlArray(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alarmMessageInfo;
	}
}
