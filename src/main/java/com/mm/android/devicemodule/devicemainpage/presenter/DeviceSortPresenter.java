/*
 * Holds a device list passed in by intent, reorders it as the view moves items, and saves the
 * final order as a list of device ids. onNewIntent must deliver the list before loadData, loadPage
 * or onPageShown run, because devices stays null until then.
 */
package com.mm.android.devicemodule.devicemainpage.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemainpage.contract.DeviceListContract;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceSortPresenter<T extends DeviceListContract.DeviceListView>
        extends BasePresenter2<T> implements DeviceListContract.DeviceListPresenter {

    List<DHDevice> devices;


    public DeviceSortPresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            devices = (List<DHDevice>) intent.getSerializableExtra("device_list_param");
        }
    }

    @Override
    public void loadData() {
        viewRef.get().showDevices(devices);
    }

    @Override
    public void loadPage(int fromPos, int toPos) {
        // Moves one item by removal and reinsertion; for example, moving from 0 to 2 on A, B, C
        // gives B, C, A. Equal positions change nothing.
        if (fromPos != toPos) {
            DHDevice source = devices.get(fromPos);
            devices.remove(fromPos);
            devices.add(toPos, source);
            viewRef.get().showDevices(devices);
            viewRef.get().setLoading(true);
        }
    }


    @Override
    public void onPageShown() {
        List<String> sortedIds = new ArrayList<>();
        for (DHDevice device : devices) {
            sortedIds.add(device.getDeviceId());
        }
        // Ids are saved in the current list order, then sortCompleteAction tells listeners the new
        // order is stored.
        ProviderFactory.getDeviceCacheManager().saveDeviceOrder(sortedIds);
        EventBus.getDefault().post(new DeviceActionEvent(DeviceActionEvent.sortCompleteAction));
    }


    @Override
    public void onDestroy() {

    }
}
