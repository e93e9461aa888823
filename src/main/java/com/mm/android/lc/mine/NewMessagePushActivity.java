/*
 * Shows and edits the user's message-push settings: the master push switch, the sound and
 * vibration toggles, the notification sound and its length, and the daily time window in which
 * pushes arrive. On create it binds views, queries the server config asynchronously, and at once
 * fills the screen from local preferences so something is shown before the reply. The push switch
 * and the time window go to the server through the push config provider, while the sound and
 * vibration toggles are stored only in local preferences. The sound and its length are picked in
 * two child screens whose stored choices are reread when they return. The fields pushEnabled and
 * pushTime hold the last server-confirmed values and are shared by the click handlers and the
 * async callbacks.
 */
package com.mm.android.lc.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.util2.AppPrefs;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class NewMessagePushActivity extends BaseFragmentActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {

    private CheckBox pushCheckBox;
    private CheckBox soundCheckBox;
    private CheckBox shakeCheckBox;
    /**
     * Last push state the server confirmed; it decides whether the settings panel and the tip text
     * are visible.
     */
    private boolean pushEnabled;
    private boolean soundEnabled;
    private boolean shakeEnabled;
    private ProgressBar pushProgressBar;
    private LinearLayout pushSettingLayout;
    private CommonTitle commonTitle;
    private TextView tipText;

    private RelativeLayout pushSoundRow;
    /**
     * Request code for the sound length screen; the sound screen is started with 1000, and
     * onActivityResult treats both the same way.
     */
    private final int requestCodeSound = 1001;
    /**
     * Zero-pads each time part to two digits, so 7 becomes "07" and 30 stays "30".
     */
    private final String timeFormat = "%02d";
    private RelativeLayout soundLengthRow;
    private TextView soundNameText;
    private TextView soundLengthText;
    private boolean soundLengthDefault;
    private RelativeLayout pushTimeRow;
    private TextView pushTimeText;
    private PeriodSelectDialog periodDialog;
    /**
     * Push window in "HH:mm-HH:mm" form, for example "22:00-07:30"; it stays null until the server
     * reply or a successful upload sets it.
     */
    private String pushTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_push_layout);
        initViews();
        loadPushConfig();
        // This runs before the async query answers, so the push switch first shows pushEnabled's
        // default of false and the panel stays hidden until loadPushConfig calls refreshSettings
        // again.
        refreshSettings();
    }

    private void initViews() {
        pushSoundRow = (RelativeLayout) findViewById(R.id.setting_push_sound);
        pushSoundRow.setOnClickListener(this);
        soundLengthRow = (RelativeLayout) findViewById(R.id.sound_length_rl);
        soundLengthRow.setOnClickListener(this);
        pushCheckBox = (CheckBox) findViewById(R.id.setting_message_push_cb);
        soundCheckBox = (CheckBox) findViewById(R.id.setting_message_sound_cb);
        shakeCheckBox = (CheckBox) findViewById(R.id.setting_message_shake_cb);
        pushSettingLayout = (LinearLayout) findViewById(R.id.push_setting_layout);
        pushProgressBar = (ProgressBar) findViewById(R.id.push_status_changing);

        soundLengthText = (TextView) findViewById(R.id.cam_sound_length_edit);
        tipText = (TextView) findViewById(R.id.tip);
        soundNameText = (TextView) findViewById(R.id.cam_sound_edit);

        pushCheckBox.setOnClickListener(this);
        soundCheckBox.setOnCheckedChangeListener(this);
        shakeCheckBox.setOnCheckedChangeListener(this);

        commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.setTitleConfig(R.drawable.common_title_back, 0, R.string.setting_new_message_push);
        commonTitle.setOnTitleClickListener(this);

        pushTimeRow = (RelativeLayout) findViewById(R.id.setting_push_time);
        pushTimeRow.setOnClickListener(this);
        pushTimeText = (TextView) findViewById(R.id.cam_time_edit);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.setting_message_sound_cb:
                ProviderFactory.getStatisticsProvider().reportEvent("B13_message_set_push_sound_enable","B13_message_set_push_sound_enable");
                // Stored only locally; refreshSettings reads this key back with a default of true.
                PreferenceHelper.getInstance(mContext).putBoolean("isSound", isChecked);

                break;
            case R.id.setting_message_shake_cb:
                ProviderFactory.getStatisticsProvider().reportEvent("B14_message_set_push_shake_enable","B14_message_set_push_shake_enable");
                PreferenceHelper.getInstance(mContext).putBoolean("isShake", isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_message_push_cb:
                ProviderFactory.getStatisticsProvider().reportEvent("B12_message_set_push_message_enable","B12_message_set_push_message_enable");
                // Disabled so repeated taps cannot start overlapping requests; the callback
                // enables it again whatever the result.
                pushCheckBox.setEnabled(false);
                // The click has already flipped the box, so isChecked now holds the state the user
                // is asking for.
                boolean beforeChecked = pushCheckBox.isChecked();
                // Undo the click's toggle; it is applied again once the server confirms
                pushCheckBox.toggle();
                // The checkbox keeps showing the old state until setPushEnabled hears back from
                // the server.
                setPushEnabled(beforeChecked);

                break;
            case R.id.setting_push_sound:
                ProviderFactory.getStatisticsProvider().reportEvent("B15_message_set_push_sound_type","B15_message_set_push_sound_type");
                Intent pushSoundIntent = new Intent(this, PushSoundActivity.class);
                startActivityForResult(pushSoundIntent, 1000);
                break;
            case R.id.sound_length_rl:
                Intent soundLengthIntent = new Intent(this, PushSoundLengthActivity.class);
                startActivityForResult(soundLengthIntent, requestCodeSound);

                break;
            case R.id.setting_push_time:
                // These defaults cover the whole day, 00:00 to 23:59, and are used when no window
                // is loaded or parsing fails.
                int beginHour = 0;
                int beginMinute = 0;
                int endHour = 23;
                int endMinute = 59;

                // Parsing uses fixed positions: "22:00-07:30" gives 22 from 0–2, 0 from 3–5, 7
                // from 6–8 and 30 from index 9 to the end. A failure keeps the fields parsed so
                // far and the defaults for the rest.
                if (!TextUtils.isEmpty(pushTime) && pushTime.length() >= 10) {
                    try {
                        beginHour = Integer.parseInt(pushTime.substring(0, 2));
                        beginMinute = Integer.parseInt(pushTime.substring(3, 5));
                        endHour = Integer.parseInt(pushTime.substring(6, 8));
                        endMinute = Integer.parseInt(pushTime.substring(9, pushTime.length()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showPeriodDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {
                    @Override
                    public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment periodDialog) {
                        // For (7, 5, 23, 0) this builds "07:05-23:00"; the window only changes
                        // locally once the server accepts it.
                        String time = String.format(timeFormat, beginHour) + ":" + String.format(timeFormat, beginMinute) + "-"
                                + String.format(timeFormat, endHour) + ":" + String.format(timeFormat, endMinute);
                        uploadPushTime(time);
                        periodDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Splits the stored window on "-" and shows "00:00-23:59" when there is no dash. A window that
     * crosses midnight gets the next-day prefix before its end, so "22:00-07:30" is shown as
     * "22:00-次日07:30". The parameter hides the field, so only the displayed text changes and the
     * field keeps the raw form.
     */
    public void showPushTime(String pushTime) {
        String time1 = "00:00", time2 = "23:59";
        String prefix = "";

        if (pushTime.contains("-")) {
            String[] times = pushTime.split("-");
            time1 = times[0];
            time2 = times[1];
            if(isStartAfterEnd(time1, time2)){//时间跨0点时，添加次日前缀
                prefix = "次日";
            }

        }
        pushTime = time1 + "-" + prefix + time2;
        pushTimeText.setText(pushTime);
    }

    /**
     * Compares hours first, then minutes, on "HH:mm" strings. Equal times also count as crossing
     * midnight: "08:00" and "08:00" give true, "07:00" and "08:00" give false. A part that is not
     * a number throws NumberFormatException.
     */
    public boolean isStartAfterEnd(String startTime, String endTime) {
        String startTimeStrings[] = startTime.split(":");
        String endTimeStrings[] = endTime.split(":");
        int starthour = Integer.parseInt(startTimeStrings[0]);
        int startminute = Integer.parseInt(startTimeStrings[1]);
        int endhour = Integer.parseInt(endTimeStrings[0]);
        int endminute = Integer.parseInt(endTimeStrings[1]);
        return starthour > endhour || (starthour == endhour && startminute >= endminute);
    }

    /**
     * Sends status 1, the value loadPushConfig reads as enabled, together with the new window.
     * Only a reply with what 1 and arg1 0 updates the field, the display and the stored copy.
     * Otherwise the mapped error text is toasted and the old window stays in place.
     */
    private void uploadPushTime(final String time) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getPushConfigProvider().updatePushConfig(1, time, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that comes after the activity starts finishing is dropped, so views of a
                // closing screen are not touched.
                if (!isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1 && msg.arg1 == 0) {
                        pushTime = time;
                        showPushTime(pushTime);
                        savePushTime();
                    } else {
                        String errorInfo = ErrorMessages.getErrorMessage(msg.arg1, NewMessagePushActivity.this);
                        toast(errorInfo);
                    }
                }
            }
        });
    }

    /**
     * The starting range goes to the dialog as fragment arguments under the BEGIN_ and END_ keys,
     * and the listener is set before show. The latest dialog is kept in periodDialog.
     */
    private void showPeriodDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener periodSelectListener) {
        periodDialog = new PeriodSelectDialog();
        periodDialog.setListener(periodSelectListener);
        Bundle bundle = new Bundle();

        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        periodDialog.setArguments(bundle);
        periodDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    /**
     * The request and result codes are ignored: both sound preferences are read again after any
     * child screen returns, even if the user simply backed out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshSoundName();
        refreshSoundLength();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showProgress() {
        pushCheckBox.setVisibility(View.GONE);
        pushProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        pushCheckBox.setVisibility(View.VISIBLE);
        pushProgressBar.setVisibility(View.GONE);
    }

    /**
     * The checkbox still shows the old state here. Only a successful reply whose msg.obj is true
     * flips it to the requested state, updates pushEnabled and the provider's cache, and shows or
     * hides the panel. A successful reply carrying false leaves everything as it was, with no
     * message.
     */
    private void setPushEnabled(final boolean enabled) {
        showProgress();
        ProviderFactory.getPushConfigProvider().updatePushConfig(enabled ? 1 : 0, pushTime, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    pushCheckBox.setEnabled(true);
                    hideProgress();
                    if (msg.what == 1 && msg.arg1 == 0) {
                        boolean rstEnabled = (Boolean) msg.obj;
                        if (rstEnabled) {
                            pushCheckBox.toggle();
                            pushEnabled = enabled;
                            ProviderFactory.getPushConfigProvider().cachePushEnabled(pushEnabled);
                            pushSettingLayout.setVisibility(pushEnabled ? View.VISIBLE : View.GONE);
                            tipText.setVisibility(pushEnabled ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        String errorInfo = ErrorMessages.getErrorMessage(msg.arg1, NewMessagePushActivity.this);
                        toast(errorInfo);
                    }
                }
            }
        });
    }

    /**
     * On success, the first entry of the receive-time list becomes pushTime and is shown and
     * saved. Status 1 turns the switch on, and refreshSettings then reapplies it along with the
     * local toggles. The error code 23029 is not toasted; any other failure is.
     */
    private void loadPushConfig() {
        showProgress();
        ProviderFactory.getPushConfigProvider().queryPushConfig(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    hideProgress();
                    if (msg.what == 1 && msg.arg1 == 0) {
                        UniPushConfigInfo config = (UniPushConfigInfo) msg.obj;
                        if (null != config && config.getReceiveTime() != null && config.getReceiveTime().size() > 0) {
                            pushTime = config.getReceiveTime().get(0);
                            showPushTime(pushTime);
                            savePushTime();
                        }
                        boolean checked = config.getStatus() == 1;
                        pushCheckBox.setChecked(checked);
                        pushEnabled = checked;
                        refreshSettings();
                    } else if (23029 != msg.arg1) {
                        String errorInfo = ErrorMessages.getErrorMessage(msg.arg1, NewMessagePushActivity.this);
                        toast(errorInfo);
                    }
                }
            }
        });
    }

    /**
     * The key includes the user id, so each user keeps a separate stored window.
     */
    private void savePushTime() {
        long id = ProviderFactory.getUserProvider().getUserId();
        PreferenceHelper.getInstance(mContext).putString("msg_push_time" + id, pushTime);
    }

    /**
     * Sound and vibration are on when their keys have never been written. The push switch and
     * panel follow the in-memory pushEnabled, not any stored value.
     */
    private void refreshSettings() {
        soundEnabled = PreferenceHelper.getInstance(mContext).getBooleanDefaultTrue("isSound");
        shakeEnabled = PreferenceHelper.getInstance(mContext).getBooleanDefaultTrue("isShake");

        pushCheckBox.setChecked(pushEnabled);
        soundCheckBox.setChecked(soundEnabled);
        shakeCheckBox.setChecked(shakeEnabled);
        pushSettingLayout.setVisibility(pushEnabled ? View.VISIBLE : View.GONE);
        tipText.setVisibility(pushEnabled ? View.VISIBLE : View.GONE);

        refreshSoundName();

        refreshSoundLength();
    }

    /**
     * The key is built from the account id plus "pus_sound_length", the same key
     * PushSoundLengthActivity writes. True, also the default when the key is unset, means the
     * default length.
     */
    private void refreshSoundLength() {
        String soundlength = ProviderFactory.getAccountProvider().getAccountId() + "pus_sound_length";
        soundLengthDefault = PreferenceHelper.getInstance(mContext).getBoolean(soundlength, true);
        soundLengthText.setText(soundLengthDefault ? R.string.my_setting_push_sound_length_defualt : R.string.my_setting_push_sound_length_ex);
    }

    /**
     * Reads the stored index into push_sound_display_list, 0 when unset, so the index must stay
     * within that array. The trailing icon follows AppPrefs.isPushSoundEnabled.
     */
    private void refreshSoundName() {
        String index_key = ProviderFactory.getAccountProvider().getAccountId() + "push_sound_Index";
        int defaultPos = PreferenceHelper.getInstance(mContext).getInt(index_key, 0);
        String[] values = getResources().getStringArray(R.array.push_sound_display_list);
        soundNameText.setText(values[defaultPos]);
        if (AppPrefs.isPushSoundEnabled()) {
            soundNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_newmessage, 0);
        } else {
            soundNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Only the left title button is handled, and it closes the screen.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

}
