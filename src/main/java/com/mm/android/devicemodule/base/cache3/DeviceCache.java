/*
 * Keeps one shared in-memory list of devices, compared by device id ignoring case. Each add path
 * here first calls onAdd to find and drop the cached entry with the same id. It then puts the new
 * object at the end, at the front, or back in the old slot. Every mutating method is synchronized
 * on the instance, so onAdd and the insert that follows it run as one step and share
 * lastFoundIndex without interference.
 */
package com.mm.android.devicemodule.base.cache3;

import android.text.TextUtils;

import com.mm.android.mobilecommon.cache.MemoryCache;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceCache extends MemoryCache<DHDevice, DHDevice> {

    private DeviceCache() {
    }

    private static volatile DeviceCache instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static DeviceCache getInstance() {
        if (instance == null) {
            synchronized (DeviceCache.class) {
                if (instance == null) {
                    instance = new DeviceCache();
                }
            }
        }
        return instance;
    }

    boolean wifiSyncEnabled = false;
    boolean intensitySyncEnabled = false;

    synchronized public void setWifiSync(boolean enableWifiSync, boolean enableIntensitySync) {
        wifiSyncEnabled = enableWifiSync;
        intensitySyncEnabled = enableIntensitySync;
    }

    // Position of the cached device removed by the last onAdd call, or -1
    int lastFoundIndex = -1;

    /**
     * Returns whether a device with the same id is already cached; when asked, removes the cached one,
     * keeping its wifi info if the new device has none, and remembers its position.
     */
    @Override
    synchronized public boolean onAdd(DHDevice device, boolean removeExisting) {
        // Reset on each call, so a miss leaves -1; addDevice reads it only after a true return
        // with removal requested.
        lastFoundIndex = -1;
        int index = 0;
        for (DHDevice existence : getItems()) {
            if (existence.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                if (removeExisting) {
                    // A null or empty wifi link value on the incoming device means it carries no
                    // wifi data, so the link flag and intensity are copied from the cached copy
                    // before it is dropped.
                    if (TextUtils.isEmpty(device.getWifiLinkEnable())) {
                        device.setWifiLinkEnable(existence.getWifiLinkEnable());
                        device.setWifiIntensity(existence.getWifiIntensity());
                    }
                    items.remove(existence);
                    lastFoundIndex = index;
                }
                // Returns right after the single removal, so the loop never continues over the
                // changed list and only the first match is handled.
                return true;
            }
            index++;
        }
        return false;
    }

    @Override
    synchronized public void save(List<DHDevice> datas) {
        List<DHDevice> deviceList = new ArrayList<>();
        deviceList.addAll(datas);
        // Each incoming device replaces any same-id entry and is appended, so updated devices move
        // to the tail: with [A, B, C] cached, save([B2]) gives [A, C, B2].
        for (DHDevice device : deviceList) {
            onAdd(device, true);
            items.add(device);
        }
    }

    synchronized public void addDevice(DHDevice device) {
        List<DHDevice> deviceList = new ArrayList<>();
        deviceList.add(device);
        for (DHDevice item : deviceList) {
            // Keeps the old slot: with [A, B, C] cached, addDevice(B2) removes B at index 1,
            // leaving [A, C], then inserts B2 at 1 to give [A, B2, C]; a new id is appended
            // instead.
            if (onAdd(item, true)) {
                items.add(lastFoundIndex, item);
            } else {
                items.add(item);
            }
        }
    }

    synchronized public void addDeviceFirst(DHDevice device) {
        List<DHDevice> deviceList = new ArrayList<>();
        deviceList.add(device);
        for (DHDevice item : deviceList) {
            onAdd(item, true);
            // Any same-id entry is removed first, then the device goes to index 0 whatever its old
            // position was.
            items.add(0, item);
        }
    }

    public synchronized boolean containsDevice(String devSn) {
        for (DHDevice device : getItems()) {
            // equalsIgnoreCase returns false for a null devSn, so a null id matches nothing.
            if (device.getDeviceId().equalsIgnoreCase(devSn)) {
                return true;
            }
        }
        return false;
    }
}
