/*
 * Wraps one SmartLockSnapKeyInfo as a display row for a temporary lock key, mapping its status
 * (bUsed, failed or notUsed) to a timestamp string and to image, string, color and title resource
 * ids. Every getter returns an empty string, 0 or false when the info is null. Unlike
 * ApSnapKeyItem, all three time getters go through displayTime, which parses a compact UTC string,
 * shifts it by the offset from DateUtils and formats it with one fixed pattern. As a result, the
 * output is the same for either value of isUseAppTimeZone.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SnapKeyItem implements ISnapKeyItem {
    private SmartLockSnapKeyInfo mSnapKeyInfo;
    private SimpleDateFormat mSimpleDateFormat;

    public SnapKeyItem(SmartLockSnapKeyInfo snapKeyInfo) {
        this.mSnapKeyInfo = snapKeyInfo;
        // Formats in the JVM default time zone, applied after displayTime has already added the
        // offset.
        mSimpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
    }

    @Override
    public String getSnapKey() {
        return mSnapKeyInfo == null ? "" : mSnapKeyInfo.getSnapKey();
    }

    @Override
    public String getSnapKeyName() {
        return mSnapKeyInfo == null ? "" : mSnapKeyInfo.getName();
    }

    @Override
    public String getTimeStr(boolean isUseAppTimeZone) {
        // The status picks the timestamp: bUsed shows the used time, failed the expiry time and
        // notUsed the unused time. Any other or null status gives an empty string.
        if (mSnapKeyInfo == null) {
            return "";
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return getUsedTimeStr(isUseAppTimeZone);
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return getExpiredTimeStr(isUseAppTimeZone);
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return getUnUsedTimeStr(isUseAppTimeZone);
        }
        return "";
    }

    @Override
    public int getStatusImgId() {
        // Stays 0, which is no resource, when info is null or no status matches. A notUsed key
        // gets the useing image here but the unused drawable in getTitleResId.
        int imgId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
                imgId = R.drawable.pic_defaultpage_temporarykey_failure;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
                imgId = R.drawable.pic_defaultpage_temporarykey_used;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
                imgId = R.drawable.pic_defaultpage_temporarykey_useing;
            }
        }
        return imgId;
    }

    @Override
    public int getStatusStrId() {
        // A notUsed key is labeled with the using string rather than an unused one.
        int strId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
                strId = R.string.device_manager_snap_key_status_expired;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
                strId = R.string.device_manager_snap_key_status_used;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
                strId = R.string.device_manager_snap_key_status_using;
            }
        }
        return strId;
    }

    @Override
    public int getStringColorId() {
        // Color resource per status, with 0 as the fallback.
        int strId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
                strId = R.color.c42;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
                strId = R.color.c41;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
                strId = R.color.c10;
            }
        }
        return strId;
    }

    @Override
    public String getUnUsedTimeStr(boolean isUseAppTimeZone) {
        // An unused key shows its creation time.
        return mSnapKeyInfo == null ? "" : displayTime(mSnapKeyInfo.getCreateUtcTime());
    }

    @Override
    public String getUsedTimeStr(boolean isUseAppTimeZone) {
        return mSnapKeyInfo == null ? "" : displayTime(mSnapKeyInfo.getUtcTime());
    }

    /**
     * Expects time in the form yyyyMMdd'T'HHmmss'Z'. After parsing, it adds
     * DateUtils.getTimeOffsetSeconds() converted to milliseconds. An offset of 3600 adds 3,600,000
     * ms and moves the shown time one hour later before formatting.
     */
    private String displayTime(String time) {
        long mills = DateUtils.parseDate(time, "yyyyMMdd'T'HHmmss'Z'").getTime() + DateUtils.getTimeOffsetSeconds() * 1000;
        Date tmpDate = new Date(mills);
        return mSimpleDateFormat.format(tmpDate);
    }

    @Override
    public String getExpiredTimeStr(boolean isUseAppTimeZone) {
        // An expired key reads the same getUtcTime field as a used one, so the two show the same
        // time; only the status labels and images tell them apart.
        return mSnapKeyInfo == null ? "" : displayTime(mSnapKeyInfo.getUtcTime());
    }

    @Override
    public int getTitleResId() {
        // Title drawable per status, with 0 when nothing matches.
        int strId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
                strId = R.drawable.defaultpage_temporarykey_failure;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
                strId = R.drawable.defaultpage_temporarykey_used;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
                strId = R.drawable.defaultpage_temporarykey_unused;
            }
        }
        return strId;
    }

    @Override
    public boolean isCanUse() {
        // Only a notUsed key counts as usable.
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed;
    }

    @Override
    public boolean isExpired() {
        // True only for a failed key, which this class treats as expired throughout.
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed;
    }
}
