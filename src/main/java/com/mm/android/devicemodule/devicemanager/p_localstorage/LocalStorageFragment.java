/*
 * Shows a channel's local recording settings and sends every user action to a
 * LocalStoragePresenter, which this fragment creates itself. The presenter calls back through the
 * AlarmContract.View2 methods to set switch state, row visibility, loading spinners and the stream
 * type row. The layout is inflated in onCreateView and the rows are bound in initView, then
 * initData hands the activity's intent to the presenter, so the presenter must exist before
 * initData runs. Switch taps only send requests; the checked state changes when the presenter
 * calls setStorageSwitchChecked or setRecordSwitchChecked.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.AlarmContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.presenter.LocalStoragePresenter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

/**
 * Local recording settings for one channel.
 */
public class LocalStorageFragment<T extends AlarmContract.Presenter> extends BaseManagerFragment<T> implements View.OnClickListener, AlarmContract.View2, CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {
    protected CommonTitle title;
    protected LinearLayout storageSwitchLayout;
    //本地录像
    protected CommonItem storageSwitch;
    //录像编码类型
    protected LinearLayout normalStorageSwitchLayout;
    //普通录像
    protected CommonItem normalStorageSwitch;
    //时间表设置
    protected CommonItem timeScheduleSetup;
    //码流选择
    protected CommonItem streamTypeConfig;
    //码流选择
    protected SingleWheelPickerDialog pickerDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_storage, container, false);
    }

    @Override
    protected View initTitle(View parent) {
        title = (CommonTitle)parent.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_local_video_plan);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initView(View parent) {
        normalStorageSwitchLayout = (LinearLayout)parent.findViewById(R.id.normal_video_storage_switch_ll);
        storageSwitchLayout = (LinearLayout)parent.findViewById(R.id.video_storage_switch_ll);
        storageSwitch = (CommonItem)parent.findViewById(R.id.video_storage_switch );
        storageSwitch.setTitle(R.string.device_manager_video_store);
        storageSwitch.setSubVisible(false);

        normalStorageSwitch = (CommonItem) parent.findViewById(R.id.normal_video_storage_switch);

        normalStorageSwitch.setTitle(R.string.device_manager_normal_record_storage);
        normalStorageSwitch.setSubVisible(false);

        timeScheduleSetup = (CommonItem)parent.findViewById(R.id.time_schedule_setup);
        timeScheduleSetup.setTitle(R.string.device_manager_time_schedule_setup);
        streamTypeConfig = (CommonItem)parent.findViewById(R.id.stream_type_config_item);
        streamTypeConfig.setTitle(R.string.device_manager_stream_type_setting);
        streamTypeConfig.setSubVisible(true);
        // The stream type row starts loading and unclickable; setStreamTypeClickable enables it
        // once the presenter allows.
        streamTypeConfig.setLoadingVisible(true);
        streamTypeConfig.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call must come after it for the row
        // to start disabled.
        streamTypeConfig.setClickable(false);
        timeScheduleSetup.setOnClickListener(this);
        storageSwitch.setOnSwitchClickListener(this);
        normalStorageSwitch.setOnSwitchClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Replaces whatever the base class set up with a LocalStoragePresenter bound to this view;
        // the cast to T is unchecked.
        mPresenter = (T) new LocalStoragePresenter(this);
    }

    @Override
    protected void initData() {
        // The presenter gets the activity's intent, whose extras are the same ones
        // LocalStorageActivity passed as this fragment's arguments.
        mPresenter.onNewIntent(getActivity().getIntent());
    }

    @Override
    public void onCommonTitleClick(int position) {
        if(position == CommonTitle.ID_LEFT){
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Both rows route straight to the presenter; the stream row only fires once
        // setStreamTypeClickable(true) has run.
        if(v == timeScheduleSetup){
            mPresenter.openPeriodList();
        }else if(v == streamTypeConfig){
            //码流选择
            mPresenter.chooseStreamType();
        }
    }

    @Override
    public void onCommonSwitchClick(View v) {
        // Each switch requests the opposite of what it shows; the shown state is set later through
        // setStorageSwitchChecked or setRecordSwitchChecked. Normal recording uses
        // setChannelAbility only for a channel with the ChnLocalStorage ability on a device with
        // more than one channel, otherwise setDeviceAbility.
        if(v == storageSwitch){
            // Example: while the switch shows on, this sends localStorageEnable with false.
            mPresenter.setDeviceAbility(DHDevice.AbilitysSwitch.localStorageEnable.name(),!storageSwitch.isSwitchSelected());
        }else if(v == normalStorageSwitch){
            // 是否有多个通道来判断录像编码类型是否独立
            if (mPresenter.getChannel() != null
                    && mPresenter.getChannel().hasAbilityInDevice("ChnLocalStorage")
                    && mPresenter.getChannel().getDhDevice() != null
                    && mPresenter.getChannel().getDhDevice().getChannelNum() > 1) {
                // 普通录像独立
                mPresenter.setChannelAbility(DHDevice.AbilitysSwitch.localRecord.name(), !normalStorageSwitch.isSwitchSelected());
            } else {
                // 普通录像不独立
                mPresenter.setDeviceAbility(DHDevice.AbilitysSwitch.localRecord.name(), !normalStorageSwitch.isSwitchSelected());
            }
        }
    }

    @Override
    public void setStorageSwitchChecked(boolean checked) {
        storageSwitch.setSwitchSelected(checked);
    }

    @Override
    public void setRecordSwitchChecked(boolean checked) {
        normalStorageSwitch.setSwitchSelected(checked);
        // The schedule row follows the normal recording switch and is shown only while recording
        // is on.
        timeScheduleSetup.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStorageSwitchVisible(boolean visible) {
        // Loading starts as soon as the row appears; showAbilityLoading with the localStorageEnable
        // name clears it.
        storageSwitchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            storageSwitch.setLoadingVisible(true);
        }
    }

    @Override
    public void disableSwitches() {
        storageSwitch.setSubVisible(false);
        storageSwitch.setSwitchEnable(false);
        normalStorageSwitch.setSubVisible(false);
        normalStorageSwitch.setSwitchEnable(false);
        // Both switches lose their sub text and stop responding, while the schedule row is set
        // clickable.
        timeScheduleSetup.setItemClickable(true);
    }

    @Override
    public void setSwitchesLoading(boolean loading) {
        storageSwitch.setLoadingVisible(loading);
        normalStorageSwitch.setLoadingVisible(loading);
    }

    @Override
    public void setSwitchesText(int nameId) {
        storageSwitch.setNoArrowName(nameId);
        normalStorageSwitch.setNoArrowName(nameId);
    }

    @Override
    public void showAbilityLoading(String name, boolean loading) {


        // The ability name, compared case-insensitively, picks which row's spinner changes, and
        // when loading ends that row's switch is shown. Any other name uses the page progress
        // dialog instead.
        if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(name)) {
            storageSwitch.setLoadingVisible(loading);
            if(!loading){
                storageSwitch.setSwitchVisible(true);
            }
        }else if(DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(name)){
            normalStorageSwitch.setLoadingVisible(loading);
            if(!loading){
                normalStorageSwitch.setSwitchVisible(true);
            }
        } else {
            if(loading){
                showProgressDialog();
            }else{
                cancelProgressDialog();
            }
        }

    }

    /**
     * The schedule row needs both this section visible and the normal recording switch on, so
     * hiding the section always hides the schedule too.
     */
    @Override
    public void setRecordSwitchVisible(boolean visible) {
        // 普通录像
        normalStorageSwitchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // 录像时间表
        timeScheduleSetup.setVisibility(visible && normalStorageSwitch.isSwitchSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStreamTypeVisible(boolean visible) {
        // 码流选择
       streamTypeConfig.setVisibility(!DeviceCapabilities.isPaasMode() || !visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setStreamTypeLoading(boolean loading) {
        streamTypeConfig.setLoadingVisible(loading);
    }

    @Override
    public void showStreamTypeName(String value) {
        streamTypeConfig.setName(value);
    }

    @Override
    public void showStreamTypePicker(int position) {
        // Builds display labels from the presenter's stream types: "extra1" becomes the sub stream
        // label and "main" the main stream label, matched case-insensitively, and other values are
        // left out. For ["main", "extra1"] the wheel lists main then sub, with position as the
        // first selection. With no types or no recognised type, no dialog opens.
        if (mPresenter.getStreamTypes() != null && !mPresenter.getStreamTypes().isEmpty()) {
            ArrayList<String> items = new ArrayList<>();
            for (String item : mPresenter.getStreamTypes()) {
                if (InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(item)) {
                    items.add(getString(R.string.device_manager_sub_stream));
                } else if (InterfaceConstant.RecordStreamType.main.name().equalsIgnoreCase(item)) {
                    items.add(getString(R.string.device_manager_main_stream));
                }
            }
            if (!items.isEmpty()) {
                // Each call builds and stores a new dialog, and the confirm listener reads the
                // selection from this field, so the field must point at the dialog just shown.
                pickerDialog = SingleWheelPickerDialog.newInstance(getString(R.string.device_manager_stream_type_setting), "", items, position);
                pickerDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is a position in the displayed list and goes to setStreamType
                        // unchanged.
                        int position = pickerDialog.getSelectedPosition();
                        mPresenter.setStreamType(position);
                    }
                });
                pickerDialog.show(getChildFragmentManager(), "StreamTypeSelectDialog");
            }
        }
    }

    @Override
    public void dismissStreamTypePicker() {
        // Dropping the reference makes the next showStreamTypePicker build a fresh dialog.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    @Override
    public void setStreamTypeClickable(boolean enable) {
        // Pairs with setClickable(false) in initView; the stream row ignores taps until this is
        // called with true.
        streamTypeConfig.setClickable(enable);
    }
}
