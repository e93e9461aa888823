package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * Holds the presenter and view contracts of the main page. Nested interfaces are implicitly
 * static, so either one can be implemented without an instance of this class.
 */
public class MainPageContract {
    public interface MainPagePresenter extends PresenterLifecycle {
        void onPageShown();

        void loadDevices();

        void refreshDevices();

        void release();

        DHDevice getCurrentDevice();

        boolean canEdit();

        boolean isShared();

        /**
         * The tab index, both ids and the ChildType are all passed in one call. The two String ids
         * are positional, so swapping them still compiles.
         */
        void addChild(int tabIndex, String channelId, String deviceId, DeviceMainPageHelper.ChildType type);

        void removeDevice(String id);

        void renameDevice(String id);

        void selectDevice(DHDevice device);

        boolean isMatchingDevice(String deviceId, String id);

        boolean isDeviceOnline(String deviceId);
    }

    /**
     * Several names here match presenter methods but return void, so a presenter and a view
     * implementation cannot stand in for each other.
     */
    public interface MainPageView extends MvpView {
        void setTabIndex(int tabIndex);

        void setSwipeEnabled(boolean enabled);

        void showDetailItems(List<ChildGroup> groups);

        void isShared();

        void canEdit();

        void getCurrentDevice();

        void removeDevice(String id);

        void renameDevice(String id);

        void loadDevices();

        void onPageShown();

        void showPageIndex(int pageIndex);

        void release();

        void onPageDestroyed();

        void setEditable(boolean editable);

        void setRefreshing(boolean refreshing);
    }

}
