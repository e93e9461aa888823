/*
 * Shows an SD card's status and capacity and lets the user format the card after a confirmation
 * dialog. initData reads the device id and capacity from the arguments, loads the device from the
 * device cache and fills the view. The format request goes through a DeviceModelImpl with a
 * BusinessCallback whose replies update the button and the capacity view. StorageRecoverEvent
 * messages for the same device reload it from the cache and redraw the status. One format callback
 * is kept at a time, and it is cancelled before a new request and when the view is destroyed.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.event.StorageRecoverEvent;
import com.mm.android.devicemodule.devicemanager.views.StorageStatusView;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.JJEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.ref.WeakReference;

public class SDCardFormatFragment<F extends DeviceManagerModel> extends BaseManagerFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    protected CommonTitle title;
    protected TextView statusText;
    protected TextView formatButton;
    protected StorageStatusView storageStatusView;
    /**
     * Comes from the arguments and is an empty string when the key is missing; events for other
     * devices are ignored by comparing against it.
     */
    protected String deviceId;
    protected DHDevice device;
    /**
     * Created in initData only when the device cache knows the device.
     */
    protected F presenter;
    /**
     * Total capacity from the arguments; it stays 0 unless the first array value was positive.
     */
    protected long capacity;
    /**
     * The pending format request, kept so it can be cancelled before a new one starts and when the
     * view goes away.
     */
    protected BusinessCallback formatTask;

    /**
     * capacity holds two values: index 0 is kept as the capacity and passed to updateSpace first,
     * and index 1 is passed second.
     */
    public static SDCardFormatFragment newInstance(String deviceId, long[] capacity) {
        SDCardFormatFragment fragment = new SDCardFormatFragment();
        Bundle data = new Bundle();
        data.putString("device_id", deviceId);
        data.putLongArray("SDCARD_CAPACITY", capacity);
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdcard_format, container, false);
    }

    @Override
    protected View initTitle(View parent) {
       title = (CommonTitle)parent.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_sd_card);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initView(View parent) {
        statusText = (TextView) parent.findViewById(R.id.format_storage_status_tv);
        formatButton = (TextView) parent.findViewById(R.id.format_storage_tv);
        storageStatusView = (StorageStatusView) parent.findViewById(R.id.format_storage_status_view);
        storageStatusView.setStorageStatusLayoutVisible(false);
        formatButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            deviceId = getArguments().getString("device_id", "");
            long[] capacityLong = getArguments().getLongArray("SDCARD_CAPACITY");
            // A missing array or a first value of zero or less leaves the space view untouched and
            // capacity at 0.
            if (capacityLong != null && capacityLong[0] > 0) {
                storageStatusView.updateSpace(capacityLong[0], capacityLong[1]);
                capacity = capacityLong[0];
            }
            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
            if (device != null) {
                refreshStatus();
                presenter = (F) new DeviceModelImpl();
            }

        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events that arrive after the view is gone are dropped.
        if (isViewActive()) {
            if (event instanceof StorageRecoverEvent) {
                String deviceId = ((StorageRecoverEvent) event).getData().getString("device_id");
                if (this.deviceId != null && this.deviceId.equals(deviceId)) {
                    // The device is read again before any redraw, so refreshStatus uses the status
                    // cached after the recovery.
                    device = ProviderFactory.getDeviceCacheManager().getDevice(this.deviceId);
                    // Success shows a toast, redraws and shows the full capacity with 0 as the
                    // second value. Failure shows a toast and redraws, while abnormal and empty
                    // only redraw. Any other code only replaces the cached device reference.
                    if (StorageRecoverEvent.RECOVER_SUCCESS.equalsIgnoreCase(event.getCode())) {
                        showToastInfo(R.string.device_manager_format_success);
                        refreshStatus();
                        storageStatusView.updateSpace(capacity, 0L);
                    } else if (StorageRecoverEvent.RECOVER_FAILED.equalsIgnoreCase(event.getCode())) {
                        showToastInfo(R.string.device_manager_format_fail);
                        refreshStatus();
                    } else if (StorageRecoverEvent.RECOVER_ABNORMAL.equalsIgnoreCase(event.getCode()) ||
                            StorageRecoverEvent.RECOVER_EMPTY.equalsIgnoreCase(event.getCode())) {
                        refreshStatus();
                    }
                }
            }
        }
    }

    /**
     * 更新状态与格式化按钮
     */
    private void refreshStatus() {
        // The button is enabled first, and only the empty and recovering branches disable it
        // again. A status matching none of the four names leaves text, icon and visibility as they
        // were, with the button enabled. Example: "Recovering" matches recovering
        // case-insensitively, so the button reads as formatting and cannot be tapped.
        formatButton.setEnabled(true);
        if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus())) {
            statusText.setText(R.string.device_manager_storage_abnormal);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
            storageStatusView.setVisibility(View.GONE);
            formatButton.setText(R.string.device_manager_format_start);
        } else if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(device.getSdcardStatus())) {
            statusText.setText(R.string.device_manager_storage_normal);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_normal, 0, 0);
            storageStatusView.setVisibility(View.VISIBLE);
            formatButton.setText(R.string.device_manager_init_storage);
        } else if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(device.getSdcardStatus())) {
            statusText.setText(R.string.device_manager_no_storage);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
            storageStatusView.setVisibility(View.GONE);
            formatButton.setText(R.string.device_manager_format_start);
            formatButton.setEnabled(false);
        } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(device.getSdcardStatus())) {
            statusText.setText(R.string.device_manager_formatting);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard, 0, 0);
            formatButton.setText(R.string.device_manager_formatting);
            storageStatusView.setVisibility(View.GONE);
            formatButton.setEnabled(false);
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        if(position == CommonTitle.ID_LEFT) {
            // When this fragment sits on the back stack, back returns to the previous fragment; as
            // the only screen it closes the activity.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == formatButton) {
            // 埋点(事件)：进入sd卡格式化的点击数
            JJEvent.reportEvent(EventBean.EventType.sd_card_formatting.type);
            showFormatConfirm();
        }
    }

    /**
     * 显示是否格式化对话框
     */
    private void showFormatConfirm() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.device_manager_init_storage)
                .setMessage(R.string.device_manager_start_format_tip)
                .setRightButton(R.string.device_manager_format, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int rightButton, boolean hasChecked) {
                        startFormat();
                    }
                })
                .setLeftButton(R.string.common_cancel, null)
                .build().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * 开始格式化
     */
    private void startFormat() {
        // Cancelling the earlier callback keeps a late reply to an older request from updating the
        // view.
        if (formatTask != null) {
            formatTask.cancle();
            formatTask = null;
        }
        formatTask = new BusinessCallback(new WeakReference<>(this)) {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (isViewActive()) {
                    // A what of 1 carries a status string in obj. format or formating disables the
                    // button and labels it formatting, formated shows a success toast and the full
                    // capacity with 0 as the second value, and an empty or unknown status changes
                    // nothing. Any other what is a failure: arg1 becomes an error message and the
                    // button is enabled again.
                    if (msg.what == 1) {
                        String status = (String) msg.obj;
                        if (!TextUtils.isEmpty(status)) {
                            if (DeviceConstant.FormatStatus.format.name().equalsIgnoreCase(status) ||
                                    DeviceConstant.FormatStatus.formating.name().equalsIgnoreCase(status)) {
                                formatButton.setText(R.string.device_manager_formatting);
                                formatButton.setEnabled(false);
                            } else if (DeviceConstant.FormatStatus.formated.name().equalsIgnoreCase(status)) {
                                showToastInfo(R.string.device_manager_format_success);
                                formatButton.setText(R.string.device_manager_init_storage);
                                storageStatusView.updateSpace(capacity, 0L);
                            }
                        }
                    } else {
                        formatButton.setEnabled(true);
                        showToastInfo(ErrorMessages.getErrorMessage(msg.arg1, getContext()));
                    }
                }
            }
        };
        // The request and its callback go through the model's pauseDevice with this device id.
        presenter.pauseDevice(deviceId, formatTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending format request when the views go away; a later startFormat creates a
        // new one.
        if (formatTask != null) {
            formatTask.cancle();
            formatTask = null;
        }
    }
}
