/*
 * Wraps one SmartLockSnapKeyInfo and answers the display questions of ISnapKeyItem from its
 * status. These cover which text, color, picture and title background to use, which time to show,
 * and whether the key can still be used or has expired. Each method checks for a null wrapped info
 * first and then returns an empty string, 0 or false. Times come from UTC strings turned into
 * local time by displayTime, which all the time getters share along with one formatter. Any status
 * other than failed, bUsed and notUsed gives 0 from the resource getters and an empty string from
 * getTimeStr.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.entity;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SnapKeyItem implements ISnapKeyItem {

    private SmartLockSnapKeyInfo mSnapKeyInfo;
    /**
     * Built once per item; the pattern has a two-digit year and minutes but no seconds.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public SnapKeyItem(SmartLockSnapKeyInfo mSnapKeyInfo) {
        this.mSnapKeyInfo = mSnapKeyInfo;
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

    /**
     * Picks the time by status: a used key shows its use time, a failed key its expiry time, and
     * an unused key its creation time.
     */
    @Override
    public String getTimeStr(boolean isTimeDetail) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return getUsedTimeStr(isTimeDetail);
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return getExpiredTimeStr(isTimeDetail);
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return getUnUsedTimeStr(isTimeDetail);
        }
        return "";
    }

    @Override
    public int getStatusImgId() {
        int resId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
                resId = R.drawable.pic_defaultpage_temporarykey_failure;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
                resId = R.drawable.pic_defaultpage_temporarykey_used;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
                resId = R.drawable.pic_defaultpage_temporarykey_useing;
            }
        }
        return resId;
    }

    @Override
    public int getStatusStrId() {
        int resId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
                resId = R.string.dev_manager_snapkey_status_expired;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
                resId = R.string.dev_manager_snapkey_status_used;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
                resId = R.string.device_manager_snap_key_status_using;
            }
        }

        return resId;
    }

    @Override
    public int getStringColorId() {
        int resId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
                resId = R.color.lc_color_c3c3c8;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
                resId = R.color.lc_color_737380;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
                resId = R.color.lc_color_f67e3c;
            }
        }
        return resId;
    }

    @Override
    public String getUnUsedTimeStr(boolean isTimeDetail) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // Both branches call displayTime with the same creation time, so the flag does not change
        // the result.
        return isTimeDetail ? displayTime(mSnapKeyInfo.getCreateUtcTime()) :
                displayTime(mSnapKeyInfo.getCreateUtcTime());
    }

    @Override
    public String getUsedTimeStr(boolean isTimeDetail) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // The used time reads the same UTC field as getExpiredTimeStr; only the status tells the
        // two meanings apart.
        return isTimeDetail ? displayTime(mSnapKeyInfo.getUtcTime()) :
                displayTime(mSnapKeyInfo.getUtcTime());
    }

    /* UTC 时间转换为本地显示时间 */
    private String displayTime(String ddu) {
        // Parses a UTC string with a literal trailing Z and adds the offset, which is counted in
        // seconds and multiplied by 1000 to reach milliseconds. It then formats the shifted
        // instant; for an offset of -18000 the shown time is five hours earlier than UTC.
        Date date = DateUtils.parse(ddu, "yyyyMMdd'T'HHmmss'Z'");
        long twoDateTime = date.getTime() + DateUtils.getTimeOffset() * 1000;
        Date twoDate = new Date(twoDateTime);
        return mSimpleDateFormat.format(twoDate);
    }

    @Override
    public String getExpiredTimeStr(boolean isTimeDetail) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        return isTimeDetail ? displayTime(mSnapKeyInfo.getUtcTime()) :
                displayTime(mSnapKeyInfo.getUtcTime());
    }

    /**
     * Chooses the title background per status, matching the three cases of getStatusImgId with a
     * separate set of pictures.
     */
    @Override
    public int getTitleResId() {
        int resId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
                resId = R.drawable.defaultpage_temporarykey_failure;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
                resId = R.drawable.defaultpage_temporarykey_used;
            } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
                resId = R.drawable.defaultpage_temporarykey_unused;
            }
        }
        return resId;
    }

    @Override
    public boolean isCanUse() {
        // Only an unused key counts as usable; used and failed keys do not.
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed;
    }

    @Override
    public boolean isExpired() {
        // Expired means the failed status; a used key is not reported as expired.
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed;
    }
}
