/*
 * Hands out provider objects by ARouter path. getProvider first checks a shared static map under a
 * read lock and, on a miss, builds the provider with ARouter and stores it under a write lock.
 * Each static typed getter passes a fixed path through the lazily created single instance and
 * casts the result to the matching interface. removeDatabase has nothing to do with providers and
 * only deletes files.
 */
package com.android.business.provider;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ProviderManager {
    /**
     * Static and shared by every caller. It is only touched while one of the instance's locks is
     * held, and since the private constructor allows just the holder's single instance, those
     * locks cover every access.
     */
    static HashMap<String, BaseProvider> providers = new HashMap<String, BaseProvider>();

    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock r = rwLock.readLock();
    private final Lock w = rwLock.writeLock();

    private BaseProvider createProvider(String providerName) {
        w.lock();
        try {
            // navigation() resolves the route to its provider object; the cast throws
            // ClassCastException if that object is not a BaseProvider.
            BaseProvider provider = (BaseProvider) ARouter.getInstance().build(providerName).navigation();
            providers.put(providerName, provider);
            return provider;
        } finally {
            w.unlock();
        }
    }

    private BaseProvider findCachedProvider(String providerName) {
        r.lock();
        try {
            if(!providers.containsKey(providerName)){
                return null;
            }
            BaseProvider provider = providers.get(providerName);
            return provider;
        } finally {
            r.unlock();
        }
    }

    public BaseProvider getProvider(String providerName) {
        // Example: the first getChannelProvider call misses the map and creates the provider
        // through ARouter, and later calls get the same stored object back.
        BaseProvider provider = findCachedProvider(providerName);
        if (provider == null) {
            provider = createProvider(providerName);
        }
        return provider;
    }

    public static ProviderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ProviderManager() {
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, on the first getInstance call, with no
     * explicit locking.
     */
    private static final class InstanceHolder {
        static final ProviderManager INSTANCE = new ProviderManager();
    }

    public static ApCacheProvider getApCacheProvider() {
        ApCacheProvider provider = (ApCacheProvider) getInstance().getProvider("/DeviceCacheModule/provider/ApCacheProvider");
        return provider;
    }

    public static ApProvider getApProvider() {
        ApProvider provider = (ApProvider) getInstance().getProvider("/DeviceManagerModule/provider/ApProvider");
        return provider;
    }

    public static ChannelCacheProvider getChannelCacheProvider() {
        ChannelCacheProvider provider = (ChannelCacheProvider) getInstance().getProvider("/DeviceCacheModule/provider/ChannelCacheProvider");
        return provider;
    }

    public static ChannelProvider getChannelProvider() {
        ChannelProvider provider = (ChannelProvider) getInstance().getProvider("/DeviceManagerModule/provider/ChannelProvider");
        return provider;
    }

    public static DeviceCacheProvider getDeviceCacheProvider() {
        DeviceCacheProvider provider = (DeviceCacheProvider) getInstance().getProvider("/DeviceCacheModule/provider/DeviceCacheProvider");
        return provider;
    }

    /**
     * Unlike its neighbours, this getter returns IDeviceProvider rather than DeviceProvider, so
     * the object at this path is cast to that type.
     */
    public static IDeviceProvider getDeviceProvider() {
        IDeviceProvider provider = (IDeviceProvider) getInstance().getProvider("/DeviceManagerModule/provider/DeviceProvider");
        return provider;
    }

    public static DoorKeyProvider getDoorKeyProvider() {
        DoorKeyProvider provider = (DoorKeyProvider) getInstance().getProvider("/DeviceManagerModule/provider/DoorKeyProvider1");
        return provider;
    }

    public static AD2Provider getAD2Provider() {
        AD2Provider provider = (AD2Provider) getInstance().getProvider("/DeviceManagerModule/provider/AD2Provider");
        return provider;
    }

    /**
     * Deletes a database file (an older copy, once its data has moved), with its journal.
     */
    public void removeDatabase(String path) {
        // File.delete returns false instead of throwing when the file is absent, and both results
        // are ignored, so a missing journal is not an error.
        new java.io.File(path).delete();
        new java.io.File(path + "-journal").delete();
    }
}
