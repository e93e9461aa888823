/*
 * Per-channel alarm message summary extending MessageInfo. It holds device and channel ids, a
 * display name, an alarm type, a channel device type string and an unread count, each with a plain
 * getter and setter. It overrides neither equals nor hashCode, so equality comes from its
 * superclasses.
 */
package com.android.business.entity;

public class ChannelAlarmMessageInfo extends MessageInfo {

	/**
	 * Matters only when instances are serialized; changing it stops objects written with the old
	 * value from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String mDeviceId;
	private String mChannelId;
	/**
	 * A plain int with no bounds check, starting at 0; the setter stores any value given, negative
	 * ones included.
	 */
	private int mUnReadCount;
	private String mName;
	private AlarmMessageType mAlarmMessageType;
	private String mChannelDeviceType;

	public String getDeviceId() {
		return mDeviceId;
	}

	public int getUnReadCount() {
		return mUnReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.mUnReadCount = unReadCount;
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

	public String getChannelDeviceType() {
		return mChannelDeviceType;
	}

	public void setChannelDeviceType(String deviceType) {
		this.mChannelDeviceType = deviceType;
	}
}
