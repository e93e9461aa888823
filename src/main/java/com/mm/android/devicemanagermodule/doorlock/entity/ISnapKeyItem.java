package com.mm.android.devicemanagermodule.doorlock.entity;

import java.io.Serializable;

/**
 * 临时密码项
 */
public interface ISnapKeyItem extends Serializable  {
    /**
     * 获取临时密码内容
     */
    String getSnapKey();

    /**
     * 获取时间内容
     */
    String getTimeStr(boolean isAmerica);

    /**
     * 获取状态图片id
     */
    int getStatusImgId();

    /**
     * 获取状态图片Title
     */
    int getTitleResId();

    /**
     * 获取状态文字 ID
     */
    int getStatusStrId();

    /**
     * 获取代表状态的文字颜色
     */
    int getStringColorId();

    /**
     * 是否可以使用
     */
    boolean isCanUse();

    /**
     * 是否过期
     */
    boolean isExpird();

    /**
     * 获取临时密码未被使用的时间
     */
    String getUnUsedTimeStr(boolean isAmerica);

    /**
     * 获取临时密码最后一次被使用的时间
     */
    String getUsedTimeStr(boolean isAmerica);

    /**
     * 临时密码的过期时间
     */
    String getExpiredTimeStr(boolean isAmerica);
}
