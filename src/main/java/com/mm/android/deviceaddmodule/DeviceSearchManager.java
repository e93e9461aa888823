package com.mm.android.deviceaddmodule;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

/**
 * State of the search for devices on the phone's network that SeachDeviceService runs: whether a
 * search is on, and who hears what it finds.
 */
public class DeviceSearchManager {
    private static final DeviceSearchManager instance = new DeviceSearchManager();

    /** Whether a search is running; the service keeps polling while it is. */
    public volatile boolean searching;

    /** Hears each device the search finds on the network, by serial number. */
    public interface SearchListener {
        void onSearchResult(String serialNo, DEVICE_NET_INFO_EX deviceNetInfo);
    }

    private DeviceSearchManager() {
    }

    public static DeviceSearchManager getInstance() {
        return instance;
    }

    /** A search is about to start. */
    public void prepareSearch() {
        searching = true;
    }

    /** The network changed: what was being searched ends, and a new search starts afresh. */
    public void resetNetwork() {
        searching = false;
    }
}
