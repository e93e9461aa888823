/*
 * Turns a SnapKeyInfo for a temporary key into display data: the key text, a timestamp string and
 * drawable, string and color resource ids, each chosen by the key's status. The three
 * status-driven id getters and getTitleResId share one pattern: Expired, Used and Unused each map
 * to their own resource, and a null info or any other status returns 0. getTimeStr picks one of
 * the three time getters, and each of those formats either with the shared SimpleDateFormat or
 * through DateUtils, depending on the isAmerica flag.
 */
package com.mm.android.devicemanagermodule.doorlock.entity;

import com.android.business.doorkey.SnapKeyInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;

public class SnapKeyItem implements ISnapKeyItem {

    private SnapKeyInfo mSnapKeyInfo;

    /**
     * Created once per item with the pattern "yy/MM/dd HH:mm" and reused by all three time getters
     * on their isAmerica branch; a SimpleDateFormat carries state while formatting, so one item
     * should be formatted from one thread at a time.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public SnapKeyItem(SnapKeyInfo snapKeyInfo) {
        mSnapKeyInfo = snapKeyInfo;
        mSimpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
    }

    @Override
    public String getSnapKey() {
        return mSnapKeyInfo == null ? "" : mSnapKeyInfo.getSnapKey();
    }

    @Override
    public String getTimeStr(boolean isAmerica) {
        // The timestamp follows the status: Used shows when the key was used, Expired its expiry
        // time, Unused its unused time; a null info or any other status gives "".
        return mSnapKeyInfo == null ? "" : mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Used ? getUsedTimeStr(isAmerica)
                : mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Expired ? getExpiredTimeStr(isAmerica) : mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Unused ? getUnUsedTimeStr(isAmerica) : "";
    }

    @Override
    public int getStatusImgId() {
        // Stays 0 when the info is null or the status is none of the three handled values.
        int id = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Expired) {
                id = R.drawable.pic_defaultpage_temporarykey_failure;
            } else if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Used) {
                id = R.drawable.pic_defaultpage_temporarykey_used;
            } else if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Unused) {
                id = R.drawable.pic_defaultpage_temporarykey_unused;
            }
        }
        return id;
    }

    @Override
    public int getStatusStrId() {
        int id = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Expired) {
                id = R.string.dev_manager_snapkey_status_expired;
            } else if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Used) {
                id = R.string.dev_manager_snapkey_status_used;
            } else if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Unused) {
                id = R.string.dev_manager_snapkey_status_unused;
            }
        }
        return id;
    }

    @Override
    public int getStringColorId() {
        int id = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Expired) {
                id = R.color.lc_color_c3c3c8;
            } else if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Used) {
                id = R.color.lc_color_737380;
            } else if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Unused) {
                id = R.color.lc_color_f67e3c;
            }
        }
        return id;
    }

    @Override
    public String getUnUsedTimeStr(boolean isAmerica) {
        if (mSnapKeyInfo == null) {
            return "";
        } else {
            if (isAmerica) {
                // Two-digit year, month, day, then 24-hour hours and minutes, all from the shared
                // formatter.
                return mSimpleDateFormat.format(mSnapKeyInfo.getUnUsedTime());
            } else {
                // Hands the time and date patterns to DateUtils as separate arguments, so this
                // branch's layout is decided there rather than by mSimpleDateFormat.
                return DateUtils.formatDateTime(mSnapKeyInfo.getUnUsedTime(), "HH:mm", null, "yy/MM/dd");
            }
        }
    }

    @Override
    public String getUsedTimeStr(boolean isAmerica) {
        if (mSnapKeyInfo == null) {
            return "";
        } else {
            if (isAmerica) {
                // Same two branches as getUnUsedTimeStr, applied to the used time.
                return mSimpleDateFormat.format(mSnapKeyInfo.getUsedTime());
            } else {
                return DateUtils.formatDateTime(mSnapKeyInfo.getUsedTime(), "HH:mm", null, "yy/MM/dd");
            }
        }
    }

    @Override
    public String getExpiredTimeStr(boolean isAmerica) {
        if (mSnapKeyInfo == null) {
            return "";
        } else {
            if (isAmerica) {
                // Same two branches again, applied to the expiry time.
                return mSimpleDateFormat.format(mSnapKeyInfo.getExpiredTime());
            } else {
                return DateUtils.formatDateTime(mSnapKeyInfo.getExpiredTime(), "HH:mm", null, "yy/MM/dd");
            }
        }
    }

    @Override
    public int getTitleResId() {
        int id = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Expired) {
                // The ids returned here are drawable resources, not strings, and differ from those
                // of getStatusImgId.
                id = R.drawable.defaultpage_temporarykey_failure;
            } else if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Used) {
                id = R.drawable.defaultpage_temporarykey_used;
            } else if (mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Unused) {
                id = R.drawable.defaultpage_temporarykey_unused;
            }
        }
        return id;
    }

    @Override
    public boolean isCanUse() {
        // Only the Unused status counts as usable; Used, Expired and a null info all give false.
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Unused;
    }

    @Override
    public boolean isExpird() {
        // True only for the Expired status; a Used key is not reported as expired.
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == SnapKeyInfo.SnapKeyStatus.Expired;
    }
}
