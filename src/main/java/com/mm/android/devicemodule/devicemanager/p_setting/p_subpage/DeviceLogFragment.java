/*
 * Shows a single device-log switch, bound through data binding to a DeviceLogSwitchPresenter.
 * newInstance stores the device and the current log-enable value. initData builds the presenter
 * from them, binds it to the device_log item and starts its task. On back, the presenter's state
 * is returned to the calling activity as DEVICE_LOG_ENABLE with RESULT_OK. The binding is released
 * in onDestroyView.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.items.DeviceLogSwitchPresenter;
import com.mm.android.devicemodule.devicesetting.DeviceSettingItemBinding;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceLogFragment<T extends PresenterLifecycle> extends BaseManagerFragment<T>
        implements MvpView, CommonTitle.CommonTitleListener {
    protected View rootView;
    protected CommonTitle title;

    protected DeviceLogSwitchPresenter logPresenter;

    public static DeviceLogFragment newInstance(DHDevice device, int logEnable) {
        DeviceLogFragment fragment = new DeviceLogFragment<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        bundle.putInt("DEVICE_LOG_ENABLE", logEnable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initPresenter() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_log, container, false);
        return rootView;
    }

    @Override
    protected void initView(View parent) {

    }

    @Override
    protected View initTitle(View root) {
        title = root.findViewById(R.id.device_log_title);
        title.initView(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_device_log);
        title.setOnTitleClickListener(this);

        return title;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing DEVICE_LOG_ENABLE argument reaches the presenter as -1.
            logPresenter = new DeviceLogSwitchPresenter<>(this, (DHDevice) getArguments().getSerializable("DHDEVICE_INFO"), getArguments().getInt("DEVICE_LOG_ENABLE", -1));
            // The device_log item must have a data-binding layout; the same binding is looked up
            // again in onDestroyView to unbind it.
            DeviceSettingItemBinding deviceSettingItemBinding = DataBindingUtil.bind(rootView.findViewById(R.id.device_log));
            deviceSettingItemBinding.setItem(logPresenter);
            logPresenter.startTask();
        }
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    /**
     * This reads logPresenter, so it relies on initData having created it. Returning false reports
     * the press as not consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("DEVICE_LOG_ENABLE", logPresenter.getState());
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getBinding finds the binding that initData attached to the device_log view.
        DeviceSettingItemBinding deviceSettingItemBinding = DataBindingUtil.getBinding(rootView.findViewById(R.id.device_log));
        deviceSettingItemBinding.unbind();
    }
}
