/*
 * Sits between FittingModule and FittingFactory: refreshFittingInfoList replaces the cached
 * fittings with a fresh list from the service. The other methods read that cache without a network
 * call, so they throw or return empty until a refresh has run.
 */
package com.android.business.fitting;

import com.android.business.entity.DeviceInfo.DeviceType;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;

import java.util.List;

public class FittingManager {

    private final Object lock = new Object();
    FittingFactory factory;
    private BusinessService api;

    protected FittingManager() {
        factory = new FittingFactory();
        api = BusinessServiceHolder.getInstance();
    }

    public List<FittingInfo> refreshFittingInfoList() throws BusinessException {
        // Serializes whole refreshes so two threads cannot interleave fetch and refill; the
        // factory lock is always taken second, inside this one.
        synchronized (lock) {
            List<FittingInfo> infoList = api.getFittingList();
            // Clear and add also hold the factory's lock, so a listing in another thread never
            // iterates the map while it changes or sees it half refilled.
            synchronized (factory.lock) {
                factory.clear();
                factory.add(infoList);
            }
        }
        // Copied outside both locks, so the result may already include a later refresh.
        return factory.getFittingInfoList();
    }

    public FittingInfo getFittingInfo(String uuid) throws BusinessException {
        return factory.getFittingInfo(uuid);
    }

    public BaseFitting getFitting(String uuid) throws BusinessException {
        return factory.getFitting(uuid);
    }

    /**
     * The value is matched against each fitting's id field, as in
     * FittingFactory.getFittingInfoById.
     */
    public FittingInfo getFittingInfoById(String deviceId) throws BusinessException {
        FittingInfo fitting = factory.getFittingInfoById(deviceId);
        return fitting;
    }

    public List<FittingInfo> getFittingInfoListByType(DeviceType type) throws BusinessException {
        return factory.getFittingListByType(type);
    }

    public List<BaseFitting> getFittingList() {
        return factory.getFittingList();
    }
}
