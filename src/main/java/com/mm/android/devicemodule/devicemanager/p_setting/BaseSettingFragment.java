/*
 * Fills BaseItemFragment's hooks for one device's settings page. It inflates the shared settings
 * layout, lets subclasses lay out their items and wire the transfer and delete buttons, and sets
 * up the title bar. Before guidance and item tasks run, a WakeUpController wakes the device if it
 * is dormant, and only its callback calls showGuidanceDialogs. Closing the view posts a
 * settings-closed event carrying the device id and releases the wake-up controller.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.presenter.ApBasePresenter;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings screen for one device. The device is identified everywhere by the presenter's device
 * id.
 */
public abstract class BaseSettingFragment<T extends KeyBaseContract.Presenter> extends BaseItemFragment<T> implements KeyBaseContract.View2, CommonTitle.OnTitleClickListener {

    /**
     * Receives the transfer button found in bindContent; what happens to it is left to the
     * subclass.
     */
    protected abstract void isDivider(View deviceTransferBtn);

    protected CommonTitle titleBar;
    private WakeUpController settingTask;

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_setting, container, false);
    }

    @Override
    protected void bindContent(View contentView) {
        // setupLayout runs before the buttons are handed out, and all of this happens inside
        // initData, before the divider pass.
        setupLayout();
        TextView deviceTransferBtn = (TextView) contentView.findViewById(R.id.device_setting_transfer_btn);
        TextView deviceDeleteBtn = (TextView) contentView.findViewById(R.id.device_setting_delete_btn);
        isDivider(deviceTransferBtn);
        bindDeleteButton(deviceDeleteBtn);
    }

    @Override
    protected View initTitle(View contentView) {
        titleBar = (CommonTitle) contentView.findViewById(R.id.device_setting_title);
        // In PaaS mode the title has no right button. Otherwise the device-detail button appears
        // only in debug builds, matching the debug check on ID_RIGHT in onCommonTitleClick.
        if (DeviceCapabilities.isPaasMode()) {
            titleBar.setTitleInfo(R.drawable.mobile_common_title_back, 0, R.string.device_manager_device_setting);
        } else {
            titleBar.setTitleInfo(R.drawable.mobile_common_title_back, LogHelper.isDebug ? R.string.device_detail : 0,
                    R.string.device_manager_device_setting);
        }
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 212 with RESULT_OK posts the device-deleted event for this device with no
        // child id. That result is not forwarded to the items.
        if (requestCode == 212 && resultCode == Activity.RESULT_OK) {
            mPresenter.postDeviceDeleted(mPresenter.getDeviceId(), "");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                if (LogHelper.isDebug) {
                    DeviceNavigator.openDeviceInfoDetail(getActivity(), mPresenter.getDeviceId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onItemsReady() {
        // Replaces the base behaviour, so guidance and the item tasks started after it wait for
        // the wake-up attempt to finish. The controller is kept so that onDestroyView can release
        // it.
        settingTask = new WakeUpController(getActivity(), mPresenter.getDeviceId());
        settingTask.wakeUpIfDormant(new WakeUpController.WakeUpCallback() {
            @Override
            public void onWakeUpFinished() {
                showGuidanceDialogs();
            }
        });
    }

    @Override
    public void initPresenter() {
        // Always an ApBasePresenter bound to this view, whatever presenter type a subclass
        // declares for T.
        mPresenter = (T) new ApBasePresenter<>(this);
    }

    protected abstract void bindDeleteButton(View deviceDeleteBtn);

    protected abstract void setupLayout();

    @Override
    public void onDestroyView() {
        // The base class releases the items first. The closed event then tells subscribers which
        // device's settings page went away, using the presenter's device id.
        super.onDestroyView();
        DeviceActionEvent actionEvent = new DeviceActionEvent(DeviceActionEvent.SETTING_CLOSED_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getDeviceId());
        actionEvent.setExtras(bundle);
        EventBus.getDefault().post(actionEvent);
        if (settingTask != null) {
            settingTask.release();
            settingTask = null;
        }
    }

    @Override
    public void closePage() {
        // Does nothing once the fragment is detached from its activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
