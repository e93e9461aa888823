/*
 * Caches the current fittings in an insertion-ordered map keyed by uuid and wraps each FittingInfo
 * in the BaseFitting subclass that its device type calls for. Writes and scans of the values hold
 * the lock field, which FittingManager also takes while it clears and refills the map. Lookups by
 * other keys walk the values in insertion order.
 */
package com.android.business.fitting;

import com.android.business.entity.DeviceInfo.DeviceType;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FittingFactory extends LinkedHashMap<String, BaseFitting> {

    /**
     * Zero-length array used only as a monitor; it has package access so FittingManager can hold
     * it across clear and add.
     */
    final byte[] lock = new byte[0];

    protected FittingFactory() {
        super();
    }

    public void add(List<FittingInfo> fittingList) {
        for (FittingInfo fitting : fittingList) {
            add(fitting);
        }
    }

    /**
     * A second fitting with the same uuid replaces the first one's wrapper but keeps the earlier
     * position in iteration order, as LinkedHashMap does; always returns true.
     */
    private boolean add(FittingInfo fitting) {
        BaseFitting baseFitting;
        // JACK becomes a ChannelFitting and MOVE_SENSOR a MoveSensorFitting; any other type gets a
        // plain BaseFitting, which FittingModule's cast-based methods reject with code 8002.
        switch (fitting.getType()) {
        case JACK:
            baseFitting = new ChannelFitting();
            break;
        case MOVE_SENSOR:
            baseFitting = new MoveSensorFitting();
            break;
        default:
            baseFitting = new BaseFitting();
            break;
        }
        baseFitting.info = fitting;
        synchronized (lock) {
            put(fitting.getUuid(), baseFitting);
        }
        return true;
    }

    /**
     * Check and read run without the lock as two separate map accesses; an unknown uuid throws
     * code 8001 instead of returning null.
     */
    public BaseFitting getFitting(String uuid) throws BusinessException {
        if (!containsKey(uuid)) {
            throw new BusinessException(8001);
        }
        return get(uuid);
    }

    public FittingInfo getFittingInfo(String uuid) throws BusinessException {
        if (!containsKey(uuid)) {
            throw new BusinessException(8001);
        }
        return get(uuid).info;
    }

    /**
     * Compares each fitting's id, not its device id, and returns the first match in insertion
     * order; throws 8001 when none matches.
     */
    public FittingInfo getFittingInfoById(String id) throws BusinessException {
        FittingInfo temp = null;
        synchronized (lock) {
            for (BaseFitting fitting : this.values()) {
                if (fitting.info.getId().equals(id)) {
                    temp = fitting.info;
                    break;
                }
            }
        }
        if (temp == null) {
            throw new BusinessException(8001);
        }
        return temp;
    }

    public List<FittingInfo> getFittingInfoList() {
        List<FittingInfo> temp = new ArrayList<>();
        synchronized (lock) {
            for (BaseFitting fitting : this.values()) {
                temp.add(fitting.info);
            }
        }
        return temp;
    }

    public List<BaseFitting> getFittingList() {
        List<BaseFitting> temp = new ArrayList<>();
        synchronized (lock) {
            temp.addAll(this.values());
        }
        return temp;
    }

    /**
     * Unlike the single lookups, no match gives an empty list, not an exception.
     */
    public List<FittingInfo> getFittingListByDeviceId(String deviceId) throws BusinessException {
        List<FittingInfo> temp = new ArrayList<>();
        synchronized (lock) {
            for (BaseFitting fitting : this.values()) {
                if (fitting.info.getDeviceId().equals(deviceId)) {
                    temp.add(fitting.info);
                }
            }
        }
        return temp;
    }

    public List<FittingInfo> getFittingListByType(DeviceType type) throws BusinessException {
        List<FittingInfo> temp = new ArrayList<>();
        synchronized (lock) {
            for (BaseFitting fitting : this.values()) {
                if (fitting.info.getType() == type) {
                    temp.add(fitting.info);
                }
            }
        }
        return temp;
    }

    /**
     * Device id and channel id must both match; the return inside the loop leaves the synchronized
     * block early, and only a full miss reaches the 8001 throw.
     */
    public FittingInfo getFittingInfo(String deviceId, String channelId) throws BusinessException {
        synchronized (lock) {
            for (BaseFitting fitting : this.values()) {
                if (fitting.info.getDeviceId().equals(deviceId) && fitting.info.getChannelId().equals(channelId)) {
                    return fitting.info;
                }
            }
        }
        throw new BusinessException(8001);
    }
}
