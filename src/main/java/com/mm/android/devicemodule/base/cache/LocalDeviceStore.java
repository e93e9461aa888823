/*
 * Declares the local device store across lite summaries, full device rows, per-device extras and
 * sort entries. It covers batch saves, lookups, removal, counts by catalog, single-field updates,
 * and clear. DeviceStoreImpl implements it, encrypting the preview and cloud passwords on save and
 * decrypting them in findExtra.
 */
package com.mm.android.devicemodule.base.cache;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;

import java.util.List;

public interface LocalDeviceStore {


	List<DHDeviceLite> getAllLite();

    DHDeviceLite findLiteById(String deviceId);

	void saveLite(DHDeviceLite dhDeviceLite);

	void saveLiteList(List<DHDeviceLite> liteList);

	void saveDevice(DHDevice dhDevice);

	/**
	 * Removes the device's lite, device, extra and sort rows.
	 */
	void removeDevice(String deviceId);

	void deleteAllLite();

	void deleteAllDevices();

	/**
	 * In the implementation this keeps the extra rows and clears their encryption passwords.
	 */
	void deleteAllExtras();

	DHDevice findDevice(String deviceId);

	int countDevices(String catalog);

	void updateApExpandState(String devId, final boolean expand);

	void updateUsername(String devId, final String username);

	void updatePassword(String devId, final String password);

	/**
	 * Callers pass the plain password. The implementation encrypts it with the device id before
	 * storing it.
	 */
	void updatePreviewEncryptPassword(String devId, final String value);

	void updateCloudEncryptPassword(String devId, final String value);

	/**
	 * Returns extras with their passwords still encrypted, unlike findExtra.
	 */
	List<DHDeviceExtra> getAllExtras();

	void updateSpeechState(String devId, final String speechState);

	void updateStatus(String devId, final String status);

	void updateSdcardStatus(String devId, final String status);

	void updateRegion(String devId, final String region);

	void updateWeather(String devId, final String modelId, final String cityCode, final String quality);

	void updateElectricInfo(String devId, final String electricModel, final String isThirdPartyDevice, final String electricPercent, final String electricStatus);

	void updateWifiState(String devId, final String ssid, final String rssi, final String rate);

	void updateNetworkSignal(String devId, final DHNetworkSignal signal);

	void updateLockState(String devId, final String lockState);

	List<DHDevice> queryByModelName(String modelName);

	/**
	 * Returns the extra row with both passwords decrypted, or null if no row exists.
	 */
	DHDeviceExtra findExtra(String devId);

	void updateName(String devId, final String eName);

	void updateEncryptMode(String devId, final String encryptMode);

	void updatePanoUrl(String devId, final String panoUrl);

	void updateSceneMode(String devId, final String sceneMode);

	void saveSortList(List<DHDeviceSort> dhDeviceSorts);

	void deleteAllSorts();

	List<DHDeviceSort> getAllSorts();

	void updateUpgradeInfo(String devId, final boolean canBeUpgrade, final String newVersion);

	void markOnline(String devId);

	/**
	 * Also clears the channel and AP stores in the implementation, and each store reconnects
	 * lazily.
	 */
	void clear();
}
