/*
 * Declares the local access-point store: saving, looking up and deleting DHAp records by device id
 * plus an AP id passed as chnId, single-column updates, and clear. ApStoreImpl implements it over
 * ApDao and maps the generic update names onto specific columns, for example updateField onto the
 * AP name.
 */
package com.mm.android.devicemodule.base.cache;

import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.List;

public interface LocalApStore {

	void save(DHAp dHAp);

	void saveAll(List<DHAp> dhChannels);

	void deleteByKey(String devId, String chnId);

	void deleteByDeviceId(String devId);

	DHAp findByKey(String devId, String chnId);

	List<DHAp> findByDeviceId(final String devId);

	List<DHAp> findAll();

	void deleteAll();

	void updateField(String devId, String chnId, final String valueKey);

	void updateColumn(String devId, String chnId, final String value);

	void updateText(String devId, String chnId, final String value);

	void updateFlag(String devId, String chnId, final boolean flag);

	void updateFlagWithValue(String devId, String chnId, final boolean flag, final String value);

	void setShareToOthers(String devId, String chnId, final boolean shareToOthers);

	void updateFieldB(String devId, String chnId, final String valueBKey);

	void updateFieldC(String devId, String chnId, final String valueCKey);

	/**
	 * Drops cached data access only. deleteAll is the call that removes rows.
	 */
	void clear();
}
