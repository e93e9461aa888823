/*
 * Shows the SD card state of one device and the two size figures a storage query returns for it,
 * and opens the format page when the status view is tapped. initData reads the device id from the
 * arguments, takes the device from the device cache and calls updateStorageView, which chooses
 * between the no-storage layout and the status view from the card status. Only a status outside
 * empty, abnormal and recovering starts loadStorageInfo, whose callback stores two sizes in
 * storageSizes. A StorageRecoverEvent for the same device rereads the cache and, on success,
 * zeroes the second stored size.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.event.StorageRecoverEvent;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.views.StorageStatusView;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * F is the presenter type, but initView always fills presenter with a DeviceModelImpl through an
 * unchecked cast, whatever F is.
 */
public class SDCardListFragment<F extends DeviceManagerModel> extends BaseManagerFragment implements View.OnClickListener, CommonTitle.CommonTitleListener {

    protected LinearLayout noLocalStorageLayout;
    protected StorageStatusView storageStatusView;
    protected CommonTitle title;
    protected F presenter;

    protected DHDevice device;
    protected String deviceId;
    /**
     * Holds two values once a load succeeds, the first and second arguments passed to updateSpace;
     * every reader checks size() == 2 before indexing, and it stays empty if the load fails or
     * returns another count.
     */
    protected List<Long> storageSizes;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!isViewActive()) {
            return;
        }
        if (event instanceof StorageRecoverEvent) {
            String deviceId = ((StorageRecoverEvent) event).getData().getString("device_id");
            // Events for other devices are ignored, and so is any event that arrives before
            // initData has set deviceId.
            if (this.deviceId != null && this.deviceId.equals(deviceId)) {
                DHDevice device = ProviderFactory.getDeviceCacheManager().getDeviceById(this.deviceId);
                if (null != device) {
                    this.device = device;
                    // Passing false keeps this refresh from starting a second storage query; a
                    // null cache lookup leaves the previous device in place.
                    updateStorageView(false);
                }
                // After a successful recovery the first size is kept and the second is shown and
                // stored as zero, so a later tap hands the format page that zero.
                if (StorageRecoverEvent.RECOVER_SUCCESS.equalsIgnoreCase(event.getAction()) && storageSizes.size() == 2) {
                    storageStatusView.updateSpace(storageSizes.get(0), 0);
                    storageSizes.set(1, 0L);
                }
            }

        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdcard_list, container, false);
    }

    @Override
    protected void initView(View view) {
        noLocalStorageLayout = (LinearLayout) view.findViewById(R.id.no_local_storage_ll);
        storageStatusView = (StorageStatusView) view.findViewById(R.id.storage_status_view);
        storageStatusView.setOnClickListener(this);
        // The presenter is created here, so loadStorageInfo and unInit rely on initView having run
        // first.
        presenter = (F) new DeviceModelImpl();
    }

    @Override
    protected void initData() {
        // Capacity 2 matches the two sizes a successful load appends.
        storageSizes = new ArrayList<>(2);
        if (getArguments() != null) {
            // A missing key yields an empty string, which skips the cache lookup and leaves device
            // null, so no view state is set.
            deviceId = getArguments().getString("device_id", "");
            if (!TextUtils.isEmpty(deviceId)) {
                device = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
            }
            if (null != device) {
                updateStorageView(true);
            }
        }

    }

    /**
     * Requires device to be non-null, and both callers check that. isNeedLoad is true only from
     * initData, so the storage query runs on page load and not on recovery events.
     */
    private void updateStorageView(boolean isNeedLoad) {
        if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(device.getSdcardStatus())) {
            noLocalStorageLayout.setVisibility(View.VISIBLE);
            storageStatusView.setVisibility(View.GONE);
        } else if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus())) {
            // Shared devices get a non-clickable status view, so they cannot reach the format page
            // through onClick.
            storageStatusView.setClickable(!DeviceChecks.isSharedDevice(device));
            noLocalStorageLayout.setVisibility(View.GONE);
            storageStatusView.setVisibility(View.VISIBLE);
            storageStatusView.setStorageStatus(device.getSdcardStatus());
        } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(device.getSdcardStatus())) {
            storageStatusView.setClickable(!DeviceChecks.isSharedDevice(device));
            noLocalStorageLayout.setVisibility(View.GONE);
            storageStatusView.setVisibility(View.VISIBLE);
            storageStatusView.setStorageStatus(device.getSdcardStatus());
        } else {
            storageStatusView.setClickable(!DeviceChecks.isSharedDevice(device));
            noLocalStorageLayout.setVisibility(View.GONE);
            storageStatusView.setVisibility(View.VISIBLE);
            if (isNeedLoad) {
                // The query is posted 100 ms later on a Handler tied to the calling thread's
                // looper instead of running inline.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadStorageInfo(deviceId);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected View initTitle(View fragmentView) {
        title = (CommonTitle) fragmentView.findViewById(R.id.title);
        title.setTitleBar(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_local_storage);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void onCommonTitleClick(int i) {
        if (i == CommonTitle.ID_LEFT) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == storageStatusView) {
            // Defaults to two zeros when no sizes have loaded, so the format page always receives
            // a two-element array.
            long[] tempSize = new long[2];
            if (storageSizes != null && storageSizes.size() == 2) {
                tempSize[0] = storageSizes.get(0);
                tempSize[1] = storageSizes.get(1);
            }
            DeviceNavigator.addSdCardFormatFragment(this, deviceId, tempSize);
        }
    }

    BusinessHandler callback;

    private void loadStorageInfo(String deviceId) {
        // The callback holds the fragment through a WeakReference and is kept in a field so unInit
        // can cancel it.
        callback = new BusinessCallback(new WeakReference(this)) {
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
                // A what value of 1 marks success with the size list in obj; any other result
                // updates the status only when obj is a BusinessException.
                if (msg.what == 1) {
                    updateStorageSizes((List<Long>) msg.obj);
                } else if (msg.obj instanceof BusinessException) {
                    // Error code 12002 falls back to the device's own card status text; every
                    // other business error shows the generic get-failed string.
                    if (((BusinessException) msg.obj).errorCode == 12002) {
                        storageStatusView.setStorageStatus(device.getSdcardStatus());
                    } else {
                        storageStatusView.setStorageStatus(getResources().getString(R.string.device_manager_get_failed));
                    }
                }
            }
        };
        presenter.startDevice(deviceId, callback);
    }

    private void updateStorageSizes(List<Long> list) {
        // A null list or one of any other size is dropped, leaving the view without a space
        // figure.
        if (list != null && list.size() == 2) {
            storageSizes.addAll(list);
            storageStatusView.setStorageStatus(device.getSdcardStatus());
            storageStatusView.updateSpace(list.get(0), list.get(1));
        }
    }

    @Override
    public void unInit() {
        // Cancels outstanding presenter tasks and the pending callback so no result arrives after
        // teardown; both fields are then nulled to drop the references.
        super.unInit();
        if (presenter != null) {
            presenter.cancelAllTasks();
            presenter = null;
        }
        if (callback != null) {
            callback.cancle();
            callback = null;
        }
    }
}
