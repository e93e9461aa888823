/*
 * Edits one door-lock key: its name, valid days, daily use time range, weekday periods, and a
 * hijack-alarm switch with phone and address fields. initView wires the views and posts
 * presenter.loadData 100 ms later. The View2 callbacks (showKeyInfo, showKeyName, showPeriods,
 * setAllDay and others) then fill and enable the views. Every user edit calls
 * presenter.setPeriodEnabled(true); needSaveConfirm combines presenter state with the complete
 * button's enabled state to decide whether leaving asks to save. The hijack switch's selected
 * state decides which rows are shown and which fields the complete button needs. Save and delete
 * go through the presenter, and showKeyDetail hands the key and a delete flag back as the activity
 * result.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.KeyNameRecommendAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.DoorKeyContract;
import com.mm.android.devicemodule.devicemanager.presenter.DevKeySettingPresenter;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.utils.ByteLengthFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

import java.util.Calendar;
import java.util.List;

/**
 * initPresenter always builds a DevKeySettingPresenter and casts it to T without a check, so a
 * subclass bound to another presenter type has to override initPresenter.
 */
public class KeyEditActivity<T extends DoorKeyContract.Presenter> extends BaseManagerFragmentActivity<T>
        implements View.OnClickListener, DoorKeyContract.View2, CommonTitle.CommonTitleListener {
    protected CommonTitle commonTitle;
    protected ClearEditText nameEdit;
    protected ClearEditText phoneEdit;
    protected ClearEditText addressEdit;
    protected TextView validTimeText;
    protected TextView useTimeText;
    protected TextView deleteBtn;
    protected TextView hijackTipText;
    protected TextView moreOptionsText;
    protected LinearLayout moreOptionsContainer;
    /**
     * Hidden whenever the chosen valid time is below 7 days and not -1; both showKeyInfo and the
     * valid-time dialog apply this same rule.
     */
    protected LinearLayout periodDayContainer;
    /**
     * Visible only while the hijack switch is off; updateHijackAlarmViews toggles it opposite to
     * the phone and address rows.
     */
    protected LinearLayout timeSettingContainer;
    protected LinearLayout nameContainer;
    protected LinearLayout validTimeContainer;
    protected LinearLayout useTimeContainer;
    protected LinearLayout phoneContainer;
    protected LinearLayout addressContainer;
    protected LinearLayout hijackSwitchContainer;
    protected PeriodView periodView;
    /**
     * Its selected state is the hijack-alarm flag. isAllDay, isCompleteEnabled and
     * updateHijackAlarmViews all read it, so the view is the only place that flag lives on this
     * page.
     */
    protected ImageButton hijackSwitchBtn;
    protected GridView nameRecommendGrid;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_key_edit);
    }

    @Override
    protected void initView() {
        super.initView();
        moreOptionsContainer = (LinearLayout) findViewById(R.id.key_edit_more_options_container);
        moreOptionsText = (TextView) findViewById(R.id.key_edit_more_options_tv);
        deleteBtn = (TextView) findViewById(R.id.key_edit_delete_btn);
        deleteBtn.setOnClickListener(this);
        findViewById(R.id.key_edit_more_options_btn).setOnClickListener(this);
        initNameViews();
        initTimeSettingViews();
        initHijackAlarmViews();
        // loadData is delayed by 100 ms, and the isActivityDestory check skips it if the page
        // closed during that delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestory()) {
                    presenter.loadData();
                }
            }
        }, 100);
    }

    @Override
    public void initPresenter() {
        presenter = (T) new DevKeySettingPresenter(this);
    }

    @Override
    protected void initData() {
        // KeyListActivity launches this page with the channel under "DHCHANNEL_INFO" and the key
        // under "DEV_KEYS_KEY_INFO"; the presenter reads them from this intent.
        presenter.onNewIntent(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // The back arrow follows the same rule as onBackPressed: ask to save only when
                // needSaveConfirm holds, otherwise close at once.
                if (needSaveConfirm()) {
                    showSaveDialog();
                    return;
                } else {
                    exitPage();
                    return;
                }
            case CommonTitle.ID_RIGHT:
                if (presenter != null) {
                    // The right title button is the complete action; it is only clickable once
                    // isCompleteEnabled has enabled it.
                    presenter.saveKey();
                }
                break;
        }
    }

    @Override
    protected View initTitle() {
        commonTitle = (CommonTitle) findViewById(R.id.key_edit_title);
        commonTitle.initView(R.drawable.mobile_common_title_back, R.string.device_manager_complete, R.string.device_manager_key_edit);
        commonTitle.setOnTitleClickListener(this);
        // Index 2 is the button every setTitleEnabled call on this page uses for complete; it
        // starts disabled until loaded data or edits pass isCompleteEnabled.
        commonTitle.setTitleEnabled(false, 2);
        return commonTitle;
    }

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public void initListener() {
        // Each watcher marks the key as changed via setPeriodEnabled(true). Only the name and
        // phone watchers recheck the complete button, because isCompleteEnabled reads just those
        // two fields.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.setPeriodEnabled(true);
                commonTitle.setTitleEnabled(isCompleteEnabled(), 2);
            }
        });
        addressEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.setPeriodEnabled(true);
            }
        });
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                presenter.setPeriodEnabled(true);
                commonTitle.setTitleEnabled(isCompleteEnabled(), 2);
            }
        });
        periodView.setPeriodChangeListener(new PeriodView.PeriodChangeListener() {
            @Override
            public void onPeriodChanged(List<PeriodView.Period> periods) {
                presenter.setPeriodEnabled(true);
            }
        });
    }

    @Override
    public void showKeyInfo(SecretKeyInfo info) {
        // A null info is ignored and the views keep what they already show.
        if (info != null) {
            nameEdit.setText(info.getName());
            // The cursor goes to the trimmed length, which never exceeds the text length, so the
            // index is always valid.
            nameEdit.setSelection(nameEdit.getText().toString().trim().length());
            String time;
            // -1 shows the permanent label; any other value shows the number followed by the day
            // string, e.g. 30 becomes "30" plus that string.
            if (info.getEffectTime() == -1) {
                time = getResources().getString(
                        R.string.device_manager_key_valid_time_permanent);
            } else {
                time = info.getEffectTime() + ""
                        + getResources().getString(R.string.device_manager_day);
            }
            validTimeText.setText(time);
            // For example, 3 days hides the weekday row, while 7 days or -1 shows it.
            if (info.getEffectTime() < 7 && info.getEffectTime() != -1) {
                periodDayContainer.setVisibility(View.GONE);
            } else {
                periodDayContainer.setVisibility(View.VISIBLE);
            }
            hijackSwitchBtn.setSelected(info.isbHijackAlarm());
            phoneEdit.setText(info.getPhone());
            addressEdit.setText(info.getLocation());
            // This runs after the switch state is set, so the row visibility and the complete
            // button match the loaded hijack flag.
            updateHijackAlarmViews();
            commonTitle.setTitleEnabled(isCompleteEnabled(), 2);
        }
    }

    @Override
    public void setAllDay(boolean is24) {
        UiUtils.setEnabledWithAlpha(nameContainer, is24);
        UiUtils.setEnabledWithAlpha(validTimeContainer, is24);
        UiUtils.setEnabledWithAlpha(useTimeContainer, is24);
        UiUtils.setEnabledWithAlpha(periodDayContainer, is24);
        UiUtils.setEnabledWithAlpha(nameRecommendGrid, is24);
        UiUtils.setEnabledWithAlpha(phoneContainer, is24);
        UiUtils.setEnabledWithAlpha(addressContainer, is24);
        deleteBtn.setEnabled(is24);
        deleteBtn.setVisibility(is24 ? View.VISIBLE : View.GONE);
        nameEdit.setVisiableClearIcon(is24);
        nameEdit.setClearIconVisible(is24);
        validTimeText.setVisibility(is24 ? View.VISIBLE : View.INVISIBLE);
        useTimeText.setVisibility(is24 ? View.VISIBLE : View.INVISIBLE);
        hijackSwitchBtn.setEnabled(is24);
        hijackSwitchBtn.setClickable(is24);
        phoneEdit.setClearIconVisible(is24);
        phoneEdit.setVisiableClearIcon(is24);
        addressEdit.setVisiableClearIcon(is24);
        updateHijackAlarmViews();
    }

    @Override
    public void showKeyName(String name) {
        useTimeText.setText(name);
    }

    @Override
    public void showPeriods(List<PeriodView.Period> periods) {
        periodView.setSelectedPeriods(periods);
        moreOptionsContainer.setVisibility(View.VISIBLE);
        moreOptionsText.setText(R.string.device_manager_key_put_options);
        moreOptionsText.setSelected(true);
    }

    @Override
    public String getKeyName() {
        return nameEdit.getText().toString().trim();
    }

    @Override
    public List<PeriodView.Period> getPeriods() {
        return periodView.getSelectedPeriods();
    }

    @Override
    public String showAlertDialog() {
        // Returns the trimmed phone field text.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getEndTime() {
        // Returns the trimmed address field text.
        return addressEdit.getText().toString().trim();
    }

    @Override
    public boolean isAllDay() {
        // Reports the hijack switch's selected state.
        return hijackSwitchBtn.isSelected();
    }

    public void exitPage() {
        finish();
    }

    @Override
    public void showKeyDetail(boolean isDeleted, DevKeyInfo keyInfo) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEV_KEYS_KEY_INFO", keyInfo);
        bundle.putBoolean("DEV_KEYS_IS_DELETE", isDeleted);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showTimePicker() {
        // A null check guards the container before hiding it, so the hijack switch row is removed
        // only when the view exists.
        if (hijackSwitchContainer != null) {
            hijackSwitchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDatePicker() {
        // Called once a loaded key's periods are shown: the valid-time and period rows show again
        // unless the hijack alarm hides the time settings.
        validTimeContainer.setVisibility(View.VISIBLE);
        updateHijackAlarmViews();
    }

    private void initHijackAlarmViews() {
        hijackSwitchBtn = (ImageButton) findViewById(R.id.hijack_alarm_switch_btn);
        hijackTipText = (TextView) findViewById(R.id.hijack_alarm_tip);
        phoneEdit = (ClearEditText) findViewById(R.id.hijack_alarm_phone);
        phoneContainer = (LinearLayout) findViewById(R.id.hijack_alarm_phone_container);
        addressEdit = (ClearEditText) findViewById(R.id.hijack_alarm_address);
        addressContainer = (LinearLayout) findViewById(R.id.hijack_alarm_address_container);
        hijackSwitchContainer = (LinearLayout) findViewById(R.id.hijack_alarm_switch_container);
        hijackSwitchBtn.setOnClickListener(this);
        // The switch starts selected, so the page opens in hijack mode, but it stays unclickable
        // until setAllDay(true) enables it.
        hijackSwitchBtn.setClickable(false);
        hijackSwitchBtn.setSelected(true);
        // The phone field gets a regex filter built from the non-digit pattern and a 20-character
        // cap, and it opens the phone keypad.
        phoneEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"), new InputFilter.LengthFilter(20)});
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // The address is capped by ByteLengthFilter at 120, a byte count rather than a character
        // count.
        addressEdit.setFilters(new InputFilter[]{new ByteLengthFilter(120)});
    }


    private void initTimeSettingViews() {
        timeSettingContainer = (LinearLayout) findViewById(R.id.key_edit_time_setting_container);
        validTimeText = (TextView) findViewById(R.id.period_valid_time);
        validTimeContainer = (LinearLayout) findViewById(R.id.period_valid_time_container);
        periodDayContainer = (LinearLayout) findViewById(R.id.period_day_container);
        periodView = (PeriodView) findViewById(R.id.period_day);
        useTimeText = (TextView) findViewById(R.id.period_use_time);
        useTimeContainer = (LinearLayout) findViewById(R.id.period_use_time_container);
        validTimeContainer.setOnClickListener(this);
        useTimeContainer.setOnClickListener(this);
        // This listener always refuses to deselect the last selected period and shows a toast
        // instead, so at least one period stays selected.
        periodView.setLastItemCancelListener(new PeriodView.LastItemCancelListener() {
            @Override
            public boolean canCancel(PeriodView.Period period) {
                toast(R.string.device_manager_key_date_not_empty);
                return false;
            }
        });
    }

    private void initNameViews() {
        nameContainer = (LinearLayout) findViewById(R.id.key_edit_name_container);
        nameEdit = (ClearEditText) findViewById(R.id.key_edit_name);
        nameRecommendGrid = (GridView) findViewById(R.id.key_edit_name_recommend_grid);
        final int[] stringIds;
        // These four string ids feed the recommendation grid; a click maps its position back
        // through adapter.getResIds().
        stringIds = new int[]{R.string.device_manager_key_name_recommend_father,
                R.string.device_manager_key_name_recommend_mother,
                R.string.device_manager_key_name_recommend_children,
                R.string.device_manager_key_name_recommend_nanny};
        final KeyNameRecommendAdapter adapter = new KeyNameRecommendAdapter(this, stringIds);
        nameRecommendGrid.setAdapter(adapter);
        nameRecommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a recommended name counts as an edit. setText also fires the name
                // watcher, which rechecks the complete button.
                presenter.setPeriodEnabled(true);
                String string = getString(adapter.getResIds()[position]);
                nameEdit.setText(string);
                nameEdit.setSelection(nameEdit.getText().toString().trim().length());
            }
        });
        // The regex filter is given a pattern excluding letters, digits, '-', the CJK range, '_',
        // '@' and whitespace. The length is capped at 20 bytes, so CJK names hold fewer characters
        // than ASCII ones.
        nameEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new ByteLengthFilter
                (20)});
    }


    /**
     * Switch on shows the phone, address and tip and hides the time settings; switch off does the
     * reverse.
     */
    private void updateHijackAlarmViews() {
        boolean isSelected = hijackSwitchBtn.isSelected();
        phoneContainer.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        addressContainer.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        hijackTipText.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        timeSettingContainer.setVisibility(!isSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * With the switch on, both name and phone are required: a name of "Dad" with an empty phone
     * gives false. With the switch off, the name alone decides.
     */
    private boolean isCompleteEnabled() {
        if (hijackSwitchBtn.isSelected()) {
            return !isNameEmpty() && !isPhoneEmpty();
        } else {
            return !isNameEmpty();
        }

    }

    private boolean isNameEmpty() {
        // The text is trimmed first, so a whitespace-only name counts as empty.
        return TextUtils.isEmpty(nameEdit.getText().toString().trim());
    }

    private boolean isPhoneEmpty() {
        return TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        // This default is only overwritten and read in the hijack-switch branch.
        boolean isSelected = true;
        int id = v.getId();
        if (id == R.id.key_edit_delete_btn) { // 删除
            showDeleteDialog();
        } else if (id == R.id.key_edit_more_options_btn) {
            // Toggles the section between expanded and collapsed, keeping the label text and its
            // selected state in step.
            if (moreOptionsContainer.getVisibility() == View.VISIBLE) {
                moreOptionsContainer.setVisibility(View.GONE);
                moreOptionsText.setText(R.string.device_manager_key_more_options);
                moreOptionsText.setSelected(false);
            } else {
                moreOptionsContainer.setVisibility(View.VISIBLE);
                moreOptionsText.setText(R.string.device_manager_key_put_options);
                moreOptionsText.setSelected(true);
            }
        } else if (id == R.id.hijack_alarm_switch_btn) {
            presenter.setPeriodEnabled(true);
            // The flipped state is stored on the button, pushed to the presenter through
            // setAllDayFlag, and then used to refresh the rows and the complete button.
            isSelected = !hijackSwitchBtn.isSelected(); // 获取当前view的反值
            hijackSwitchBtn.setSelected(isSelected);
            presenter.setAllDayFlag(isSelected);
            updateHijackAlarmViews();
            commonTitle.setTitleEnabled(isCompleteEnabled(), 2);
        } else if (id == R.id.period_valid_time_container) {
            // UiUtils.isFastClick stops a quick double tap from opening two dialogs.
            if (presenter != null && !UiUtils.isFastClick()) {
                // The presenter's current key type is passed as the dialog's starting value.
                showValidTimeDialog(presenter.getKeyType(), new ValidTimeSelectDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int validTime, BaseDialogFragment dialog) {
                        presenter.setPeriodEnabled(true);
                        if (validTime == -1) {
                            validTimeText.setText(R.string.device_manager_key_valid_time_permanent);
                        } else {
                            validTimeText.setText(validTime + "" + getResources().getString(R.string.device_manager_day));
                        }
                        // This is the same under-7-days rule as showKeyInfo: for example, 3 hides
                        // the weekday row and -1 keeps it visible.
                        if (validTime < 7 && validTime != -1) {
                            periodDayContainer.setVisibility(View.GONE);
                        } else {
                            periodDayContainer.setVisibility(View.VISIBLE);
                        }
                        presenter.setKeyType(validTime);
                    }
                });
            }
        } else if (id == R.id.period_use_time_container) {
            if (presenter != null && !UiUtils.isFastClick()) {
                int beginHour = 0;
                int beginMin = 0;
                int endHour = 0;
                int endMin = 0;
                // If either calendar is missing, the dialog opens at 0:00 to 0:00.
                if (presenter.getStartCalendar() != null && presenter.getEndCalendar() != null) {
                    beginHour = presenter.getStartCalendar().get(Calendar.HOUR_OF_DAY);
                    beginMin = presenter.getStartCalendar().get(Calendar.MINUTE);
                    endHour = presenter.getEndCalendar().get(Calendar.HOUR_OF_DAY);
                    endMin = presenter.getEndCalendar().get(Calendar.MINUTE);
                }
                showPeriodSelectDialog(beginHour, beginMin, endHour, endMin, new PeriodSelectDialog.PeriodSelectListener() {
                    @Override
                    public void onPeriodSelected(int startHour, int startMin, int endHour, int endMin, BaseDialogFragment dialog) {
                        // An invalid range only shows a toast and leaves the dialog open. Only a
                        // valid range is stored and closes the dialog.
                        if (!presenter.isTimeValid(startHour, startMin, endHour, endMin)) {
                            toast(R.string.device_manager_time_set_tenmin_error);
                        } else {
                            presenter.setPeriodEnabled(true);
                            presenter.setTimeRange(startHour, startMin, endHour, endMin);
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    private void showSaveDialog() {
        // "No" leaves without saving. "Yes" calls presenter.saveKey, the same call as title
        // id 2.
        new LCAlertDialog.Builder(this).setTitle(R.string.device_manager_key_save_sure_message)
                .setCancelButton(R.string.device_manager_no, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int button, boolean isChecked) {
                        exitPage();
                    }
                }).setConfirmButton(R.string.device_manager_yes, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int button, boolean isChecked) {
                if (presenter != null) {
                    presenter.saveKey();
                }
            }
        }).create().show(getSupportFragmentManager(), null);
    }

    private void showDeleteDialog() {
        // Cancel has no listener and only closes the dialog; confirm calls presenter.deletePeriod.
        new LCAlertDialog.Builder(this).setTitle(R.string.common_delete)
                .setMessage(R.string.device_manager_key_delete_sure_message)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int button, boolean isChecked) {
                        if (presenter != null) {
                            presenter.deletePeriod();
                        }
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    private void showValidTimeDialog(int valideTime, ValidTimeSelectDialog.OnTimeSelectedListener listener) {
        ValidTimeSelectDialog dialog = new ValidTimeSelectDialog();
        dialog.setListener(listener);
        Bundle bundle = new Bundle();
        // The current value is passed under the "VALIDE_TIME" key, which the dialog reads from its
        // arguments.
        bundle.putInt("VALIDE_TIME", valideTime);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "PeriodSelectDialog");
    }

    private void showPeriodSelectDialog(int beginHour, int beginMin, int endHour, int endMin, PeriodSelectDialog.PeriodSelectListener listener) {
        PeriodSelectDialog dialog = new PeriodSelectDialog();
        dialog.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMin);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMin);
        dialog.setArguments(bundle);
        // The dialog receives the start and end hour and minute as arguments under the BEGIN_ and
        // END_ keys.
        dialog.show(getSupportFragmentManager(), "K5TimeSelectDialog");
    }

    private boolean needSaveConfirm() {
        // Asks to save only when the presenter's isAllDayEnabled and isPeriodSet both hold and the
        // complete button is enabled; if any one fails, the page closes without asking.
        return presenter.isAllDayEnabled() && commonTitle.getTextViewRight().isEnabled() && presenter.isPeriodSet();
    }

    @Override
    public void onBackPressed() {
        // System back follows the same save-confirm rule as the title's back arrow.
        if (needSaveConfirm()) {
            showSaveDialog();
        } else {
            exitPage();
        }
    }

}
