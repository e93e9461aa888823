/*
 * Wraps an UnlockRecordInfo for display, giving the record's name, a string resource for the key
 * type that unlocked the door, and the unlock time as text. A null record yields an empty name, an
 * empty time and type id 0.
 */
package com.mm.android.devicemanagermodule.doorlock.entity;

import com.android.business.doorkey.UnlockRecordInfo;
import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.R;

import java.text.SimpleDateFormat;

public class UnlockRecordImpl implements UnlockRecordItem {
    private UnlockRecordInfo unlockRecord;

    public UnlockRecordImpl(UnlockRecordInfo unlockRecord) {
        this.unlockRecord = unlockRecord;
    }

    @Override
    public String getName() {
        return unlockRecord == null ? "" : unlockRecord.getName();
    }

    @Override
    public int getTypeStrId() {
        // Stays 0 when the record is null or its type is not password, card or fingerPrint.
        int id = 0;
        if (unlockRecord != null) {
            if (unlockRecord.getType() == DeviceInfo.KeyType.password) {
                id = R.string.dev_manager_key_type_password;
            } else if (unlockRecord.getType() == DeviceInfo.KeyType.card) {
                id = R.string.dev_manager_key_type_card;
            } else if (unlockRecord.getType() == DeviceInfo.KeyType.fingerPrint) {
                id = R.string.dev_manager_key_type_fingerprint;
            }
        }
        return id;
    }


    @Override
    public String getUnlockTimeStr() {
        String str;
        if (unlockRecord == null) {
            str = "";
        } else {
            // A fresh formatter per call with the pattern "yy/MM/dd HH:mm", so no formatter state
            // is shared between calls or threads.
            SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm");
            str = format.format(unlockRecord.getUnlockTime());
        }
        return str;
    }
}
