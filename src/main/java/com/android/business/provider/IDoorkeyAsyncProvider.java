package com.android.business.provider;

/**
 * The door key provider as the device manager module implements it (routed as
 * "/DeviceManagerModule/provider/DoorKeyProvider1"); the same calls as DoorKeyProvider, which
 * ProviderManager.getDoorKeyProvider hands out.
 */
public interface IDoorkeyAsyncProvider extends DoorKeyProvider {
}
