/*
 * Declares both sides of a channel list in the module's MVP base: a presenter extending
 * PresenterLifecycle and a view extending MvpView, with no method bodies of their own. The
 * presenter hands out DHDevice and DHChannel objects looked up by the DataInfo items that the view
 * receives in showChannels. It also takes edit, selection, search, sort and playback requests. The
 * view gets the list together with the edit mode, sort state and show-all flag it should render.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface ChannelListContract {
    interface ChannelListPresenter extends PresenterLifecycle {
        List<DHDevice> getDevices();

        /**
         * Shares its DataInfo key with getDevice, so one list item can be resolved to both its
         * channel and its device.
         */
        DHChannel getChannel(DataInfo info);

        DHDevice getDevice(DataInfo info);

        void playChannel(DHChannel channel, long startTime);

        void applyFilter(String key, String value, boolean reboot);

        void setEditMode(boolean isEditMode);

        void setChannelChecked(boolean checked, DHChannel channel);

        boolean hasSelection();

        void clearSelection();

        void selectAll();

        boolean isSameChannel(String id, String id1);

        void searchChannels(String text);

        /**
         * Returns the same ListSortState type that showChannels receives, so the current sort can
         * be read outside a list update.
         */
        DeviceMainPageHelper.ListSortState getSortState();

        String getSearchKeyword();

        void retry();

        void onPause();

        void onResume();

        void stopAll();

        void loadData();

        void setChannelSelection(boolean fromEditMode, boolean isSelected);

        void selectChannel(DHChannel channel);

        void seekChannel(DHChannel channel, long startTime);

        void refreshDevices();

        void setShowAll(boolean needShowAll);

        void onPageShown();

        void setRefreshing(boolean refreshing);
    }

    interface ChannelListView extends com.mm.android.mobilecommon.base.mvp.MvpView {
        void showChannels(List<DataInfo> dataInfos, boolean editMode, DeviceMainPageHelper.ListSortState sortState, boolean showAll);

        void hideLoading();

        void updateChannel(DHChannel channel);

        void showNoNetwork();

        void showChannelInfo(String channelName, String ip, long trialBeginTime);

        void finishView();

        void showLoading(boolean clearState);

        void setListMode(DeviceMainPageHelper.ListMode modeGrid, boolean useAnim);

        void showEmpty();

        void showChannel(DHChannel channel);
    }
}
