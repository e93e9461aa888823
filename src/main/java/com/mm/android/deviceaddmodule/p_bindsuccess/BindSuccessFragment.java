/*
 * Final page after a device is bound. The user names the device, can set the time zone and summer
 * time, can turn motion detection on or off, and then submits. The fragment is a passive view for
 * DeviceInfoPresenter, which is created in initData. The presenter decides what is visible and
 * reads back the name, the switch states and timeType through the view methods, and clicks are
 * forwarded to it. A name watcher filters input and keeps next enabled only while the name is
 * non-blank. finishAdd either ends the flow through events and the custom provider, or opens the
 * free cloud storage page.
 */
package com.mm.android.deviceaddmodule.p_bindsuccess;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.BindSuccessContract;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.DeviceInfoPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddImageOptions;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.utils.ByteLengthFilter2;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class BindSuccessFragment extends BaseDevAddFragment implements View.OnClickListener, BindSuccessContract.BindSuccessView {

    ImageView devImage;
    TextView nextButton;
    LinearLayout timeZoneContainer;
    ClearEditText deviceNameInput;
    ImageView summerTimeSwitch;
    LinearLayout summerTimeSelectContainer;
    TextView timeZoneUtcText;
    TextView dateTimeFromText;
    TextView dateTimeToText;
    LinearLayout bottomContainer;
    TextView motionDetectTip;
    TextView modifyPwdText;
    BindSuccessContract.BindSuccessPresenter presenter;
    /**
     * The limit handed to ByteLengthFilter2 for the device name.
     */
    private final int maxNameLength = 20;
    /**
     * Defaults to 1 until the presenter calls setTimeType. It is sent with submit as the summer
     * time's type (1 by date, 2 by week).
     */
    int timeType = 1;

    public BindSuccessFragment() {

    }

    public static BindSuccessFragment newInstance() {
        Bundle args = new Bundle();
        BindSuccessFragment fragment = new BindSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.SHARE);
    }

    @Override
    protected void initViews(View view) {
        devImage = (ImageView) view.findViewById(R.id.dev_img);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        timeZoneContainer = (LinearLayout) view.findViewById(R.id.add_device_time_zone);
        deviceNameInput = (ClearEditText) view.findViewById(R.id.device_name_input);
        summerTimeSwitch = (ImageView) view.findViewById(R.id.add_device_summer_time_switch);
        summerTimeSelectContainer = (LinearLayout) view.findViewById(R.id.add_device_summer_time_select);
        timeZoneUtcText = (TextView) view.findViewById(R.id.add_device_timezone_utc);
        dateTimeFromText = (TextView) view.findViewById(R.id.add_device_date_time_from);
        dateTimeToText = (TextView) view.findViewById(R.id.add_device_date_time_to);
        bottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);
        motionDetectTip = (TextView) view.findViewById(R.id.tv_motion_detect_tip);
        modifyPwdText = (TextView) view.findViewById(R.id.tv_modify_device_pwd);
        // Motion detection starts selected, meaning on. isMotionDetectOpen also requires the tip
        // to be visible.
        motionDetectTip.setSelected(true);
        // The summer time select row stays hidden until the switch is turned on in onClick.
        summerTimeSelectContainer.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        timeZoneContainer.setOnClickListener(this);
        summerTimeSelectContainer.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        motionDetectTip.setOnClickListener(this);
        modifyPwdText.setOnClickListener(this);
        // Two filters run on every edit of the name: one built from the regex character class, and
        // one bounded by maxNameLength.
        deviceNameInput.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new ByteLengthFilter2(maxNameLength)});
        // nameWatcher is a field initialized when the fragment object is built, so it already
        // exists here.
        deviceNameInput.addTextChangedListener(nameWatcher);
    }

    @Override
    protected void initData() {
        presenter = new DeviceInfoPresenter(this);
    }

    @Override
    public boolean onBackPressed() {
        // While the bottom container is hidden, back is consumed and becomes refreshDeviceInfo(true).
        // Once it is shown, the default back handling applies.
        if (!isBottomContainerShown()) {
            presenter.refreshDeviceInfo(true);
        } else {
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    public boolean isSummerTimeOpen() {
        // The switch's selected state is the summer time on/off flag, toggled in onClick.
        return summerTimeSwitch.isSelected();
    }

    @Override
    public boolean isMotionDetectOpen() {
        // Reports open only while the tip is both visible and selected. After
        // showMotionDetectTip(false) it counts as off, even if it is still selected.
        return motionDetectTip.getVisibility() == View.VISIBLE && motionDetectTip.isSelected();
    }

    @Override
    public void showDeviceImage(String devImgUrl) {
        ImageLoader.getInstance().displayImage(devImgUrl, devImage, DeviceAddImageOptions.getDefaultOptions());
    }

    @Override
    public void setTimeZone(String timeZone) {
        timeZoneUtcText.setText(timeZone);
    }

    @Override
    public void setDateTimeFrom(String dateTimeFrom) {
        dateTimeFromText.setText(dateTimeFrom);
    }

    @Override
    public void setDateTimeTo(String dateTimeTo) {
        dateTimeToText.setText(dateTimeTo);
    }

    @Override
    public void setTimeType(int type) {
        // Stored and sent with the next submit; a later call overwrites it.
        timeType = type;
    }

    @Override
    public void setLocalTimeVisible(boolean visible) {
        timeZoneContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides or shows the switch's parent view, so the switch and anything sharing that parent go
     * together.
     */
    @Override
    public void setSummerTimeVisible(boolean visible) {
        ((View) summerTimeSwitch.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean needsBind() {
        // Only the status "bindByMe" means no bind is needed. Any other value, including null,
        // returns true.
        return !"bindByMe".equals(DeviceAddManager.getInstance().getDeviceAddInfo().getBindStatus());
    }

    @Override
    public String getDeviceName() {
        // Trimmed, so a name made only of spaces comes back empty.
        return deviceNameInput.getText().toString().trim();
    }

    @Override
    public void setDeviceName(String channelName) {
        // An empty or null name leaves the input as it is. The cursor goes to the end of whatever
        // text the input filters let through, which may be shorter than channelName.
        if (!TextUtils.isEmpty(channelName)) {
            deviceNameInput.setText(channelName);
            if (!TextUtils.isEmpty(deviceNameInput.getText().toString())) {
                deviceNameInput.setSelection(deviceNameInput.getText().toString().length());
            }
        }
    }

    @Override
    public void finishAdd(boolean isProbe) {
        // An empty or missing record save days value, or a probe add, ends the flow here: finish
        // event, add-device event, then the provider callback. Otherwise the user goes to the free
        // cloud storage page, which completes the flow itself.
        if (TextUtils.isEmpty(DeviceAddManager.getInstance().getDeviceAddInfo().getRecordSaveDays()) || isProbe) {
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.FINISH_DEVICE_ADD));
            EventBus.getDefault().post(new DeviceActionEvent(DeviceActionEvent.addDevice));
            ProviderFactory.getDeviceAddCustomProvider().onDeviceAddFinished(getContext());
        } else {
            DeviceAddNavigation.gotoFreeCloudStoragePage(this);
        }
    }

    @Override
    public void showBottomContainer(boolean flag) {
        bottomContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMotionDetectTip(boolean flag) {
        motionDetectTip.setVisibility(flag ? View.VISIBLE : View.GONE);

    }

    @Override
    public void showModifyPwd(boolean flag) {
        modifyPwdText.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isBottomContainerShown() {
        // Drives onBackPressed: back passes to the default handling only while this container is
        // visible.
        return bottomContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the presenter after the base handling.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_next) {
            // timeType is the last value given to setTimeType, or 1 if it was never called.
            presenter.submit(timeType);

        } else if (i == R.id.add_device_time_zone) {
            presenter.openTimeZoneSetting();

        } else if (i == R.id.add_device_summer_time_select) {
            presenter.openSummerTimeSetting();

        } else if (i == R.id.add_device_summer_time_switch) {
            // Turning the switch on first asks the presenter for default summer time values, then
            // shows the select row. Turning it off only hides the row and leaves the shown values
            // as they are.
            boolean isSelected = !summerTimeSwitch.isSelected();
            summerTimeSwitch.setSelected(isSelected);
            if (isSelected) {
                presenter.showDefaultSummerTime();
                summerTimeSelectContainer.setVisibility(View.VISIBLE);
            } else {
                summerTimeSelectContainer.setVisibility(View.GONE);
            }

        } else if (i == R.id.tv_motion_detect_tip) {
            // Only the selected state flips; isMotionDetectOpen reads it back.
            boolean isSelected = !motionDetectTip.isSelected();
            motionDetectTip.setSelected(isSelected);

        } else if (i == R.id.tv_modify_device_pwd) {
            // Opened through the app provider; the presenter is not involved.
            ProviderFactory.getAPPProvider().gotoModifyDevicePassword(getActivity());

        }
    }

    /**
     * Kept as a field rather than a local so it can remove itself and re-add itself while editing.
     */
    private final TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Blank or whitespace-only text disables next, matching getDeviceName, which also
            // trims.
            String inputValue = charSequence.toString().trim();
            if (!TextUtils.isEmpty(inputValue)) {
                nextButton.setEnabled(true);
                // Swap in the filtered name without re-entering this watcher
                deviceNameInput.removeTextChangedListener(nameWatcher);
                String temp = DeviceAddHelper.filterDeviceName(inputValue);
                // The text is rewritten only when filtering changed something. When it does, the
                // trimmed, filtered text replaces everything, so leading and trailing spaces are
                // dropped too, and the cursor moves to the end.
                if (!temp.equals(inputValue)) {
                    deviceNameInput.setText(temp);
                    deviceNameInput.setSelection(temp.length());
                }
                // Re-attached on every path through this branch, whether or not the text was
                // rewritten.
                deviceNameInput.addTextChangedListener(nameWatcher);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
