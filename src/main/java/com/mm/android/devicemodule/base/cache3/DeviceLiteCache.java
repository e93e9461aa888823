/*
 * Keeps one shared in-memory list of lite device records; onAdd reports whether a record with the
 * same id, compared ignoring case, is cached and removes it when asked. Unlike the full device
 * cache it copies no fields across and tracks no position.
 */
package com.mm.android.devicemodule.base.cache3;

import com.mm.android.mobilecommon.cache.MemoryCache;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

public class DeviceLiteCache extends MemoryCache<DHDeviceLite, DHDeviceLite> {

    private static volatile DeviceLiteCache instance;

    /**
     * Double-checked locking: volatile field, with a second null check under the class lock.
     */
    public static DeviceLiteCache getInstance() {
        if (instance == null) {
            synchronized (DeviceLiteCache.class) {
                if (instance == null) {
                    instance = new DeviceLiteCache();
                }
            }
        }
        return instance;
    }

    private DeviceLiteCache() {
    }

    /**
     * Returns whether a device with the same id is already cached; removes the cached one when asked.
     */
    @Override
    public synchronized boolean onAdd(DHDeviceLite device, boolean removeExisting) {
        for (DHDeviceLite existence : getItems()) {
            if (existence.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                if (removeExisting) {
                    // The method returns right after this removal, so only the first match is
                    // dropped.
                    items.remove(existence);
                }
                return true;
            }
        }
        return false;
    }


}
