/*
 * Pairs a presenter extending PresenterLifecycle, which holds a device and its scene mode as a
 * plain String, with an MvpView that renders a mode title, tip, image and three separate selection
 * flags.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceInfoContract {
    /**
     * Only the scene mode has both a getter and a setter here, while getDevice returns the whole
     * device.
     */
    public interface DeviceInfoPresenter extends PresenterLifecycle {
        DHDevice getDevice();

        void switchSceneMode(String sceneMode);

        void saveSceneMode(String sceneMode);

        String getSceneMode();

        void reloadDevice(String deviceId);
    }

    public interface DeviceInfoView extends MvpView {
        void showModeTitle(String title);

        void showModeTip(String tip);

        /**
         * Receives the scene mode string together with its message, so a confirmation can pass the
         * same value back to switchSceneMode or saveSceneMode.
         */
        void showArmConfirm(String sceneMode, String message);

        void setSettingVisible(boolean visible);

        void setHomeSelected(boolean selected);

        void setAwaySelected(boolean selected);

        void setDisarmSelected(boolean selected);

        void showModeImage(int imageResId);
    }
}
