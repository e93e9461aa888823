/*
 * Shows and edits the alarm settings of one air-detection device: an alarm on/off switch, PM2.5
 * and VOC pollution levels, and minimum and maximum temperature and humidity thresholds. It first
 * asks the AD2 provider for the switch state. Only while the alarm is on does it load each
 * sensor's measurement ranges, from local storage or else from the provider, and then the
 * thresholds, so the scale bars exist before thresholds are drawn on them. Picking a row opens a
 * dialog whose callback builds an AD2ThresholdInfo and saves it. Each call answers through a
 * BusinessHandler, where msg.what == 1 means success and msg.arg1 otherwise holds the error code.
 */
package com.mm.android.devicemanagermodule.airdetect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.airdetect.storage.AirDetectStorage;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.AD2DataDetailsInfo;
import com.mm.android.mobilecommon.entity.AD2ThresholdInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class AD2AlarmSettingFragment extends BaseFragment implements View.OnClickListener,
        TemperatureThresholdSelectDialog.OnTemperatureThresholdSelectListener,
        ThresholdSelectDialog.OnThresholdSelectListener, CommonTitle.OnTitleClickListener {

    /**
     * Read from the DEVICE_UUID argument and used only to look up deviceInfo in the device cache.
     */
    private String deviceUuid;
    /**
     * Cached device whose serial code (getSnCode) is the id sent with every AD2 provider call;
     * onViewCreated closes the activity when it is null.
     */
    private DeviceInfo deviceInfo;
    /**
     * Each request keeps its own handler, so repeating a request can cancel the earlier handler
     * through cancelHandler before replacing it.
     */
    private BusinessHandler thresholdListHandler;
    private BusinessHandler thresholdQueryHandler;
    private BusinessHandler thresholdSaveHandler;
    /**
     * Last list returned by getThresholds, covering the types PM2.5, VOC, temperature and
     * humidity.
     */
    private List<AD2ThresholdInfo> thresholdInfos;
    /**
     * Per-sensor measurement details (unit, range, precision), stored per serial code through
     * AirDetectStorage.
     */
    private List<AD2DataDetailsInfo> dataDetails;
    /**
     * Level keys taken from DescInfo.getType; with the prefix pollution_ added, each one names the
     * string resource shown in its row.
     */
    private String pm25Level;
    private String vocLevel;
    /**
     * Current thresholds as numbers. A temperature or humidity save must send both bounds, so the
     * bound the user did not edit is taken from these fields.
     */
    private double tempMinValue;
    private double tempMaxValue;
    private double humMinValue;
    private double humMaxValue;
    private TextView switchView;
    private RelativeLayout settingsLayout;
    private TextView pollutionLabel;
    private TextView temperatureLabel;
    private TextView humidityLabel;
    private CommonItem pm25Item;
    private CommonItem vocItem;
    private CommonItem minTempItem;
    private CommonItem maxTempItem;
    private CommonItem minHumItem;
    private CommonItem maxHumItem;
    /**
     * Kept so that a successful save can dismiss whichever dialog is open.
     */
    private ThresholdSelectDialog thresholdDialog;
    private TemperatureThresholdSelectDialog temperatureDialog;
    private LinearLayout tempSpaceLayout;
    private LinearLayout humSpaceLayout;
    private TextView minTempLabel;
    private TextView maxTempLabel;
    private TextView minHumLabel;
    private TextView maxHumLabel;
    private FrameLayout tempProgressFrame;
    private FrameLayout tempLabelFrame;
    private FrameLayout humProgressFrame;
    private FrameLayout humLabelFrame;
    /**
     * Mirrors the device's alarm switch; it starts false, so the settings stay hidden until the
     * device answers.
     */
    private boolean switchOn = false;
    /**
     * Units are appended to row values and stripped again before a value is passed to a dialog.
     */
    private String tempUnit = "℃";
    private String humUnit = "%";
    /**
     * Default scale ranges, used until the device's details supply other values.
     */
    private double tempMinRange = -10;
    private double tempMaxRange = 50;
    private double humMinRange = 0;
    private double humMaxRange = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad2_alarm_setting, container, false);
        initViews(view);
        return view;
    }

    /**
     * Binds every view and registers this fragment as the click listener for the switch and all
     * six threshold rows; onClick tells them apart by identity.
     */
    private void initViews(View v) {
        title= (CommonTitle) v.findViewById(R.id.title);
        switchView= (TextView) v.findViewById(R.id.ad2_alarm_settings_switch);
        settingsLayout= (RelativeLayout) v.findViewById(R.id.ad2_alarm_settings_layout);
        loadingBar= (ProgressBar) v.findViewById(R.id.ad2_alarm_settings_text_bar);
        pollutionLabel= (TextView) v.findViewById(R.id.ad2_alarm_settings_pollution_label);
        pm25Item= (CommonItem) v.findViewById(R.id.item_ad2_alarm_settings_pm25);
        vocItem= (CommonItem) v.findViewById(R.id.item_ad2_alarm_settings_voc);
        temperatureLabel= (TextView) v.findViewById(R.id.ad2_alarm_settings_temperature_label);
        minTempItem= (CommonItem) v.findViewById(R.id.item_ad2_alarm_settings_min_temperature);
        maxTempItem= (CommonItem) v.findViewById(R.id.item_ad2_alarm_settings_max_temperature);
        humidityLabel= (TextView) v.findViewById(R.id.ad2_alarm_settings_humidity_label);
        minHumItem= (CommonItem) v.findViewById(R.id.item_ad2_alarm_settings_min_humidity);
        maxHumItem= (CommonItem) v.findViewById(R.id.item_ad2_alarm_settings_max_humidity);

        tempProgressBar= (ProgressBar) v.findViewById(R.id.temperature_progress);
        humProgressBar= (ProgressBar) v.findViewById(R.id.humidity_progress);
        tempSpaceLayout= (LinearLayout) v.findViewById(R.id.temperature_progress_space_lyt);
        humSpaceLayout= (LinearLayout) v.findViewById(R.id.humidity_progress_space_lyt);
        minTempLabel= (TextView) v.findViewById(R.id.ad2_alarm_settings_min_temperature_label);
        maxTempLabel= (TextView) v.findViewById(R.id.ad2_alarm_settings_max_temperature_label);
        minHumLabel= (TextView) v.findViewById(R.id.ad2_alarm_settings_min_humidity_label);
        maxHumLabel= (TextView) v.findViewById(R.id.ad2_alarm_settings_max_humidity_label);
        tempProgressFrame= (FrameLayout) v.findViewById(R.id.temperature_progress_flyt);
        tempLabelFrame= (FrameLayout) v.findViewById(R.id.temperature_progress_label_flyt);
        humProgressFrame= (FrameLayout) v.findViewById(R.id.humidity_progress_flyt);
        humLabelFrame= (FrameLayout) v.findViewById(R.id.humidity_progress_label_flyt);

        switchView.setOnClickListener(this);
        pm25Item.setOnClickListener(this);
        vocItem.setOnClickListener(this);
        minTempItem.setOnClickListener(this);
        maxTempItem.setOnClickListener(this);
        minHumItem.setOnClickListener(this);
        maxHumItem.setOnClickListener(this);

        title.initView(R.drawable.common_title_back, 0, R.string.alarm_settings);
        title.setOnTitleClickListener(this);

        pm25Item.setTitle(getString(R.string.pm25));
        vocItem.setTitle(getString(R.string.voc));
        vocItem.setTopLineVisible(false);

        minTempItem.setTitle(R.string.lower_than_min);
        maxTempItem.setTitle(R.string.higher_than_max);
        maxTempItem.setTopLineVisible(false);

        minHumItem.setTitle(R.string.lower_than_min);
        maxHumItem.setTitle(R.string.higher_than_max);
        maxHumItem.setTopLineVisible(false);
    }

    /**
     * Needs a DEVICE_UUID argument that resolves to a cached device. A missing argument, a lookup
     * failure (the BusinessException is only printed) or a null device all close the host
     * activity, which is why later methods call deviceInfo.getSnCode without a check.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extra=getArguments();
        if(extra!=null&&extra.containsKey("DEVICE_UUID")){
            deviceUuid=extra.getString("DEVICE_UUID");
            try {
                deviceInfo= ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }else{
            if(getActivity()!=null) getActivity().finish();
            return;
        }
        if(deviceInfo==null){
            if(getActivity()!=null) getActivity().finish();
            return;
        }
        // Settings start hidden with the switch unselected, and queryAlarmSwitch then applies the
        // device's real state.
        switchView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.switch_btn_enable, 0);
        switchView.setSelected(switchOn);
        setSettingsVisible(switchOn);
        queryAlarmSwitch();
    }

    /**
     * Hides the switch behind a spinner while the state is fetched, so it cannot be toggled before
     * switchOn is known. On success msg.obj holds the state as a boolean, and thresholds are
     * loaded only when it is on; otherwise setAlarmEnabled loads them when the alarm is first
     * enabled. On failure the switch comes back with its old state and a toast shows the error
     * text.
     */
    private void queryAlarmSwitch(){
        cancelHandler(switchQueryHandler);
        switchQueryHandler=new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                loadingBar.setVisibility(View.GONE);
                switchView.setVisibility(View.VISIBLE);
                if (msg.what == 1) {
                    switchOn= (boolean) msg.obj;
                    setSettingsVisible(switchOn);
                    switchView.setSelected(switchOn);
                    if(switchOn) loadThresholds();
                }else{
                    toastInCenter(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        };
        String deviceId=deviceInfo.getSnCode();
        loadingBar.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.GONE);
        ProviderManager.getAD2Provider().getAlarmSwitch(deviceId, switchQueryHandler);
    }

    private BusinessHandler switchQueryHandler;
    private BusinessHandler switchSetHandler;
    private ProgressBar loadingBar;
    /**
     * Ranges must be known before thresholds are shown, because both progress bars are computed
     * against the min and max range fields. The method takes the details from local storage, or
     * fetches and stores them when the stored list is null or empty, then applies the ranges and
     * only then queries thresholds. If the fetch fails, dataLoaded stays false and this method
     * queries no thresholds.
     */
    private void loadThresholds() {
        cancelHandler(thresholdListHandler);
        dataDetails = AirDetectStorage.loadDetails(getActivity(),deviceInfo.getSnCode());
        if(dataDetails==null||dataDetails.size()<=0) {
            thresholdListHandler = new BusinessHandler() {
                @Override
                public void handleBusiness(final Message msg) {
                    dissmissProgressDialog();
                    if (msg.what == 1 && msg.obj != null) {
                        dataDetails = (ArrayList<AD2DataDetailsInfo>) msg.obj;
                        AirDetectStorage.saveDetails(getActivity(),deviceInfo.getSnCode(),dataDetails);
                        dataLoaded = true;
                        applyLocalRanges();
                        queryThresholdList();
                    } else {
                        toastInCenter(ErrorMessages.getErrorMessage(msg.arg1));
                    }

                }
            };
            String deviceId = deviceInfo.getSnCode();
            // The handler dismisses this progress dialog, and on success queryThresholdList shows
            // it again for the second request.
            showProgressDialog(R.layout.common_progressdialog_layout);
            ProviderManager.getAD2Provider().getDataDetails(deviceId, thresholdListHandler);
        } else {
            applyLocalRanges();
            dataLoaded = true;
            queryThresholdList();
        }
    }

    /**
     * Replaces the default ranges and range labels with values from the details entries of type
     * temperature or humidity. A raw range is divided by 10 to the power of the precision:
     * minRange "-100" with precision "1" gives -10.0, shown as "-10.0℃". With no details, both
     * scales are drawn over the default ranges. On a parse failure that sensor's labels and scale
     * are left as they were, but a range parsed before the failure is kept.
     */
    private void applyLocalRanges() {
        if(dataDetails==null) {
            drawProgressSegments(tempMinRange,tempMaxRange,10, tempSpaceLayout);
            drawProgressSegments(humMinRange,humMaxRange,10, humSpaceLayout);
            return;
        }

        for (int i = 0; i < dataDetails.size(); i++) {
            AD2DataDetailsInfo info = dataDetails.get(i);
            if (info == null) {
                continue;
            }
            if (TextUtils.equals(info.getType(), "temperature")) {
                if (info.getUnit() != null) tempUnit = info.getUnit();
                // A unit of C, in either case, is shown with the degree sign.
                if(tempUnit.equalsIgnoreCase("C")) {
                    tempUnit = "℃";
                }
                String range;
                try {
                    if (!TextUtils.isEmpty((range = info.getMinRange()))) {
                        tempMinRange = Double.parseDouble(range);
                        if (!TextUtils.isEmpty(info.getPrecision())) {
                            tempMinRange = tempMinRange / Math.pow(10, Integer.parseInt(info.getPrecision()));
                        }
                    }

                    if (!TextUtils.isEmpty((range = info.getMaxRange()))) {
                        tempMaxRange = Double.parseDouble(range);
                        if (!TextUtils.isEmpty(info.getPrecision()) ) {
                            tempMaxRange = tempMaxRange / Math.pow(10, Integer.parseInt(info.getPrecision()));
                        }
                    }

                    minTempLabel.setText(""+tempMinRange+tempUnit);
                    maxTempLabel.setText(""+tempMaxRange+tempUnit);
                    drawProgressSegments(tempMinRange,tempMaxRange,10, tempSpaceLayout);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(info.getType(), "humidity")) {
                humUnit = info.getUnit();
                String range;
                try {
                    if (!TextUtils.isEmpty((range = info.getMinRange()))) {
                        humMinRange = Double.parseDouble(range);
                        if (!TextUtils.isEmpty(info.getPrecision())) {
                            humMinRange = humMinRange / Math.pow(10, Integer.parseInt(info.getPrecision()));
                        }
                    }

                    if (!TextUtils.isEmpty((range = info.getMaxRange())) ) {
                        humMaxRange = Double.parseDouble(range);
                        if (!TextUtils.isEmpty(info.getPrecision()) ) {
                            humMaxRange = humMaxRange / Math.pow(10, Integer.parseInt(info.getPrecision()));
                        }
                    }

                    // Humidity range labels are truncated to whole percentages, so 99.9 shows as
                    // 99%.
                    minHumLabel.setText(""+((int)humMinRange)+"%");
                    maxHumLabel.setText(""+((int)humMaxRange)+"%");
                    drawProgressSegments(humMinRange,humMaxRange,10, humSpaceLayout);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Asks for all four threshold types in one request. thresholdsLoaded is set only on success,
     * so a later enable of the alarm retries after a failure.
     */
    private void queryThresholdList() {
        cancelHandler(thresholdQueryHandler);
        thresholdQueryHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(final Message msg) {
                dissmissProgressDialog();
                if (msg.what == 1 && msg.obj != null) {
                    thresholdInfos = (ArrayList<AD2ThresholdInfo>) msg.obj;
                    applyThresholdInfo();
                    thresholdsLoaded = true;
                } else {
                    toastInCenter(ErrorMessages.getErrorMessage(msg.arg1));
                }

            }
        };
        String deviceId = deviceInfo.getSnCode();
        List<String> thresholdTypes = new ArrayList<>();
        thresholdTypes.add("PM2.5");
        thresholdTypes.add("VOC");
        thresholdTypes.add("temperature");
        thresholdTypes.add("humidity");
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getAD2Provider().getThresholds(deviceId, thresholdTypes, thresholdQueryHandler);
    }

    /**
     * Null-safe cancel of a request's previous handler, called before each handler is replaced.
     */
    protected void cancelHandler(BusinessHandler handler) {
        if (handler != null) handler.cancle();
    }

    /**
     * Copies each returned threshold into its row. For PM2.5 and VOC, DescInfo.getType holds a
     * level key. For temperature and humidity, getName holds the lower bound and getCode the upper
     * bound. Rows show the strings as received with the unit added, while the parsed numbers drive
     * the progress bars. If parsing fails, a bound parsed before the failure is kept and a later
     * one is not. Entries that are null or have no DescInfo are skipped.
     */
    private void applyThresholdInfo() {
        if(thresholdInfos==null) return;
        for (int i = 0; i < thresholdInfos.size(); i++) {
            AD2ThresholdInfo info = thresholdInfos.get(i);
            if (info == null || info.getDescInfo() == null) {
                continue;
            }
            if (TextUtils.equals("PM2.5", info.getType())) {
                pm25Level = info.getDescInfo().getType();
                pm25Item.setName(getLocalizedString(getActivity(), "pollution_"+pm25Level));
            } else if (TextUtils.equals("VOC", info.getType())) {
                vocLevel = info.getDescInfo().getType();
                vocItem.setName(getLocalizedString(getActivity(), "pollution_"+vocLevel));
            } else if (TextUtils.equals("temperature", info.getType())) {
                String minTmp = info.getDescInfo().getName();
                String maxTmp = info.getDescInfo().getCode();
                try{
                    tempMinValue = Double.parseDouble(minTmp);
                    tempMaxValue = Double.parseDouble(maxTmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                minTempItem.setName(minTmp+tempUnit);
                maxTempItem.setName(maxTmp+tempUnit);

                updateTemperatureProgress();
            } else if (TextUtils.equals("humidity", info.getType())) {
                String minHum = info.getDescInfo().getName();
                String maxHum = info.getDescInfo().getCode();
                try{
                    humMinValue = Double.parseDouble(minHum);
                    humMaxValue = Double.parseDouble(maxHum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                minHumItem.setName(minHum+humUnit);
                maxHumItem.setName(maxHum+humUnit);

                updateHumidityProgress();
            }
        }
    }

    /**
     * Maps both thresholds to a percent of the measurement range, rounding by adding 0.5 before
     * the int cast. With range -10..50 (width 60), a minimum of 5 gives 15*100/60 + 0.5 = 25.5, so
     * the primary progress is 25. A maximum of 30 gives 66.7 + 0.5, so the secondary progress is
     * 67.
     */
    private void updateTemperatureProgress() {

        double temp = (tempMaxRange - tempMinRange);
        int firstProgress = (int) (((tempMinValue-tempMinRange)*100.f/temp) + 0.5);

        int secondProgress = (int)(((tempMaxValue-tempMinRange)*100.f/temp) + 0.5);

        tempProgressBar.setProgress(firstProgress);
        tempProgressBar.setSecondaryProgress(secondProgress);
    }

    /**
     * Same mapping for humidity: over the range 0..100, a minimum of 30 and a maximum of 70 give
     * primary progress 30 and secondary progress 70.
     */
    private void updateHumidityProgress() {

        double hum = (humMaxRange - humMinRange);
        int firstProgress = (int)(((humMinValue - humMinRange)*100.f/hum) + 0.5);

        int secondProgress = (int)(((humMaxValue - humMinRange)*100.f/hum) + 0.5);


        humProgressBar.setProgress(firstProgress);
        humProgressBar.setSecondaryProgress(secondProgress);

    }

    private ProgressBar tempProgressBar;
    private ProgressBar humProgressBar;

    private CommonTitle title;
    /**
     * Only the left (back) title button is handled, and it closes the host activity.
     */
    @Override
    public void onCommonTitleClick(int i) {
        switch (i){
            case CommonTitle.ID_LEFT:
                if(getActivity()!=null) getActivity().finish();
                break;
        }
    }

    /**
     * The switch asks the device for the opposite state instead of flipping it locally. The
     * humidity, PM2.5 and VOC rows share one dialog type; the temperature rows use the dialog that
     * picks an integer part and a decimal part.
     */
    @Override
    public void onClick(View v) {
        if(v==switchView){
            setAlarmEnabled(!switchOn);
        }else if(v==pm25Item){
            showThresholdDialog("PM2.5");
        }else if(v==vocItem){
            showThresholdDialog("VOC");
        }else if(v==maxHumItem){
            showThresholdDialog("max_humidity");
        }else if(v==minHumItem){
            showThresholdDialog("min_humidity");
        }else if(v==maxTempItem){
            showTemperatureThresholdDialog("max_temperature");
        }else if(v==minTempItem){
            showTemperatureThresholdDialog("min_temperature");
        }
    }

    /**
     * Set once the range details and the threshold list have loaded, so enabling the alarm fetches
     * each one only if it is still missing.
     */
    private boolean dataLoaded = false;
    private boolean thresholdsLoaded = false;
    /**
     * switchOn and the visible settings change only after the device confirms the new state. A
     * failed request leaves both unchanged and shows no message.
     */
    private void setAlarmEnabled(final boolean enabled){
        cancelHandler(switchSetHandler);
        switchSetHandler=new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    switchOn = enabled;
                    switchView.setSelected(switchOn);
                    setSettingsVisible(switchOn);
                    if(!dataLoaded) {
                        loadThresholds();
                    }
                    if(!thresholdsLoaded) {
                        queryThresholdList();
                    }
                }
            }
        };
        String deviceId=deviceInfo.getSnCode();
        ProviderManager.getAD2Provider().setEnabled(deviceId, enabled, switchSetHandler);
    }



    /**
     * Passes the dialog its type and the row's current value with units removed, so a row showing
     * 60% passes "60". Humidity dialogs also get the opposite bound as minLimit or maxLimit, plus
     * the unit. For PM2.5 and VOC the value is the localized level text, which onThresholdSelected
     * later maps back to a key.
     */
    private void showThresholdDialog(String type) {
        thresholdDialog = new ThresholdSelectDialog();
        thresholdDialog.setListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        String threshold = "";
        if (TextUtils.equals(type, "PM2.5")) {
            threshold = pm25Item.getName();
        } else if (TextUtils.equals(type, "VOC")) {
            threshold = vocItem.getName();
        } else if (TextUtils.equals(type, "max_humidity")) {
            bundle.putString("minLimit", minHumItem.getName().replace(humUnit, ""));
            bundle.putString("unit", humUnit);
            threshold = maxHumItem.getName();
        } else if (TextUtils.equals(type, "min_humidity")) {
            bundle.putString("maxLimit", maxHumItem.getName().replace(humUnit, ""));
            bundle.putString("unit", humUnit);
            threshold = minHumItem.getName();
        }
        if (!TextUtils.isEmpty(threshold)) {
            threshold = threshold.replace(tempUnit, "").replace(humUnit, "");
        }
        bundle.putString("threshold", threshold);
        thresholdDialog.setArguments(bundle);
        thresholdDialog.show(getFragmentManager(), "ThresholdSelectDialog");

    }

    /**
     * For max_temperature it passes the current minimum as minLimit, and for min_temperature the
     * current maximum as maxLimit, each without the unit, so 10.0℃ becomes 10.0.
     */
    private void showTemperatureThresholdDialog(String type) {
        temperatureDialog = new TemperatureThresholdSelectDialog();
        temperatureDialog.setListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        String threshold = "";
        if (TextUtils.equals(type, "max_temperature")) {
            bundle.putString("minLimit", minTempItem.getName().replace(tempUnit, ""));
            bundle.putString("unit", tempUnit);
            threshold = maxTempItem.getName();
        } else if (TextUtils.equals(type, "min_temperature")) {
            bundle.putString("maxLimit", maxTempItem.getName().replace(tempUnit, ""));
            bundle.putString("unit", tempUnit);
            threshold = minTempItem.getName();
        }
        if (!TextUtils.isEmpty(threshold)) {
            threshold = threshold.replace(tempUnit, "").replace(humUnit, "");
        }
        bundle.putString("threshold", threshold);
        temperatureDialog.setArguments(bundle);
        temperatureDialog.show(getFragmentManager(), "ThresholdSelectDialog");
    }

    /**
     * Shows or hides every label, row, scale bar and scale label together; the switch itself stays
     * visible.
     */
    private void setSettingsVisible(final boolean visible){
        pollutionLabel.setVisibility(visible?View.VISIBLE:View.GONE);
        pm25Item.setVisibility(visible?View.VISIBLE:View.GONE);
        vocItem.setVisibility(visible?View.VISIBLE:View.GONE);
        temperatureLabel.setVisibility(visible?View.VISIBLE:View.GONE);
        maxTempItem.setVisibility(visible?View.VISIBLE:View.GONE);
        minTempItem.setVisibility(visible?View.VISIBLE:View.GONE);
        humidityLabel.setVisibility(visible?View.VISIBLE:View.GONE);
        maxHumItem.setVisibility(visible?View.VISIBLE:View.GONE);
        minHumItem.setVisibility(visible?View.VISIBLE:View.GONE);
        tempProgressFrame.setVisibility(visible?View.VISIBLE:View.GONE);
        tempLabelFrame.setVisibility(visible?View.VISIBLE:View.GONE);
        humProgressFrame.setVisibility(visible?View.VISIBLE:View.GONE);
        humLabelFrame.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A save carries both temperature bounds, name as the minimum and code as the maximum, so the
     * bound that was not edited is copied from the stored value. Choosing max_temperature with
     * parts 28 and 5 while tempMinValue is 10.0 sends code 28.5 and name 10.0.
     */
    @Override
    public void onTemperatureThresholdSelected(String type, String integerPart, String decimalPart) {
        String newType = "";
        AD2ThresholdInfo.DescInfo descInfo = new AD2ThresholdInfo.DescInfo();

        if (TextUtils.equals(type, "max_temperature")) {
            descInfo.setCode(integerPart + "." + decimalPart);
            descInfo.setName(""+tempMinValue);
            newType = "temperature";
        } else if (TextUtils.equals(type, "min_temperature")) {
            descInfo.setCode(""+tempMaxValue);
            descInfo.setName(integerPart + "." + decimalPart);
            newType = "temperature";
        }
        AD2ThresholdInfo info = new AD2ThresholdInfo();
        info.setDeviceId(deviceInfo.getSnCode());
        info.setType(newType);
        info.setDescInfo(descInfo);
        saveThreshold(info);
    }

    /**
     * PM2.5 and VOC send only the level key mapped from the chosen label. Humidity sends both
     * bounds, as temperature does, but the stored bound is truncated to an int: with humMinValue
     * 30.0, picking a maximum of 70 sends code 70 and name 30.
     */
    @Override
    public void onThresholdSelected(String type, String threshold) {
        String newType = "";
        AD2ThresholdInfo.DescInfo descInfo = new AD2ThresholdInfo.DescInfo();
        if (TextUtils.equals(type, "PM2.5")) {
            descInfo.setType(mapQualityLevel(threshold));
            newType = "PM2.5";
        } else if (TextUtils.equals(type, "VOC")) {
            descInfo.setType(mapQualityLevel(threshold));
            newType = "VOC";
        } else if (TextUtils.equals(type, "max_humidity")) {
            descInfo.setCode(threshold);
            descInfo.setName("" + (int)humMinValue);
            newType = "humidity";
        } else if (TextUtils.equals(type, "min_humidity")) {
            descInfo.setCode(""+(int)humMaxValue);
            descInfo.setName(threshold);
            newType = "humidity";
        }
        AD2ThresholdInfo info = new AD2ThresholdInfo();
        info.setDeviceId(deviceInfo.getSnCode());
        info.setType(newType);
        info.setDescInfo(descInfo);
        saveThreshold(info);
    }

    /**
     * Reverses the display mapping of applyThresholdInfo. It compares the chosen label with the
     * four pollution_qualityV3..V6 strings and returns the matching key, or an empty string when
     * none match.
     */
    private String mapQualityLevel(String threshold) {
        String level = "";
        if (TextUtils.equals(threshold, getString(R.string.pollution_qualityV3))) {
            level = "qualityV3";
        } else if (TextUtils.equals(threshold, getString(R.string.pollution_qualityV4))) {
            level = "qualityV4";
        } else if (TextUtils.equals(threshold, getString(R.string.pollution_qualityV5))) {
            level = "qualityV5";
        } else if (TextUtils.equals(threshold, getString(R.string.pollution_qualityV6))) {
            level = "qualityV6";
        }
        return level;
    }

    /**
     * On success it dismisses both dialogs, whichever is open, and applies the sent record locally
     * without asking the device again. On failure the dialog stays open and the error is shown, so
     * the user can pick again.
     */
    private void saveThreshold(final AD2ThresholdInfo info) {
        cancelHandler(thresholdSaveHandler);
        thresholdSaveHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(final Message msg) {
                dissmissProgressDialog();
                if (msg.what == 1) {
                    if (thresholdDialog != null) {
                        thresholdDialog.dismiss();
                    }
                    if (temperatureDialog != null) {
                        temperatureDialog.dismiss();
                    }
                    applyThreshold(info);
                } else {
                    toastInCenter(ErrorMessages.getErrorMessage(msg.arg1));
                }

            }
        };
        String deviceId = deviceInfo.getSnCode();
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getAD2Provider().setThreshold(deviceId, info, thresholdSaveHandler);
    }

    /**
     * Applies one saved record using the same per-type rules as applyThresholdInfo. Temperature
     * rows are rebuilt from the parsed doubles, so 28.5 and 10.0 show as 28.5℃ and 10.0℃. Humidity
     * rows use the strings as sent.
     */
    private void applyThreshold(AD2ThresholdInfo info) {

        if ( info == null || info.getDescInfo() == null) {
            return;
        }
        if (TextUtils.equals("PM2.5", info.getType())) {
            pm25Level = info.getDescInfo().getType();
            pm25Item.setName(getLocalizedString(getActivity(), "pollution_"+pm25Level));
        } else if (TextUtils.equals("VOC", info.getType())) {
            vocLevel = info.getDescInfo().getType();
            vocItem.setName(getLocalizedString(getActivity(), "pollution_"+vocLevel));
        } else if (TextUtils.equals("temperature", info.getType())) {
            String minTmp = info.getDescInfo().getName();
            String maxTmp = info.getDescInfo().getCode();
            try{
                tempMinValue = Double.parseDouble(minTmp);
                tempMaxValue = Double.parseDouble(maxTmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            minTempItem.setName(tempMinValue+tempUnit);
            maxTempItem.setName(tempMaxValue+tempUnit);

            updateTemperatureProgress();
        } else if (TextUtils.equals("humidity", info.getType())) {
            String minHum = info.getDescInfo().getName();
            String maxHum = info.getDescInfo().getCode();
            try{
                humMinValue = Double.parseDouble(minHum);
                humMaxValue = Double.parseDouble(maxHum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            minHumItem.setName(minHum+humUnit);
            maxHumItem.setName(maxHum+humUnit);

            updateHumidityProgress();
        }
    }

    /**
     * Splits a scale bar into one equally weighted cell per step of the range, with a 1 dp divider
     * between cells. Range -10..50 with step 10 gives 60/10 = 6 cells and 5 dividers, and 0..100
     * gives 10 cells and 9 dividers. The range is truncated to an int before dividing, and a range
     * shorter than one step leaves the container empty. Old children are removed first, so
     * redrawing with new details does not stack cells.
     */
    private void drawProgressSegments(double min,double max,int step, LinearLayout container) {
        int len = (int) (max - min);

        int sectionCount = len / step;

        LinearLayout.LayoutParams weightParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        weightParam.weight = 1;

        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT);
        container.removeAllViews();
        for(int i = 0; i < sectionCount; i++) {
            View v = new View(getActivity());
            v.setLayoutParams(weightParam);
            container.addView(v);
            if(i < (sectionCount - 1)) {
                View lineView = new View(getActivity());
                lineView.setLayoutParams(lineParam);
                lineView.setBackgroundResource(R.color.lc_bg_color);
                container.addView(lineView);
            }
        }
    }

    /**
     * Converts dp to pixels using the app context's display density, rounded to the nearest pixel:
     * 1 dp at density 2.75 gives 3.25, so 3.
     */
    private int dpToPx(int dp) {
        Context ctx = ProviderFactory.getAPPProvider().getAppContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        if(density <= 0)
            density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    // Falls back to the resource name itself when no such string exists
    private String getLocalizedString(Context ctx, String resName) {
        // The identifier is looked up in the package of the passed context, while the text is read
        // through the application context. An empty name returns an empty string.
        Context currentContext = ProviderFactory.getAPPProvider().getAppContext();
        if(TextUtils.isEmpty(resName)) {
            return "";
        }
        String v = resName;
        int id = currentContext.getResources().getIdentifier(resName, "string", ctx.getPackageName());
        if(id > 0) {
            v = currentContext.getString(id);
        }
        return v;
    }
}
