/*
 * Drives the device list screen through a model that holds device summaries ("lites") and the full
 * devices built from them. refreshDevices reloads everything, then requestNextPage fetches full
 * device pages; during a pull-refresh it may chain up to three pages. Every load ends in
 * sortDevices, which builds the list through getDevices and getSortState and hands it to the view.
 * A preference flag shows the loading indicator only until the first successful refresh clears it.
 * The screen also handles tapping a device or child entry, text search, and a status query for
 * IHG-catalog devices.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.base.callback.MessageListHandler;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.model.main.DeviceMainPresenter;
import com.mm.android.devicemodule.devicemainpage.model.main.DeviceMainPresenterImpl;
import com.mm.android.devicemodule.devicemanager.contract.DeviceListContract;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHFitting;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表
 */

public class DeviceListPresenter<T extends DeviceListContract.View2, F extends DeviceMainPresenter> extends BasePresenter2<T> implements DeviceListContract.Presenter {

    protected BusinessCallback loadTask;

    /**
     * The model is built here with an unchecked cast to F. onDestroy releases it and sets it to
     * null, so no call may follow destroy.
     */
    F model = (F) new DeviceMainPresenterImpl();

    /**
     * Holds the last state computed by getSortState, which recalculates it on every call.
     */
    DeviceMainPageHelper.ListSortState sortState = DeviceMainPageHelper.ListSortState.SORT_ENABLE;

    protected MessageListHandler pullTask;

    /**
     * Counts the pages of the current pull sequence. requestNextPage resets it to 1, and
     * shouldFinish raises it up to maxPullCount.
     */
    protected int pullCount = 0;

    protected final int maxPullCount = 3;

    public DeviceListPresenter(T view) {
        super(view);
    }

    @Override
    public void loadData() {
       // The flag defaults to true and is set false after the first successful refresh. From then
       // on, loadData renders without the loading indicator.
       if (PreferenceHelper.getInstance(viewRef.get().getContextInfo()).getBoolean("LOGIN_NEED_TO_REFRESH", true)) {
           viewRef.get().showLoading();
       }
        model.getDeviceLiteList();
        sortDevices();
    }

    @Override
    public void selectDevice(DHDevice device) {
        //共享设备或者门禁不能设置
        if (device.isShare() && ((DHDevice.DeviceCatalog.ARC.name().equals(device.getCatalog())
                && device.getChannelNum() == 0) || (!DeviceCapabilities.isPaasMode()
                && device.getChannelNum() > 1))) return;
        if (viewRef.get().getContextInfo() instanceof Activity) {
            // A single-channel device opens as child type CHANNEL with child id "0". Any other
            // count passes a null type and "-1".
            ProviderFactory.getAPPProvider().openDeviceSetting((Activity) viewRef.get().getContextInfo(), DeviceMainPageHelper.buildSettingsBundle(device.getChannelNum() == 1 ? Constants.ChildType.CHANNEL : null, device.getDeviceId(), device.getChannelNum() == 1 ? String.valueOf(0) : "-1", Constants.DeviceSettingType.DEV_SETTING, 0));
        }
    }

    @Override
    public void showDataInfo(DataInfo dataInfo) {
        if (dataInfo != null) {
            String deviceId = null;
            String childID = null;
            Constants.ChildType type = Constants.ChildType.CHANNEL;
            // Channels and APs open settings with their device id, child id and child type.
            // Fittings navigate by route with their uuid and return early. Any other DataInfo
            // leaves both ids null, so nothing opens.
            if (dataInfo instanceof DHChannel) {
                DHChannel channel = (DHChannel) dataInfo;
                deviceId = channel.getDeviceId();
                childID = channel.getChannelId();
                type = Constants.ChildType.CHANNEL;
            } else if (dataInfo instanceof DHAp) {
                DHAp ap = (DHAp) dataInfo;
                deviceId = ap.getDeviceId();
                childID = ap.getApId();
                type = Constants.ChildType.AP;
            } else if (dataInfo instanceof DHFitting){
                DHFitting fitting = (DHFitting) dataInfo;
                ARouter.getInstance().build("/DeviceModule/activity/DeviceDetailActivity").withString("FITTING_UUID", fitting.getUuid()).navigation();
                return;
            }
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(childID)) {
                ProviderFactory.getAPPProvider().openDeviceSetting((Activity)viewRef.get().getContextInfo(), DeviceMainPageHelper.buildSettingsBundle(type, deviceId, childID, Constants.DeviceSettingType.DEV_SETTING, 0));
            }
        }
    }

    @Override
    public List<DHDevice> searchDevices(String key) {
        List<DHDevice> devices = new ArrayList<>();
        List<DHDevice> onlineDeviceList = this.model.getOnlineDevices();
        List<DHDevice> searchDevices = new ArrayList<>();
        if (onlineDeviceList != null && onlineDeviceList.size() > 0) {
            for (DHDevice dhDevice : onlineDeviceList) {
                // Matching is a case-insensitive substring test, so an empty key matches every
                // non-null name. Channel names are checked only when the device name misses and
                // the device is multi-channel. AP names are always checked, so one device can be
                // added twice.
                if(dhDevice.getName()!=null&&
                        dhDevice.getName().toLowerCase().contains(key.toLowerCase())){
                    searchDevices.add(dhDevice);
                }
                else if (DeviceChecks.isMultiChannelDevice(dhDevice)) {
                    if (dhDevice.getChannels() != null) {
                        for (DHChannel channel : dhDevice.getChannels()) {
                            if (channel != null && channel.getChannelName() != null && channel.getChannelName().toLowerCase().contains(key.toLowerCase())) {
                                searchDevices.add(dhDevice);
                                break;
                            }
                        }
                    }
                }
                if(dhDevice.getAps()!=null){
                    for (DHAp ap : dhDevice.getAps()) {
                        if (ap != null && ap.getApName() != null && ap.getApName().toLowerCase().contains(key.toLowerCase())) {
                            searchDevices.add(dhDevice);
                            break;
                        }
                    }
                }
            }
            // Duplicates are dropped while keeping the order of first match. Example: matches A,
            // B, A give the list A, B.
            if (searchDevices.size() > 0) {
                for (DHDevice dhDevice : searchDevices) {
                    if (!devices.contains(dhDevice)) {
                        devices.add(dhDevice);
                    }
                }
            }
        }
        return devices;
    }

    @Override
    public void refreshDevices() {
        loadTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                // The model's device flags are set to true and false before the full reload.
                model.setDeviceFlags(true, false);
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // On success, cached devices are shown at once. A pull sequence then starts
                    // with the model's pull lites, and the loading flag is cleared. On failure,
                    // the empty state and the error text for arg1 are shown.
                    model.getCachedDevices();
                    sortDevices();
                    requestNextPage(true, model.getDeviceLites(true));
                    PreferenceHelper.getInstance(viewRef.get().getContextInfo()).putBoolean("LOGIN_NEED_TO_REFRESH", false);
                } else {
                    viewRef.get().showEmpty();
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                }
            }
        };
        model.loadAllDevices(loadTask);
    }

    @Override
    public void setRefreshing(boolean isPull) {
        // The lites for this direction are turned into devices and shown at once. Only a non-pull
        // call goes on to fetch the next page.
        List<DHDeviceLite> deviceLites = model.getDeviceLites(isPull);
        this.model.toDevices(deviceLites);
        sortDevices();
        if (!isPull) {
            requestNextPage(isPull, deviceLites);
        }
    }

    public void requestNextPage(final boolean isPull, List<DHDeviceLite> deviceLites) {
        // Each call starts a new sequence. pullTask is replaced, and onFinished reads the field,
        // so it always refers to the newest handler.
        pullCount = 1;
        pullTask = new MessageListHandler(viewRef) {

            @Override
            public void onStart() {
                // Pull and load-more requests set opposite flags on the model, true,false for a
                // pull and false,true for load-more.
                model.setDeviceFlags(isPull, !isPull);
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            public void onFinished() {
                Logger2.debug("28140", "queryContinue ");
                // Further pages come from the model's load-more lites, not from the list passed
                // in.
                model.loadDevices(model.getDeviceLites(false), pullTask);
            }

            @Override
            public void onDataLoaded(List datas) {

            }

            @Override
            public boolean shouldFinish(Message msg) {
                Logger2.debug("28140", "mPullCount: " + pullCount);
                // Another page is asked for only during a pull sequence under the limit, when the
                // page just received was full (at least MAX_COULUM entries) and the
                // model still holds remaining lites. A short page ends the sequence.
                if (isPull && pullCount < maxPullCount) {
                    // 如果请求设备数物LOAD_DEVICE_PAGE_COUNT, 表示不是最后一页
                    List<DHDeviceLite> deviceInfoList = (List<DHDeviceLite>) msg.obj;
                    List<DHDeviceLite> deviceLiteList = model.getDeviceLites(false);
                    if (deviceInfoList != null && deviceInfoList.size() >= DeviceMainPageHelper.MAX_COULUM && deviceLiteList != null && deviceLiteList.size() > 0) {
                        Logger2.debug("28140", "mPullCount++ ");
                        pullCount++;
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onResult(boolean bSuccess, Message msg) {
                if (msg.what == 1) {
                    List<DHDevice> onlineList = (List<DHDevice>) msg.obj;
                    //获取数据成功，但是没有更多数据
                    if (onlineList == null && (!isPull || pullCount != 1)) {
                        viewRef.get().showToastInfo(R.string.device_list_no_more_data);
                    }
                    queryDeviceStatus();
                }
                // The empty state and a fresh render happen after every result, success or not.
                viewRef.get().showEmpty();
                sortDevices();
            }
        };
        // With no lites to fetch, no request is made; the empty state and no-more-data toast are
        // shown instead.
        if (deviceLites != null && deviceLites.size() > 0) {
            model.loadDevices(deviceLites, pullTask);
        } else {
            viewRef.get().showEmpty();
            viewRef.get().showToastInfo(R.string.device_list_no_more_data);
        }
    }

    public void queryDeviceStatus() {
        // The query is sent only when hasIhgDevice finds a match. Its callback does nothing here.
        if (hasIhgDevice()) {
            BusinessCallback task = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {

                }

                @Override
                protected void onCompleted() {

                }

                @Override
                protected void handleBusinessFinally(Message msg) {

                }
            };
            ProviderFactory.getDHDeviceCustomProvider().queryDeviceStatus(task);
        }
    }

    public boolean hasIhgDevice() {
        // Always false in PaaS mode. Otherwise true when any online device's catalog equals IHG,
        // case ignored.
        if (!DeviceCapabilities.isPaasMode()) {
            List<DHDevice> onlineDevices = model.getOnlineDevices();
            for (DHDevice device : onlineDevices) {
                if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
                    return true;
                }
            }
        }
        return false;
    }



    @Override
    public void sortDevices() {
        List<DHDevice> dhDevices = getDevices();
        viewRef.get().showDevices(dhDevices, getSortState());
    }

    @Override
    public List<DHDevice> getDevices() {
        List<DHDevice> list = model.getOnlineDevices();
        // With sorting enabled, online devices are keyed by id in their order, and ids listed by
        // getDeviceNames are removed. The rest is followed by getDeviceList. Example: online A, B,
        // C with names [B] and device list [B] gives A, C, B.
        if (DeviceMainPageHelper.ListSortState.SORT_ENABLE.equals(getSortState())) {
            List<String> deviceIdList = model.getDeviceNames();
            Map<String, DHDevice> identityDeviceMap = new LinkedHashMap<>();
            for (DHDevice dhDefaultDevice : list) {
                identityDeviceMap.put(dhDefaultDevice.getDeviceId(), dhDefaultDevice);
            }
            for (String key : deviceIdList) {
                if (identityDeviceMap.containsKey(key)) {
                    identityDeviceMap.remove(key);
                }
            }
            list = new ArrayList<>();
            list.addAll(identityDeviceMap.values());
            list.addAll(model.getDeviceList());
        }
        return list;
    }

    @Override
    public DeviceMainPageHelper.ListSortState getSortState() {
        // Zero or one lite, or a null list, hides sorting. More than MAX_COULUM lites (more than
        // one page) disables it. Anything between enables it.
        if (model.getDeviceLiteList() != null && model.getDeviceLiteList().size() > 1) {
            // 超过一页，不可排序
            if (model.getDeviceLiteList().size() > DeviceMainPageHelper.MAX_COULUM) {
                sortState = DeviceMainPageHelper.ListSortState.SORT_DISABLE;
            } else {
                sortState = DeviceMainPageHelper.ListSortState.SORT_ENABLE;
            }
        } else {
            sortState = DeviceMainPageHelper.ListSortState.SORT_HIDE;
        }

        return sortState;
    }

    @Override
    public void filterDevices(String key) {
        // The key is not used; the list is simply rendered again.
        sortDevices();
    }

    @Override
    public void onDestroy() {
        // Only the full-reload callback is cancelled here, and then the model is released.
        if (loadTask != null) {
            loadTask.cancle();
            loadTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
