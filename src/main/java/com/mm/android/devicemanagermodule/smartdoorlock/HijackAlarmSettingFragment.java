/*
 * Edits the hijack alarm part of a SecretKeyInfo passed in the arguments: an on/off switch, a
 * phone number and a location. loadArguments fills the views and takes a clone as backupKeyInfo.
 * Edits set the dirty flag and enable or disable the save button. Saving writes the view values
 * into backupKeyInfo and returns it to the caller with RESULT_OK under "K5_SECRECT_KEY". Leaving
 * with unsaved changes asks first. When K5_POWER_ENABLE is false the controls are disabled and the
 * save button is hidden.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

/**
 * 劫持报警设置
 */
public class HijackAlarmSettingFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    private View rootView;
    private CommonTitle titleBar;
    private CommonItem hijackAlarmItem;
    private RelativeLayout phoneLayout;
    private ClearEditText phoneEdit;
    private RelativeLayout addressLayout;
    private ClearEditText addressEdit;
    private TextView saveButton;

    private SecretKeyInfo secretKeyInfo;
    private SecretKeyInfo backupKeyInfo;
    private String  deviceSnCode;

    /**
     * Set by any switch toggle or text change, and cleared at the end of loadArguments because
     * filling the edits fires the text watchers.
     */
    private boolean dirty = false;

    /**
     * Stays true unless the arguments carry K5_POWER_ENABLE.
     */
    private boolean powerEnable = true;

    public static HijackAlarmSettingFragment newInstance(Intent intent){
        HijackAlarmSettingFragment fragment = new HijackAlarmSettingFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hijack_alarm_settting_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initViews();
        loadArguments();
        // The order matters: the views must exist before loadArguments writes into them, and
        // applyPowerState reads the powerEnable value that loadArguments sets.
        applyPowerState();
    }

    private void applyPowerState(){
        if (!powerEnable){
            hijackAlarmItem.setItemEnable(false);
            UiUtils.setEnabled(phoneLayout, false);
            UiUtils.setEnabled(addressLayout, false);
            phoneEdit.setClearIconVisible(false);
            phoneEdit.setVisiableClearIcon(false);
            addressEdit.setVisiableClearIcon(false);
            saveButton.setVisibility(View.GONE);
        }
    }

    private void loadArguments(){
        Bundle bundle = getArguments();
        if (bundle == null){
            if (getActivity() != null){
                getActivity().finish();
            }
            return;
        }

        // The clone and the view filling below read secretKeyInfo, so the caller must pass it
        // under this key.
        if (bundle != null && bundle.containsKey("K5_SECRECT_KEY")){
            secretKeyInfo = (SecretKeyInfo) bundle.getSerializable("K5_SECRECT_KEY");
        }

        if (bundle.containsKey("K5_POWER_ENABLE")){
            powerEnable = bundle.getBoolean("K5_POWER_ENABLE");
        }

        if (bundle.containsKey("DEVICE_SNCODE")){
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
        }

        // saveSettings writes into backupKeyInfo, not secretKeyInfo, and backupKeyInfo is the
        // object returned to the caller.
        backupKeyInfo = secretKeyInfo.clone();

        boolean selected = secretKeyInfo.isbHijackAlarm();
        // setText below fires the phone watcher, so with the switch on, the save button ends up
        // enabled only if the stored phone is not blank.
        hijackAlarmItem.setSwitchSelected(selected);

        phoneEdit.setText(secretKeyInfo.getPhone());
        phoneEdit.setSelection(phoneEdit.getText().toString().trim().length());

        addressEdit.setText(secretKeyInfo.getLocation());
        addressEdit.setSelection(addressEdit.getText().toString().trim().length());

        // With the alarm off no phone is needed, so the fields are hidden and saving is allowed.
        if (!selected){
            addressLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            saveButton.setEnabled(true);
        }

        // Undoes the dirty flag set by the watchers during setText above, so loaded values do not
        // count as edits.
        dirty = false;
    }

    private void initTitle(){
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_hijacking_alarm_setting_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void initViews(){
        saveButton = (TextView) rootView.findViewById(R.id.save_button);

        hijackAlarmItem = (CommonItem) rootView.findViewById(R.id.hijack_alarm_layout);
        phoneEdit = (ClearEditText) rootView.findViewById(R.id.phone_edt);
        phoneLayout = (RelativeLayout) rootView.findViewById(R.id.phone_layout);
        addressEdit = (ClearEditText) rootView.findViewById(R.id.address_edt);
        addressLayout = (RelativeLayout) rootView.findViewById(R.id.address_layout);

        hijackAlarmItem.setTitle(R.string.device_manager_hijacking_alarm_setting_switch_title);
        hijackAlarmItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonTitleClick(View view) {
                dirty = true;
                // The switch does not flip itself; this listener flips it. Turning it on requires
                // a non-blank phone before saving, while turning it off always allows saving.
                boolean selected = !hijackAlarmItem.isSwitchSelected();
                hijackAlarmItem.setSwitchSelected(selected);
                phoneLayout.setVisibility(selected?View.VISIBLE:View.GONE);
                addressLayout.setVisibility(selected?View.VISIBLE:View.GONE);
                if (!selected){
                    saveButton.setEnabled(true);
                }else{
                    boolean phoneAvaliable = !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
                    saveButton.setEnabled(phoneAvaliable);
                }
            }
        });

        phoneEdit.setFilters(new InputFilter[]{
                new RegexInputFilter("[^0-9]")
        });

        phoneEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                dirty = true;
                // Whitespace alone counts as empty; for example "  " trims to "" and disables
                // save.
                boolean phoneAvaliable = !TextUtils.isEmpty(editable.toString().trim());
                saveButton.setEnabled(phoneAvaliable);
            }
        });
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        addressEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                // A location change marks the form dirty but never changes whether save is
                // allowed.
                dirty = true;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i){
            case CommonTitle.ID_LEFT:
                if (hasUnsavedChanges()){
                    showSaveDialog();
                }else{
                    finishWithResult(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (hasUnsavedChanges()){
            showSaveDialog();
        }else{
            finishWithResult(false);
        }
        return super.onBackPressed();
    }

    /**
     * 显示保存设置对话框
     */
    private void showSaveDialog(){
        // The left button leaves without a result. The right button saves and returns the edited
        // copy.
        if (getActivity() != null){
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(R.string.device_manager_save_setting_dialog_title)
                    .setLeftButton(R.string.device_manager_save_setting_dialog_cancle_title, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alertDialog, int index, boolean checked) {
                            finishWithResult(false);
                        }
                    })
                    .setRightButton(R.string.device_manager_save_setting_dialog_confirm_title, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alertDialog, int index, boolean checked) {
                            saveSettings();
                        }
                    })
                    .build();
            dialog.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    private boolean hasUnsavedChanges(){
        // Prompts only when something was edited, saving is currently allowed and the controls are
        // not disabled. For example, switching on with an empty phone leaves without a prompt and
        // without a result.
        return dirty && saveButton.isEnabled() && powerEnable;
    }

    private void finishWithResult(boolean success){
        if (getActivity() != null){
            if (success){
                // The activity's own launch intent is reused as the result, with backupKeyInfo put
                // under the same key it was read from. Finishing without success leaves the
                // default cancelled result.
                Intent intent = getActivity().getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("K5_SECRECT_KEY", backupKeyInfo);
                intent.putExtras(bundle);
                getActivity().setResult(getActivity().RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }

    /**
     * 将界面上的设置写入副本并带结果返回
     */
    private void saveSettings(){
        // All three values are taken from the views as they are now, with the text trimmed.
        backupKeyInfo.setbHijackAlarm(hijackAlarmItem.isSwitchSelected());
        backupKeyInfo.setPhone(phoneEdit.getText().toString().trim());
        backupKeyInfo.setLocation(addressEdit.getText().toString().trim());
        finishWithResult(true);
    }
}
