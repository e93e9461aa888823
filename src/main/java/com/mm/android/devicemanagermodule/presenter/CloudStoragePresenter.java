/*
 * Fills in the cloud-storage strategy row for a channel. The row's label is chosen from the
 * channel's cloud-storage state: using, stopped, failed, or not opened for any other value,
 * including null. Channels that are not shared get a click handler that logs a statistics event
 * and routes to the storage strategy screen. Shared channels have the row disabled.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.view.View;
import com.alibaba.android.arouter.launcher.ARouter;

import com.android.business.entity.ChannelInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CloudStoragePresenter extends BasePresenter {
    public void initCloudStorage(final ChannelInfo channelInfo, final CommonItem storageStategyCommonItem) {
        if (channelInfo == null || storageStategyCommonItem == null) return;

        // States are compared by identity, and any state not matched falls through to the "none
        // open" text.
        if (channelInfo.getCloudStorageState() == ChannelInfo.CloudStorageState.Useing) {
            storageStategyCommonItem.setName(R.string.storage_strategy_using);
        } else if (channelInfo.getCloudStorageState() == ChannelInfo.CloudStorageState.Stop) {
            storageStategyCommonItem.setName(R.string.storage_strategy_stop);
        } else if (channelInfo.getCloudStorageState() == ChannelInfo.CloudStorageState.Fail) {
            storageStategyCommonItem.setName(R.string.storage_strategy_fail);
        } else {
            storageStategyCommonItem.setName(R.string.storage_strategy_none_open);
        }

        // Shared channels cannot change the storage strategy, so only unshared channels get a
        // click handler.
        if (!channelInfo.isShare()) {
            storageStategyCommonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent("device_deviceDetail_storageStrategy", "device_deviceDetail_storageStrategy");
                    if (channelInfo != null) {
                        // The channel UUID and device serial are passed as string extras under
                        // "CHANNEL_UUID" and "DEVICE_SNCODE" through the ARouter path for the
                        // target activity.
                        ARouter.getInstance().build("/DeviceManagerModule/activity/StorageStrategyActivity").withString("CHANNEL_UUID", channelInfo.getUuid())
                                .withString("DEVICE_SNCODE", channelInfo.getDeviceSnCode()).navigation(getActivity());
                    }
                }
            });
        } else {
            storageStategyCommonItem.setDisabledMode();
        }

    }
}
