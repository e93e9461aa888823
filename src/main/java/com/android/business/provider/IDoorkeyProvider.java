package com.android.business.provider;

/**
 * A provider with no calls of its own, routed as "/DeviceManagerModule/provider/DoorKeyProvider"
 * (see SimpleProvider).
 */
public interface IDoorkeyProvider extends SimpleProvider {
}
