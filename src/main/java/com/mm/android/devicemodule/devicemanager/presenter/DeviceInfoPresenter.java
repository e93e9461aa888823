/*
 * Fills a device information screen for one of three kinds of entry: an AP, a whole device or a
 * channel. DATA_TYPE from the intent picks the kind. onNewIntent loads the matching objects from
 * the device cache, then updateHeaderView sets the texts and which controls show, and
 * updateOnlineState adjusts play and back controls from online state. Because updateOnlineState
 * runs last, its choice of back visibility overrides the one set during the header update. The
 * remaining methods copy the shown id, open the rename, password and cover screens, and update the
 * cached channel's cover fields.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.DeviceInfoContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 设备信息
 */

public class DeviceInfoPresenter<T extends DeviceInfoContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements DeviceInfoContract.Presenter {

    /**
     * The model is built here with an unchecked cast to F, and onDestroy cancels its tasks.
     */
    protected F model = (F) new DeviceModelImpl();

    String channelId;

    String apId;

    String deviceId;

    protected DHChannel channel;

    DHAp ap;

    /**
     * One of "DATA_AP", "DATA_DEVICE" or "DATA_CHANNEL". It selects the branch in
     * updateHeaderView, cancel and updateFeatureVisibility; any other value matches none of them.
     */
    private String dataType;

    DHDevice device;

    /**
     * The incoming extras are kept so setLoading can edit them and pass them on to the rename
     * screen.
     */
    Bundle extras;

    public DeviceInfoPresenter(T view) {
        super(view);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            extras = intent.getExtras();
            deviceId = intent.getStringExtra("device_id");
            // Without a device id, nothing is loaded and the view stays as it was.
            if (!TextUtils.isEmpty(deviceId)){
                loadDataFromIntent(intent);
                updateHeaderView();
                updateOnlineState();
            }
        }
    }

    private void loadDataFromIntent(Intent intent) {
        if (intent.hasExtra("channel_id")) {
            channelId = intent.getStringExtra("channel_id");
            if (!TextUtils.isEmpty(channelId)) {
                // The channel, AP and device are all read from the shared device cache by
                // deviceId, so each may be null if the cache lacks it.
                channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
            }
        }

        if (intent.hasExtra("ap_id")) {
            apId = intent.getStringExtra("ap_id");
            if (!TextUtils.isEmpty(apId)) {
                ap = ProviderFactory.getDeviceCacheManager().getAp(deviceId, apId);
            }
        }

        if (intent.hasExtra("device_id")){
            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        }

        if (intent.hasExtra("DATA_TYPE")) {
            dataType = intent.getStringExtra("DATA_TYPE");
        }
    }

    /**
     * 更新头部导航栏信息
     */
    private void updateHeaderView() {
        if (TextUtils.equals(dataType, "DATA_AP")) {
            if (null != ap) {
                viewRef.get().setEditable(false);
                viewRef.get().showTitle(TextUtils.isEmpty(ap.getApName()) ? "" : ap.getApName());
                viewRef.get().setAddress(TextUtils.isEmpty(ap.getApModel()) ? "" : ap.getApModel());
                viewRef.get().setPassword(ap.getApId());
            }
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            if (device != null) {
                viewRef.get().setEditable(false);
                viewRef.get().showTitle(TextUtils.isEmpty(device.getName()) ? "" : device.getName());
                String title = device.getDeviceModel();
                title = TextUtils.isEmpty(title) ? "" : title;
                String text = device.getDeviceModelName();
                // The address line prefers the model name, then the model, then "". For example,
                // an empty model name and model "X" show "X".
                viewRef.get().setAddress(TextUtils.isEmpty(text) ? title : text);
                viewRef.get().setPassword(deviceId);
            }
        } else if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (channel != null) {
                String coverUrl = channel.getPicUrl();
                // In auto cover mode, the stored picture URL is replaced by the provider's
                // computed cover URL.
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
                    coverUrl = ProviderFactory.getDHDeviceCustomProvider().getCoverUrl(channel.getDeviceId(), channel.getChannelId());
                }
                viewRef.get().showDetail(coverUrl,channel.getDeviceId());
                if (!DeviceChecks.isMultiChannelDevice(device)) {
                    viewRef.get().showTitle(TextUtils.isEmpty(device.getName()) ? "" : device.getName());
                }
                viewRef.get().setName(TextUtils.isEmpty(channel.getChannelName()) ? "" : channel.getChannelName());
                String title = channel.getDhDevice().getDeviceModel();
                title = TextUtils.isEmpty(title) ? "" : title;
                String text = channel.getDhDevice().getDeviceModelName();
                viewRef.get().setAddress(TextUtils.isEmpty(text) ? title : text);
                boolean baseStation = DeviceChecks.isBaseStation(channel.getDhDevice());
                // For a base station, the password field shows the channel code instead of the
                // device id.
                viewRef.get().setPassword(baseStation?channel.getChannelCode():channel.getDeviceId());
                viewRef.get().showResult(DeviceChecks.isBaseStation(channel.getDhDevice())
                        , channel.getDhDevice().getName());
            }
        }
        // This second pass sets editing controls. A channel of a device with more than one channel
        // cannot be clicked or deleted, and its password row shows only for a base station. A
        // single-channel device outside PaaS mode hides save, and AP and device entries always
        // hide save.
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (device != null) {
                boolean multi = device.getChannelNum()>1;
                boolean baseStation = DeviceChecks.isBaseStation(device);
                if (multi) {
                    viewRef.get().setClickable(false);
                    viewRef.get().setDeleteVisible(false);
                    viewRef.get().setPasswordVisible(baseStation);
                }
                else {
                    if (!DeviceCapabilities.isPaasMode()) {
                        viewRef.get().setSaveVisible(false);
                    }
                }
            }
        }else if (TextUtils.equals(dataType, "DATA_AP") || TextUtils.equals(dataType, "DATA_DEVICE")) {
            viewRef.get().setSaveVisible(false);
        }
        // Back visibility is first set as if enabled; updateOnlineState may later turn it off.
        updateFeatureVisibility(true);
    }

    private void updateOnlineState() {
        if (channel != null) {
            // A channel enables play and back only when its status is not "offline" (case ignored)
            // and it is configurable.
            boolean visibility = !"offline".equalsIgnoreCase(channel.getStatus())
                    && DeviceChecks.isChannelConfigurable(channel);
            viewRef.get().setPlayVisible(visibility);
            updateFeatureVisibility(visibility);
        } else if (TextUtils.isEmpty(apId) && device != null){
            if ("offline".equalsIgnoreCase(device.getStatus()) || DeviceChecks.isSharedDevice(device)) {
                viewRef.get().setPlayVisible(false);
                updateFeatureVisibility(false);
            } else {
                viewRef.get().setPlayVisible(true);
                updateFeatureVisibility(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            // Pending model tasks are cancelled and the model dropped, so it cannot be used after
            // destroy.
            model.cancelAllTasks();
            model = null;
        }
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void addFragment(Fragment fragment) {
        DeviceNavigator.addModifyCoverFragment(fragment,channel);
    }

    @Override
    public void setLoading(boolean loading) {
        // In PaaS mode, channel_id is added to the forwarded extras when loading is true and
        // removed otherwise. The name sent is the view's address when loading is true, or its
        // serial otherwise. The rename screen opens with request code 201.
        if (extras != null) {
            if (DeviceCapabilities.isPaasMode()) {
                if (!loading) {
                    extras.remove("channel_id");
                } else {
                    extras.putString("channel_id",channelId);
                }
            }
            extras.putString("DEVICE_NAME", loading ? viewRef.get().getAddress() : viewRef.get().getSerial());
            DeviceNavigator.openModifyDeviceName(viewRef.get().getActivity(), extras, 201);
        }
    }

    @Override
    public void confirm() {
        DeviceNavigator.openModifyDevicePassword(viewRef.get().getActivity(), deviceId);
    }

    @Override
    public void cancel() {
        ClipboardManager manager = (ClipboardManager) viewRef.get().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != manager) {
            // This local deviceId shadows the field. It holds the AP id, device id or channel's
            // device id by dataType, falling back to the stored ids when the object is null, and
            // stays "" for an unknown type.
            String deviceId = "";
            if (TextUtils.equals(dataType, "DATA_AP")) {
                deviceId = ap != null ? ap.getApId() : apId;
            } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
                deviceId = device != null ? device.getDeviceId() : this.deviceId;
            } else if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
                deviceId = channel != null ? channel.getDeviceId() : this.deviceId;
            }
            ClipData myClip = ClipData.newPlainText(null, deviceId);
            manager.setPrimaryClip(myClip);
            viewRef.get().showToastInfo(R.string.device_manager_copy_success);
        }
    }

    @Override
    public void updateField(String picType,String picUrl) {
        // The cached channel object is changed in place, so other holders of that cache entry see
        // the new cover.
        if (channel != null) {
            channel.setPicType(picType);
            channel.setPicUrl(picUrl);
        }
    }


    /**
     * 更新后退功能显示状态
     * @param enable
     */
    private void updateFeatureVisibility(boolean enable) {
        // Outside PaaS mode, a device without the SCCode ability hides back. A channel of a
        // multi-channel device, any AP entry and any shared device also hide it. When hidden,
        // enable is ignored; otherwise back follows enable. Example: a channel of a device with 2
        // channels gives visible false, so setBackVisible(false) runs even for enable true.
        boolean visible = true;
        if (!DeviceCapabilities.isPaasMode()) {
            if (device != null) {
                if (!device.hasAbility("SCCode")) {
                    visible = false;
                }
            }
        }
        if (TextUtils.equals(dataType, "DATA_CHANNEL") && device!=null) {
            boolean multi = device.getChannelNum()>1;
            if (multi) {
                visible = false;
            }
        } else if (TextUtils.equals(dataType, "DATA_AP")) {
            visible = false;
        }
        visible = visible && !DeviceChecks.isSharedDevice(device);
        if (!visible)
            viewRef.get().setBackVisible(visible);
        else
            viewRef.get().setBackVisible(enable);
    }
}
