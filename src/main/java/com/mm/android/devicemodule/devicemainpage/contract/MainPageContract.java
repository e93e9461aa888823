/*
 * Pairs a presenter extending PresenterLifecycle with an MvpView for a page built around one
 * current DHDevice and its child groups. The presenter answers queries by device id, such as
 * isCurrentDevice and containsAp. It adds children by tab index, channel id, device id and
 * ChildType. The view receives ChildGroup lists, title, offline, talk and refresh state, the scene
 * mode string and a countdown in seconds.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class MainPageContract {
    public interface MainPagePresenter extends PresenterLifecycle {
        void onPageShown();

        void loadSirenState();

        void ignoreAlarmSound();

        void refreshDevice();

        DHDevice getCurrentDevice();

        /**
         * The name the detail page reads the current device by.
         */
        default DHDevice getDevice() {
            // Implementers need only provide getCurrentDevice; overriding this default as well
            // would let the two names return different devices.
            return getCurrentDevice();
        }

        boolean isSirenOn();

        boolean isSharedDevice();

        void addChild(int tabIndex, String channelId, String deviceId, DeviceMainPageHelper.ChildType type);

        void removeDevice(String id);

        void refreshDeviceById(String id);

        void selectDevice(DHDevice device);

        boolean containsAp(String deviceId, String id);

        boolean isCurrentDevice(String deviceId);
    }

    public interface MainPageView extends MvpView {
        void setChildGroups(List<ChildGroup> groups);

        void refreshChildList();

        void showEmptyChildView();

        void onDeviceSwitched();

        void setDeviceName(String name);

        void refreshTitleBar();

        void setOfflineState(boolean offline);

        void setTalkState(boolean talking);

        void showTalkingView();

        void showTalkTip(int messageId);

        void showKeyInputDialog();

        void setRefreshingState(boolean refreshing);

        void finishRefresh();

        void showSceneMode(String sceneMode);

        void updateCountDown(int seconds);
    }

}
