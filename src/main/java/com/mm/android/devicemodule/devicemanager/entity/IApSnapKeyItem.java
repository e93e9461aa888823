package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;

/**
 * What the snap key list and detail pages read of a gateway (AP) snap key item.
 */
public interface IApSnapKeyItem extends Serializable {
    String getSnapKey();

    String getTimeStr(boolean isUseAppTimeZone);

    int getStatusImgId();

    int getStatusStrId();

    int getStringColorId();

    String getUnUsedTimeStr(boolean isUseAppTimeZone);

    String getUsedTimeStr(boolean isUseAppTimeZone);

    String getExpiredTimeStr(boolean isUseAppTimeZone);

    int getTitleResId();

    boolean isCanUse();

    boolean isExpird();
}
