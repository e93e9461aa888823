/*
 * Detail screen for an alarm peripheral, built on DetailBaseFragment's hooks. refreshData reads
 * the ap_uuid extra from the host intent, looks the peripheral up in the cache provider and sets
 * the display type to AP. It finishes the activity when the extras or the peripheral are missing.
 * The other hooks use the stored peripheral to fill the setting rows and to set up the version,
 * message and delete presenters. onActivityResult reloads data and redraws only the rows touched
 * by the returning screen.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.DeletePresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceMsgPresenter;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class AlarmPeripheralDetailFragment extends DetailBaseFragment {
    /**
     * Stays null until refreshData finds the peripheral; every row loader and presenter below
     * reads it.
     */
    private AlarmPeripheralInfo peripheralInfo;
    private String peripheralUuid;

    @Override
    public void refreshData() {
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            // If the key is absent, the uuid keeps its previous value, which is null on the first
            // call.
            if (extras.containsKey("ap_uuid")) {
                peripheralUuid = extras.getString("ap_uuid");
            }
            try {
                peripheralInfo = ProviderManager.getApCacheProvider().getAlarmPeripheral(peripheralUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (peripheralInfo == null) {
                getActivity().finish();
            } else {
                // The version and delete hooks below read this display type.
                displayType = DetailBaseFragment.DisplayType.AP;
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void initViews(View contentView) {
        // The version row is set first; each remaining row is then loaded from the same
        // peripheral.
        initEventListener();
        loadDefenceSetting(peripheralInfo);
        loadLinkage(peripheralInfo);
        loadElectric(peripheralInfo);
        loadKeys(peripheralInfo);
        loadUnlock(peripheralInfo);
        loadSnapKey(peripheralInfo);
    }

    @Override
    public void setupTitle(CommonTitle title) {
        title.setTitleCenter(R.string.dev_manager_detail);
    }

    @Override
    public void initListeners() {
        DeviceMsgPresenter msgPresenter = getPresenter(DeviceMsgPresenter.class);
        if (msgPresenter == null) {
            Logger2.e("deviceDetail", " create Class DeviceMsgPresenter failed ");
        } else {
            // On the first pass the view stub is looked up and stored. On later calls, such as
            // after a result, the stored sirenItem is reused instead.
            if (!viewCreated) {
                sirenItem = findItem(R.id.viewstub_dev_msg);
                sirenItem.setTopLineVisible(true);
            }
            msgPresenter.initDeviceMsg(peripheralInfo, sirenItem);
        }
    }

    protected void initEventListener() {
        VersionPresenter versionPresenter = getPresenter(VersionPresenter.class);
        if (versionPresenter == null) {
            Logger2.e("deviceDetail", " create Class VersionPresenter failed ");
        } else {
            // The version row is filled only when the visibility rule accepts the current display
            // type.
            if (DetailVisibilityRules.isNotChannelOrFitting(displayType)) {
                if (!viewCreated) {
                    deviceCatalogItem = findItemWithTitle(R.id.viewstub_version, R.string.dev_manager_detail_version);
                }
                versionPresenter.initVersion(peripheralInfo, deviceCatalogItem);
            }
        }
    }

    @Override
    public void initData() {
        DeletePresenter deletePresenter = getPresenter(DeletePresenter.class);
        if (deletePresenter != null) {
            deletePresenter.initDeleteBtn(peripheralInfo, displayType);
        } else {
            Logger2.e("deviceDetail", " create Class DeletePresenter failed ");
        }
    }

    /**
     * Peripherals set up no extra presenters.
     */
    @Override
    protected void initPresenters() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK reloads the peripheral. Request 100 also rebuilds the message row.
        if (resultCode == Activity.RESULT_OK) {
            refreshData();
            if (requestCode == 100) {
                initListeners();
            }
        } else {
            // Cancelled results still refresh data: 105 re-reads the peripheral and redraws the
            // version row, and 3000 re-reads it and redraws the defence setting.
            if (requestCode == 105) {
                peripheralInfo = refreshAlarmPeripheral(peripheralInfo);
                initEventListener();
            } else if (requestCode == 3000) {
                peripheralInfo = refreshAlarmPeripheral(peripheralInfo);
                loadDefenceSetting(peripheralInfo);
            }
        }
    }
}
