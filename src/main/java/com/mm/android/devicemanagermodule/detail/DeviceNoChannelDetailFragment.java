/*
 * Fills the detail screen for a device that has no channel by loading its DeviceInfo from the
 * device cache, using the DEVICE_UUID extra. It sets displayType to MULTI or ARC. The rows are
 * built by base-class load methods and by the version, message, delete and transfer presenters,
 * all of which read the shared deviceInfo and displayType fields. refreshData must set deviceInfo
 * before initEventListener, which calls deviceInfo.getCatalog(). Results from other screens reload
 * the device and refresh only the rows that the request code affects.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.DeletePresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceMsgPresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceTransferPresenter;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceNoChannelDetailFragment extends DetailBaseFragment{
    private DeviceInfo deviceInfo;
    private String deviceUuid;

    @Override
    public void refreshData() {
        // A detached fragment or missing extras gives no uuid to load, so the hosting activity is
        // finished when there is one.
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            if (getActivity() != null) getActivity().finish();
            return;
        }

        Bundle bundle = getActivity().getIntent().getExtras();

        // If the key is absent, deviceUuid keeps its previous value, which is null on the first
        // call, and the lookup still runs with it.
        if (bundle.containsKey("DEVICE_UUID")) {
            deviceUuid = bundle.getString("DEVICE_UUID");
        }

        // A failed lookup is only printed and leaves deviceInfo unchanged, so on a repeat call the
        // old object survives; on the first call it stays null and the screen closes.
        try {
            deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (deviceInfo == null) {
            getActivity().finish();
            return;
        }
        // displayType is read later by the visibility check in initEventListener and by the
        // transfer presenter.
        displayType = deviceInfo.isMultiDevice() ? DisplayType.MULTI : DisplayType.ARC;

    }

    @Override
    public void initViews(View rootView) {
        initEventListener();
        loadChannelNum(deviceInfo);
        loadVideoEncryption(deviceInfo);
        loadWifi(deviceInfo);
        loadBreathLight(deviceInfo);
        loadAudibleVisualAlarm(deviceInfo);
        loadAlarmSound(deviceInfo);
        loadDeviceLog(deviceInfo);
        loadSpeechInteraction(deviceInfo);
        loadLocalRecord(deviceInfo);
        loadAd2AlarmSetting(deviceInfo);
    }

    @Override
    public void setupTitle(CommonTitle commonTitle) {
        commonTitle.setTitleCenter(R.string.dev_manager_detail);
    }

    @Override
    public void initListeners() {
        DeviceMsgPresenter presenter = getPresenter(DeviceMsgPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class DeviceMsgPresenter failed ");
        } else {
            // The row is looked up only before the view is first created; later calls, such as the
            // one for request code 100, reuse the stored sirenItem.
            if (!viewCreated) {
                sirenItem = findItem(R.id.viewstub_dev_msg);
                sirenItem.setTopLineVisible(true);
            }
            presenter.initDeviceMsg(deviceInfo, sirenItem);
        }
    }

    private void initEventListener() {
        VersionPresenter presenter = getPresenter(VersionPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class VersionPresenter failed ");
        } else {
            // The version row appears only when the display type passes isNotChannelOrFitting and
            // the catalog is not ED; otherwise the presenter is not called at all.
            if (DetailVisibilityRules.isNotChannelOrFitting(displayType) && deviceInfo.getCatalog() != DeviceInfo.DeviceCatalog.ED) {
                if (!viewCreated) {
                    deviceCatalogItem = findItemWithTitle(R.id.viewstub_version, R.string.dev_manager_detail_version);
                }
                presenter.initVersion(deviceInfo, deviceCatalogItem);
            }
        }
    }

    @Override
    public void initData() {
        DeletePresenter deletePresenter = getPresenter(DeletePresenter.class);
        if (deletePresenter != null) {
            deletePresenter.initDeleteBtn(deviceInfo);
        } else {
            Logger2.log("deviceDetail", " create Class DeletePresenter failed ");
        }
    }

    @Override
    protected void initPresenters() {
        DeviceTransferPresenter transferPresenter = getPresenter(DeviceTransferPresenter.class);
        if(transferPresenter!=null){
            transferPresenter.initDeviceTransferBtn(deviceInfo,null,displayType);
        }else{
            Logger2.log("deviceDetail", " create Class DeviceTransferPresenter failed ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the device is reloaded from the cache first, so the alarm sound,
        // audible-visual alarm and breath light rows, refreshed for every request code, show the
        // new state.
        if (resultCode == Activity.RESULT_OK) {
            refreshData();
            loadAlarmSound(deviceInfo);
            loadAudibleVisualAlarm(deviceInfo);
            loadBreathLight(deviceInfo);
            if (requestCode == 100) {
                initListeners();
            } else if(requestCode == 123) {
                // The extra is read straight from data, so the returning screen must supply an
                // intent for codes 123, 101, 103 and 2009.
                String logState = data.getStringExtra("deviceLogState");
                if (!TextUtils.isEmpty(logState) && deviceLogItem != null) {
                    deviceLogItem.setName(logState);
                }
            }
            else if(requestCode == 1000)
            {
                // Code 1000 needs only the common refresh above, so nothing more is done.
                return;
            }
            else if (requestCode == 101 || requestCode == 103) {
                loadSpeechInteraction(deviceInfo);
                loadVideoEncryption(deviceInfo);
                loadDeviceLog(deviceInfo);
                String wifiName = data.getStringExtra("wifiName");
                if (!TextUtils.isEmpty(wifiName) && wifiItem != null) {
                    wifiItem.setName(wifiName);
                }
            } else if (requestCode == 2009) {
                String alarmSound = data.getStringExtra("AlarmSound");
                if (!TextUtils.isEmpty(alarmSound) && alarmSoundItem != null) {
                    alarmSoundItem.setName(alarmSound);
                }
            }
        } else if (requestCode == 105) {
            if(deviceInfo!=null){
                // If refreshDevice gives null, the version row is left untouched; if deviceInfo
                // was already null, the refresh is skipped and the version row is rebuilt anyway.
                deviceInfo = refreshDevice(deviceInfo);
                if(deviceInfo==null){
                    return;
                }
            }
            initEventListener();
        } else if (requestCode == 106) {
            deviceInfo = refreshDevice(deviceInfo);
            if (deviceInfo != null && videoEncryptionItem != null) {
                // The encryption row shows the open string when getEncryptState() is true and the
                // closed string otherwise.
                videoEncryptionItem.setName(deviceInfo.getEncryptState() ? R.string.dev_encryption_open : R.string.dev_encryption_close);
            }
        }
    }
}
