/*
 * Detail screen for one channel and its parent device, driven through DetailBaseFragment's hooks.
 * refreshData resolves the channel from the CHANNEL_UUID extra and then its device. It picks
 * CHANNEL for multi-channel devices, TP1S for ARC-catalog devices and SINGLE otherwise, and
 * finishes the activity if either lookup comes up empty. initViews fills each setting row from
 * both objects and, for an online device with the Dormant ability, opens a wake-up countdown
 * dialog. Later changes arrive from SD-card and camera-cover broadcasts, child-screen results
 * keyed by request code, and a cloud-storage event, and each reloads only the rows it affects.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.android.business.util.DeviceInfoConverter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.DeletePresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceMsgPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceTransferPresenter;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.mobilecommon.eventbus.event.StringListEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelDetailFragment extends DetailBaseFragment {
    private DeviceInfo deviceInfo;
    private ChannelInfo channelInfo;
    private String channelUuid;
    /**
     * Lets onResume skip the wake-up call on the first resume, when initViews may have just shown
     * the wake-up dialog.
     */
    private boolean firstResume = true;

    @Override
    public void refreshData() {
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            // If the key is absent, the uuid keeps its previous value, which is null on the first
            // call.
            if (extras.containsKey("CHANNEL_UUID")) {
                channelUuid = extras.getString("CHANNEL_UUID");
            }
            try {
                channelInfo = ProviderManager.getChannelCacheProvider().getChannel(channelUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (channelInfo == null) {
                getActivity().finish();
            } else {
                try {
                    deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                // Examples: a multi-channel device gives CHANNEL, a single-channel ARC-catalog
                // device gives TP1S, and any other single-channel device gives SINGLE.
                if (deviceInfo == null) {
                    getActivity().finish();
                } else if (deviceInfo.isMultiDevice()) {
                    displayType = DetailBaseFragment.DisplayType.CHANNEL;

                } else {
                    if (deviceInfo.getCatalog() == DeviceInfo.DeviceCatalog.ARC) {
                        // TP1S
                        displayType = DetailBaseFragment.DisplayType.TP1S;
                    } else {
                        displayType = DetailBaseFragment.DisplayType.SINGLE;
                    }
                }
            }
        } else {
            getActivity().finish();
        }

    }

    @Override
    public void initViews(View contentView) {
        // The version row comes first, then every setting row, each drawn from the device, the
        // channel or both.
        initEventListener();
        loadShare(deviceInfo, channelInfo);
        loadPower(deviceInfo, channelInfo);
        loadVideoEncryption(deviceInfo);
        loadCloudStorage(deviceInfo, channelInfo);
        loadRemindSetting(deviceInfo, channelInfo);
        loadWifi(deviceInfo);
        loadCameraCover(deviceInfo, channelInfo);
        loadSdState(deviceInfo, channelInfo);
        showWhiteLightSetting(deviceInfo, channelInfo);
        showSirenSetting(deviceInfo, channelInfo);
        loadBreathLight(deviceInfo);
        loadSurface(deviceInfo, channelInfo);
        loadAudibleVisualAlarm(deviceInfo);
        loadDeviceLog(deviceInfo);
        loadSpeechInteraction(deviceInfo);
        loadTimedCruise(channelInfo, deviceInfo);
        loadLocalRecord(deviceInfo);
        // Only an online device with the Dormant ability gets the dialog. Passing true means
        // cancelling it closes the screen.
        if (deviceInfo != null && deviceInfo.isOnline()) {
            if (DeviceInfoConverter.hasAbility(deviceInfo, "Dormant")) {
                showWakeupDialog(true);
            }
        }
        unregisterEventListener();
        initTitle();
    }

    /**
     * Loads the be-opened-door row from the device and channel; initViews calls it after the other
     * rows.
     */
    private void unregisterEventListener() {
        loadBeOpenedDoor(deviceInfo, channelInfo);
    }

    /**
     * Loads the hovering alarm, electric, keys, snap key, unlock and call record rows, in that
     * order.
     */
    private void initTitle() {
        loadHoveringAlarm(deviceInfo, channelInfo);
        loadDeviceElectric(deviceInfo, channelInfo);
        loadDeviceKeys(deviceInfo, channelInfo);
        loadDeviceSnapKey(deviceInfo, channelInfo);
        loadDeviceUnlock(deviceInfo, channelInfo);
        loadCallRecord(deviceInfo, channelInfo);
    }

    /**
     * Opens a cancelable countdown dialog for the device's serial code. Cancelling it finishes the
     * activity when finish is true, and the end of the countdown is only logged.
     */
    public void showWakeupDialog(boolean finish) {
        WakeUpCountdownDialog dormantDialog = new WakeUpCountdownDialog(getActivity(), deviceInfo.getSnCode());
        dormantDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger2.d("33084", " WakeupDialog is canceled");
                // The activity may already be gone when the dialog is cancelled.
                if (finish && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        dormantDialog.setFinishListener(new WakeUpCountdownDialog.CountdownFinishListener() {
            @Override
            public void onCountdownFinished() {
                Logger2.d("33084", " setOnCountdownFinishListener is finished");
            }
        });
        dormantDialog.setCancelable(true);
        dormantDialog.show();
    }

    @Override
    public void setupTitle(CommonTitle title) {
        // Multi-channel devices get the channel-detail title; other devices get the plain detail
        // title.
        if (deviceInfo != null && deviceInfo.isMultiDevice()) {
            title.setTitleCenter(R.string.dev_manager_channel_detail);
        } else {
            title.setTitleCenter(R.string.dev_manager_detail);
        }
    }

    @Override
    public void initListeners() {
        DeviceMsgPresenter msgPresenter = getPresenter(DeviceMsgPresenter.class);
        if (msgPresenter == null) {
            Logger2.e("deviceDetail", " create Class DeviceMsgPresenter failed ");
        } else {
            // The stub is looked up only on the first pass; later calls reuse the stored
            // sirenItem.
            if (!viewCreated) {
                sirenItem = findItem(R.id.viewstub_dev_msg);
                sirenItem.setTopLineVisible(true);
            }
            msgPresenter.initDeviceMsg(channelInfo, sirenItem);
        }
    }

    public void initEventListener() {
        VersionPresenter versionPresenter = getPresenter(VersionPresenter.class);
        if (versionPresenter == null) {
            Logger2.e("deviceDetail", " create Class VersionPresenter failed ");
        } else {
            // The version row reports the device's version, not the channel's, and appears only
            // when the display type passes the rule.
            if (DetailVisibilityRules.isNotChannelOrFitting(displayType)) {
                if (!viewCreated) {
                    deviceCatalogItem = findItemWithTitle(R.id.viewstub_version, R.string.dev_manager_detail_version);
                }
                versionPresenter.initVersion(deviceInfo, deviceCatalogItem);
            }
        }
    }

    @Override
    public void initData() {
        DeletePresenter deletePresenter = getPresenter(DeletePresenter.class);
        if (deletePresenter != null) {
            deletePresenter.initDeleteBtn(deviceInfo, channelInfo, displayType);
        } else {
            Logger2.e("deviceDetail", " create Class DeletePresenter failed ");
        }
    }

    @Override
    protected void initPresenters() {
        // Unlike the peripheral screen, channels also get a device-transfer button, which is
        // configured from the device, the channel and the display type.
        DeviceTransferPresenter transferPresenter = getPresenter(DeviceTransferPresenter.class);
        if (transferPresenter != null) {
            transferPresenter.initDeviceTransferBtn(deviceInfo, channelInfo, displayType);
        } else {
            Logger2.e("deviceDetail", " create Class DeviceTransferPresenter failed ");
        }
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SDCARD_ACTION_STATUS_CHANGE");
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        if ("SDCARD_ACTION_STATUS_CHANGE".equals(intent.getAction())) {
            String sncode = intent.getStringExtra("sncode");
            // Only broadcasts for this screen's device serial code are handled.
            if (sncode != null && deviceInfo != null && sncode.equals(deviceInfo.getSnCode())) {
                if (channelInfo == null) {
                    return;
                }
                // refreshChannel re-reads the channel; a null result keeps the old channel and
                // leaves the SD row unchanged.
                ChannelInfo channel = refreshChannel(channelInfo);
                if (channel != null) {
                    channelInfo = channel;
                    loadSdState(deviceInfo, channelInfo);
                }
            }
        } else if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // Without extras there is no camera state to read, so the broadcast is ignored.
            if (intent.getExtras() == null) {
                return;
            }
            String sncode = intent.getStringExtra("sncode");
            // Defaults to -1 when the broadcast carries no channel index.
            int channelIndex = intent.getIntExtra("channel_index", -1);
            if (sncode != null && deviceInfo != null && sncode.equals(deviceInfo.getSnCode()) && channelInfo != null && channelInfo.getIndex() == channelIndex) {
                // The boolean extra is stored as 1 for closed and 0 otherwise, and then the cover
                // row is redrawn from it.
                channelInfo.setCameraClose(intent.getExtras().getBoolean("CAMERA_CLOSE_STATE") ? 1 : 0);
                loadCameraCover(deviceInfo, channelInfo);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // From the second resume on, for example after returning from a child screen, a
        // Dormant-capable device is woken again. No handler is passed, so the result is not
        // observed.
        if (!firstResume) {
            if (DeviceInfoConverter.hasAbility(deviceInfo, "Dormant")) {
                ProviderFactory.getDeviceProvider().wakeUpDevice(deviceInfo.getSnCode(), (Handler) null);
            }
        } else {
            firstResume = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful child result reloads data and redraws these three rows before the
        // per-request handling; request 1000 needs nothing more.
        if (resultCode == Activity.RESULT_OK) {
            refreshData();
            loadAudibleVisualAlarm(deviceInfo);
            loadBreathLight(deviceInfo);
            loadSurface(deviceInfo, channelInfo);
            if (requestCode == 100) {
                initListeners();
            } else if (requestCode == 123) {
                // Request 123 reads the returned intent, so that child must return data along with
                // RESULT_OK.
                String name = data.getStringExtra("deviceLogState");
                if (!TextUtils.isEmpty(name) && deviceLogItem != null) {
                    deviceLogItem.setName(name);
                }
            } else if (requestCode != 1000) {
                // 101 and 103 redraw several device rows and take the Wi-Fi name from the returned
                // intent when one is present.
                if (requestCode == 101 || requestCode == 103) {
                    loadTimedCruise(channelInfo, deviceInfo);
                    loadLocalRecord(deviceInfo);
                    loadSpeechInteraction(deviceInfo);
                    loadVideoEncryption(deviceInfo);
                    loadDeviceLog(deviceInfo);
                    String wifiName = data.getStringExtra("wifiName");
                    if (!TextUtils.isEmpty(wifiName) && wifiItem != null) {
                        wifiItem.setName(wifiName);
                    }
                } else if (requestCode == 109) {
                    loadCloudStorage(deviceInfo, channelInfo);
                } else if (requestCode == 102) {
                    loadSdState(deviceInfo, channelInfo);
                } else if (requestCode == 2009) {
                    String alarmSound = data.getStringExtra("AlarmSound");
                    if (!TextUtils.isEmpty(alarmSound) && alarmSoundItem != null) {
                        alarmSoundItem.setName(alarmSound);
                    }
                }
            }
        } else {
            if (requestCode == 105) {
                if (deviceInfo != null) {
                    // If the refresh returns null the method stops, so the version row is not
                    // rebuilt from a missing device.
                    deviceInfo = refreshDevice(deviceInfo);
                    if (deviceInfo == null) {
                        return;
                    }
                }
                initEventListener();
            } else if (requestCode == 2008) {
                loadShare(deviceInfo, channelInfo);
            } else if (requestCode == 106) {
                // 106 re-reads the device and sets the encryption label from its current state.
                deviceInfo = refreshDevice(deviceInfo);
                if (deviceInfo != null) {
                    if (videoEncryptionItem != null) {
                        videoEncryptionItem.setName(deviceInfo.getEncryptState() ? R.string.dev_encryption_open : R.string.dev_encryption_close);
                    }
                }
            }
        }
    }

    /**
     * The event is delivered on the main thread, so the cloud-storage row can be redrawn directly
     * after data is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageOpened(StringListEvent event) {
        refreshData();
        loadCloudStorage(deviceInfo, channelInfo);
    }
}
