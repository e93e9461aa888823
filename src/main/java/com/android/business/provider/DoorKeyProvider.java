package com.android.business.provider;

import com.android.business.doorkey.KeyInfo;
import com.mm.android.mobilecommon.base.Cancelable;

/**
 * Fetched via ProviderManager.getDoorKeyProvider. Single keys are addressed by sn plus keyId. The
 * clear, enable, disable, lock and unlock calls take only sn.
 */
public interface DoorKeyProvider extends BaseProvider {
    void addDoorKey(String sn, KeyInfo keyInfo, Cancelable cancelable);

    void clearDoorKeys(String sn, Cancelable cancelable);

    void disableDoorKey(String sn, Cancelable cancelable);

    void enableDoorKey(String sn, Cancelable cancelable);

    void getDoorKeys(String sn, Cancelable cancelable);

    void lockDoorKey(String sn, Cancelable cancelable);

    void removeDoorKey(String sn, String keyId, Cancelable cancelable);

    void setDoorKeyName(String sn, String keyId, String name, Cancelable cancelable);

    void unlockDoorKey(String sn, Cancelable cancelable);
}
