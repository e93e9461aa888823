package com.mm.android.deviceaddmodule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The search for devices on the phone's network while a device is being added: it runs in
 * SeachDeviceService from connect to disconnect and keeps the serial numbers it finds.
 */
public class DeviceSearchManager {
    private static final DeviceSearchManager instance = new DeviceSearchManager();

    /** Whether a search is running; the service keeps polling while it is. */
    public volatile boolean searching;

    private final Map<String, DEVICE_NET_INFO_EX> found = new ConcurrentHashMap<>();
    private SeachDeviceService.SearchBinder binder;

    /** Hears each device the search finds on the network, by serial number. */
    public interface SearchListener {
        void onSearchResult(String serialNo, DEVICE_NET_INFO_EX deviceNetInfo);
    }

    private final SearchListener recorder = new SearchListener() {
        @Override
        public void onSearchResult(String serialNo, DEVICE_NET_INFO_EX deviceNetInfo) {
            found.put(serialNo.toUpperCase(Locale.US), deviceNetInfo);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A host that runs no services hands over no binder of the search service.
            if (service instanceof SeachDeviceService.SearchBinder) {
                binder = (SeachDeviceService.SearchBinder) service;
                binder.addListener(recorder);
                binder.startSearch();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    private DeviceSearchManager() {
    }

    public static DeviceSearchManager getInstance() {
        return instance;
    }

    /** A search is about to start. */
    public void prepareSearch() {
        searching = true;
    }

    /** The network changed: what was found on the old one is gone, and a new search starts afresh. */
    public void resetNetwork() {
        searching = false;
        found.clear();
    }

    /** Starts searching (binds the search service). */
    public void connect(Context context) {
        found.clear();
        context.getApplicationContext().bindService(new Intent(context, SeachDeviceService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** Stops searching. */
    public void disconnect(Context context) {
        searching = false;
        if (binder != null) {
            binder.stopSearch();
            binder.removeListener(recorder);
            binder = null;
        }
        context.getApplicationContext().unbindService(connection);
    }

    /** Whether the device of the serial number was found on the phone's network. */
    public boolean isFound(String serialNo) {
        return serialNo != null && found.containsKey(serialNo.toUpperCase(Locale.US));
    }
}
