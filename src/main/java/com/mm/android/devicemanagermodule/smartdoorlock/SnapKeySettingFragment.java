/*
 * Collects the settings for a new snap key: a name, a number of valid days, a daily time window,
 * weekdays and single use. It then starts the verification step that generates the key. The form
 * state lives in the views. The valid-days and time-window texts are parsed back when the request
 * is built, and each day view's selected flag marks its weekday. Next sends a verification code to
 * the user's phone, or to the email when there is no phone. On success it launches
 * SnapKeyObtainActivity with the built request, and a RESULT_OK coming back is forwarded as the
 * host activity's result before it finishes.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.widget.ImageValidCodeDialogLauncher;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.things.SnapKeyEffectPeriod;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.ByteLengthFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class SnapKeySettingFragment extends BaseFragment implements View.OnClickListener, DaysSelectDialog.DaysSelectListener, CommonTitle.CommonTitleListener {

    private CommonTitle commonTitle;
    private ClearEditText nameEdit;
    private RelativeLayout validTimeLayout;
    private RelativeLayout useTimePeriodLayout;
    private TextView validTimeText;
    private TextView useTimePeriodText;
    private LinearLayout chooseDateLayout;
    private TextView switchText;
    private TextView nextText;
    private String deviceSnCode;
    private TextView recommendText1;
    private TextView recommendText2;
    private TextView recommendText3;
    private TextView recommendText4;
    private TextView day1Text;
    private TextView day2Text;
    private TextView day3Text;
    private TextView day4Text;
    private TextView day5Text;
    private TextView day6Text;
    private TextView day7Text;
    private DaysSelectDialog daysSelectDialog;
    private EffectiveTimeSelectDialog timeSelectDialog;
    /**
     * Mirrors the switch's selected state; buildSnapKeyParam turns it into number 1 when true and
     * -1 otherwise.
     */
    private boolean singleUse = false;
    private final String timeFormat = "%02d";
    /**
     * The seven day views in layout order; index i is paired with weekDays[i] when periods are
     * built.
     */
    private List<TextView> dayViews = new ArrayList<>();
    /**
     * Holds seven null entries until initData loads the week_days array, which happens only with a
     * non-empty device serial.
     */
    String[] weekDays = new String[7];

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_lock_snap_key_setting, container, false);
        this.initView(view);
        return view;
    }

    private void initView(View view) {
        this.commonTitle = (CommonTitle) view.findViewById(R.id.title);
        this.commonTitle.initView(R.drawable.common_title_back, 0, R.string.device_manager_snap_key_setting);
        this.nameEdit = (ClearEditText) view.findViewById(R.id.edt_name);
        // The default name is set before the watcher below is attached, so it does not go through
        // that watcher.
        this.nameEdit.setText(this.getResources().getString(R.string.dev_manager_detail_snap_key));
        // The regex matches any character other than ASCII letters, digits, '-', '_', '@',
        // whitespace and the range U+4E00 to U+9FA5; ByteLengthFilter is given 20 as its limit.
        InputFilter[] filters = new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new ByteLengthFilter(20)};
        this.nameEdit.setFilters(filters);
        this.nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Next is enabled only while the trimmed name is non-empty; the null check covers
                // any call made before nextText is looked up further down in initView.
                if(null != SnapKeySettingFragment.this.nextText) {
                    SnapKeySettingFragment.this.nextText.setEnabled(editable.toString().trim().length() > 0);
                }

            }
        });
        this.recommendText1 = (TextView) view.findViewById(R.id.recommend_tv1);
        this.recommendText2 = (TextView) view.findViewById(R.id.recommend_tv2);
        this.recommendText3 = (TextView) view.findViewById(R.id.recommend_tv3);
        this.recommendText4 = (TextView) view.findViewById(R.id.recommend_tv4);
        this.day1Text = (TextView) view.findViewById(R.id.day1);
        this.day2Text = (TextView) view.findViewById(R.id.day2);
        this.day3Text = (TextView) view.findViewById(R.id.day3);
        this.day4Text = (TextView) view.findViewById(R.id.day4);
        this.day5Text = (TextView) view.findViewById(R.id.day5);
        this.day6Text = (TextView) view.findViewById(R.id.day6);
        this.day7Text = (TextView) view.findViewById(R.id.day7);
        this.dayViews.add(this.day1Text);
        this.dayViews.add(this.day2Text);
        this.dayViews.add(this.day3Text);
        this.dayViews.add(this.day4Text);
        this.dayViews.add(this.day5Text);
        this.dayViews.add(this.day6Text);
        this.dayViews.add(this.day7Text);
        this.validTimeLayout = (RelativeLayout) view.findViewById(R.id.valid_time_rl);
        this.validTimeText = (TextView) view.findViewById(R.id.valid_time);
        this.useTimePeriodLayout = (RelativeLayout) view.findViewById(R.id.use_time_period_rl);
        this.useTimePeriodText = (TextView) view.findViewById(R.id.use_time_period);
        this.chooseDateLayout = (LinearLayout) view.findViewById(R.id.choose_date_ll);
        this.switchText = (TextView) view.findViewById(R.id.switch_tv);
        this.nextText = (TextView) view.findViewById(R.id.tv_next);
        this.commonTitle.setOnTitleClickListener(this);
        this.recommendText1.setOnClickListener(this);
        this.recommendText2.setOnClickListener(this);
        this.recommendText3.setOnClickListener(this);
        this.recommendText4.setOnClickListener(this);

        for(int i = 0; i < this.dayViews.size(); ++i) {
            this.dayViews.get(i).setOnClickListener(this);
        }

        this.validTimeLayout.setOnClickListener(this);
        this.useTimePeriodLayout.setOnClickListener(this);
        this.switchText.setOnClickListener(this);
        this.nextText.setOnClickListener(this);
        // A new key starts with all seven days selected.
        this.setAllDaysSelected(true);
    }

    private void initData() {
        Bundle arguments = this.getArguments();
        // getArguments() must not be null, since it is dereferenced directly.
        if(arguments.containsKey("DEVICE_SNCODE")) {
            this.deviceSnCode = arguments.getString("DEVICE_SNCODE");
        }

        if(this.deviceSnCode != null && !this.deviceSnCode.isEmpty()) {
            this.weekDays = this.getResources().getStringArray(R.array.week_days);
        }

    }

    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.tv_next) {
            // isFastClick drops rapid repeat taps, so a burst of taps sends one code request.
            if(!UiUtils.isFastClick()) {
                this.requestValidCode();
            }
        } else if(id == R.id.valid_time_rl) {
            this.showDaysSelectDialog();
        } else if(id == R.id.use_time_period_rl) {
            // The picker always opens at 00:00 to 23:59, not at the current window. A rejected
            // range keeps the dialog open. A valid pick is written as HH:mm-HH:mm; for example 8,
            // 5, 17, 30 gives "08:05-17:30", the format that buildSnapKeyParam splits.
            this.showTimeSelectDialog(0, 0, 23, 59, new EffectiveTimeSelectDialog.TimeSelectListener() {
                @Override
                public void onTimeSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog) {
                    if(SnapKeySettingFragment.this.isValidTimeRange(beginHour, beginMinute, endHour, endMinute)) {
                        SnapKeySettingFragment.this.useTimePeriodText.setText(String.format("%02d", new Object[]{Integer.valueOf(beginHour)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(beginMinute)}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(endHour)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(endMinute)}));
                        dialog.dismiss();
                    }

                }
            });
        } else if(id == R.id.recommend_tv1) {
            this.nameEdit.setText(R.string.device_manager_snap_key_name_recommend_father);
        } else if(id == R.id.recommend_tv2) {
            this.nameEdit.setText(R.string.device_manager_snap_key_name_recommend_mother);
        } else if(id == R.id.recommend_tv3) {
            this.nameEdit.setText(R.string.device_manager_snap_key_name_recommend_children);
        } else if(id == R.id.recommend_tv4) {
            this.nameEdit.setText(R.string.device_manager_snap_key_name_recommend_nanny);
        } else if(id == R.id.switch_tv) {
            this.toggleSwitch();
        } else if(id == R.id.day1 || id == R.id.day2 || id == R.id.day3 || id == R.id.day4 || id == R.id.day5 || id == R.id.day6 || id == R.id.day7) {
            // All seven day ids are routed to onDayClick, which maps each id to its view.
            this.onDayClick(id);
        }

    }

    private void onDayClick(int id) {
        if(id == R.id.day1) {
            this.toggleDay(this.day1Text);
        } else if(id == R.id.day2) {
            this.toggleDay(this.day2Text);
        } else if(id == R.id.day3) {
            this.toggleDay(this.day3Text);
        } else if(id == R.id.day4) {
            this.toggleDay(this.day4Text);
        } else if(id == R.id.day5) {
            this.toggleDay(this.day5Text);
        } else if(id == R.id.day6) {
            this.toggleDay(this.day6Text);
        } else if(id == R.id.day7) {
            this.toggleDay(this.day7Text);
        }

    }

    private void toggleDay(TextView dayView) {
        // Counts the selected days first so the last remaining one can't be cleared. With only
        // day3 selected, tapping day3 shows a toast and changes nothing, while tapping day5
        // selects it. Selected days use color c43 and cleared ones use the grey 8f8f8f.
        int selectedCount = 0;

        for(TextView view : this.dayViews) {
            selectedCount = view.isSelected()?selectedCount + 1:selectedCount;
        }

        // at least one day must stay selected
        if(selectedCount == 1 && dayView.isSelected()) {
            this.toast(R.string.device_manager_choose_least_one);
        } else {
            dayView.setSelected(!dayView.isSelected());
            dayView.setTextColor(dayView.isSelected()?this.getResources().getColor(R.color.c43):this.getResources().getColor(R.color.lc_text_color_8f8f8f));
        }
    }

    private void showTimeSelectDialog(int beginHour, int beginMinute, int endHour, int endMinute, EffectiveTimeSelectDialog.TimeSelectListener listener) {
        this.timeSelectDialog = new EffectiveTimeSelectDialog();
        this.timeSelectDialog.setTimeSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        this.timeSelectDialog.setArguments(bundle);
        this.timeSelectDialog.show(this.getFragmentManager(), "K5TimeSelectDialog");
    }

    /**
     * Compares minutes since midnight and requires the end to be more than 10 minutes after the
     * begin. 08:00 to 08:10 gives 490 - 480 = 10 and is rejected with a toast, while 08:00 to
     * 08:11 passes. An end before the begin gives a negative difference, so a window can't cross
     * midnight.
     */
    public boolean isValidTimeRange(int beginHour, int beginMinute, int endHour, int endMinute) {
        boolean valid;
        if(endHour * 60 + endMinute - (beginHour * 60 + beginMinute) <= 10) {
            this.toast(R.string.alarm_plan_time_error);
            valid = false;
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * After each tap singleUse equals the switch's new selected state.
     */
    private void toggleSwitch() {
        boolean selected = this.switchText.isSelected();
        this.switchText.setSelected(!selected);
        this.singleUse = !selected;
    }

    private void showDaysSelectDialog() {
        this.daysSelectDialog = new DaysSelectDialog();
        this.daysSelectDialog.setDaysListener(this);
        Bundle bundle = new Bundle();
        // STAY_TIME is the current day count. It is recovered by removing the day suffix string
        // from validTimeText and parsing the rest, so that text must be an integer followed by
        // that suffix.
        bundle.putInt("STAY_TIME", Integer.valueOf(this.validTimeText.getText().toString().replace(this.getResources().getString(R.string.cloud_storage_trail_detail_use_day), "")).intValue());
        this.daysSelectDialog.setArguments(bundle);
        this.daysSelectDialog.show(this.getFragmentManager(), "StayLongSelectDialog");
    }

    /**
     * Only the left button acts, finishing the host activity.
     */
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                this.getActivity().finish();
            default:
        }
    }

    /**
     * The phone number is preferred and the email is used only when no phone is set; with neither,
     * nothing is sent and no message is shown. isPhone is true exactly when a phone is present, so
     * it always matches the account picked.
     */
    private void requestValidCode() {
        UniUserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        String account;
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            account = userInfo.getPhone();
        } else if(userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
            account = userInfo.getEmail();
        } else {
            account = null;
        }

        boolean isPhone;
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            isPhone = true;
        } else {
            isPhone = false;
        }

        if(!TextUtils.isEmpty(account)) {
            new UniAccountUniversalInfo();
            UniAccountUniversalInfo validCodeInfo;
            // Both variants are created with the GenerateSnapkey usage and the matching phone or
            // email.
            if(isPhone) {
                validCodeInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), UniAccountUniversalInfo.Usage.GenerateSnapkey);
            } else {
                validCodeInfo = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.GenerateSnapkey);
            }

            this.sendValidCode(validCodeInfo, isPhone);
        }

    }

    /**
     * Shows a progress dialog, then sends the code request through the account provider. The
     * callback drops the reply when the fragment is detached or its activity is finishing, because
     * handling it touches the fragment's views and its activity.
     */
    private void sendValidCode(final UniAccountUniversalInfo validCodeInfo, final boolean isPhone) {
        this.showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateAccount(validCodeInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                if(SnapKeySettingFragment.this.getActivity() != null && !SnapKeySettingFragment.this.getActivity().isFinishing() && SnapKeySettingFragment.this.isAdded()) {
                    SnapKeySettingFragment.this.dissmissProgressDialog();
                    // what 1 with a true obj launches the obtain screen, and what 1 with false
                    // shows a failure toast. Otherwise arg1 2026 opens the image code dialog for
                    // the phone or email channel, and any other arg1 is shown through
                    // ErrorMessages.
                    if(message.what == 1) {
                        if(((Boolean)message.obj).booleanValue()) {
                            Intent intent = new Intent();
                            // The reset flag is false here, unlike the detail screen's reset path.
                            // The request is built when the reply arrives, so it reflects the form
                            // at that moment, and its type and account match the channel the code
                            // went to.
                            intent.putExtra("IS_SNAP_KEYS_RESET", false);
                            intent.putExtra("VALIDATE_PHONE_NUMBER", validCodeInfo.getAccount());
                            intent.putExtra("IS_PHONE", isPhone);
                            GenerateSnapKeyParam param = SnapKeySettingFragment.this.buildSnapKeyParam();
                            param.setType(isPhone?"phone":"email");
                            param.setAccount(validCodeInfo.getAccount());
                            param.setDeviceId(SnapKeySettingFragment.this.deviceSnCode);
                            intent.putExtra("SNAP_KEY_REQUEST_PARAM", param);
                            intent.putExtra("SNAP_KEY_VALID_CODE_INFO", validCodeInfo);
                            intent.setClass(SnapKeySettingFragment.this.getActivity(), SnapKeyObtainActivity.class);
                            // Request code 1; onActivityResult handles the reply without checking
                            // the request code.
                            SnapKeySettingFragment.this.startActivityForResult(intent, 1);
                        } else {
                            SnapKeySettingFragment.this.toast(R.string.dev_manager_snapkey_get_validcode_failed);
                        }
                    } else if(message.arg1 == 2026) {
                        ImageValidCodeDialogLauncher.show(SnapKeySettingFragment.this.getActivity(), isPhone?"GetValidCodeToPhone":"GetValidCodeToEmail");
                    } else {
                        SnapKeySettingFragment.this.toast(ErrorMessages.getErrorMessage(message.arg1, SnapKeySettingFragment.this.getActivity()));
                    }

                }
            }
        });
    }

    /**
     * effectDays is parsed the same way as STAY_TIME; for example "7" plus the suffix gives 7. The
     * window text "08:05-17:30" splits on '-' into begin "T080500" and end "T173000", with seconds
     * appended as 00.
     */
    private GenerateSnapKeyParam buildSnapKeyParam() {
        GenerateSnapKeyParam param = new GenerateSnapKeyParam();
        param.setName(this.nameEdit.getText().toString());
        int effectDays = Integer.valueOf(this.validTimeText.getText().toString().replace(this.getResources().getString(R.string.cloud_storage_trail_detail_use_day), "")).intValue();
        param.setEffectTime(effectDays);
        ArrayList<SnapKeyEffectPeriod> periods = new ArrayList<>();
        String[] times = this.useTimePeriodText.getText().toString().split("-");
        String beginTime = "T" + times[0].replace(":", "") + "00";
        String endTime = "T" + times[1].replace(":", "") + "00";
        // under a week every day applies, otherwise only the selected days
        if(effectDays < 7) {
            for(int i = 0; i < this.dayViews.size(); ++i) {
                SnapKeyEffectPeriod period = new SnapKeyEffectPeriod();
                period.setPeriod(this.weekDays[i]);
                period.setBeginTime(beginTime);
                period.setEndTime(endTime);
                periods.add(period);
            }
        } else {
            for(int i = 0; i < this.dayViews.size(); ++i) {
                if(this.dayViews.get(i).isSelected()) {
                    SnapKeyEffectPeriod period = new SnapKeyEffectPeriod();
                    period.setPeriod(this.weekDays[i]);
                    period.setBeginTime(beginTime);
                    period.setEndTime(endTime);
                    periods.add(period);
                }
            }
        }

        // 1 for single use, -1 otherwise.
        param.setNumber(this.singleUse?1:-1);
        param.setEffectPeriod(periods);
        return param;
    }

    @Override
    public void onDaySelected(int days) {
        this.daysSelectDialog.dismiss();
        this.validTimeText.setText(days + this.getResources().getString(R.string.cloud_storage_trail_detail_use_day));
        byte visibility;
        if(6 < days) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        this.chooseDateLayout.setVisibility(visibility);
    }

    /**
     * Only the true case acts: it selects every day view and colors it c43.
     */
    private void setAllDaysSelected(boolean selected) {
        if(selected) {
            for(int i = 0; i < this.dayViews.size(); ++i) {
                this.dayViews.get(i).setSelected(true);
                this.dayViews.get(i).setTextColor(this.getResources().getColor(R.color.c43));
            }
        }

    }

    /**
     * RESULT_OK passes the returned data on as the host activity's own result and closes it.
     * Result code 2 closes without setting a result. Any other code, such as a cancel, leaves the
     * form open for another try.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            this.getActivity().setResult(Activity.RESULT_OK, data);
            this.getActivity().finish();
        } else if(resultCode == 2) {
            this.getActivity().finish();
        }

    }
}
