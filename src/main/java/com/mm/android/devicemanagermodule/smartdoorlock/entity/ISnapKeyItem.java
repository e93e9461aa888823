package com.mm.android.devicemanagermodule.smartdoorlock.entity;

import java.io.Serializable;

public interface ISnapKeyItem extends Serializable {

    /* 未使用 时间 */
    String getUnUsedTimeStr(boolean isRawData);

    /* 已使用 时间 */
    String getUsedTimeStr(boolean isRawData);

    /* 过期 时间 */
    String getExpiredTimeStr(boolean isRawData);

    /* 快照状态 ，如使用中 ，已过期*/
    int getStatusStrId();

    /* 快照状态 文本颜色 */
    int getStringColorId();

    /**
     * Returns the time that matches the current status.
     */
    String getTimeStr(boolean isRawData);

    /* 快照logo*/
    int getStatusImgId();

    /* 标题背景图 */
    int getTitleResId();

    /* 快照密码*/
    String getSnapKey();

    /* 快照名称*/
    String getSnapKeyName();

    /**
     * True only for a key that has not been used yet.
     */
    boolean isCanUse();

    /**
     * True only for the failed status.
     */
    boolean isExpired();
}
