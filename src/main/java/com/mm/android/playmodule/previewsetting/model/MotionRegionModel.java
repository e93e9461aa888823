/*
 * Reads and writes a device channel's motion region, reporting each result to the given Handler
 * rather than returning it.
 */
package com.mm.android.playmodule.previewsetting.model;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.BaseModel;

/**
 * @function 通过MotionRegion实体识别区域的Model
 */

public interface MotionRegionModel extends BaseModel {
    void getMotionRegion(String deviceId, String channelId, Handler handler);

    void setMotionRegion(String deviceId, String channelId, String region, Handler handler);
}
