package com.mm.android.devicemodule.devicemainpage.model.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.IBaseModel;

import java.util.List;

/**
 * The gateway's scene-mode and arming requests of the main page's presenters. Each answers on the
 * handler with message 1 carrying the result; release drops the requests still running.
 */
public interface DeviceRequestApi extends IBaseModel {

    /**
     * Sets the device's scene mode and answers with the mode the device took.
     */
    void setSceneMode(String deviceId, String sceneMode, Handler handler);

    /**
     * Loads the aps armed in a scene mode.
     */
    void getSceneModeAps(String deviceId, String sceneMode, Handler handler);

    /**
     * Sets the aps armed in a scene mode and answers whether the device took it.
     */
    void setSceneModeAps(String deviceId, String sceneMode, List<String> apIds, Handler handler);
}
