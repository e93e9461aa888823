/*
 * Settings screen for a device's video encryption: an on/off switch plus modify-password and
 * forgot-password items, all driven by DevicePasswordPresenterImpl2 through ModifyContract. User
 * actions go to the presenter, and the presenter calls back into the show and set methods to
 * update the switch, show confirmation dialogs or the password input dialog, or open
 * EncryptionPasswordActivity. Turning encryption on goes through a risk dialog first, while
 * turning it off goes straight to the presenter. The input dialog is created once and reused, and
 * results are applied to it only while it is visible on an attached fragment.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.views.VideoEncryptInputDialog;
import com.mm.android.devicemodule.devicemanager.contract.ModifyContract;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.presenter.DevicePasswordPresenterImpl2;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class VideoEncryptionFragment<T extends ModifyContract.Presenter> extends BaseManagerFragment<T> implements View.OnClickListener,VideoEncryptInputDialog.OnPasswordListener,ModifyContract.View2, CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {

    private CommonItem switchItem;
    private CommonItem modifyPwdItem;
    private CommonItem forgotPwdItem;
    private LinearLayout pwdLayout;
    private TextView tipView;
    /**
     * Null until showModifyDeleted first builds it; after that the same instance is reused.
     */
    private VideoEncryptInputDialog inputDialog;
    private CommonTitle commonTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_encryption, container, false);
    }

    @Override
    public View initTitle(View rootview){
        commonTitle = (CommonTitle) rootview.findViewById(R.id.title);
        // Passing 0 for the right icon leaves no right-side action; only the back button is
        // handled below.
        commonTitle.init(R.drawable.mobile_common_nav_icon_back, 0,R.string.mobile_common_custom_video_encryption);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    @Override
    protected void initView(View rootView) {
        bindViews(rootView);
    }

    @Override
    public void initPresenter() {
        // The presenter gets this fragment as its ModifyContract view, which is how its results
        // reach the show and set methods below.
        mPresenter = (T) new DevicePasswordPresenterImpl2(this);
    }

    @Override
    protected void initData() {
        // The presenter receives the activity intent before isModifyDisabled and isModifyChanged are
        // queried.
        mPresenter.onNewIntent(getActivity().getIntent());
        // When isModifyDisabled returns true, all three controls are disabled.
        if (mPresenter.isModifyDisabled()) {
            switchItem.setSwitchEnable(false);
            modifyPwdItem.disable();
            forgotPwdItem.disable();
        }
        // The tip text stays visible only when the presenter reports isModifyChanged as true.
        if (!mPresenter.isModifyChanged()) {
            tipView.setVisibility(View.GONE);
        }
    }

    private void bindViews(View rootView) {
        tipView = (TextView) rootView.findViewById(R.id.video_encryption_tip);
        switchItem = (CommonItem) rootView.findViewById(R.id.video_encryption_switch);
        pwdLayout = (LinearLayout) rootView.findViewById(R.id.video_encryption_pwd_layout);
        modifyPwdItem = (CommonItem) rootView.findViewById(R.id.video_encryption_modify_pwd);
        forgotPwdItem = (CommonItem) rootView.findViewById(R.id.video_encryption_forgot_pwd);

        switchItem.setTitle(R.string.mobile_common_custom_video_encryption);
        modifyPwdItem.setTitle(R.string.device_manager_modify_password);
        forgotPwdItem.setTitle(R.string.device_manager_forgot_password);

        // The item is shown as a switch with no sub-line; the modify and forgot items work as
        // plain click targets.
        switchItem.setSubVisible(false);
        switchItem.setSwitchVisible(true);
        switchItem.setOnSwitchClickListener(this);
        modifyPwdItem.setOnClickListener(this);
        forgotPwdItem.setOnClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id){
            case CommonTitle.ID_LEFT:
                closeActivity();
                break;
        }
    }

    private void closeActivity() {
        getActivity().finish();
    }

    @Override
    public void onCommonSwitchClick(View view) {
        ProviderFactory.getStatisticsProvider().logEvent("E23_device_encryption_state","E23_device_encryption_state");
        // A selected switch means encryption is on (setModifyEnabled keeps them in step), so this
        // click turns it off directly; turning it on first needs consent in the risk dialog.
        if (switchItem.isSwitchSelected()) {
            ((ModifyContract.Presenter) mPresenter).deleteModify();
        } else {
            showRiskTipDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // These are identity checks against the two item views, so clicks from any other view are
        // ignored.
        if (v == modifyPwdItem) {
            ProviderFactory.getStatisticsProvider().logEvent("E24_device_encryption_update","E24_device_encryption_update");
            ((ModifyContract.Presenter) mPresenter).resetModify();
        } else if (v == forgotPwdItem) {
            ProviderFactory.getStatisticsProvider().logEvent("device_encryption_forget","device_encryption_forget");
            ((ModifyContract.Presenter) mPresenter).refreshModify();
        }
    }

    @Override
    public void setModifyEnabled(boolean isEnabled) {
        // The modify and forgot rows in pwdLayout are shown only while encryption is on.
        switchItem.setSwitchSelected(isEnabled);
        pwdLayout.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    private void showRiskTipDialog() {
        // Cancel only closes the dialog; Continue calls saveModify to turn encryption on.
        new LCAlertDialog.Builder(getActivity())
            .setTitle(R.string.device_manager_encryption_risk_tip_title)
            .setTitleColor(R.color.c30)
            .setMessage(R.string.device_manager_encryption_risk_tip_content)
            .setLeftButton(R.string.common_cancel, null)
            .setRightButton(R.string.device_manager_continue, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog alertDialog, int index, boolean checkState) {
                    ((ModifyContract.Presenter) mPresenter).saveModify();
                }
            })
            .build()
            .show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void showModifyEmpty() {
        // This differs from showModifySaved only in its message; in both, Continue sends
        // SettingPassword with a null value to checkModifyValue.
        new LCAlertDialog.Builder(getActivity())
            .setTitle(R.string.mobile_common_custom_video_encryption)
            .setMessage(R.string.device_manager_encryption_nvr_tip)
            .setLeftButton(R.string.common_cancel, null)
            .setRightButton(R.string.device_manager_continue, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog alertDialog, int index, boolean checkState) {
                    ((ModifyContract.Presenter) mPresenter).checkModifyValue(DeviceConstant.PasswordType.SettingPassword.name(), null);
                }
            })
            .build()
            .show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void showModifySaved() {
        new LCAlertDialog.Builder(getActivity())
            .setTitle(R.string.mobile_common_custom_video_encryption)
            .setMessage(R.string.device_manager_encryption_ipc_tip)
            .setLeftButton(R.string.common_cancel, null)
            .setRightButton(R.string.device_manager_continue, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog alertDialog, int index, boolean checkState) {
                    ((ModifyContract.Presenter) mPresenter).checkModifyValue(DeviceConstant.PasswordType.SettingPassword.name(), null);
                }
            })
            .build()
            .show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void showModifyDeleted() {
        // The dialog is built once and cannot be cancelled, so it closes only through
        // onCancelClick or a successful result.
        if (inputDialog == null) {
            inputDialog = new VideoEncryptInputDialog(this, R.string.mobile_common_custom_video_encryption, R.string.mobile_common_input_video_password_tip);
            inputDialog.setCancelable(false);
        }
        // Showing a DialogFragment that is already added throws, so calls made while it is up or
        // still being removed are ignored.
        if (!inputDialog.isAdded() && !inputDialog.isVisible() && !inputDialog.isRemoving()) {
            inputDialog.show(getActivity().getSupportFragmentManager(), inputDialog.getClass().getName());
        }
    }

    @Override
    public void showModifyExtra(Bundle bundle) {
        // This starts the activity without asking for a result, unlike showModifyBundle, so
        // finishing it here leaves the switch unchanged.
        Intent intent = new Intent(getContext(), EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setModifyVisible(boolean isVisible) {
        // Shows or hides the loading indicator on the switch.
        switchItem.setLoadingVisible(isVisible);
    }

    @Override
    public void showModifyBundle(Bundle bundle) {
        Intent intent = new Intent(getContext(), EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        // Request code 0 is the code onActivityResult checks for.
        startActivityForResult(intent, 0);
    }

    @Override
    public void showModifyResult(boolean isResult, String content) {
        // Results that arrive after the screen or the dialog has gone, for example after the user
        // left, are dropped.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || inputDialog == null || !inputDialog.isVisible()) {
            return;
        }
        // The entered text is cleared on both outcomes, so a retry starts with an empty field.
        inputDialog.clearPassword();
        // On success the dialog closes and the content goes back through setModifyPassword; on
        // failure the dialog stays open showing a password error.
        if (isResult) {
            if (inputDialog != null && inputDialog.isVisible()) {
                inputDialog.dismiss();
            }
            ((ModifyContract.Presenter) mPresenter).setModifyPassword(content);
        } else {
            inputDialog.showError(R.string.device_manager_password_error);
        }
    }

    @Override
    public void showModifyName(String content) {
        // Same guard as showModifyResult; the error shown is the text passed in, not a fixed
        // string.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || inputDialog == null || !inputDialog.isVisible()) {
            return;
        }
        inputDialog.clearPassword();
        inputDialog.showError(content);
    }

    @Override
    public void onCancelClick() {
        inputDialog.dismiss();
    }

    @Override
    public void onConfirm(int type, String content) {
        // Loading is shown only while the dialog is visible, but the entered text is always
        // forwarded to setModifyName.
        if (inputDialog != null && inputDialog.isVisible()) {
            inputDialog.showLoading();
        }
        if (inputDialog != null) {
            inputDialog.hideSoftInput();
        }
        ((ModifyContract.Presenter) mPresenter).setModifyName(content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 from showModifyBundle counts; any other code, or a cancelled result,
        // leaves the switch as it was.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                setModifyEnabled(true);
            }
        }
    }
}
