/*
 * Resolves a peripheral id to its device serial code and AP id through the AP cache provider, then
 * calls the business service for key, battery and record operations. It is a lazily created
 * singleton. Unlock records and snap keys are paged fifteen at a time and cached in two factories.
 * A refresh queries from index -1 and replaces the cache, while a load-more queries from the id of
 * the last cached entry and appends to it. Each factory has its own lock object, held only around
 * cache reads and writes and never around the service call.
 */
package com.mm.android.devicemanagermodule.provider;

import com.android.business.doorkey.KeyInfo;
import com.android.business.doorkey.SnapKeyInfo;
import com.android.business.doorkey.UnlockRecordInfo;
import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.doorlock.SnapKeyFactory;
import com.mm.android.devicemanagermodule.doorlock.UnlockFactory;

import java.util.List;

public class DoorKeyManager {
    /**
     * Written once under the class lock; volatile lets the unlocked first check in getInstance see
     * a fully built instance.
     */
    private static volatile DoorKeyManager instance;

    /**
     * Business service from BusinessServiceHolder, used for every remote call.
     */
    protected BusinessService deviceApi;

    /**
     * Separate locks, so snap-key paging and unlock-record paging do not block each other; each
     * lock guards only its own factory.
     */
    private final Object snapKeyLock = new Object();
    private final Object unlockLock = new Object();

    /**
     * Created once and never reassigned in this class; their contents change only under the
     * matching lock.
     */
    private volatile SnapKeyFactory snapKeyFactory = new SnapKeyFactory();
    private volatile UnlockFactory unlockFactory = new UnlockFactory();

    private DoorKeyManager() {
        deviceApi = BusinessServiceHolder.getInstance();
    }

    /**
     * Double-checked locking: the second null test inside the synchronized block stops two threads
     * that both passed the first test from creating two instances.
     */
    public static DoorKeyManager getInstance() {
        if (instance == null) {
            synchronized (DoorKeyManager.class) {
                if (instance == null) {
                    instance = new DoorKeyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every public operation resolves its peripheral through this lookup before calling the
     * service.
     */
    private AlarmPeripheralInfo getPeripheralInfo(String uuid) throws BusinessException {
        return ProviderManager.getApCacheProvider().getPeripheralInfo(uuid);
    }

    public Integer getElectric(String peripheralId) throws BusinessException {
        AlarmPeripheralInfo peripheral = getPeripheralInfo(peripheralId);
        return deviceApi.getApElectric(peripheral.getDeviceSnCode(), peripheral.getApId());
    }

    public List<KeyInfo> getKeyList(String peripheralId) throws BusinessException {
        AlarmPeripheralInfo peripheral = getPeripheralInfo(peripheralId);
        return deviceApi.getKeyInfoList(peripheral.getDeviceSnCode(), peripheral.getApId());
    }

    public boolean addKey(String peripheralId, KeyInfo keyInfo) throws BusinessException {
        AlarmPeripheralInfo peripheral = getPeripheralInfo(peripheralId);
        return deviceApi.addKey(peripheral.getDeviceSnCode(), peripheral.getApId(), keyInfo);
    }

    public SnapKeyInfo getSnapKey(String verifyCode, String name,String peripheralId) throws BusinessException {
        AlarmPeripheralInfo peripheral = getPeripheralInfo(peripheralId);
        return deviceApi.getSnapKey(verifyCode,name, peripheral.getDeviceSnCode(), peripheral.getApId());
    }

    public boolean removeKey(String peripheralId, String keyId) throws BusinessException {
        AlarmPeripheralInfo peripheral = getPeripheralInfo(peripheralId);
        // Calls sendVerifyCode with the resolved serial code, AP id and key id, and returns its
        // boolean.
        return deviceApi.sendVerifyCode(peripheral.getDeviceSnCode(), peripheral.getApId(), keyId);
    }

    public List<UnlockRecordInfo> refreshUnlockRecords(String peripheralId) throws BusinessException {
        // Fetches the first page at index -1 before taking the lock, then clears the cache and
        // fills it with that page, returning the factory's list.
        List<UnlockRecordInfo> unlockRecordInfoList = queryUnlockRecords(peripheralId, -1L);
        synchronized (unlockLock) {
            unlockFactory.clear();
            unlockFactory.add(unlockRecordInfoList);
            return unlockFactory.getUnlockRecordInfoList();
        }
    }

    private List<UnlockRecordInfo> queryUnlockRecords(String peripheralId, long index) throws BusinessException {
        // Fixed page size of 15 records per request.
        return queryUnlockRecordsPage(peripheralId, index, 15);
    }

    private List<UnlockRecordInfo> queryUnlockRecordsPage(String peripheralId, long index, int count) throws BusinessException {
        AlarmPeripheralInfo peripheral = getPeripheralInfo(peripheralId);
        return deviceApi.getUnlockRecords(peripheral.getDeviceSnCode(), peripheral.getApId(), index, count);
    }

    public List<UnlockRecordInfo> loadMoreUnlockRecords(String peripheralId) throws BusinessException {
        List<UnlockRecordInfo> unlockRecordInfoList = queryNextUnlockRecords(peripheralId);
        // A null or empty next page throws BusinessException 3033 and leaves the cache as it was;
        // otherwise the page is appended and the whole cached list is returned.
        if (unlockRecordInfoList == null || unlockRecordInfoList.isEmpty()) {
            throw new BusinessException(3033);
        }
        synchronized (unlockLock) {
            unlockFactory.add(unlockRecordInfoList);
            return unlockFactory.getUnlockRecordInfoList();
        }
    }

    /**
     * Reads the id of the last cached record under the lock, then queries from it after releasing
     * the lock. With an empty cache or a null last entry the index stays -1, the same as a
     * refresh. For example, if the last cached record's id is 842, the request asks for 15 records
     * from index 842.
     */
    private List<UnlockRecordInfo> queryNextUnlockRecords(String peripheralId) throws BusinessException {
        long lastIndex = -1L;
        synchronized (unlockLock) {
            if (!unlockFactory.isEmpty()) {
                List<UnlockRecordInfo> lastList = unlockFactory.getUnlockRecordInfoList();
                if (lastList != null && lastList.get(lastList.size() - 1) != null) {
                    UnlockRecordInfo lastData = lastList.get(lastList.size() - 1);
                    lastIndex = lastData.getUnlockRecordId();
                }
            }
        }
        return queryUnlockRecords(peripheralId, lastIndex);
    }

    /**
     * Same pattern as refreshUnlockRecords, applied to the snap-key factory and its lock.
     */
    public List<SnapKeyInfo> refreshSnapKeys(String peripheralId) throws BusinessException {
        List<SnapKeyInfo> snapKeyInfoList = querySnapKeys(peripheralId, -1L);
        synchronized (snapKeyLock) {
            snapKeyFactory.clear();
            snapKeyFactory.add(snapKeyInfoList);
            return snapKeyFactory.getSnapKeyInfoList();
        }

    }

    private List<SnapKeyInfo> querySnapKeys(String peripheralId, long index) throws BusinessException {
        return querySnapKeysPage(peripheralId, index, 15);
    }

    private List<SnapKeyInfo> querySnapKeysPage(String peripheralId, long index, int count) throws BusinessException {
        AlarmPeripheralInfo peripheral = getPeripheralInfo(peripheralId);
        return deviceApi.getSnapKeys(peripheral.getDeviceSnCode(), peripheral.getApId(), index, count);
    }

    public List<SnapKeyInfo> loadMoreSnapKeys(String peripheralId) throws BusinessException {
        List<SnapKeyInfo> snapKeyInfoList = queryNextSnapKeys(peripheralId);
        // A null or empty page throws BusinessException 3034 and leaves the cache as it was;
        // otherwise the page is appended under snapKeyLock.
        if (snapKeyInfoList == null || snapKeyInfoList.isEmpty()) {
            throw new BusinessException(3034);
        }
        synchronized (snapKeyLock) {
            snapKeyFactory.add(snapKeyInfoList);
            return snapKeyFactory.getSnapKeyInfoList();
        }
    }

    /**
     * Uses the last cached snap key's record id as the next index, or -1 when none can be read.
     */
    private List<SnapKeyInfo> queryNextSnapKeys(String peripheralId) throws BusinessException {
        long lastIndex = -1L;
        synchronized (snapKeyLock) {
            if (!snapKeyFactory.isEmpty()) {
                List<SnapKeyInfo> lastList = snapKeyFactory.getSnapKeyInfoList();
                if (lastList != null && lastList.get(lastList.size() - 1) != null) {
                    SnapKeyInfo lastData = lastList.get(lastList.size() - 1);
                    lastIndex = lastData.getSnapKeyRecordId();
                }
            }
        }
        return querySnapKeys(peripheralId, lastIndex);
    }
}
