/*
 * Drives a device's scene mode page, which offers Home, Away, and a third state shown for any
 * other mode value. onNewIntent and reloadDevice load the device, its mode and its aps, and
 * updateSceneView renders the mode. switchSceneMode checks the aps for open doors and offline
 * channels. It either saves at once or asks the view to confirm with a message naming them.
 * saveSceneMode sends the mode and, only on success, updates the fields, the device object, the
 * device cache and the view, then posts a refresh event. deviceId is fixed by onNewIntent, while
 * reloadDevice can replace device, sceneMode and aps.
 */
package com.mm.android.devicemodule.devicemainpage.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.contract.DeviceInfoContract;
import com.mm.android.devicemodule.devicemainpage.model.device.DeviceRequestApi;
import com.mm.android.devicemodule.devicemainpage.model.device.DeviceRequester;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScenePresenter<T extends DeviceInfoContract.DeviceInfoView, F extends
        DeviceRequestApi> extends BasePresenter2<T> implements DeviceInfoContract.DeviceInfoPresenter {

    private String deviceId;
    private String sceneMode;
    protected DHDevice device;
    private List<DHAp> aps;
    protected F model;

    public ScenePresenter(T viewRef) {
        super(viewRef);
        this.model = (F) new DeviceRequester();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Expects a DHDevice under "DEVICE_INFO". The deviceId taken here is the id every later
        // save in saveSceneMode sends.
        device = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
        deviceId = device.getDeviceId();
        sceneMode = device.getSceneMode();
        aps = device.getAps();
        updateSceneView();
    }

    @Override
    public void reloadDevice(String devId) {
        // An id missing from the cache leaves every field unchanged. deviceId is not reassigned
        // here.
        final DHDevice dev = ProviderFactory.getDeviceCacheManager().getDeviceById(devId);
        if (dev != null) {
            device = dev;
            sceneMode = dev.getSceneMode();
            aps = dev.getAps();
            updateSceneView();
        }
    }

    @Override
    public void saveSceneMode(final String sceneMode) {
        model.setSceneMode(deviceId, sceneMode, wrapHandler(new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message message) {
                if (message.what == 1) {
                    // On success obj is a String. When it is non-empty and the new mode is Away,
                    // it is formatted into the arm-delay toast below.
                    String obj = (String) message.obj;
                    ScenePresenter.this.sceneMode = sceneMode;
                    device.setSceneMode(sceneMode);
                    // Keeps the shared device cache in step with the saved mode before the page
                    // redraws.
                    ProviderFactory.getDeviceCacheManager().updateSceneMode(deviceId, sceneMode);
                    updateSceneView();
                    postDeviceUpdate(device.getDeviceId());
                    if (DHDevice.SceneMode.Away.name().equalsIgnoreCase(sceneMode) && !TextUtils.isEmpty(obj)) {
                        viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.device_manager_arm_delayed, obj));
                    }
                } else {
                    viewRef.get().showToastInfo(R.string.common_operate_fail);
                }
            }
        }));
    }

    /**
     * 主页和外出变化时候发刷新单个设备的广播
     */
    private void postDeviceUpdate(String deviceId) {
        // Posted at once, unlike the delayed refresh in ArmingPresenter.
        DeviceActionEvent event = new DeviceActionEvent(DeviceActionEvent.refreshSingleDeviceByIdSyncAction);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        event.setExtras(bundle);
        EventBus.getDefault().post(event);
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public String getSceneMode() {
        return sceneMode;
    }

    @Override
    public void switchSceneMode(final String sceneMode) {
        List<DHAp> normalAps = new ArrayList<>();
        List<DHAp> offlineAps = new ArrayList<>();
        for (DHAp ap : aps) {
            if (ap.hasAbility("MGOCS") && ap.isDoorOpen()) {
                normalAps.add(ap);
            }
            if (!ap.hasAbility("NoAccessories") && !ap.hasAbility("OnlyArmed") && DHAp.ApStatus.offline.name().equalsIgnoreCase(ap.getApStatus())) {
                offlineAps.add(ap);
            }
        }

        // With no open or offline aps, the mode is saved with no prompt.
        if (normalAps.isEmpty() && offlineAps.isEmpty()) { // 若暂无状态异常的通道，则直接保存模式
            saveSceneMode(sceneMode);
        } else { // 否则给出相应弹窗提示
            StringBuffer offlineBuffer = new StringBuffer();
            StringBuffer openBuffer = new StringBuffer();
            String msg;
            for (int i = 0; i < normalAps.size(); i++) {
                openBuffer.append(viewRef.get().getContextInfo().getString(R.string.mobile_common_door_name, normalAps.get(i).getApName()));
                // A separator goes between names but not after the last, so two open doors give
                // "A、B" with each name formatted by the door-name string.
                if (i < normalAps.size() - 1) openBuffer.append("、");
            }
            for (int i = 0; i < offlineAps.size(); i++) {
                offlineBuffer.append(viewRef.get().getContextInfo().getString(R.string.mobile_common_ap_name, offlineAps.get(i).getApName()));
                if (i < offlineAps.size() - 1) offlineBuffer.append("、");
            }
            // Both kinds present gives the combined tip, with the offline list first and the open
            // list second.
            if (!normalAps.isEmpty() && !offlineAps.isEmpty()){
                msg = viewRef.get().getContextInfo().getString(R.string.mobile_common_ap_arm_offline_and_open_tip, offlineBuffer.toString(), openBuffer.toString());
            } else if (!offlineAps.isEmpty()) {
                msg = viewRef.get().getContextInfo().getString(R.string.mobile_common_ap_arm_is_offline_tip, offlineBuffer.toString());
            } else {
                msg = viewRef.get().getContextInfo().getString(R.string.mobile_common_ap_arm_under_open_tip, openBuffer.toString());
            }
            // The mode is not saved here; saving after the prompt depends on what the view does
            // with the confirmation.
            viewRef.get().showArmConfirm(sceneMode, msg);
        }
    }

    /**
     * Case-insensitive. Any mode other than Home or Away, including null, shows the disarm view
     * and hides settings.
     */
    protected void updateSceneView() {
        if (DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode)) {
            viewRef.get().showModeTitle(viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_at_home));
            viewRef.get().showModeTip(viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_at_home_tip));
            viewRef.get().showModeImage(R.drawable.mode_illustration_home);
            viewRef.get().setHomeSelected(true);
            viewRef.get().setSettingVisible(true);
        } else if (DHDevice.SceneMode.Away.name().equalsIgnoreCase(sceneMode)) {
            viewRef.get().showModeTitle(viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_leave_home));
            viewRef.get().showModeTip(viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_leave_home_tip));
            viewRef.get().showModeImage(R.drawable.mode_illustration_leave);
            viewRef.get().setAwaySelected(true);
            viewRef.get().setSettingVisible(true);
        } else {
            viewRef.get().showModeTitle(viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_disalarm));
            viewRef.get().showModeTip(viewRef.get().getContextInfo().getString(R.string.mobile_common_mode_disalarm_tip));
            viewRef.get().showModeImage(R.drawable.mode_illustration_disarm);
            viewRef.get().setDisarmSelected(true);
            viewRef.get().setSettingVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the request model after the base teardown.
        model.release();
    }
}
