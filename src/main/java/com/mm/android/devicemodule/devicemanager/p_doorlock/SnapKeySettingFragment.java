/*
 * Collects a new snap key's name, validity in days, daily time window, weekdays and repeat flag.
 * It then asks the account provider to send a verification code to the user's phone, or to the
 * email when no phone is set. When that succeeds, buildParam turns the view state into a
 * GenerateSnapKeyParam and SnapKeyObtainActivity is started with it. Clicks and dialog callbacks
 * write the choices into views and into fields such as effectDays and repeatEnabled, and
 * buildParam later reads them back. An OK result from the next screen becomes the host activity's
 * result; result code 2 just closes the host.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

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

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogs;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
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

public class SnapKeySettingFragment extends BaseFragment implements View.OnClickListener, DaysSelectDialog.OnDaySelectListener, CommonTitle.CommonTitleListener {
    private ClearEditText nameEdit;
    private CommonTitle title;
    private RelativeLayout validTimeLayout;
    private RelativeLayout usePeriodLayout;
    /**
     * Validity length in days chosen in DaysSelectDialog; it starts at 1 in bindViews. At 7 or
     * more the weekday picker appears, and buildParam then uses only the selected days.
     */
    private int effectDays;
    private DaysSelectDialog daysDialog;
    private PeriodSelectDialog periodDialog;
    private TextView validTimeText;
    private TextView usePeriodText;
    private LinearLayout chooseDateLayout;
    private TextView switchText;
    private TextView nextText;
    private String deviceSnCode;
    private TextView recommendText1;
    private TextView recommendText2;
    private TextView recommendText3;
    private TextView recommendText4;
    private TextView dayText1;
    private TextView dayText2;
    private TextView dayText3;
    private TextView dayText4;
    private TextView dayText5;
    private TextView dayText6;
    private TextView dayText7;
    /**
     * Pads hours and minutes to two digits, so 9 becomes 09 and usePeriodText reads HH:mm-HH:mm,
     * the form buildParam splits.
     */
    private final String timeFormat = "%02d";
    /**
     * The seven weekday views in day1 to day7 order; index i pairs with weekDays[i] in buildParam.
     */
    private List<TextView> dayViews = new ArrayList<TextView>();
    /**
     * Toggled by switch_tv; buildParam sends 1 as the key's number when true and -1 when false.
     */
    private boolean repeatEnabled = false;
    /**
     * Filled from R.array.week_days by loadArguments only when a device serial is present;
     * otherwise it keeps its seven null entries.
     */
    String[] weekDays = new String[7];


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so deviceSnCode and weekDays are set when the views are bound.
        // It expects arguments to be set, as SnapKeySettingActivity does.
        loadArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snap_key_setting, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_snap_key_setting);
        nameEdit = (ClearEditText) view.findViewById(R.id.edt_name);
        // Prefills the name with the generic snap key label.
        nameEdit.setText(getResources().getString(R.string.device_manager_snap_key));

        // The regex is a negated character class over letters, digits, hyphen, the CJK range,
        // underscore, @ and whitespace. Together with ByteLengthFilter(20) it limits what the name
        // field accepts.
        nameEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new ByteLengthFilter(20)});
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the trimmed name is non-empty; a name of only spaces
                // disables it.
                if (nextText != null) {
                    nextText.setEnabled(s.toString().trim().length() > 0);
                }
            }
        });
        recommendText1 = (TextView) view.findViewById(R.id.recommend_tv1);
        recommendText2 = (TextView) view.findViewById(R.id.recommend_tv2);
        recommendText3 = (TextView) view.findViewById(R.id.recommend_tv3);
        recommendText4 = (TextView) view.findViewById(R.id.recommend_tv4);
        dayText1 = (TextView) view.findViewById(R.id.day1);
        dayText2 = (TextView) view.findViewById(R.id.day2);
        dayText3 = (TextView) view.findViewById(R.id.day3);
        dayText4 = (TextView) view.findViewById(R.id.day4);
        dayText5 = (TextView) view.findViewById(R.id.day5);
        dayText6 = (TextView) view.findViewById(R.id.day6);
        dayText7 = (TextView) view.findViewById(R.id.day7);
        // This order fixes the weekday index that buildParam pairs with weekDays.
        dayViews.add(dayText1);
        dayViews.add(dayText2);
        dayViews.add(dayText3);
        dayViews.add(dayText4);
        dayViews.add(dayText5);
        dayViews.add(dayText6);
        dayViews.add(dayText7);
        validTimeLayout = (RelativeLayout) view.findViewById(R.id.valid_time_rl);
        validTimeText = (TextView) view.findViewById(R.id.valid_time);
        usePeriodLayout = (RelativeLayout) view.findViewById(R.id.use_time_period_rl);
        usePeriodText = (TextView) view.findViewById(R.id.use_time_period);
        chooseDateLayout = (LinearLayout) view.findViewById(R.id.choose_date_ll);
        switchText = (TextView) view.findViewById(R.id.switch_tv);
        nextText = (TextView) view.findViewById(R.id.tv_next);

        title.setOnTitleClickListener(this);
        recommendText1.setOnClickListener(this);
        recommendText2.setOnClickListener(this);
        recommendText3.setOnClickListener(this);
        recommendText4.setOnClickListener(this);
        for (int i = 0; i < dayViews.size(); i++) {
            dayViews.get(i).setOnClickListener(this);
        }
        validTimeLayout.setOnClickListener(this);
        usePeriodLayout.setOnClickListener(this);
        switchText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        // The defaults are one day of validity and all seven weekdays selected, so toggleDay
        // always starts with at least one day on.
        effectDays = 1;
        validTimeText.setText(effectDays + getResources().getString(R.string.device_manager_day));
        setAllDaysSelected(true);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("DEVICE_SNCODE")) {
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
        }
        if (!TextUtils.isEmpty(deviceSnCode)) {
            weekDays = getResources().getStringArray(R.array.week_days);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Debounced so that one tap sends one code request.
        if (id == R.id.tv_next) {
            if(UiUtils.isFastDoubleClick()){
                return;
            }
            requestValidCode();

        } else if (id == R.id.valid_time_rl) {
            showDaysDialog();

        } else if (id == R.id.use_time_period_rl) {
            // The dialog opens at 00:00-23:59 each time, not at the last chosen window.
            showPeriodDialog(0, 0, 23, 59, new PeriodSelectDialog.PeriodSelectListener() {
                @Override
                public void onPeriodSelected(int paramInt1, int paramInt2, int paramInt3, int paramInt4, BaseDialogFragment paramBaseDialogFragment) {
                    // If checkPeriod rejects the window, the dialog stays open; it is dismissed
                    // only after the text is written.
                    if (checkPeriod(paramInt1, paramInt2, paramInt3, paramInt4)) {
                        usePeriodText.setText(String.format(timeFormat, paramInt1) + ":" + String.format(timeFormat, paramInt2)
                                + "-" + String.format(timeFormat, paramInt3) + ":" + String.format(timeFormat, paramInt4));
                        paramBaseDialogFragment.dismiss();
                    }
                }
            });

        } else if (id == R.id.recommend_tv1) {
            nameEdit.setText(R.string.device_manager_key_name_recommend_father);

        } else if (id == R.id.recommend_tv2) {
            nameEdit.setText(R.string.device_manager_key_name_recommend_mother);

        } else if (id == R.id.recommend_tv3) {
            nameEdit.setText(R.string.device_manager_key_name_recommend_children);

        } else if (id == R.id.recommend_tv4) {
            nameEdit.setText(R.string.device_manager_key_name_recommend_nanny);

        } else if (id == R.id.switch_tv) {
            toggleRepeat();

        } else if (id == R.id.day1 || id == R.id.day2 || id == R.id.day3 || id == R.id.day4 || id == R.id.day5 || id == R.id.day6 || id == R.id.day7) {
            onDayClicked(id);

        }
    }

    /**
     * Maps the clicked id to its weekday view; ids outside day1 to day7 are ignored.
     */
    private void onDayClicked(int viewId) {
        if (viewId == R.id.day1) {
            toggleDay(dayText1);

        } else if (viewId == R.id.day2) {
            toggleDay(dayText2);

        } else if (viewId == R.id.day3) {
            toggleDay(dayText3);

        } else if (viewId == R.id.day4) {
            toggleDay(dayText4);

        } else if (viewId == R.id.day5) {
            toggleDay(dayText5);

        } else if (viewId == R.id.day6) {
            toggleDay(dayText6);

        } else if (viewId == R.id.day7) {
            toggleDay(dayText7);

        }
    }

    /**
     * Counts the selected weekdays first, so the last selected day cannot be cleared. With only
     * day3 on, tapping day3 shows a toast and returns, while tapping day5 turns it on. The text
     * color then follows the new selected state.
     */
    private void toggleDay(TextView dayText) {
        int selectedCount = 0;
        for (TextView textView : dayViews) {
            selectedCount = textView.isSelected() ? selectedCount + 1 : selectedCount;
        }
        if (selectedCount == 1 && dayText.isSelected()) {
            toast(R.string.device_manager_key_date_not_empty);
            return;
        }
        dayText.setSelected(!dayText.isSelected());
        dayText.setTextColor(dayText.isSelected() ?
                getResources().getColor(R.color.c43) : getResources().getColor(R.color.c41));
    }


    private void showPeriodDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener listener) {
        periodDialog = new PeriodSelectDialog();
        periodDialog.setPeriodSelectListener(listener);
        Bundle args = new Bundle();
        args.putInt("BEGIN_HOUR", beginHour);
        args.putInt("BEGIN_MINUTE", beginMinute);
        args.putInt("END_HOUR", endHour);
        args.putInt("END_MINUTE", endMinute);
        periodDialog.setArguments(args);
        periodDialog.show(getFragmentManager(), "K5TimeSelectDialog");
    }

    /**
     * @return true:period > 10min
     * false: period <= 10min
     */
    public boolean checkPeriod(int beginHour, int beginMinute, int endHour, int endMinute) {
        boolean isOk = true;

        // Both ends are converted to minutes since midnight. For example, 08:00-08:10 gives 490 -
        // 480 = 10 and is rejected, while 08:00-08:11 passes. An end before the begin gives a
        // negative difference and is also rejected.
        int beginTime = beginHour * 60 + beginMinute;
        int endTime = endHour * 60 + endMinute;
        if (endTime - beginTime <= 10) {
            toast(R.string.device_manager_time_set_tenmin_error);
            isOk = false;
        }

        return isOk;
    }

    /**
     * The switch view's selected state is the source, and repeatEnabled mirrors its new value.
     */
    private void toggleRepeat() {
        boolean isSelected = switchText.isSelected();
        switchText.setSelected(!isSelected);
        repeatEnabled = !isSelected;
    }

    private void showDaysDialog() {
        daysDialog = new DaysSelectDialog();
        daysDialog.setOnDaySelectListener(this);
        Bundle args = new Bundle();
        // Passes the current effectDays so the dialog can open at it; the choice comes back
        // through onDaySelected.
        args.putInt("STAY_TIME", effectDays);
        daysDialog.setArguments(args);
        daysDialog.show(getFragmentManager(), "StayLongSelectDialog");
    }

    @Override
    public void onCommonTitleClick(int index) {
        switch (index) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
        }
    }

    /**
     * Phone takes priority over email. With a phone the code goes to the phone, with only an email
     * it goes to the email, and with neither, account stays null and nothing is sent.
     */
    private void requestValidCode() {
        final boolean isPhoneBound;
        String account = null;
        UniUserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            isPhoneBound = true;
            account = userInfo.getPhone();
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
            isPhoneBound = false;
            account = userInfo.getEmail();
        } else {
            isPhoneBound = (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone()));
        }
        if (!TextUtils.isEmpty(account)) {
            UniAccountUniversalInfo accountInfo = isPhoneBound ?
                    UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(),
                            UniAccountUniversalInfo.Usage.GenerateSnapkey) :
                    UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(),
                            UniAccountUniversalInfo.Usage.GenerateSnapkey);
            sendValidCode(accountInfo, isPhoneBound);
        }

    }

    private void sendValidCode(final UniAccountUniversalInfo accountInfo, final boolean isPhoneBind) {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateAccount(accountInfo, new BusinessHandler(){
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has left its activity, so it returns
                // before touching the dialog or the views.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                dissmissProgressDialog();

                if (msg.what == 1) {
                    // On success msg.obj is a Boolean; false means the code was not sent, and the
                    // flow stops here.
                    if (!((Boolean) msg.obj).booleanValue()) {
                        toast(R.string.device_manager_get_valid_code_failed);
                        return;
                    }

                    Intent intent = new Intent();
                    // The next screen gets the key parameters, the channel type, the account and
                    // the device id; request code 1 routes its result to onActivityResult below.
                    intent.putExtra("IS_SNAP_KEYS_RESET", false);
                    GenerateSnapKeyParam param = buildParam();
                    param.setType(isPhoneBind ? "phone" : "email");
                    param.setAccount(accountInfo.getAccount());
                    param.setDeviceId(deviceSnCode);
                    intent.putExtra("SNAP_KEY_REQUEST_PARAM", param);
                    intent.putExtra("ACCOUNT_INFO", accountInfo);
                    intent.putExtra("device_id", deviceSnCode);
                    intent.setClass(getActivity(), SnapKeyObtainActivity.class);
                    startActivityForResult(intent, 1);
                } else if (msg.arg1 == 2026) {
                    ImageValidCodeDialogs.show(getActivity(), isPhoneBind ?
                            "GetValidCodeToPhone" : "GetValidCodeToEmail");
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }
            }
        });
    }

    /**
     * Reads the name, effectDays, time window text, weekday selection and repeat flag straight
     * from fields and views. The window text is split at '-', and each end loses its colon and is
     * wrapped as T + HHmm + 00. For example, 08:30-17:00 gives T083000 and T170000, so
     * usePeriodText must hold text in that form.
     */
    private GenerateSnapKeyParam buildParam() {
        GenerateSnapKeyParam param = new GenerateSnapKeyParam();
        param.setName(nameEdit.getText().toString());
        int effectDays = this.effectDays;
        param.setEffectTime(effectDays);
        ArrayList<SnapKeyEffectPeriod> list = new ArrayList<SnapKeyEffectPeriod>();
        String[] strs = usePeriodText.getText().toString().split("-");
        String fromTime = "T" + strs[0].replace(":", "") + "00";

        String toTime = "T" + strs[1].replace(":", "") + "00";

        //设置周日期
        if (effectDays < 7) {
            // With fewer than 7 days every weekday gets the window. At 7 or more, matching the
            // picker that onDaySelected shows, only the selected days are sent.
            for (int i = 0; i < dayViews.size(); i++) {
                SnapKeyEffectPeriod period = new SnapKeyEffectPeriod();
                period.setPeriod(weekDays[i]);
                period.setBeginTime(fromTime);
                period.setEndTime(toTime);
                list.add(period);
            }
        } else {
            for (int i = 0; i < dayViews.size(); i++) {
                if (dayViews.get(i).isSelected()) {
                    SnapKeyEffectPeriod period = new SnapKeyEffectPeriod();
                    period.setPeriod(weekDays[i]);
                    period.setBeginTime(fromTime);
                    period.setEndTime(toTime);
                    list.add(period);
                }
            }
        }
        // The repeat switch maps to number 1 when on and -1 when off.
        int times = repeatEnabled ? 1 : -1;
        param.setNumber(times);
        param.setEffectPeriod(list);
        return param;
    }

    /**
     * The test 6 < days shows the weekday picker for 7 days or more, the same limit that
     * buildParam uses.
     */
    @Override
    public void onDaySelected(int days) {
        daysDialog.dismiss();
        effectDays = days;
        validTimeText.setText(effectDays + getResources().getString(R.string.device_manager_day));
        chooseDateLayout.setVisibility(6 < days ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the true case does anything; false leaves the selections as they are.
     */
    private void setAllDaysSelected(boolean selectedAll) {
        if (selectedAll) {
            for (int i = 0; i < dayViews.size(); i++) {
                dayViews.get(i).setSelected(true);
                dayViews.get(i).setTextColor(getResources().getColor(R.color.c43));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode alone. RESULT_OK passes data on as the host's result, which
        // SnapKeyListActivity reads, and closes the host; 2 closes it without a result; any other
        // code leaves this screen open.
        switch (resultCode) {
            case Activity.RESULT_OK:
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                break;
            case 2:
                getActivity().finish();
                break;
        }
    }
}
