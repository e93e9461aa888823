/*
 * Declares the local channel store. It saves, finds and deletes channels by device id and channel
 * id, and updates single fields such as status, picture, name, battery, Wi-Fi and storage
 * strategy. It also reads and updates per-channel extra data (timestamps, token, overturn status)
 * and releases resources through clear. ChannelStoreImpl implements it with one DAO for channels
 * and another for extras.
 */
package com.mm.android.devicemodule.base.cache;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.util.List;

public interface LocalChannelStore {

	void saveAll(List<DHChannel> dhChannels);

	void deleteByKey(String devId, String chnId);

	void deleteByDeviceId(String devId);

	DHChannel findByKey(String devId, String chnId);

	List<DHChannel> findByDeviceId(String devId);

	/**
	 * The implementation builds this list from the device cache and returns null when no devices
	 * are cached.
	 */
	List<DHChannel> getAllChannels();

	void deleteAll();

	void updateCameraStatus(String devId, String chnId, String cameraStatus);

	void updatePicInfo(String devId, String chnId, final String picUrl, final String picTime);

	void updateChannelName(String devId, String chnId, final String name);

	void updateElectricInfo(String devId, String chnId, final String electricPercent, final String electricQuantity, final String electricModel, final String electricStatus);

	void updateElectricInfoList(String devId, List<DeviceEletricInfo> electricInfos);

	void updateWifiState(String devId, String chnId, final String ssid, final String rssi, final String quality);

	void updateWifiStateList(final String devId, List<WifiStateInfo> wifiStates);

	void updateShareToOthers(String devId, String chnId, final String shareToOthers);

	void updateRemindStatus(String devId, String chnId, final String strRemindStatus);

	void updateStorageStrategy(String devId, String chnId, String recordDeviceSide, String recordCloudSide);

	/**
	 * The channel id is an int here, but a string elsewhere in this interface. The method answers
	 * whether the stored cover mode is auto.
	 */
	boolean isAutoCover(String devId, int chnId);

	DHChannelExtra findExtra(String devId, String chnId);

	/**
	 * These timestamp methods write to the per-channel extra data, not to the channel row.
	 */
	void updateTimestamp(String devId, String chnId, final long timestamp);

	/**
	 * Applies one timestamp to every non-null channel in a single savepoint batch. A null list
	 * does nothing.
	 */
	void updateTimestamps(List<DHChannel> channels, final long timestamp);

	void updateTimestampWithValue(String devId, String chnId, final long timestamp, final String value);

	void updateExtra(String devId, String chnId, final String value);

	void clear();
}
