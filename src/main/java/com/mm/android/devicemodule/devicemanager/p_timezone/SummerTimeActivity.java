/*
 * Lets the user pick a summer time range for one device in either day mode (month-day and time
 * text) or week mode (week-based text), then hands the edited texts and the chosen mode back to
 * the caller. The caller passes the current from/to texts and a device id as extras. initViews
 * derives the starting mode from the text format, and the device's abilities in the device cache
 * decide which mode rows are shown. Tapping a mode row swaps in that mode's texts, tapping from/to
 * opens a picker for the active mode whose choice is written back into the row, and either back
 * action returns the result.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.DateTimePickerPopup;
import com.mm.android.devicemodule.devicemanager.views.WeekPickerPopup;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class SummerTimeActivity extends BaseManagerFragmentActivity implements View.OnClickListener, CommonTitle.CommonTitleListener {


    /**
     * At most one picker of each kind is kept; a new one replaces an open one of the same kind,
     * and switchMode dismisses both.
     */
    private DateTimePickerPopup dayPicker;
    private WeekPickerPopup weekPicker;
    CommonTitle commonTitle;
    RelativeLayout dateRow;
    RelativeLayout weekRow;
    ImageView dateIcon;
    ImageView weekIcon;
    RelativeLayout fromRow;
    RelativeLayout toRow;
    TextView fromTimeText;
    TextView toTimeText;

    /**
     * Texts received from the caller; switchMode puts them back when the user returns to the mode
     * they were detected as.
     */
    String summerTimeFrom;
    String summerTimeTo;

    String deviceId;
    /**
     * Active mode: 1 for day, 2 for week, -1 until a mode is set; it picks the picker type and is
     * returned as SUMMER_TIME_TYPE.
     */
    int mode = -1;
    /**
     * Mode detected from the incoming texts; unlike mode it changes only in updateModeUi, not when
     * the user taps a mode row.
     */
    int savedMode;

    @Override
    protected void readIntentData() {
        // These keys must match the ones the launching screen uses for both the request extras and
        // the result extras.
        summerTimeFrom = getIntent().getStringExtra("SUMMER_TIME_FROM");
        summerTimeTo = getIntent().getStringExtra("SUMMER_TIME_TO");
        deviceId = getIntent().getStringExtra("device_id");
        if (summerTimeFrom == null || summerTimeTo == null || deviceId == null)
            finish();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_summer_time);
    }

    @Override
    protected View initTitle() {
        commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_summer_time);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    @Override
    protected void initViews() {
        super.initViews();

        dateRow = (RelativeLayout) findViewById(R.id.summer_time_date_rl);
        weekRow = (RelativeLayout) findViewById(R.id.summer_time_week_rl);
        dateIcon = (ImageView) findViewById(R.id.summer_time_date_iv);
        weekIcon = (ImageView) findViewById(R.id.summer_week_date_iv);
        fromRow = (RelativeLayout) findViewById(R.id.summer_time_from_rl);
        toRow = (RelativeLayout) findViewById(R.id.summer_time_to_rl);
        fromTimeText = (TextView) findViewById(R.id.summer_time_from_time);
        toTimeText = (TextView) findViewById(R.id.summer_time_to_time);

        dateRow.setOnClickListener(this);
        weekRow.setOnClickListener(this);
        fromRow.setOnClickListener(this);
        toRow.setOnClickListener(this);

        // Must run after the views are bound, since it writes texts and icons.
        initTimeRange();

        updateRowVisibility();
    }

    private void initTimeRange() {
        if (summerTimeFrom != null && summerTimeTo != null) {
            fromTimeText.setText(summerTimeFrom);
            toTimeText.setText(summerTimeTo);
            // Day texts contain a dash, e.g. "03-01 00:00" in each value gives mode 1, while the
            // week default "Mar 2nd Sun 00:00" has none and gives mode 2; both values need a dash
            // for day mode.
            if (summerTimeFrom.contains("-") && summerTimeTo.contains("-"))
                updateModeUi(1);//day
            else updateModeUi(2);//week
        }
        // intent text = null
        else updateModeUi(-1);
    }

    private void updateRowVisibility() {
        // If the device is not in the cache, both rows keep the visibility set by the layout.
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        if (device != null) {
            // Each row is shown only when the device reports its matching ability; with neither
            // ability both rows are hidden.
            if (device.hasAbility("DaySummerTime") || device.hasAbility("WeekSummerTime")) {
                dateRow.setVisibility(device.hasAbility("DaySummerTime") ? View.VISIBLE : View.GONE);
                weekRow.setVisibility(device.hasAbility("WeekSummerTime") ? View.VISIBLE : View.GONE);
            } else {
                dateRow.setVisibility(View.GONE);
                weekRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the check icons and records flag 1 or 2 in both mode and savedMode; any other flag
     * hides both icons and leaves the modes unchanged.
     */
    private void updateModeUi(int modeFlag) {
        //day
        if (1 == modeFlag) {
            dateIcon.setVisibility(View.VISIBLE);
            weekIcon.setVisibility(View.GONE);
            mode = 1;
            savedMode = 1;
        }
        // week
        else if (2 == modeFlag) {
            weekIcon.setVisibility(View.VISIBLE);
            dateIcon.setVisibility(View.GONE);
            mode = 2;
            savedMode = 2;
        }
        else {
            weekIcon.setVisibility(View.GONE);
            dateIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // From/to rows open a picker with index 1 or 2; the date/week rows change the mode
        // instead.
        if (v == fromRow) {
            showPicker(1);
        } else if (v == toRow) {
            showPicker(2);
        } else if (v == dateRow) {
            switchMode(1);
        } else if (v == weekRow) {
            switchMode(2);
        }
    }

    /**
     * Does nothing while mode is -1. The picker is seeded with the row's current text and titled
     * as start or end time by index, and its listener writes the chosen value back to the same
     * row.
     */
    private void showPicker(final int index) {
        if (mode == 1) {
            if (dayPicker != null && dayPicker.isShowing()) {
                dayPicker.dismiss();
                dayPicker = null;
            }
            String startTime = (index == 1) ? getFromText() : getToText();
            dayPicker = new DateTimePickerPopup(this, startTime);
            dayPicker.setTitleRes((index == 1) ? R.string.device_manager_start_time : R.string.mobile_common_end_time);
            dayPicker.setListener(new DateTimePickerPopup.OnDateTimeSelectedListener() {
                @Override
                public void onDateTimeSelected(String time) {
                    setTimeText(index, time);
                }
            });
        } else if (mode == 2) {
            if (weekPicker != null && weekPicker.isShowing()) {
                weekPicker.dismiss();
                weekPicker = null;
            }
            String startTime = (index == 1) ? getFromText() : getToText();
            weekPicker = new WeekPickerPopup(this, startTime);
            weekPicker.setTitleRes((index == 1) ? R.string.device_manager_start_time : R.string.mobile_common_end_time);
            weekPicker.setListener(new WeekPickerPopup.OnWeekSelectedListener() {
                @Override
                public void onWeekSelected(String time) {
                    setTimeText(index, time);
                }
            });
        }

    }

    private void setTimeText(int index, String time) {
        // An empty selection leaves the row unchanged.
        if (TextUtils.isEmpty(time)) {
            return;
        }
        if (index == 1)
            fromTimeText.setText(time);
        else if (index == 2)
            toTimeText.setText(time);
    }

    /**
     * Dismisses any open picker so none from the previous mode stays open, then sets the icons and
     * texts. Returning to savedMode restores the caller's texts; entering the other mode fills a
     * fixed default range in that mode's format.
     */
    private void switchMode(int currentMode) {
        if (dayPicker != null && dayPicker.isShowing()) {
            dayPicker.dismiss();
            dayPicker = null;
        }
        if (weekPicker != null && weekPicker.isShowing()) {
            weekPicker.dismiss();
            weekPicker = null;
        }
        mode = currentMode;
        if (currentMode == 1) {
            dateIcon.setVisibility(View.VISIBLE);
            weekIcon.setVisibility(View.GONE);
            if (savedMode == 1) {
                fromTimeText.setText(summerTimeFrom);
                toTimeText.setText(summerTimeTo);
            } else {
                fromTimeText.setText("03-01 00:00");
                toTimeText.setText("11-01 00:00");
            }
        } else if (currentMode == 2) {
            dateIcon.setVisibility(View.GONE);
            weekIcon.setVisibility(View.VISIBLE);
            if (savedMode == 2) {
                fromTimeText.setText(summerTimeFrom);
                toTimeText.setText(summerTimeTo);
            } else {
                fromTimeText.setText("Mar 2nd Sun 00:00");
                toTimeText.setText("Nov 1st Sun 00:00");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also returns the edited values.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * Both the title back button and the hardware back key end here, so leaving this way reports
     * RESULT_OK with the row texts and mode even when nothing was edited.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SUMMER_TIME_FROM", getFromText());
        returnIntent.putExtra("SUMMER_TIME_TO", getToText());
        returnIntent.putExtra("SUMMER_TIME_TYPE", mode);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Gives "" instead of null, so the result extras and picker seeds are never null.
     */
    private String getFromText() {
        return fromTimeText.getText() == null ? "" : fromTimeText.getText().toString();
    }

    private String getToText() {
        return toTimeText.getText() == null ? "" : toTimeText.getText().toString();
    }
}
