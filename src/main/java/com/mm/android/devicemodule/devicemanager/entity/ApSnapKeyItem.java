/*
 * Wraps one ApSnapKeyInfo as a display row for a temporary key. Its status (Used, Expired or
 * Unused) picks which timestamp is shown and which image, string, color and title resource ids are
 * returned. Every getter checks for null info first and then returns an empty string, 0 or false.
 * Times are formatted either with a fixed yy/MM/dd HH:mm pattern or through
 * DateUtils.formatMessageTime, depending on the flag the caller passes.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;

public class ApSnapKeyItem implements IApSnapKeyItem {
    private ApSnapKeyInfo mSnapKeyInfo;
    private SimpleDateFormat mSimpleDateFormat;

    public ApSnapKeyItem(ApSnapKeyInfo snapKeyInfo) {
        this.mSnapKeyInfo = snapKeyInfo;
        // One formatter per item, shared by the three time getters when the app time zone flag is
        // set; built from a pattern alone, it formats in the JVM default time zone and locale.
        mSimpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
    }

    @Override
    public String getSnapKey() {
        return mSnapKeyInfo == null ? "" : mSnapKeyInfo.getSnapKey();
    }

    @Override
    public String getTimeStr(boolean isUseAppTimeZone) {
        // The status picks the timestamp: Used shows the used time, Expired the expiry time and
        // Unused the unused time, each with the same isUseAppTimeZone flag. Any other status,
        // including null, falls through to an empty string.
        if (mSnapKeyInfo == null) {
            return "";
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return getUsedTimeStr(isUseAppTimeZone);
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return getExpiredTimeStr(isUseAppTimeZone);
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return getUnUsedTimeStr(isUseAppTimeZone);
        }
        return "";
    }

    @Override
    public int getStatusImgId() {
        // Stays 0 when info is null or the status matches none of the three, and Android never
        // issues 0 as a resource id, so callers should treat it as no image.
        int imgId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
                imgId = R.drawable.pic_defaultpage_temporarykey_failure;
            } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
                imgId = R.drawable.pic_defaultpage_temporarykey_used;
            } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
                imgId = R.drawable.pic_defaultpage_temporarykey_unused;
            }
        }
        return imgId;
    }

    @Override
    public int getStatusStrId() {
        // Status label resource, with the same 0 fallback as the image.
        int strId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
                strId = R.string.device_manager_snap_key_status_expired;
            } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
                strId = R.string.device_manager_snap_key_status_used;
            } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
                strId = R.string.device_manager_snap_key_status_unused;
            }
        }
        return strId;
    }

    @Override
    public int getStringColorId() {
        // Color resource chosen by status; 0 when info is null or no status matches.
        int strId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
                strId = R.color.c42;
            } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
                strId = R.color.c41;
            } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
                strId = R.color.c10;
            }
        }
        return strId;
    }

    @Override
    public String getUnUsedTimeStr(boolean isUseAppTimeZone) {
        // With the flag set, the unused time goes through the shared fixed-pattern formatter.
        // Otherwise it goes to DateUtils.formatMessageTime together with the app context from
        // ProviderFactory and the HH:mm and yy/MM/dd patterns.
        return mSnapKeyInfo == null ? "" : isUseAppTimeZone ? mSimpleDateFormat.format(mSnapKeyInfo.getUnUsedTime())
                : DateUtils.formatMessageTime(ProviderFactory.getAPPProvider().getAppContext(), mSnapKeyInfo.getUnUsedTime(), "HH:mm", null, "yy/MM/dd");
    }

    @Override
    public String getUsedTimeStr(boolean isUseAppTimeZone) {
        // Same two-way choice as getUnUsedTimeStr, applied to the used time.
        return mSnapKeyInfo == null ? "" : isUseAppTimeZone ? mSimpleDateFormat.format(mSnapKeyInfo.getUsedTime())
                : DateUtils.formatMessageTime(ProviderFactory.getAPPProvider().getAppContext(), mSnapKeyInfo.getUsedTime(), "HH:mm", null, "yy/MM/dd");
    }

    @Override
    public String getExpiredTimeStr(boolean isUseAppTimeZone) {
        // Same two-way choice, applied to the expiry time.
        return mSnapKeyInfo == null ? "" : isUseAppTimeZone ? mSimpleDateFormat.format(mSnapKeyInfo.getExpiredTime())
                : DateUtils.formatMessageTime(ProviderFactory.getAPPProvider().getAppContext(), mSnapKeyInfo.getExpiredTime(), "HH:mm", null, "yy/MM/dd");
    }

    @Override
    public int getTitleResId() {
        // Title drawable per status, built like getStatusImgId but from the defaultpage_
        // drawables; 0 when nothing matches.
        int strId = 0;
        if (mSnapKeyInfo != null) {
            if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
                strId = R.drawable.defaultpage_temporarykey_failure;
            } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
                strId = R.drawable.defaultpage_temporarykey_used;
            } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
                strId = R.drawable.defaultpage_temporarykey_unused;
            }
        }
        return strId;
    }

    @Override
    public boolean isCanUse() {
        // Only an Unused key counts as usable; null info or any other status gives false.
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused;
    }

    @Override
    public boolean isExpird() {
        // True only for an Expired key.
        return mSnapKeyInfo != null && mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired;
    }
}
