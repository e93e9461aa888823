/*
 * Data holder for an alarm peripheral attached to a device. It holds the peripheral id, name,
 * type, model and version, an online status, an on/off enable switch, the device type, UUID and
 * serial code, upgrade details, an IO flag and an ability string. copyFrom refreshes an existing
 * instance in place from another one. getUuid computes the identifier from the device serial code
 * and peripheral id on each call instead of storing it.
 */
package com.android.business.entity;

import android.text.TextUtils;

import com.android.business.util.DeviceInfoConverter;

import java.util.Hashtable;

public class AlarmPeripheralInfo extends DataInfo implements Cloneable {

	private String apId;
	private String apName;
	private String apType;
	private String apModel;
	private String apVersion;
	private AlarmPeripheralStatus apStatus;
	private AlarmPeripheralEnable apEnable;
	private DeviceInfo.DeviceType mDeviceType;
	private String mDeviceUUID;
	private String mDeviceSnCode;
	private boolean mCanBeUpgrade;
	private String mNewVersion;
	private String mPackageUrl;
	private String mDescription;
	private boolean mIoType;
	/**
	 * A single free-form string that hasAbility searches; it has a setter but no getter.
	 */
	private String mAbility;

	public String getDeviceUUID() {
		return mDeviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.mDeviceUUID = deviceUUID;
	}

	public DeviceInfo.DeviceType getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(DeviceInfo.DeviceType deviceType) {
		this.mDeviceType = deviceType;
	}

	public String getApId() {
		return apId;
	}

	public void setApId(String apId) {
		this.apId = apId;
	}

	public String getApName() {
		return apName;
	}

	public void setApName(String apName) {
		this.apName = apName;
	}

	public String getApType() {
		return apType;
	}

	public void setApType(String apType) {
		this.apType = apType;
	}

	public String getApModel() {
		return apModel;
	}

	public void setApModel(String apModel) {
		this.apModel = apModel;
	}

	public String getApVersion() {
		return apVersion;
	}

	public void setApVersion(String apVersion) {
		this.apVersion = apVersion;
	}

	public AlarmPeripheralStatus getApStatus() {
		return apStatus;
	}

	public void setApStatus(AlarmPeripheralStatus apStatus) {
		this.apStatus = apStatus;
	}

	public AlarmPeripheralEnable getApEnable() {
		return apEnable;
	}

	public void setApEnable(AlarmPeripheralEnable apEnable) {
		this.apEnable = apEnable;
	}

	public String getDeviceSnCode() {
		return mDeviceSnCode;
	}

	public void setDeviceSnCode(String deviceSnCode) {
		this.mDeviceSnCode = deviceSnCode;
	}

	public boolean isCanBeUpgrade() {
		return mCanBeUpgrade;
	}

	public void setCanBeUpgrade(boolean canBeUpgrade) {
		this.mCanBeUpgrade = canBeUpgrade;
	}

	public String getNewVersion() {
		return mNewVersion;
	}

	public void setNewVersion(String newVersion) {
		this.mNewVersion = newVersion;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getPackageUrl() {
		return mPackageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		mPackageUrl = packageUrl;
	}

	public boolean isIoType() {
		return mIoType;
	}

	/**
	 * The setter for mIoType, which is read back through isIoType.
	 */
	public void setmIoType(boolean ioType) {
		this.mIoType = ioType;
	}

	public void setAbility(String ability) {
		this.mAbility = ability;
	}

	/**
	 * Makes a substring test on the stored string. A null or empty mAbility gives false, and any
	 * occurrence counts as a match; for example, with a stored value of "XABY", asking for "AB"
	 * returns true.
	 */
	public boolean hasAbility(String ability) {
		if (TextUtils.isEmpty(mAbility)) {
			return false;
		}
		return mAbility.contains(ability);
	}

	/**
	 * Copies each listed field from infoSrc by reference, overwriting this object's values;
	 * mAbility is not among them and keeps its current value.
	 */
	public void copyFrom(AlarmPeripheralInfo infoSrc) {
		this.apName = infoSrc.apName;
		this.apType = infoSrc.apType;
		this.mDeviceUUID = infoSrc.mDeviceUUID;
		this.apModel = infoSrc.apModel;
		this.apVersion = infoSrc.apVersion;
		this.apStatus = infoSrc.apStatus;
		this.apEnable = infoSrc.apEnable;
		this.mDeviceType = infoSrc.mDeviceType;
		this.mCanBeUpgrade = infoSrc.mCanBeUpgrade;
		this.mDescription = infoSrc.mDescription;
		this.mDeviceSnCode = infoSrc.mDeviceSnCode;
		this.mNewVersion = infoSrc.mNewVersion;
		this.mPackageUrl = infoSrc.mPackageUrl;
		this.apId = infoSrc.apId;
		this.mIoType = infoSrc.mIoType;
		// The attribute table is synced by content. It is created if absent, cleared and refilled
		// only when the contents differ, and set to null when the source has none, so this object
		// never takes over the source's table instance.
		if (null != infoSrc.extandAttributeTable) {
			if (null == extandAttributeTable) {
				extandAttributeTable = new Hashtable<String, Object>();
			}
			// When the tables already hold equal entries, clear and putAll are skipped; copying
			// from an identical object leaves the table untouched.
			if (!infoSrc.extandAttributeTable.equals(extandAttributeTable)) {
				extandAttributeTable.clear();
				extandAttributeTable.putAll(infoSrc.extandAttributeTable);
			}
		} else {
			extandAttributeTable = null;
		}
	}

	/**
	 * Only casts the result of super.clone; unlike AlarmMessageInfo, it does no extra copying of
	 * its own. If super.clone throws, the exception is printed and null is returned.
	 */
	@Override
	public Object clone() {
		AlarmPeripheralInfo alarmPeripheralInfo = null;
		try {
			alarmPeripheralInfo = (AlarmPeripheralInfo) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alarmPeripheralInfo;
	}

	public enum AlarmPeripheralStatus {
        online,
        offline;
	}

	public enum AlarmPeripheralEnable {
		on,
		off;
	}

	/**
	 * Computed from mDeviceSnCode and apId on every call rather than stored, so the returned value
	 * follows any later change to either field.
	 */
	@Override
	public String getUuid() {
		return DeviceInfoConverter.buildIndexedUuidPair(mDeviceSnCode, apId, 4);
	}
}
