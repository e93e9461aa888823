/*
 * Asynchronous door-key operations keyed by serial number: listing and updating keys, obtaining,
 * resetting and listing snap keys, getElectric, and unlock records. Every method returns void and
 * takes a Cancelable; getMoreUnlockRecords takes no argument beyond sn.
 */
package com.android.business.provider;

import com.android.business.doorkey.KeyInfo;
import com.mm.android.mobilecommon.base.Cancelable;

public interface DoorKeyProvider extends BaseProvider {
    void updateKeyInfo(String sn, KeyInfo keyInfo, Cancelable cancelable);

    void getKeyList(String sn, Cancelable cancelable);

    void getExpiredSnapKeys(String sn, Cancelable cancelable);

    void getSnapKeys(String sn, Cancelable cancelable);

    void getElectric(String sn, Cancelable cancelable);

    void getUnlockRecords(String sn, Cancelable cancelable);

    void resetSnapKey(String sn, String keyId, Cancelable cancelable);

    void obtainSnapKey(String sn, String keyId, String name, Cancelable cancelable);

    void getMoreUnlockRecords(String sn, Cancelable cancelable);
}
