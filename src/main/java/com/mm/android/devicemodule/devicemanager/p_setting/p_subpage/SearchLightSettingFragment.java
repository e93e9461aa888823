/*
 * Shows a device's search-light settings: the light mode and, when the device has the "AlarmPIRV4"
 * ability and the mode is "motion activation", a light duration row plus a link to the PIR area
 * screen. Each value is fetched through the device provider into a BusinessHandler, whose reply
 * fills a key-to-text TreeMap and the current key (selectedMode or selectedDuration). Tapping a
 * row opens a wheel picker built from that map. Confirming the picker calls the matching provider
 * setter, and the shown value and stored key change only when that save succeeds. The mode reply
 * decides whether the duration row is shown and whether the duration is fetched.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.PIRAreaActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SearchLightSettingFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private TextView lightModeValue;
    private ProgressBar lightModeProgress;
    private TextView lightTimeValue;
    private ProgressBar lightTimeProgress;
    private DHDevice device;
    private TextView lightModeDescription;
    private TextView pirText;
    private String deviceId;
    /**
     * Key of the current mode in modeMap; -1 means no valid mode has been loaded yet.
     */
    private int selectedMode = -1;
    /**
     * Key of the current duration in durationMap; -1 until a duration reply has been accepted, and
     * updateTimeVisibility uses that to decide whether to fetch it.
     */
    private int selectedDuration = -1;
    /**
     * Mode key to device mode text ("manual", "dusk to dawn", "motion activation"), replaced with
     * the map from each successful mode reply.
     */
    private TreeMap<Integer, String> modeMap;
    private TreeMap<Integer, String> durationMap;
    private boolean hasPirAbility;
    /**
     * Kept in a field so a successful save reply can dismiss the open picker.
     */
    private SingleWheelPickerDialog wheelPickerDialog;
    /**
     * One handler per request kind, so a repeated request can cancel its predecessor and onDestroy
     * can cancel all of them.
     */
    private BusinessHandler modeCallback;
    private BusinessHandler saveModeCallback;
    private BusinessHandler durationCallback;
    private BusinessHandler saveDurationCallback;
    private LinearLayout lightModeSettingLayout;
    private LinearLayout lightTimeSettingLayout;

    public static SearchLightSettingFragment newInstance(DHDevice device) {
        SearchLightSettingFragment fragment = new SearchLightSettingFragment();
        Bundle args = new Bundle();
        // onCreate reads the device back under this same key.
        args.putSerializable("DHDEVICE_INFO", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without a device there is no id to query, so the hosting activity is closed and deviceId
        // stays unset.
        if (null != bundle && bundle.containsKey("DHDEVICE_INFO")) {
            device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
        }
        if (device == null) {
            if (null != getActivity()) {
                getActivity().finish();
            }
            return;
        }
        deviceId = device.getDeviceId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_light_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up first, because loadData attaches listeners to them and starts
        // the mode request that writes into them.
        initViews(view);
        loadData();
    }

    private void initViews(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.light_setting_title);
        lightModeSettingLayout = (LinearLayout) view.findViewById(R.id.light_mode_setting_ll);
        lightModeProgress = (ProgressBar) view.findViewById(R.id.light_mode_pb);
        lightModeValue = (TextView) view.findViewById(R.id.light_mode_value);
        lightModeDescription = (TextView) view.findViewById(R.id.device_manager_floodlight_camera_mode_desc);
        pirText = (TextView) view.findViewById(R.id.device_manager_pir_tv);
        lightTimeSettingLayout = (LinearLayout) view.findViewById(R.id.light_time_setting_ll);
        lightTimeProgress = (ProgressBar) view.findViewById(R.id.light_time_setting_pb);
        lightTimeValue = (TextView) view.findViewById(R.id.light_time_value);
        title.initView(R.drawable.common_title_back, 0, R.string.device_manager_search_light_setting);
        title.setOnTitleClickListener(this);
    }

    private void loadData() {
        DeviceModelImpl deviceModel = new DeviceModelImpl();
        // The device is fetched again from the local model by id. If none is found, the method
        // stops before any listener is attached, so the rows do not respond to taps.
        device = deviceModel.getDevice(deviceId);

        if (null == device) {
            return;
        } else {
            hasPirAbility = device.hasAbility("AlarmPIRV4");
        }

        lightModeSettingLayout.setOnClickListener(this);
        lightTimeSettingLayout.setOnClickListener(this);
        pirText.setOnClickListener(this);
        // Empty maps keep lookups valid before any reply arrives.
        modeMap = new TreeMap<>();
        durationMap = new TreeMap<>();
        loadLightMode();
    }

    private void loadLightMode() {
        // A visible progress bar also makes onClick ignore taps on this row until the reply comes
        // in.
        lightModeProgress.setVisibility(View.VISIBLE);
        lightModeValue.setText("");
        // Cancelling the previous handler keeps a stale reply from overwriting the newer one.
        if (null != modeCallback) {
            modeCallback.cancle();
            modeCallback = null;
        }

        modeCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                lightModeProgress.setVisibility(View.GONE);
                handleModeResponse(msg);
            }
        };

        ProviderFactory.getDeviceProvider().getSearchLightMode(deviceId, modeCallback);
    }

    private void handleModeResponse(Message msg) {
        // Replies can arrive after the fragment is detached, when resources and views can no
        // longer be used.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // what == 1 marks success, and obj then carries the current key and the full option map.
        if (1 == msg.what) {
            ResponseMapInfo mapInfo = (ResponseMapInfo) msg.obj;
            selectedMode = mapInfo.getIndex();
            modeMap = mapInfo.getResponseMap();
        } else {
            showLoadFailed(lightModeValue);
            return;
        }

        // Any reply without a usable key, without options, or whose key is missing from the map is
        // shown as the load-failed text, which onClick later treats as a request to retry.
        if (selectedMode == -1) {
            showLoadFailed(lightModeValue);
            return;
        }

        if (null == modeMap || modeMap.size() == 0) {
            showLoadFailed(lightModeValue);
            return;
        }

        if (null == modeMap.get(selectedMode)) {
            showLoadFailed(lightModeValue);
            return;
        }

        String key = "";
        String mode = "";
        if (null != modeMap.get(selectedMode)) {
            key = modeMap.get(selectedMode);
            mode = key;
        }
        showModeText(mode);
        // Example: with the PIR ability and key 2 mapped to "motion activation", the duration row
        // and PIR link are shown. Any other mode hides them.
        boolean isShowPir = hasPirAbility && "motion activation".equals(key);
        updateTimeVisibility(isShowPir);
    }

    private void showLoadFailed(TextView textView) {
        // This exact text is what onClick compares against to choose between retrying and opening
        // the picker.
        textView.setText(getResources().getString(R.string.device_manager_load_failed));
        textView.setTextColor(getResources().getColor(R.color.c30));
    }

    private void showPicker(int selectedIndex, final boolean isMode) {
        String title = isMode ? getResources().getString(R.string.mobile_common_select_mode) : getResources().getString(R.string.device_manager_select_light_duration);
        String unit = isMode ? "" : getResources().getString(R.string.common_minute);
        // The position in the option list follows the TreeMap's ascending key order.
        ArrayList<String> optionList = isMode ? buildModeOptions(modeMap) : buildDurationOptions(durationMap);
        // The stored key is passed as the wheel position, and saveMode or saveDuration use the
        // picked position as the key. Position and key therefore match when the keys run 0, 1, 2…
        // in order.
        wheelPickerDialog = SingleWheelPickerDialog.newInstance(title, unit, optionList, selectedIndex);
        wheelPickerDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == getActivity()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    toast(R.string.mobile_common_bec_common_timeout);
                    return;
                }
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                // The pick is stored in selectedMode or selectedDuration only once the save reply
                // reports success.
                int selectedIndex = wheelPickerDialog.getSelectedPosition();
                if (isMode) {
                    saveMode(selectedIndex);
                } else {
                    saveDuration(selectedIndex);
                }
            }
        });
        wheelPickerDialog.show(getFragmentManager(), "CommonRollSelectDialog");
    }

    private ArrayList<String> buildModeOptions(TreeMap<Integer, String> modeMap) {
        ArrayList<String> modeOptions = new ArrayList<>();
        if (null == getActivity()) {
            return modeOptions;
        }

        for (Map.Entry<Integer, String> item : modeMap.entrySet()) {
            String mode = "";
            // An unknown mode still adds an empty entry, so list positions stay aligned with map
            // entries.
            if ("manual".equals(item.getValue())) {
                mode = getActivity().getResources().getString(R.string.device_manager_manual);
            } else if ("dusk to dawn".equals(item.getValue())) {
                mode = getActivity().getResources().getString(R.string.device_manager_dusk_to_dawn);
            } else if ("motion activation".equals(item.getValue())) {
                mode = getActivity().getResources().getString(R.string.device_manager_motion_activation);
            }
            modeOptions.add(mode);
        }
        return modeOptions;
    }

    private ArrayList<String> buildDurationOptions(TreeMap<Integer, String> durationMap) {
        ArrayList<String> durationOptions = new ArrayList<>();
        if (null == getActivity()) {
            return durationOptions;
        }

        for (Map.Entry<Integer, String> item : durationMap.entrySet()) {
            // Duration values are shown as stored; the minute unit is supplied separately as the
            // picker's unit.
            durationOptions.add(item.getValue());
        }
        return durationOptions;
    }

    private void saveMode(final int index) {
        // The progress dialog stays up until the save reply, unless the fragment is detached by
        // then.
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        if (null != saveModeCallback) {
            saveModeCallback.cancle();
            saveModeCallback = null;
        }

        saveModeCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() == false || getActivity() == null) {
                    return;
                }

                dissmissProgressDialog();
                if (1 == msg.what) {
                    toast(getResources().getString(R.string.device_manager_save_success));
                    if (null != wheelPickerDialog) {
                        wheelPickerDialog.dismiss();
                    }
                    // The new key is stored only after the device accepts it.
                    selectedMode = index;
                    String mode = "";
                    if (null != modeMap.get(index)) {
                        mode = modeMap.get(index);
                    }
                    showModeText(mode);
                    boolean isShowPir = hasPirAbility && "motion activation".equals(mode);
                    // Both rows hidden means the duration section has not been set up yet.
                    // Switching to a non-PIR mode always hides the section. Switching to motion
                    // activation refreshes it only if it was hidden, so an already visible
                    // duration is not reloaded.
                    boolean isFirstLoading = lightTimeSettingLayout.getVisibility() == View.GONE && pirText.getVisibility() == View.GONE;
                    if (!isShowPir || isFirstLoading) {
                        updateTimeVisibility(isShowPir);
                    }
                } else {
                    toast(getResources().getString(R.string.device_manager_save_failed));
                }
            }
        };
        ProviderFactory.getDeviceProvider().setSearchLightMode(deviceId, index, saveModeCallback);
    }

    private void updateTimeVisibility(boolean isShow) {
        // The PIR link and the duration row are always shown or hidden together.
        pirText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        lightTimeSettingLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            return;
        }

        // A duration that is already known is only redrawn. Otherwise it is fetched once, the
        // first time the section is shown.
        if (selectedDuration != -1) {
            String duration = "";
            if (null != durationMap.get(selectedDuration)) {
                duration = durationMap.get(selectedDuration) + getResources().getString(R.string.common_minute);
            }

            lightTimeValue.setText(duration);
            lightTimeValue.setTextColor(getResources().getColor(R.color.c51));
        } else {
            loadDuration();
        }
    }

    private void showModeText(String mode) {
        int tip = 0;
        int content = 0;
        if ("manual".equals(mode)) {
            content = R.string.device_manager_manual;
            tip = R.string.device_manager_manual_mode_tip;
        } else if ("dusk to dawn".equals(mode)) {
            content = R.string.device_manager_dusk_to_dawn;
            tip = R.string.device_manager_dusk_to_dawn_mode_tip;
        } else if ("motion activation".equals(mode)) {
            content = R.string.device_manager_motion_activation;
            tip = R.string.device_manager_motion_activation_mode_tip;
        }

        // A mode text outside the three known values leaves both the value and the description
        // blank.
        lightModeValue.setText(content == 0 ? "" : getResources().getString(content));
        lightModeValue.setTextColor(getResources().getColor(R.color.c51));
        lightModeDescription.setText(tip == 0 ? "" : getResources().getString(tip));
    }

    private void loadDuration() {
        lightTimeProgress.setVisibility(View.VISIBLE);
        lightTimeValue.setText("");
        if (null != durationCallback) {
            durationCallback.cancle();
            durationCallback = null;
        }

        durationCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The progress bar is hidden before the detached check in handleDurationResponse,
                // so it clears even when the reply is ignored.
                lightTimeProgress.setVisibility(View.GONE);
                handleDurationResponse(msg);
            }
        };
        ProviderFactory.getDeviceProvider().getSearchLightDuration(deviceId, durationCallback);
    }

    private void handleDurationResponse(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        if (1 == msg.what) {
            ResponseMapInfo mapInfo = (ResponseMapInfo) msg.obj;
            // The same checks as for the mode reply apply here, and each failure shows the
            // load-failed text in the duration row.
            selectedDuration = mapInfo.getIndex();
            durationMap = mapInfo.getResponseMap();
        } else {
            showLoadFailed(lightTimeValue);
            return;
        }

        if (selectedDuration == -1) {
            showLoadFailed(lightTimeValue);
            return;
        }

        if (null == durationMap || durationMap.size() == 0) {
            showLoadFailed(lightTimeValue);
            return;
        }

        if (null == durationMap.get(selectedDuration)) {
            showLoadFailed(lightTimeValue);
            return;
        }

        String duration = "";
        if (null != durationMap.get(selectedDuration)) {
            // Example: durationMap {0:"1", 1:"5"} with key 1 shows "5" followed by the minute
            // string.
            duration = durationMap.get(selectedDuration) + getResources().getString(R.string.common_minute);
        }

        lightTimeValue.setText(duration);
        lightTimeValue.setTextColor(getResources().getColor(R.color.c51));
    }

    private void saveDuration(final int index) {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        if (null != saveDurationCallback) {
            saveDurationCallback.cancle();
            saveDurationCallback = null;
        }

        saveDurationCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dissmissProgressDialog();
                if (1 == msg.what) {
                    toast(getResources().getString(R.string.device_manager_save_success));
                    if (null != wheelPickerDialog) {
                        wheelPickerDialog.dismiss();
                    }
                    // The picked position is stored as the duration key and looked up in
                    // durationMap to build the new text.
                    selectedDuration = index;

                    String duration = "";
                    if (null != durationMap.get(index)) {
                        duration = durationMap.get(index) + getResources().getString(R.string.common_minute);
                    }

                    lightTimeValue.setText(duration);
                    lightTimeValue.setTextColor(getResources().getColor(R.color.c51));
                } else {
                    toast(getResources().getString(R.string.device_manager_save_failed));
                }
            }
        };
        ProviderFactory.getDeviceProvider().setSearchLightDuration(deviceId, index, saveDurationCallback);
    }

    @Override
    public void onCommonTitleClick(int index) {
        switch (index) {
            case CommonTitle.ID_LEFT:
                if (null != getActivity()) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The detached, offline and fast-double-tap guards run before the view id is checked, so
        // they apply to every row.
        if (null == getActivity()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            toast(R.string.mobile_common_bec_common_timeout);
            return;
        }
        if (UiUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.light_mode_setting_ll) {
            // Taps during an ongoing fetch are ignored. After a failed fetch, the tap retries the
            // fetch instead of opening a picker on empty data.
            if (lightModeProgress.getVisibility() != View.VISIBLE) {
                if (getResources().getString(R.string.device_manager_load_failed).equals(lightModeValue.getText().toString())) {
                    loadLightMode();
                } else {
                    showPicker(selectedMode, true);
                }
            }
        } else if (id == R.id.device_manager_pir_tv) {
            Bundle bundle = new Bundle();
            // The PIR area screen receives the device id under "device_id".
            bundle.putString("device_id", deviceId);
            Intent intent = new Intent(getActivity(), PIRAreaActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.light_time_setting_ll) {
            if (lightTimeProgress.getVisibility() != View.VISIBLE) {
                if (getResources().getString(R.string.device_manager_load_failed).equals(lightTimeValue.getText().toString())) {
                    loadDuration();
                } else {
                    showPicker(selectedDuration, false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each pending handler is cancelled and its queued messages removed, so no reply reaches
        // this fragment after it is destroyed.
        if (null != modeCallback) {
            modeCallback.cancle();
            modeCallback.removeCallbacksAndMessages(null);
            modeCallback = null;
        }
        if (null != saveModeCallback) {
            saveModeCallback.cancle();
            saveModeCallback.removeCallbacksAndMessages(null);
            saveModeCallback = null;
        }
        if (null != durationCallback) {
            durationCallback.cancle();
            durationCallback.removeCallbacksAndMessages(null);
            durationCallback = null;
        }
        if (null != saveDurationCallback) {
            saveDurationCallback.cancle();
            saveDurationCallback.removeCallbacksAndMessages(null);
            saveDurationCallback = null;
        }
    }
}
