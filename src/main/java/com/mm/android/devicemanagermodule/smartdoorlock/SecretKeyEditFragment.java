/*
 * Shows one device key's settings in a form and lets the user change, save or delete them when the
 * channel allows it. On view creation the views are bound, listeners are attached, and then the
 * arguments are read; the key detail is then fetched asynchronously and copied into the form.
 * Edits set a shared modified flag that, together with the save button state and the editable
 * flag, decides whether leaving asks for confirmation. Saving builds a copy of the loaded key from
 * the form and sends it through the device provider. Saving or deleting passes the updated key
 * summary back to the hosting activity as its result before finishing.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.Period;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.utils.ByteLengthFilter;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SecretKeyEditFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    /******
     * Arguments {@ CHANNEL_UUID} key uuid of ChannelInfo
     * {@ DEV_KEYS_KEY_INFO} Serializable DevKeyInfo,
     */

    private View rootView;
    /**
     * Title bar whose right icon is the delete action; it is only visible while the form is
     * editable.
     */
    private CommonTitle titleBar;

    private ClearEditText nameEdit;

    /**
     * Suggested name chips; tapping one copies its text into the name field.
     */
    private TextView recommendTv1;
    private TextView recommendTv2;
    private TextView recommendTv3;
    private TextView recommendTv4;
    private LinearLayout recommendLayout;

    /**
     * Container for the validity and daily-period rows; it is hidden while the hijack alarm switch
     * is on.
     */
    private LinearLayout periodLayout;
    private ClearEditText phoneEdit;
    private ClearEditText addressEdit;

    private CommonItem hijackAlarmItem;
    private TextView hijackAlarmTip;

    private TextView validTimeSub;
    private TextView validTimeName;

    private TextView timePeriodSub;
    private TextView timePeriodName;

    private TextView dayTv1;
    private TextView dayTv2;
    private TextView dayTv3;
    private TextView dayTv4;
    private TextView dayTv5;
    private TextView dayTv6;
    private TextView dayTv7;

    private LinearLayout moreButton;
    private LinearLayout lessButton;
    private LinearLayout moreFunctionLayout;
    private LinearLayout selectDayLayout;
    private TextView saveButton;

    private final String numberFormat = "%02d";
    /**
     * Hold only the hour and minute of the daily period; created in showSecretKey from the loaded
     * key and updated by the time dialog.
     */
    private Calendar beginCalendar;
    private Calendar endCalendar;

    /**
     * Weekday views in the same order as the Period enum, because list index i is mapped to
     * Period.values()[i] when loading and saving.
     */
    private List<TextView> dayViews = new ArrayList<>();

    /**
     * Key summary received in the arguments; on save its name and hijack flag are refreshed and it
     * is returned to the caller.
     */
    private DevKeyInfo devKeyInfo;
    /**
     * Last loaded or saved key detail; it is null before loading finishes and is set back to null
     * after a successful delete, which finishWithResult reads as a deletion.
     */
    private SecretKeyInfo secretKeyInfo;
    /**
     * Channel from the cache; it supplies the device serial for query, save and delete, and stays
     * null if the lookup throws.
     */
    private ChannelInfo channelInfo;

    private RelativeLayout nameLayout;
    private RelativeLayout timePeriodLayout;
    private RelativeLayout validTimeLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout addressLayout;

    /**
     * True only when the channel passes the share-function check and the detail query has not
     * failed; it gates every input and the save and delete actions.
     */
    private boolean editable = false;

    /**
     * Dirty flag set by every edit listener and cleared after a load or save; programmatic setText
     * calls also set it through the text watchers.
     */
    private boolean modified = false;

    /**
     * Copies all intent extras into the fragment arguments, so the caller's CHANNEL_UUID and
     * DEV_KEYS_KEY_INFO extras become this fragment's arguments.
     */
    public static SecretKeyEditFragment newInstance(Intent intent) {
        SecretKeyEditFragment fragment = new SecretKeyEditFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_secret_key_detail_layout, container, false);
        return rootView;
    }

    /**
     * Binding must come before loadArguments, because loadArguments immediately calls
     * updateEditState, which uses the bound views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindTitleBar();
        bindViews();
        loadArguments();
    }

    /**
     * Starts with everything disabled so the form stays read-only until the query returns. It then
     * resolves the channel, works out the editable flag and starts the detail query only when a
     * channel was found.
     */
    private void loadArguments() {
        editable = false;
        updateEditState();

        Bundle argument = getArguments();
        if (argument != null) {
            if (argument.containsKey("CHANNEL_UUID")) {
                String channelUUID = argument.getString("CHANNEL_UUID");
                try {
                    channelInfo = ProviderManager.getChannelCacheProvider().getChannel(channelUUID);
                    // Edit rights come from the channel's share function checked against the value
                    // 128; if the lookup throws, editable keeps the false set above.
                    editable = UiUtils
                        .hasChannelShareFunction(EntityConverter.convertChannelInfo(channelInfo), 128);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }

            if (argument.containsKey("DEV_KEYS_KEY_INFO")) {
                devKeyInfo = (DevKeyInfo) argument.getSerializable("DEV_KEYS_KEY_INFO");
            }

            // Without a channel nothing is queried, so the form stays disabled and empty.
            if (channelInfo != null) {
                queryKeyDetail(channelInfo.getDeviceSnCode(), devKeyInfo.getType().name(),
                    devKeyInfo.getKeyId());
            }
        }
    }

    /**
     * Fetches the full key by device serial, key type name and key id, and shows a progress dialog
     * until the callback runs.
     */
    private void queryKeyDetail(final String devSN, final String type, final String keyId) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider()
            .querySecretKeyInfo(devSN, type, keyId, new BusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // The callback can arrive after the fragment was detached; returning early
                    // then avoids touching views or resources that no longer exist.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    dissmissProgressDialog();
                    // A what value of 1 means success, and obj then carries the SecretKeyInfo.
                    if (msg.what == 1) {
                        secretKeyInfo = (SecretKeyInfo) msg.obj;
                        showSecretKey();
                        updateEditState();
                        // Cleared after showSecretKey, because filling the edit texts fires the
                        // text watchers that set modified to true.
                        modified = false;
                    } else {
                        // A failed load locks the form and hides the save and delete controls,
                        // then shows the error text for the code in arg1.
                        editable = false;
                        updateEditState();
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            });
    }

    /**
     * Deletes the key identified by serial, type name and key id through the channel provider; on
     * success it finishes with a result.
     */
    private void deleteSecretKey(String deviceSN, String secretKeyType, String qrCode) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getChannelProvider()
            .deleteSecretKey(deviceSN, secretKeyType, qrCode, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        // A success message whose Boolean is false only dismisses the progress
                        // dialog; the screen stays open and nothing is shown.
                        boolean isSuccess = (Boolean) msg.obj;
                        if (isSuccess) {
                            toast(R.string.device_manager_oparete_success);
                            // Clearing the loaded key is how finishWithResult tells that this
                            // result is a deletion.
                            secretKeyInfo = null;
                            finishWithResult(true);
                        }
                    } else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            });
    }

    /**
     * Sends the edited copy to the device; the copy becomes the current key once the device
     * answers.
     */
    private void saveSecretKey(final String deviceSnCode, final SecretKeyInfo info) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider()
            .setSecretKeyInfo(deviceSnCode, info, new BusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        // The local state is updated before the Boolean is checked, so even a
                        // false answer clears modified and adopts the new values, but only a true
                        // answer shows the toast and closes the screen.
                        boolean isSupport = (Boolean) msg.obj;
                        secretKeyInfo = info;
                        modified = false;
                        if (isSupport) {
                            toast(R.string.device_manager_save_success);
                            // The delay leaves the success toast on screen for 1.5 seconds before
                            // the activity finishes; the delayed task is posted on one of the
                            // form's views.
                            recommendLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithResult(true);
                                }
                            }, 1500);
                        }
                    } else {
                        // A failure shows a generic save-failed message rather than the error code
                        // in arg1.
                        toast(R.string.device_manager_save_fail);
                    }
                }
            });
    }

    /**
     * Applies the editable flag to every input row, to the save button and the delete icon, and to
     * the clear icons. It then refreshes the hijack-dependent rows so their visibility matches the
     * switch.
     */
    private void updateEditState() {

        UiUtils.setEnabledWithAlpha(nameLayout, editable);
        UiUtils.setEnabledWithAlpha(validTimeLayout, editable);
        UiUtils.setEnabledWithAlpha(timePeriodLayout, editable);
        UiUtils.setEnabledWithAlpha(selectDayLayout, editable);
        UiUtils.setEnabledWithAlpha(recommendLayout, editable);
        UiUtils.setEnabledWithAlpha(phoneLayout, editable);
        UiUtils.setEnabledWithAlpha(addressLayout, editable);

        saveButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        titleBar.setVisibleRight(editable ? View.VISIBLE : View.GONE);

        nameEdit.setVisiableClearIcon(editable);
        nameEdit.setClearIconVisible(editable);
        validTimeSub.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        timePeriodSub.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        hijackAlarmItem.setIteEnableWithoutClickEnable(editable);
        phoneEdit.setClearIconVisible(editable);
        phoneEdit.setVisiableClearIcon(editable);
        addressEdit.setVisiableClearIcon(editable);

        updateHijackViews();
    }

    private void bindTitleBar() {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        // Back icon on the left, delete selector on the right; onCommonTitleClick handles both.
        titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.common_title_delete_selector,
            R.string.device_manager_edit_secret_key_title);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Looks up every view, then attaches listeners; setupEvents fills dayViews, so this has to run
     * before any load reaches showSecretKey.
     */
    private void bindViews() {
        nameLayout = (RelativeLayout) rootView.findViewById(R.id.secret_key_name_layout);
        nameEdit = (ClearEditText) rootView.findViewById(R.id.secret_key_name_edt);

        recommendTv1 = (TextView) rootView.findViewById(R.id.recommend_tv1);
        recommendTv2 = (TextView) rootView.findViewById(R.id.recommend_tv2);
        recommendTv3 = (TextView) rootView.findViewById(R.id.recommend_tv3);
        recommendTv4 = (TextView) rootView.findViewById(R.id.recommend_tv4);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.recommend_layout);

        periodLayout = (LinearLayout) rootView.findViewById(R.id.period_layout);
        validTimeSub = (TextView) rootView.findViewById(R.id.valid_time_sub);
        validTimeName = (TextView) rootView.findViewById(R.id.valid_time_name);
        validTimeLayout = (RelativeLayout) rootView.findViewById(R.id.valid_time_rl);
        selectDayLayout = (LinearLayout) rootView.findViewById(R.id.select_day_layout);
        timePeriodSub = (TextView) rootView.findViewById(R.id.time_period_sub);
        timePeriodName = (TextView) rootView.findViewById(R.id.time_period_name);
        timePeriodLayout = (RelativeLayout) rootView.findViewById(R.id.time_period_rl);
        dayTv1 = (TextView) rootView.findViewById(R.id.day1);
        dayTv2 = (TextView) rootView.findViewById(R.id.day2);
        dayTv3 = (TextView) rootView.findViewById(R.id.day3);
        dayTv4 = (TextView) rootView.findViewById(R.id.day4);
        dayTv5 = (TextView) rootView.findViewById(R.id.day5);
        dayTv6 = (TextView) rootView.findViewById(R.id.day6);
        dayTv7 = (TextView) rootView.findViewById(R.id.day7);

        hijackAlarmItem = (CommonItem) rootView.findViewById(R.id.hijack_alarm_layout);
        hijackAlarmTip = (TextView) rootView.findViewById(R.id.hijack_alarm_tip);
        phoneEdit = (ClearEditText) rootView.findViewById(R.id.phone_edt);
        phoneLayout = (RelativeLayout) rootView.findViewById(R.id.phone_layout);
        addressEdit = (ClearEditText) rootView.findViewById(R.id.address_edt);
        addressLayout = (RelativeLayout) rootView.findViewById(R.id.address_layout);
        moreFunctionLayout = (LinearLayout) rootView.findViewById(R.id.more_function_layout);

        moreButton = (LinearLayout) rootView.findViewById(R.id.more_button);
        lessButton = (LinearLayout) rootView.findViewById(R.id.less_button);

        saveButton = (TextView) rootView.findViewById(R.id.save_button);

        setupListeners();
        setupEvents();
    }

    private void setupListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the key from the current form before submitting it.
                buildSecretKeyInfo();
                submitSecretKey();
            }
        });

        // The regex matches any character outside letters, digits, hyphen, the CJK ideograph
        // range, underscore, @ and whitespace; the second filter caps the name at 20 by byte
        // length.
        nameEdit.setFilters(new InputFilter[]{
            new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
            new ByteLengthFilter(20)});

        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                modified = true;
                // Re-evaluated on every keystroke, so clearing the name disables saving at once.
                saveButton.setEnabled(isSaveEnabled());
            }
        });

        recommendTv1.setOnClickListener(recommendClickListener);
        recommendTv2.setOnClickListener(recommendClickListener);
        recommendTv3.setOnClickListener(recommendClickListener);
        recommendTv4.setOnClickListener(recommendClickListener);
    }

    private void setupEvents() {
        setupMoreButtons();
        setupTimeSelectors();
        setupInputs();
    }

    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sets the name to the chip's trimmed text and moves the cursor to its end.
            if (v instanceof TextView) {
                modified = true;
                String text = ((TextView) v).getText().toString().trim();
                nameEdit.setText(text);
                nameEdit.setSelection(nameEdit.getText().toString().trim().length());
            }
        }
    };

    /**
     * The name is always required, and the phone is required only while the hijack alarm switch is
     * on. For example, switch on with name "Mom" and an empty phone gives false; switch off with
     * the same input gives true.
     */
    private boolean isSaveEnabled() {
        if (hijackAlarmItem.isSwitchSelected()) {
            return !isNameEmpty() && !isPhoneEmpty();
        } else {
            return !isNameEmpty();
        }
    }

    private boolean isNameEmpty() {
        // Both checks trim first, so input made only of spaces counts as empty.
        return TextUtils.isEmpty(nameEdit.getText().toString().trim());
    }

    private boolean isPhoneEmpty() {
        return TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    /**
     * The hijack switch chooses between two groups: on shows phone, address and the tip and hides
     * the validity and period rows; off does the reverse.
     */
    private void updateHijackViews() {
        boolean isHijackOn = hijackAlarmItem.isSwitchSelected();
        phoneLayout.setVisibility(isHijackOn ? View.VISIBLE : View.GONE);
        addressLayout.setVisibility(isHijackOn ? View.VISIBLE : View.GONE);
        hijackAlarmTip.setVisibility(isHijackOn ? View.VISIBLE : View.GONE);
        periodLayout.setVisibility(isHijackOn ? View.GONE : View.VISIBLE);
    }

    private void setupInputs() {
        // The row itself is not clickable, so the switch listener below is the only way to toggle
        // it; it starts selected until showSecretKey applies the loaded value.
        hijackAlarmItem.setClickable(false);
        hijackAlarmItem.setSwitchSelected(true);
        hijackAlarmItem
            .setTitle(R.string.device_manager_hijacking_alarm_setting_switch_title);

        hijackAlarmItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonTitleClick(View v) {
                modified = true;
                boolean isOpen = hijackAlarmItem.isSwitchSelected();
                hijackAlarmItem.setSwitchSelected(!isOpen);
                // The toggle is also written straight into the loaded key, while
                // buildSecretKeyInfo reads the switch state again when saving.
                secretKeyInfo.setbHijackAlarm(!isOpen);
                updateHijackViews();
                // Turning the switch on can disable saving if the phone is still empty.
                saveButton.setEnabled(isSaveEnabled());
            }
        });

        // Digits only, at most 20 characters.
        phoneEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"),
            new InputFilter.LengthFilter(20)});

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                modified = true;
                saveButton.setEnabled(isSaveEnabled());
            }
        });

        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        // The address is capped at 120 by byte length; its watcher only marks the form dirty,
        // because the address never affects whether saving is allowed.
        addressEdit.setFilters(new InputFilter[]{new ByteLengthFilter(120)});
        addressEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                modified = true;
            }
        });

    }

    /**
     * Wires the validity dialog, the daily time-range dialog and the seven weekday toggles.
     */
    private void setupTimeSelectors() {
        validTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignored until a key has loaded and during rapid repeated taps.
                if (secretKeyInfo == null || UiUtils.isFastClick()) {
                    return;
                }

                showValidTimeDialog(secretKeyInfo.getEffectTime(), new ValidTimeSelectDialog.OnValidTimeSelectListener() {
                    @Override
                    public void onSelected(int validTime, BaseDialogFragment fragment) {

                        modified = true;
                        // A value of -1 is shown as the never-expires label and any other value as
                        // a day count, for example 30 giving the day-count text for 30.
                        if (validTime == -1) {
                            validTimeName.setText(R.string.device_manager_valide_time_never_expires);
                        } else {
                            validTimeName.setText(getResources().getString(R.string.common_day_tip, validTime));
                        }
                        // A validity under 7 days hides the weekday picker, because
                        // buildSecretKeyInfo then covers all seven days; -1 and 7 or more show it.
                        // For example, 3 hides it and 30 shows it.
                        if (validTime < 7 && validTime != -1) {
                            selectDayLayout.setVisibility(View.GONE);
                        } else {
                            selectDayLayout.setVisibility(View.VISIBLE);
                        }
                        // Written into the loaded key directly; buildSecretKeyInfo reads it from
                        // the clone of that key.
                        secretKeyInfo.setEffectTime(validTime);
                    }
                });
            }
        });

        timePeriodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secretKeyInfo == null || UiUtils.isFastClick()) {
                    return;
                }

                int beginHour = 0;
                int beginMinute = 0;
                int endHour = 0;
                int endMinute = 0;

                // The zero fallback applies only if the calendars were never set; after a
                // successful load showSecretKey always creates them.
                if (beginCalendar != null && endCalendar != null) {
                    beginHour = beginCalendar.get(Calendar.HOUR_OF_DAY);
                    beginMinute = beginCalendar.get(Calendar.MINUTE);

                    endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
                    endMinute = endCalendar.get(Calendar.MINUTE);
                }

                showEffectiveTimeDialog(beginHour, beginMinute, endHour, endMinute, new EffectiveTimeSelectDialog.OnEffectiveTimeSelectListener() {
                    @Override
                    public void onSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment fragment) {
                        // A rejected range returns before dismiss, so the dialog stays open for
                        // another choice and nothing changes.
                        if (!checkTimeRange(beginHour, beginMinute, endHour, endMinute)) {
                            return;
                        }
                        modified = true;
                        // Only hour and minute change here; the seconds are overwritten with 59
                        // when the key is built.
                        beginCalendar.set(Calendar.HOUR_OF_DAY, beginHour);
                        beginCalendar.set(Calendar.MINUTE, beginMinute);

                        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                        endCalendar.set(Calendar.MINUTE, endMinute);

                        String startTime = DateUtils.formatDate(beginCalendar.getTime(), "HH:mm");
                        String endTime = DateUtils.formatDate(endCalendar.getTime(), "HH:mm");

                        timePeriodName.setText(getResources().getString(R.string.common_period_tip,
                            startTime, endTime));

                        fragment.dismiss();
                    }
                });
            }
        });

        // The add order must match Period's declaration order, because the index into this list is
        // used as the Period ordinal.
        dayViews.add(dayTv1);
        dayViews.add(dayTv2);
        dayViews.add(dayTv3);
        dayViews.add(dayTv4);
        dayViews.add(dayTv5);
        dayViews.add(dayTv6);
        dayViews.add(dayTv7);

        dayTv1.setOnClickListener(dayClickListener);
        dayTv2.setOnClickListener(dayClickListener);
        dayTv3.setOnClickListener(dayClickListener);
        dayTv4.setOnClickListener(dayClickListener);
        dayTv5.setOnClickListener(dayClickListener);
        dayTv6.setOnClickListener(dayClickListener);
        dayTv7.setOnClickListener(dayClickListener);
    }

    /**
     * Dispatches by view id to toggle the matching weekday view.
     */
    private View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.day1) {
                toggleDaySelected(dayTv1);
            } else if (id == R.id.day2) {
                toggleDaySelected(dayTv2);
            } else if (id == R.id.day3) {
                toggleDaySelected(dayTv3);
            } else if (id == R.id.day4) {
                toggleDaySelected(dayTv4);
            } else if (id == R.id.day5) {
                toggleDaySelected(dayTv5);
            } else if (id == R.id.day6) {
                toggleDaySelected(dayTv6);
            } else if (id == R.id.day7) {
                toggleDaySelected(dayTv7);
            }
        }
    };

    /**
     * Selecting is always allowed, but deselecting is allowed only while at least two days are
     * selected, so one day always stays on. For example, if only day3 is selected, tapping day3
     * counts 1 and shows a toast instead of clearing it.
     */
    private void toggleDaySelected(TextView tv) {

        boolean willSelect = !tv.isSelected();
        if (willSelect) {
            modified = true;
            tv.setSelected(true);
        } else {

            int count = 0;
            for (TextView v : dayViews) {
                if (v.isSelected()) {
                    count += 1;
                }
            }

            if (count >= 2) {
                modified = true;
                tv.setSelected(false);
            } else {
                toast(R.string.device_manager_choose_least_one);
            }
        }
    }

    /**
     * Passes the current validity under VALIDE_TIME so the dialog can preselect it; the listener
     * receives the choice.
     */
    private void showValidTimeDialog(int validTime, ValidTimeSelectDialog.OnValidTimeSelectListener listener) {

        ValidTimeSelectDialog dialog = new ValidTimeSelectDialog();
        dialog.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("VALIDE_TIME", validTime);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "EffectiveTimeSelectDialog");
    }

    /**
     * Converts both times to minutes after midnight and needs the end to be more than 10 minutes
     * later. For example, 08:00 to 08:10 gives 480 and 490, a difference of 10, and is rejected;
     * 08:00 to 08:11 passes. An end before the start gives a negative difference and is also
     * rejected, so a range cannot cross midnight.
     */
    public boolean checkTimeRange(int beginHour, int beginMinute, int endHour, int endMinute) {
        boolean isEnable = true;
        int startTime = beginHour * 60 + beginMinute;
        int endTime = endHour * 60 + endMinute;
        int minTime = endTime - startTime;
        if (minTime <= 10) {
            toast(R.string.alarm_plan_time_error);
            return false;
        } else {
            return isEnable;
        }
    }

    private void setupMoreButtons() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandMoreFunction();
            }
        });

        lessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseMoreFunction();
            }
        });
    }

    /**
     * Expanding shows the extra options and hides the more button; collapsing reverses both.
     */
    private void expandMoreFunction() {
        moreFunctionLayout.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
    }

    private void collapseMoreFunction() {
        moreFunctionLayout.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the loaded key into every field, then sets the calendars and weekday selections that
     * saving later reads.
     */
    private void showSecretKey() {
        if (secretKeyInfo == null) {
            return;
        }

        nameEdit.setText(secretKeyInfo.getName());
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        String validTimeText;
        if (secretKeyInfo.getEffectTime() == -1) {
            validTimeText = getResources().getString(R.string.device_manager_valide_time_never_expires);
        } else {
            validTimeText = getResources()
                .getString(R.string.common_day_tip, secretKeyInfo.getEffectTime());
        }

        validTimeName.setText(validTimeText);

        // Applies the same under-7-days rule as the validity dialog so the weekday picker matches
        // the loaded value.
        if (secretKeyInfo.getEffectTime() < 7 && secretKeyInfo.getEffectTime() != -1) {
            selectDayLayout.setVisibility(View.GONE);
        } else {
            selectDayLayout.setVisibility(View.VISIBLE);
        }

        String beginTime;
        String endTime;
        // Only the first period's begin and end times are read and then used for the whole daily
        // range; an empty list or a time that fails CryptoUtils.isTimeCode falls back to 00:00:00
        // through 23:59:59.
        if (secretKeyInfo.getPeriods().isEmpty() || TextUtils.isEmpty(secretKeyInfo.getPeriods().get(0).getBeginTime())
            || TextUtils.isEmpty(secretKeyInfo.getPeriods().get(0).getEndTime())
            || !CryptoUtils.isTimeCode(secretKeyInfo.getPeriods().get(0).getBeginTime())
            || !CryptoUtils.isTimeCode(secretKeyInfo.getPeriods().get(0).getEndTime())) {
            //如果没有返回或者格式不对，就直接用默认值
            beginTime = "T000000";
            endTime = "T235959";
        } else {
            beginTime = secretKeyInfo.getPeriods().get(0).getBeginTime();
            endTime = secretKeyInfo.getPeriods().get(0).getEndTime();
        }

        // The pattern reads strings such as T083000 as 08:30:00; only the hour and minute of the
        // resulting calendars are used later.
        Date date = DateUtils.parseDate(beginTime, "'T'HHmmss");
        beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(date);

        Date endDate = DateUtils.parseDate(endTime, "'T'HHmmss");
        endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        String startTime = DateUtils.formatDate(beginCalendar.getTime(), "HH:mm");
        String endTimePush = DateUtils.formatDate(endCalendar.getTime(), "HH:mm");

        timePeriodName
            .setText(getResources().getString(R.string.common_period_tip, startTime, endTimePush));

        // Each stored period selects the weekday view at its ordinal; selections are only ever
        // added here.
        for (EffectPeriod period : secretKeyInfo.getPeriods()) {
            dayViews.get(period.getPeriod().ordinal()).setSelected(true);
        }

        // Sets the switch from the key before updateHijackViews so the visible rows match the
        // loaded flag.
        hijackAlarmItem.setSwitchSelected(secretKeyInfo.isbHijackAlarm());
        phoneEdit.setText(secretKeyInfo.getPhone());
        addressEdit.setText(secretKeyInfo.getLocation());
        updateHijackViews();

        // Set last, after name, phone and switch are filled, because isSaveEnabled reads all
        // three.
        saveButton.setEnabled(isSaveEnabled());
    }

    /**
     * The left icon leaves, asking first only when hasUnsavedChanges holds, and the right icon
     * asks to confirm deletion.
     */
    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case CommonTitle.ID_LEFT: {
                if (hasUnsavedChanges()) {
                    showSaveConfirmDialog();
                } else {
                    finishWithResult(false);
                }
            }
            break;
            case CommonTitle.ID_RIGHT: {
                showDeleteConfirmDialog();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Uses the same unsaved-changes check as the back icon, then returns whatever the base class
     * returns.
     */
    @Override
    public boolean onBackPressed() {
        if (hasUnsavedChanges()) {
            showSaveConfirmDialog();
        } else {
            finishWithResult(false);
        }
        return super.onBackPressed();
    }

    /**
     * Passes the current hour and minute of both ends as arguments so the dialog opens on the
     * existing range.
     */
    private void showEffectiveTimeDialog(int beginHour, int beginMinute, int endHour, int endMinute, EffectiveTimeSelectDialog.OnEffectiveTimeSelectListener listener) {
        EffectiveTimeSelectDialog dialog = new EffectiveTimeSelectDialog();
        dialog.setOnEffectiveTimeSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "K5TimeSelectDialog");
    }

    /**
     * The left button discards the edits and finishes without a result; the right button saves,
     * and the screen then closes only after the device reports success.
     */
    private void showSaveConfirmDialog() {
        new LCAlertDialog.Builder(getActivity())
            .setTitle(R.string.device_manager_save_setting_dialog_title)
            .setLeftButton(R.string.device_manager_save_setting_dialog_cancle_title,
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        finishWithResult(false);
                    }
                })
            .setRightButton(R.string.device_manager_save_setting_dialog_confirm_title,
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        submitSecretKey();
                    }
                }).build().show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * The cancel button has no listener, so it only closes the dialog; confirming starts
     * deleteCurrentKey.
     */
    private void showDeleteConfirmDialog() {
        new LCAlertDialog.Builder(getActivity())
            .setTitle(R.string.device_manager_delete_setting_dialog_title)
            .setMessage(R.string.device_manager_delete_setting_dialog_message)
            .setLeftButton(R.string.device_manager_delete_setting_dialog_cancle_title, null)
            .setRightButton(R.string.device_manager_delete_setting_dialog_confirm_title,
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        deleteCurrentKey();
                    }
                }).build().show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Works on a clone so secretKeyInfo keeps the last confirmed values until saveSecretKey
     * succeeds. Name, phone and address are trimmed and the hijack flag is taken from the switch.
     */
    public SecretKeyInfo buildSecretKeyInfo() {
        SecretKeyInfo info = secretKeyInfo.clone();

        info.setName(nameEdit.getText().toString().trim());

        // The seconds are forced to 59 on both ends, so a range of 08:00 to 18:30 is sent as
        // T080059 and T183059.
        beginCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.SECOND, 59);
        String beginString = DateUtils.formatDate(beginCalendar.getTime(), "'T'HHmmss");
        String endString = DateUtils.formatDate(endCalendar.getTime(), "'T'HHmmss");

        int effectTime = info.getEffectTime();
        List<EffectPeriod> effectPeriods = new ArrayList<>();
        // A validity under 7 days (not -1) produces seven periods, one per Period value; otherwise
        // only the selected weekday views produce periods, each sharing the same begin and end
        // times.
        if (effectTime < 7 && effectTime != -1) {
            for (int i = 0; i < 7; i++) {
                EffectPeriod period = new EffectPeriod();
                period.setPeriod(Period.values()[i]);
                period.setBeginTime(beginString);
                period.setEndTime(endString);
                effectPeriods.add(period);
            }
        } else {
            for (int i = 0; i < dayViews.size(); i++) {
                TextView tv = dayViews.get(i);
                if (tv.isSelected()) {
                    EffectPeriod period = new EffectPeriod();
                    period.setPeriod(Period.values()[i]);
                    period.setBeginTime(beginString);
                    period.setEndTime(endString);
                    effectPeriods.add(period);
                }
            }
        }

        info.setPeriods(effectPeriods);
        info.setbHijackAlarm(hijackAlarmItem.isSwitchSelected());
        info.setPhone(phoneEdit.getText().toString().trim());
        info.setLocation(addressEdit.getText().toString().trim());
        return info;
    }

    /**
     * Builds from the current form and sends it to the channel's device serial; it is used both by
     * the save button and by the confirm dialog.
     */
    private void submitSecretKey() {
        SecretKeyInfo info = buildSecretKeyInfo();
        saveSecretKey(channelInfo.getDeviceSnCode(), info);
    }

    /**
     * Identifies the key with the same type name and key id that were used to query it.
     */
    private void deleteCurrentKey() {
        deleteSecretKey(channelInfo.getDeviceSnCode(), devKeyInfo.getType().name(),
            devKeyInfo.getKeyId());
    }

    /**
     * Asks before leaving only when something changed, the form is currently savable and the user
     * may edit; an edited but invalid form, such as one with an empty name, is left without
     * asking.
     */
    private boolean hasUnsavedChanges() {
        return modified && saveButton.isEnabled() && editable;
    }

    /**
     * With update false the activity finishes without setting a result. With update true the key
     * summary and a delete flag are added to the activity's own intent and returned as RESULT_OK.
     */
    private void finishWithResult(boolean update) {
        if (getActivity() == null) {
            return;
        }

        if (update) {

            // A null loaded key means deleteSecretKey cleared it, so the result reports a deletion
            // and leaves the summary unchanged.
            boolean isDelete = secretKeyInfo == null;

            if (!isDelete) {
                // After a save, only the name and hijack flag are copied back into the summary the
                // caller receives.
                devKeyInfo.setName(secretKeyInfo.getName());
                devKeyInfo.setHijackAlarm(secretKeyInfo.isbHijackAlarm());
            }

            Intent intent = getActivity().getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DEV_KEYS_KEY_INFO", devKeyInfo);
            bundle.putBoolean("DEV_KEYS_IS_DELETE", isDelete);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }
}
