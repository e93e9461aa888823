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
     * Sets the device's scene mode (command) and answers with the mode the device took.
     */
    void requestString(String deviceId, String command, Handler handler);

    /**
     * Loads the list the command names (the aps armed in a scene mode).
     */
    void requestList(String deviceId, String command, Handler handler);

    /**
     * Sends the command with its parameters and answers whether the device took it.
     */
    void requestBoolean(String deviceId, String command, List<String> params, Handler handler);
}
