/*
 * Caches two paged lists, unlock records and snap keys, in a process-wide singleton. Each list has
 * its own lock, map-backed factory and generation counter. A refresh fetches the first page, then
 * under the lock clears the cache, stores the page and bumps the generation. A load-more fetches
 * the page after the last cached id and appends it only if no refresh finished in between. Network
 * calls run outside the locks, so a slow fetch never holds up readers of either cache.
 */
package com.mm.android.devicemodule.devicemanager.model;

import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.ApKeyApi;

import java.util.List;

public class KeyRecordModel {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static KeyRecordModel instance;
    private final Object snapKeyLock = new Object();
    private final Object unlockLock = new Object();

    /**
     * This class never reassigns either factory; it clears and refills them in place, so the locks
     * always guard the same objects.
     */
    private volatile SnapKeyFactory snapKeyFactory = new SnapKeyFactory();
    private volatile UnlockFactory unlockFactory = new UnlockFactory();

    // Bumped under the matching lock each time a refresh replaces the cache.
    private long snapKeyGeneration;
    private long unlockGeneration;

    protected ApKeyApi api;

    private KeyRecordModel() {
        api = ProviderFactory.getDeviceCustomProvider();
    }

    public static KeyRecordModel getInstance() {
        if (instance == null) {
            synchronized (KeyRecordModel.class) {
                if (instance == null) {
                    instance = new KeyRecordModel();
                }
            }
        }
        return instance;
    }

    public List<ApUnlockRecordInfo> refreshUnlockRecords(String deviceId, String channelId) throws BusinessException {
        // The fetch runs before the lock is taken. A record id of -1 asks for the first page, the
        // same id that fetchUnlockRecordsAfterLast uses on an empty cache.
        List<ApUnlockRecordInfo> newUnlockRecordList = fetchUnlockRecords(deviceId, channelId, -1);
        synchronized (unlockLock) {
            // Bumping the generation makes any load-more that started before this refresh drop its
            // stale page.
            unlockGeneration++;
            unlockFactory.clear();
            if (newUnlockRecordList != null) {
                unlockFactory.add(newUnlockRecordList);
            }
            // Returns the factory's shared list object, which the next getUnlockRecordInfoList
            // call clears and refills, so a caller holding it sees later changes.
            return unlockFactory.getUnlockRecordInfoList();
        }
    }

    private List<ApUnlockRecordInfo> fetchUnlockRecords(String deviceId, String channelId, long unlockRecordId) throws BusinessException {
        // Every page request asks for 15 entries.
        return fetchUnlockRecordsPage(deviceId, channelId, unlockRecordId, 15);
    }

    private List<ApUnlockRecordInfo> fetchUnlockRecordsPage(String deviceId, String channelId, long unlockRecordId, int pageSize) throws BusinessException {
        return api.getUnlockRecords(deviceId, channelId, unlockRecordId, pageSize);
    }

    public List<ApUnlockRecordInfo> loadMoreUnlockRecords(String deviceId, String channelId) throws BusinessException {
        long generation;
        synchronized (unlockLock) {
            generation = unlockGeneration;
        }
        List<ApUnlockRecordInfo> apUnlockRecordList = fetchUnlockRecordsAfterLast(deviceId, channelId);
        if (apUnlockRecordList == null || apUnlockRecordList.isEmpty()) {
            // A null or empty page ends paging: BusinessException 3033 is thrown and the cache is
            // left untouched.
            throw new BusinessException(3033);
        }
        synchronized (unlockLock) {
            // Example: this call reads generation 3, then a refresh completes and sets 4, so this
            // page is discarded and the refreshed list is returned instead.
            if (generation == unlockGeneration) {
                unlockFactory.add(apUnlockRecordList);
            }
            return unlockFactory.getUnlockRecordInfoList();
        }
    }

    private List<ApUnlockRecordInfo> fetchUnlockRecordsAfterLast(String deviceId, String channelId) throws BusinessException {
        long unlockRecordId = -1;
        synchronized (unlockLock) {
            // With an empty cache the id stays -1, so a load-more then fetches the first page.
            // Otherwise the id of the last entry in insertion order marks where the next page
            // starts.
            if (!unlockFactory.isEmpty()) {
                List<ApUnlockRecordInfo> unlockRecordList = unlockFactory.getUnlockRecordInfoList();
                if (unlockRecordList != null && unlockRecordList.get(unlockRecordList.size() - 1) != null) {
                    unlockRecordId = unlockRecordList.get(unlockRecordList.size() - 1).getUnlockRecordId();
                }
            }
        }
        // The lock is released before this fetch, so a refresh running at the same time can
        // replace the cache meanwhile; the caller then drops this page.
        return fetchUnlockRecords(deviceId, channelId, unlockRecordId);
    }

    public List<ApSnapKeyInfo> refreshSnapKeys(String deviceId, String channelId) throws BusinessException {
        List<ApSnapKeyInfo> newSnapKeyList = fetchSnapKeys(deviceId, channelId, -1);
        synchronized (snapKeyLock) {
            snapKeyGeneration++;
            snapKeyFactory.clear();
            if (newSnapKeyList != null) {
                snapKeyFactory.add(newSnapKeyList);
            }
            return snapKeyFactory.getSnapKeyInfoList();
        }
    }

    private List<ApSnapKeyInfo> fetchSnapKeys(String deviceId, String channelId, long snapKeyId) throws BusinessException {
        return fetchSnapKeysPage(deviceId, channelId, snapKeyId, 15);
    }

    private List<ApSnapKeyInfo> fetchSnapKeysPage(String deviceId, String channelId, long snapKeyId, int pageSize) throws BusinessException {
        // Asks ProviderFactory for the provider on each call rather than using the api field.
        return ProviderFactory.getDeviceCustomProvider().getSnapKeys(deviceId, channelId, snapKeyId, pageSize);
    }

    public List<ApSnapKeyInfo> loadMoreSnapKeys(String deviceId, String channelId) throws BusinessException {
        long generation;
        synchronized (snapKeyLock) {
            generation = snapKeyGeneration;
        }
        List<ApSnapKeyInfo> newSnapKeyList = fetchSnapKeysAfterLast(deviceId, channelId);
        if (newSnapKeyList == null || newSnapKeyList.isEmpty()) {
            // Follows the same empty-page rule as unlock records, with code 3034.
            throw new BusinessException(3034);
        }
        synchronized (snapKeyLock) {
            if (generation == snapKeyGeneration) {
                snapKeyFactory.add(newSnapKeyList);
            }
            return snapKeyFactory.getSnapKeyInfoList();
        }
    }

    private List<ApSnapKeyInfo> fetchSnapKeysAfterLast(String deviceId, String channelId) throws BusinessException {
        long snapKeyId = -1;
        synchronized (snapKeyLock) {
            if (!snapKeyFactory.isEmpty()) {
                List<ApSnapKeyInfo> snapKeyList = snapKeyFactory.getSnapKeyInfoList();
                if (snapKeyList != null && snapKeyList.get(snapKeyList.size() - 1) != null) {
                    snapKeyId = snapKeyList.get(snapKeyList.size() - 1).getSnapKeyRecordId();
                }
            }
        }
        return fetchSnapKeys(deviceId, channelId, snapKeyId);
    }
}
