/*
 * Sets up the detail row for the local record switch. An offline device only gets the offline
 * look; an online one becomes clickable and starts queryAbilitySwitch. The reply is stored in
 * switchState as 1, 0 or -1, and the click handler reads that field at tap time, so a tap before
 * the reply arrives passes -1.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.LocalRecordActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;

/**
 * The local (continuous) recording row: it queries the device's localRecord switch, shows it as
 * open or closed and opens LocalRecordActivity with the state; that page reports changes back
 * through the sync_dev_local_record_state event.
 */
public class LocalRecordPresenter extends BasePresenter {
    /**
     * -1 until the query answers or after it fails; 1 means open and 0 means closed.
     */
    private int switchState = -1;

    public void initLocalRecordPresenter(final DeviceInfo deviceInfo, DetailBaseFragment.DisplayType displayType, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) {
            return;
        }
        // An offline device returns before any click listener is set.
        if (!deviceInfo.isOnline()) {
            commonItem.setOffline();
            return;
        }
        commonItem.setItemEnable(true);
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocalRecordActivity.class);
                intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                intent.putExtra("SWITCH_STATE", switchState);
                startActivity(intent);
            }
        });
        commonItem.setLoadingVisible(true);
        ProviderManager.getDeviceProvider().queryAbilitySwitch(deviceInfo.getUuid(), DeviceInfo.AbilitysSwitch.localRecord.name(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The spinner is hidden before the attach check, so it stops even when the page is
                // gone.
                commonItem.setLoadingVisible(false);
                if (!isAdded()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean open = (Boolean) msg.obj;
                    // For example, true gives 1 and the open label.
                    switchState = open ? 1 : 0;
                    commonItem.setName(open ? R.string.dev_item_function_open : R.string.dev_item_function_close);
                } else {
                    switchState = -1;
                    commonItem.setName(R.string.common_failed);
                }
            }
        });
    }
}
