package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;

/**
 * What the snap key list and detail pages read of a snap key item.
 */
public interface ISnapKeyItem extends Serializable {
    String getSnapKey();

    String getSnapKeyName();

    String getTimeStr(boolean isUseAppTimeZone);

    int getStatusImgId();

    int getStatusStrId();

    int getStringColorId();

    String getUnUsedTimeStr(boolean isUseAppTimeZone);

    String getUsedTimeStr(boolean isUseAppTimeZone);

    String getExpiredTimeStr(boolean isUseAppTimeZone);

    int getTitleResId();

    boolean isCanUse();

    boolean isExpired();
}
