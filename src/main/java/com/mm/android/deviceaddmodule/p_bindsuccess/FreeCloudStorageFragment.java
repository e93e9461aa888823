/*
 * Offers free cloud storage after a device is added, and completes the add flow whichever choice
 * the user makes. FreeCloudStoragePresenterImpl, created in initData, fills in the texts through
 * setCloudStorageInfo and calls onActivateSuccess once activation succeeds. "Later" finishes the
 * flow straight away. Back does nothing on this page, so the user cannot return to the bind page.
 */
package com.mm.android.deviceaddmodule.p_bindsuccess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.FreeCloudStorageContract;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.presenter.FreeCloudStoragePresenterImpl;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.greenrobot.eventbus.EventBus;

public class FreeCloudStorageFragment extends BaseDevAddFragment implements View.OnClickListener, FreeCloudStorageContract.FreeCloudStorageView {

    TextView cloudStorageContentText;
    TextView freeCloudPackageText;
    TextView serviceTimeText;
    TextView activatedButton;
    TextView laterButton;
    FreeCloudStoragePresenterImpl presenter;

    public FreeCloudStorageFragment() {

    }

    public static FreeCloudStorageFragment newInstance() {
        Bundle args = new Bundle();
        FreeCloudStorageFragment fragment = new FreeCloudStorageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_free_cloud_storage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.FREE_CLOUD_STORAGE);
    }

    @Override
    protected void initViews(View view) {
        cloudStorageContentText = (TextView) view.findViewById(R.id.cloud_storage_content_tv);
        freeCloudPackageText = (TextView) view.findViewById(R.id.free_cloud_package);
        serviceTimeText = (TextView) view.findViewById(R.id.service_time);
        activatedButton = (TextView) view.findViewById(R.id.tv_activated);
        laterButton = (TextView) view.findViewById(R.id.tv_later);
        activatedButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        presenter = new FreeCloudStoragePresenterImpl(this);
    }


    @Override
    public boolean onBackPressed() {
        // Back is consumed with no action.
        return true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_activated) {
            // The presenter performs the activation, and success comes back through
            // onActivateSuccess.
            presenter.activateCloudStorage();

        } else if (i == R.id.tv_later) {
            // The finish event is skipped when the fragment is detached, but the provider callback
            // still runs.
            if (null != getActivity()) {
                EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.FINISH_DEVICE_ADD));
            }
            ProviderFactory.getDeviceAddCustomProvider().onDeviceAddFinished(getContext());
        }
    }

    @Override
    public void setCloudStorageInfo(String validTime, String servicePeriod) {
        // "-1" marks a permanent package and uses the permanent texts. In that case servicePeriod
        // is never parsed.
        if ("-1".equals(servicePeriod)) {
            cloudStorageContentText.setText(String.format(getString(R.string.add_device_get_permanent_free_cloud_package), validTime));
            freeCloudPackageText.setText(String.format(getString(R.string.add_device_days_remaining), validTime));
            serviceTimeText.setText(getString(R.string.add_device_service_time_permanent_free));
        } else {
            // Otherwise servicePeriod is read as days and turned into whole months by integer
            // division: "90" gives "3", "45" gives "1", "20" gives "0". A value that is not an
            // integer, null included, makes Integer.valueOf throw.
            String servicePeriodMonths = "" + Integer.valueOf(servicePeriod) / 30;
            cloudStorageContentText.setText(String.format(getString(R.string.add_device_get_free_cloud_package), validTime, servicePeriodMonths));
            freeCloudPackageText.setText(String.format(getString(R.string.add_device_days_remaining), validTime));
            // The service time shows the raw day count, not the month figure.
            serviceTimeText.setText(String.format(getString(R.string.add_device_service_time), servicePeriod));
        }
    }

    @Override
    public void onActivateSuccess(String snCode, String channelIndex) {
        // The order is: finish event, end the host activity, provider callback, then open the
        // cloud storage service page. getActivity() is still read for that last call after
        // finish() has been requested.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.FINISH_DEVICE_ADD));
        if (null != getActivity()) {
            getActivity().finish();
        }
        ProviderFactory.getDeviceAddCustomProvider().onDeviceAddFinished(getContext());
        Bundle sncodeBundle = new Bundle();
        sncodeBundle.putString("DEVICE_SNCODE", snCode);
        // A channel index that is not an integer, null included, falls back to 0 and is logged.
        try {
            sncodeBundle.putInt("CHANNEL_INDEX", Integer.valueOf(channelIndex));
        } catch (NumberFormatException e) {
            sncodeBundle.putInt("CHANNEL_INDEX", 0);
            Logger2.e("channelIndexerror", "channel_Index_error");
        }
        ProviderFactory.getAPPProvider().gotoCloudStorageService(getActivity(), sncodeBundle);
    }

}
