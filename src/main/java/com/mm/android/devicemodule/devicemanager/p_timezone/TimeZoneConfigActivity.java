/*
 * Edits a device's time zone and summer time settings through a presenter that loads the current
 * values and later sends new ones. The loaded DeviceExtraInfo is kept as the baseline: its name
 * holds the area index, username/password hold day-mode from/to times, model/version hold
 * week-mode times, and address names the mode. Choosing the zone and editing the summer time range
 * happen in two child screens whose results (request codes 217 and 218) update the shown values.
 * Save builds a new config from the screen and passes it to the presenter, while back compares the
 * screen against the baseline and asks before discarding changes.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceEntityContract;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.presenter.SchedulePresenter;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceExtraInfo;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class TimeZoneConfigActivity<T extends DeviceEntityContract.Presenter> extends BaseManagerFragmentActivity<T> implements View.OnClickListener, DeviceEntityContract.View2, CommonItem.OnSwitchClickListener, CommonTitle.CommonTitleListener {
    CommonTitle commonTitle;
    CommonItem timeZoneItem;
    CommonItem summerTimeItem;
    LinearLayout summerTimeLayout;
    TextView summerTimeFromText;
    TextView summerTimeToText;
  
    /**
     * Index of the selected city as used by CityHelper; its string form is compared with the
     * baseline's name to detect a zone change.
     */
    private int areaIndex = 0;
    /**
     * 1 for day mode, 2 for week mode; set from the loaded config or from the summer time screen's
     * result, and it picks both the save path and the change check.
     */
    private int summerTimeMode = 1;//日夏令时
    /**
     * Baseline config, replaced by the loaded entity in showEntity.
     */
    private DeviceExtraInfo summerTimeConfig;
    /**
     * Summer time switch state as loaded, used by handleBack to detect a toggle.
     */
    private boolean summerTimeEnabled = false;

    @Override
    public void createPresenter() {
        super.createPresenter();
        presenter = (T) new SchedulePresenter<>(this);
    }

    @Override
    protected void readIntentData() {
        ((DeviceEntityContract.Presenter) presenter).onNewIntent(getIntent());
        // Placeholder baseline matching the initial areaIndex of 0 with empty times, so handleBack
        // can still compare if no entity is loaded.
        summerTimeConfig = new DeviceExtraInfo();
        summerTimeConfig.setName(String.valueOf(areaIndex));
        summerTimeConfig.setUsername("");
        summerTimeConfig.setPassword("");
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_time_zone_config);
    }

    @Override
    protected View initTitle() {
        commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_nav_icon_back, R.drawable.selector_common_title_save, R.string.device_manager_time_zone_config);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    @Override
    protected void initViews() {
        super.initViews();
        timeZoneItem = (CommonItem) findViewById(R.id.time_zone_item);
        summerTimeItem = (CommonItem) findViewById(R.id.summer_time_item);
        summerTimeLayout = (LinearLayout) findViewById(R.id.summer_time_layout);
        summerTimeFromText = (TextView) findViewById(R.id.summer_time_from);
        summerTimeToText = (TextView) findViewById(R.id.summer_time_to);
        timeZoneItem.setTitle(R.string.device_manager_time_zone);
        summerTimeItem.setTitle(R.string.device_manager_summer_time);
        timeZoneItem.setOnClickListener(this);
        summerTimeItem.setOnSwitchClickListener(this);
        summerTimeLayout.setOnClickListener(this);
        // Loading is posted 100 ms later and skipped if the view is no longer active by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewActive()) {
                    ((DeviceEntityContract.Presenter) presenter).loadData();
                }
            }
        }, 100);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id){
            case CommonTitle.ID_LEFT:
                handleBack();
                break;
            case CommonTitle.ID_RIGHT:
                saveConfig();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == timeZoneItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("AREA_INDEX", areaIndex);
            // Passes the current area index so the list can preselect it; 217 is matched in
            // onActivityResult.
            DeviceNavigator.launchActivityForResult(this, TimeZoneSelectActivity.class, bundle, 217);
        } else if (v == summerTimeLayout) {
            Bundle bundle = new Bundle();
            // Sends the shown texts and the presenter's entity name as device_id; the summer time
            // screen closes at once if any of these three is null.
            bundle.putString("device_id", ((DeviceEntityContract.Presenter) presenter).getEntityName());
            bundle.putString("SUMMER_TIME_FROM", getSummerTimeFrom());
            bundle.putString("SUMMER_TIME_TO", getSummerTimeTo());
            DeviceNavigator.launchActivityForResult(this, SummerTimeActivity.class, bundle, 218);
        }

    }

    @Override
    public void onCommonSwitchClick(View v) {
        // Passes the inverse of the switch's current state, so each tap toggles the switch and the
        // range panel.
        if (v == summerTimeItem)
            updateSummerTimeUi(!summerTimeItem.isSwitchSelected());
    }

    /**
     * With no zone chosen, save stays disabled until the user picks one.
     */
    public void resetTimeZoneItem() {
        timeZoneItem.setName(R.string.mobile_common_please_choose);
        setSaveEnabled(false);
    }

    @Override
    public void showEntity(DeviceExtraInfo entity) {
        if (entity != null) {
            summerTimeConfig = entity;
            // An empty name means no zone is set; otherwise the name is parsed as the area index,
            // e.g. "12" selects index 12.
            if (TextUtils.isEmpty(entity.getName())) {
                resetTimeZoneItem();
            } else {
                setSaveEnabled(true);
                updateTimeZone(Integer.valueOf(entity.getName()));
            }
            // The loaded switch state is also kept as the baseline for handleBack.
            boolean flag = hasValidSummerTime(entity);
            updateSummerTimeUi(flag);
            summerTimeEnabled = flag;
        }
    }

    @Override
    public void showEntityEmpty() {
        resetTimeZoneItem();
        summerTimeLayout.setVisibility(View.GONE);
        summerTimeItem.setSwitchSelected(false);
    }

    /**
     * Closes the screen; handleBack and the give-up dialog use it to leave.
     */
    @Override
    public void refreshEntity() {
        finish();
    }

    private void updateTimeZone(int id) {
        areaIndex = id;
        CityHelper ch = CityHelper.getHelper();
        CityHelper.City city = ch.getCityByIndex(this, areaIndex);
        // Shows the zone in parentheses followed by the city name.
        String tz = CryptoUtils.concatAll("(", city.getTimeZone(), ")", city.getName());
        timeZoneItem.setName(tz);
    }

    /**
     * Turning on fills the texts only when both are empty, so texts already shown, such as those
     * returned by the summer time screen, survive toggling off and on. The baseline's address
     * picks the source: day uses username/password without seconds, week converts model/version
     * with DateUtils, otherwise a non-empty username/password pair is read as dash-separated
     * parts, and failing that a fixed default range is shown; each case sets summerTimeMode.
     */
    private void updateSummerTimeUi(boolean enabled) {
        if (enabled) {
            summerTimeItem.setSwitchSelected(true);
            summerTimeLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(getSummerTimeFrom())
                    && TextUtils.isEmpty(getSummerTimeTo())) {
                if (DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeConfig.getAddress())) {
                    summerTimeFromText.setText(stripSeconds(summerTimeConfig.getUsername()));
                    summerTimeToText.setText(stripSeconds(summerTimeConfig.getPassword()));
                    summerTimeMode = 1;
                } else if (DeviceConstant.SummerTimeMode.week.name().equalsIgnoreCase(summerTimeConfig.getAddress())) {
                    summerTimeFromText.setText(DateUtils.toDisplayTime(summerTimeConfig.getModel()));
                    summerTimeToText.setText(DateUtils.toDisplayTime(summerTimeConfig.getVersion()));
                    summerTimeMode = 2;
                } else if (!"".equals(summerTimeConfig.getUsername()) && !"".equals(summerTimeConfig.getPassword())) {
                    summerTimeFromText.setText(toDisplayDate(summerTimeConfig.getUsername()));
                    summerTimeToText.setText(toDisplayDate(summerTimeConfig.getPassword()));
                    summerTimeMode = 1;
                } else {
                    summerTimeFromText.setText("03-01 00:00");
                    summerTimeToText.setText("11-01 00:00");
                    summerTimeMode = 1;
                }
            }
        } else {
            summerTimeItem.setSwitchSelected(false);
            summerTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With no address or a day address, username and password must both be non-empty; a week
     * address needs model and version; a none address or any other value gives false.
     */
    private boolean hasValidSummerTime(DeviceExtraInfo entity) {
        boolean hasTime = false;
        if (entity != null) {
            if (TextUtils.isEmpty(entity.getAddress())) {
                hasTime = !TextUtils.isEmpty(entity.getUsername()) && !TextUtils.isEmpty(entity.getPassword());
            } else if (DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(entity.getAddress())) {
                hasTime = !TextUtils.isEmpty(entity.getUsername()) && !TextUtils.isEmpty(entity.getPassword());
            } else if (DeviceConstant.SummerTimeMode.week.name().equalsIgnoreCase(entity.getAddress())) {
                hasTime = !TextUtils.isEmpty(entity.getModel()) && !TextUtils.isEmpty(entity.getVersion());
            } else if (DeviceConstant.SummerTimeMode.none.name().equalsIgnoreCase(entity.getAddress()))
                hasTime = false;
        }
        return hasTime;
    }

    /**
     * Enables or disables the title's save button.
     */
    private void setSaveEnabled(boolean enabled) {
        commonTitle.setTitleEnabled(enabled,2);
    }

    private String getSummerTimeFrom() {
        return summerTimeFromText.getText() == null ? "" : summerTimeFromText.getText().toString();
    }

    private String getSummerTimeTo() {
        return summerTimeToText.getText() == null ? "" : summerTimeToText.getText().toString();
    }

    private void saveConfig() {
        DeviceExtraInfo cfg = new DeviceExtraInfo();//当前时区配置
        // Drops the first three characters of the city's time zone text and takes the first zone
        // whose name contains the rest; that zone's id becomes the channel and the area index
        // becomes the name. If no zone matches, neither is set.
        String timezone = CityHelper.getHelper().getCityByIndex(this, areaIndex).getTimeZone().substring(3);
        List<CityHelper.Zone> zones = CityHelper.getHelper().getZoneList(this);

        for (CityHelper.Zone zone : zones)
        if (zone.getName().contains(timezone)) {
            cfg.setChannel(zone.getId());
            cfg.setName("" + areaIndex);
            break;
        }

        String startingTime = getSummerTimeFrom();
        String endingTime = getSummerTimeTo();
        // Mode picks the presenter call, setEntity for day and saveEntity for week. With the
        // switch off both times are sent empty, and a mode other than 1 or 2 sends nothing.
        if (summerTimeMode == 1) {//日夏令时
            if (summerTimeItem.isSwitchSelected()) {
                // Day times gain a ":00" seconds suffix before saving, e.g. "03-01 00:00" becomes
                // "03-01 00:00:00".
                setSummerTimeValues(cfg, startingTime + ":00", endingTime + ":00");
                long start = DateUtils.toMillis(startingTime);
                long end = DateUtils.toMillis(endingTime);
                // A range of one hour or less (3600000 ms), in either direction, is rejected with
                // a toast and nothing is sent.
                if (Math.abs(end - start) <= 3600000) {
                    showToastInfo(R.string.device_manager_summer_time_rule);
                    return;
                }
            } else setSummerTimeValues(cfg, "", "");
            ((DeviceEntityContract.Presenter) presenter).setEntity(cfg);

        } else if (summerTimeMode == 2) {
            if (summerTimeItem.isSwitchSelected()) {
                // Week times are converted to the device format; when the presenter's checkEntity
                // returns true, the range is rejected.
                setSummerTimeValues(cfg, DateUtils.toDeviceTime(startingTime), DateUtils.toDeviceTime(endingTime));
                if (((DeviceEntityContract.Presenter) presenter).checkEntity(startingTime, endingTime)) {
                    showToastInfo(R.string.device_manager_summer_time_rule);
                    return;
                }
            } else setSummerTimeValues(cfg, "", "");
            ((DeviceEntityContract.Presenter) presenter).saveEntity(cfg);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Cancelled or empty results leave the screen as it is.
        if (result != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case 217://时区配置
                // The zone screen returns the chosen City; its id becomes the new area index and
                // save is enabled.
                CityHelper.City city = (CityHelper.City) data.getSerializableExtra("CITY");
                areaIndex = city.getId();
                String tz = CryptoUtils.concatAll("(", city.getTimeZone(), ")", city.getName());
                timeZoneItem.setName(tz);
                setSaveEnabled(true);
                break;
            case 218://夏令时配置
                String startingTime = data.getStringExtra("SUMMER_TIME_FROM");
                String endingTime = data.getStringExtra("SUMMER_TIME_TO");
                // The mode defaults to -1 when the extra is missing, and null texts are shown as
                // empty.
                summerTimeMode = data.getIntExtra("SUMMER_TIME_TYPE", -1);
                summerTimeFromText.setText(startingTime == null ? "" : startingTime);
                summerTimeToText.setText(endingTime == null ? "" : endingTime);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Compares the shown texts, ignoring case, with the baseline converted the way
     * updateSummerTimeUi displays it. In day mode a baseline of "03-01 00:00:00" compares as
     * "03-01 00:00"; when the address is not day the value is read as dash parts, e.g.
     * "03-01-00-00" becomes "03-01 00:00". Any mode other than 1 or 2 counts as unchanged.
     */
    private boolean hasChanges() {
        boolean changed = false;
        if (summerTimeMode == 1) {
            boolean dayMode = DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeConfig.getAddress());
            String from = dayMode ? stripSeconds(summerTimeConfig.getUsername()) : toDisplayDate(summerTimeConfig.getUsername());
            String to = dayMode ? stripSeconds(summerTimeConfig.getPassword()) : toDisplayDate(summerTimeConfig.getPassword());
            if (!getSummerTimeFrom().equalsIgnoreCase(from)
                    || !getSummerTimeTo().equalsIgnoreCase(to)) {
                changed = true;
            }
        } else if (summerTimeMode == 2) {
            if (!getSummerTimeFrom().equalsIgnoreCase(DateUtils.toDisplayTime(summerTimeConfig.getModel()))
                    || !getSummerTimeTo().equalsIgnoreCase(DateUtils.toDisplayTime(summerTimeConfig.getVersion()))) {
                changed = true;
            }
        }
        return changed;
    }

    private void handleBack() {
        // A change is a different area index, a switch state unlike the loaded one, or differing
        // times while the switch is on; && binds tighter than ||, so the time check runs only when
        // the switch is on.
        boolean changed = !String.valueOf(areaIndex).equalsIgnoreCase(summerTimeConfig.getName())
                || summerTimeEnabled != summerTimeItem.isSwitchSelected()
                || summerTimeItem.isSwitchSelected() && hasChanges();
        if (changed)
            showGiveUpDialog();
        else {
            refreshEntity();
        }
    }

    private void showGiveUpDialog() {
        // Cancel keeps the user on the screen; confirm closes it without saving.
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.device_manager_giveup_change_tip)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean checked) {
                        refreshEntity();
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void setSummerTimeValues(DeviceExtraInfo entity, String from, String to) {
        entity.setUsername(from);
        entity.setPassword(to);
    }

    /**
     * Cuts at the last colon, e.g. "03-01 00:00:00" gives "03-01 00:00"; text with no colon gives
     * "" because the index is 0.
     */
    private String stripSeconds(String time) {
        if (TextUtils.isEmpty(time))
            return "";
        int index = time.contains(":") ? time.lastIndexOf(":") : 0;
        return time.substring(0, index);
    }

    /**
     * Needs at least four dash-separated parts and uses the first four, e.g. "03-01-02-30" gives
     * "03-01 02:30"; fewer parts or empty input give "".
     */
    private String toDisplayDate(String time) {
        String[] array = null;
        if (!TextUtils.isEmpty(time))
            array = time.split("-");
        return (array == null || array.length < 4) ? "" : (array[0] + "-" + array[1] + " " + array[2] + ":" + array[3]);
    }
}
