/*
 * Exposes DoorKeyManager's door-key operations asynchronously. Each method builds a HandlerTask
 * around a Cancelable, calls one DoorKeyManager method for a peripheral id and posts the result to
 * the Cancelable with what=1. init must run first to fetch the DoorKeyManager singleton.
 * Single-value calls post their result as obj whatever it is, while list calls post only non-null
 * lists. Paging state for unlock records and snap keys lives in DoorKeyManager, so the refresh and
 * load-more pairs here depend on its cached lists.
 */
package com.mm.android.devicemanagermodule.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.doorkey.KeyInfo;
import com.android.business.doorkey.SnapKeyInfo;
import com.android.business.doorkey.UnlockRecordInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.IDoorkeyAsyncProvider;
import com.android.business.task.HandlerTask;
import com.mm.android.mobilecommon.base.Cancelable;

import java.util.List;

@Route(path = "/DeviceManagerModule/provider/DoorKeyProvider1")
public class DoorKeyAsyncProvider implements IDoorkeyAsyncProvider {

    /**
     * Shared singleton set by init; every task reads it, so a call before init fails when it is
     * dereferenced.
     */
    private DoorKeyManager doorKeyManager;

    @Override
    public void init(Context context) {
        doorKeyManager = DoorKeyManager.getInstance();
    }

    @Override
    public void getElectric(final String peripheralId, final Cancelable cancelable) {
        // The Cancelable is handed to HandlerTask and is also what builds and sends the result
        // message.
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // getElectric returns an Integer, which is posted as is and may be null.
                Integer count = doorKeyManager.getElectric(peripheralId);
                cancelable.obtainMessage(1, count).sendToTarget();
            }
        };
    }

    @Override
    public void getKeyList(final String peripheralId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                List<KeyInfo> keyInfoList = doorKeyManager.getKeyList(peripheralId);
                if (keyInfoList != null) {
                    cancelable.obtainMessage(1, keyInfoList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void updateKeyInfo(final String peripheralId, final KeyInfo keyInfo, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // Goes through addKey, and the boolean is posted whether true or false.
                boolean isSuccess = doorKeyManager.addKey(peripheralId,keyInfo);
                cancelable.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    @Override
    public void obtainSnapKey(final String verifyCode, final String name, final String peripheralId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // verifyCode and name are passed with the peripheral id to getSnapKey; the
                // SnapKeyInfo is posted even when null.
                SnapKeyInfo keyInfo = doorKeyManager.getSnapKey(verifyCode,name,peripheralId);
                cancelable.obtainMessage(1, keyInfo).sendToTarget();
            }
        };
    }


    @Override
    public void resetSnapKey(final String peripheralId, final String keyId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // Calls removeKey with the key id and posts its boolean either way.
                boolean isSuccess = doorKeyManager.removeKey(peripheralId,keyId);
                cancelable.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }


    @Override
    public void getUnlockRecords(final String peripheralId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // refreshUnlockRecords discards any cached unlock records and returns the cache
                // refilled with the first page.
                List<UnlockRecordInfo> lockRecordInfoList = doorKeyManager.refreshUnlockRecords(peripheralId);
                if (lockRecordInfoList != null) {
                    cancelable.obtainMessage(1, lockRecordInfoList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getMoreUnlockRecords(final String peripheralId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // Posts the cache grown by the next page; when that page is empty DoorKeyManager
                // throws instead of returning, so nothing is posted from here.
                List<UnlockRecordInfo> lockRecordInfoList = doorKeyManager.loadMoreUnlockRecords(peripheralId);
                if (lockRecordInfoList != null) {
                    cancelable.obtainMessage(1, lockRecordInfoList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getSnapKeys(final String peripheralId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // Resets the snap-key cache to its first page and posts the resulting list.
                List<SnapKeyInfo> lockRecordInfoList = doorKeyManager.refreshSnapKeys(peripheralId);
                if (lockRecordInfoList != null) {
                    cancelable.obtainMessage(1, lockRecordInfoList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getExpiredSnapKeys(final String peripheralId, final Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                // Appends the next snap-key page through loadMoreSnapKeys, which throws on an
                // empty page.
                List<SnapKeyInfo> lockRecordInfoList = doorKeyManager.loadMoreSnapKeys(peripheralId);
                if (lockRecordInfoList != null) {
                    cancelable.obtainMessage(1, lockRecordInfoList).sendToTarget();
                }
            }
        };
    }


}
