/*
 * Declares the device key calls: fetching, saving, querying and deleting secret and AP keys;
 * obtaining, refreshing, paging and resetting snap keys; and loading unlock and call records.
 * Every method returns void and takes an android.os.Handler last, so results reach the caller only
 * through that handler.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.IBaseModel;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

/**
 * 密钥模块 model
 */
public interface KeyManagerModel extends IBaseModel {

    void fetchKeys(String deviceSn, Handler handler);

    /**
     * startId is the id of the last record already shown, or -1 for the first page.
     */
    void loadUnlockRecords(String deviceId, long startId, Handler handler);

    /**
     * Has the same parameter shape as loadUnlockRecords, but for call records.
     */
    void loadCallRecords(String deviceId, long startId, Handler handler);

    void saveSecretKey(String deviceSn, SecretKeyInfo secretKeyInfo, Handler handler);

    void saveApKey(String deviceSn, String channelId, ApKeyInfo apKeyInfo, Handler handler);

    /**
     * Unlike loadUnlockRecords it takes no start id, so the implementation has to keep track of
     * where the next page begins between calls. loadMoreSnapKeys works the same way.
     */
    void loadMoreApUnlockRecords(String deviceSn, String channelId, Handler handler);

    void deleteKeyAlias(String deviceSn, String ids, String index, Handler handler);

    void getSecretKey(String deviceSn, String ids, String index, Handler handler);

    void obtainSnapKey(String deviceSn, String channelId, String pairID, String publicKey, Handler handler);

    void refreshSnapKeys(String deviceSn, String channelId, Handler handler);

    void loadMoreSnapKeys(String deviceSn, String channelId, Handler handler);

    void resetSnapKey(String deviceSn, String channelId, String index, Handler handler);

    void queryKey(String deviceSn, String channelId, Handler handler);
    /**
     * refreshApUnlockRecords takes deviceId, while the other key calls take deviceSn.
     */
    void refreshApUnlockRecords(String deviceId, String channelId, Handler handler);
}
