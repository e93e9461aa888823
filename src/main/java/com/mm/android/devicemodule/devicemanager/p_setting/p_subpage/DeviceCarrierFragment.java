/*
 * Shows a device's cellular carrier page: a signal-strength label and two entries that open the
 * carrier settings and contact phones screens. newInstance packs the device and an optional signal
 * string into the arguments, and initData reads them back. When the string is null or empty,
 * initData shows a spinner and asks the device provider for the network signal. The reply handler
 * turns the result into a label. Both click targets start other activities with the same device.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceCarrierFragment extends BaseMvpFragment implements View.OnClickListener, CommonTitle.CommonTitleListener {
    protected CommonTitle title;

    private ProgressBar signalLoadingBar;
    private TextView signalStatusText;
    private TextView contactPhonesView;
    private TextView carrierSettingsView;

    /**
     * Read from the arguments in initData and later used by loadSignal and onClick; it stays null
     * when the fragment has no arguments.
     */
    private DHDevice device;
    // The provider holds the handler only weakly, so the fragment keeps it until the reply comes.
    private BusinessHandler busHandler;

    /**
     * The keys here must match those read in initData; passing a null or empty signalValue makes
     * the fragment fetch the signal itself.
     */
    public static DeviceCarrierFragment newInstance(DHDevice device, String signalValue) {
        DeviceCarrierFragment fragment = new DeviceCarrierFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        bundle.putString("CARRIER_SIGNAL_VALUE", signalValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_carrier, container, false);
    }

    @Override
    protected void initView(View parent) {
        title = parent.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_carrier);

        signalLoadingBar = parent.findViewById(R.id.signal_loading_pb);
        signalStatusText = parent.findViewById(R.id.signal_strength_status);

        carrierSettingsView = parent.findViewById(R.id.carrier_settings);
        contactPhonesView = parent.findViewById(R.id.contact_phones);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // With no arguments, nothing is loaded and no click listeners are attached, so the page
        // stays inert.
        if (bundle != null) {
            device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
            String signalValue = getArguments().getString("CARRIER_SIGNAL_VALUE", "");
            // The spinner shows only while a fetch is pending; the reply handler hides it again.
            signalLoadingBar.setVisibility(TextUtils.isEmpty(signalValue) ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(signalValue)) {
                loadSignal();
            } else {
                signalStatusText.setText(signalValue);
            }

            title.setOnTitleClickListener(this);
            carrierSettingsView.setOnClickListener(this);
            contactPhonesView.setOnClickListener(this);
        }
    }

    private void loadSignal() {
        // A what of 1 means success, with a DHNetworkSignal in obj; any other code only hides the
        // spinner and leaves the status text as it was.
        busHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply can arrive after the fragment has been detached, and getString or view
                // updates would then fail, so such replies are dropped.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                signalLoadingBar.setVisibility(View.GONE);
                // This is the default label, kept when the success reply has no signal object or
                // an unknown level.
                String signalText = getString(R.string.device_manager_load_failed);
                if (msg.what == 1) {
                    DHNetworkSignal networkSignal = (DHNetworkSignal) msg.obj;
                    if (networkSignal == null) {
                        signalStatusText.setText(signalText);
                        return;
                    }

                    // A NOSIM type wins over any intensity value the reply may carry.
                    if (DHDevice.SignalType.NOSIM.name().equals(networkSignal.getType())) {
                        signalText = getString(R.string.device_netaccess_no_simcard_tip);
                        signalStatusText.setText(signalText);
                        return;
                    }

                    String intensity = networkSignal.getIntensity();
                    // An empty intensity counts as level 0, so it shows the no-signal text.
                    int level = TextUtils.isEmpty(intensity) ? 0 : Integer.parseInt(intensity);
                    // Levels 4 and 5 show strong, 2 and 3 normal, 1 weak and 0 no signal. A level
                    // such as 7 matches no case and keeps the load-failed text.
                    switch (level) {
                        case 5:
                        case 4:
                            signalText = getString(R.string.device_wifi_strong);
                            break;

                        case 3:
                        case 2:
                            signalText = getString(R.string.device_wifi_normal);
                            break;

                        case 1:
                            signalText = getString(R.string.device_wifi_weak);
                            break;

                        case 0:
                            signalText = getString(R.string.mobile_common_no_signal);
                            break;

                    }

                    signalStatusText.setText(signalText);
                }
            }
        };
        // The request is keyed by the device id, and its reply is delivered to busHandler.
        ProviderFactory.getDHDeviceCustomProvider().queryNetworkSignal(device.getDeviceId(), "", busHandler);
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            // The back arrow goes through the activity's own back handling rather than closing the
            // fragment directly.
            case CommonTitle.ID_LEFT:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Both screens receive the device read from the arguments, which is null if there were
        // none.
        if (i == R.id.carrier_settings) {
            DeviceCarrierSettingActivity.start(getActivity(), device);
        } else if (i == R.id.contact_phones) {
            ContactPhoneActivity.start(getActivity(), device);
        }
    }
}
