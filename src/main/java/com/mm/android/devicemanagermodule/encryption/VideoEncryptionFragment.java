/*
 * Screen that shows one device's video encryption state and leads to turning it on or off,
 * changing the password, or recovering it. The device comes from the cache by the DEVICE_UUID
 * argument, and the selected state of encryptionStatusView is the only record of whether
 * encryption is on. Turning it off and changing the password both use the shared input dialog: the
 * entered password goes to verifyPassword, and the access token from that call goes to
 * handleAccessToken. isUpdatingPassword then selects between EncryptionPasswordActivity and
 * disableEncryption. Turning it on shows warnings, then starts EncryptionPasswordActivity for a
 * result; RESULT_OK marks the device encrypted.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.VerifyEncryptInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class VideoEncryptionFragment extends BaseFragment implements View.OnClickListener, VideoEncryptInputDialog.InputListener{
    /**
     * Set to true by the update row and false by the toggle before the dialog opens;
     * handleAccessToken reads it to choose what the token is used for.
     */
    private boolean isUpdatingPassword;
    private LinearLayout functionLayout;
    private TextView encryptionStatusView;
    private RelativeLayout updatePasswordLayout;
    private RelativeLayout forgetPasswordLayout;
    /**
     * Created once and reused for every showing; this fragment is its listener.
     */
    private VideoEncryptInputDialog inputDialog;
    private DeviceInfo deviceInfo;
    /**
     * Serial code from the loaded device, sent with every verify and disable call and with every
     * intent to EncryptionPasswordActivity.
     */
    private String snCode;
    private TextView tipView;

    /**
     * Static request code shared by all instances; onActivityResult accepts only results carrying
     * it.
     */
    private static int requestCode = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_encryption, container, false);
        initTitle(view);
        initViews(view);
        // Runs after initViews because it writes into the status and tip views.
        loadDevice();
        return view;
    }

    private void initTitle(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
        title.setup(R.drawable.common_title_back, 0, R.string.dev_encryption_custom);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    private void initViews(View view) {
        encryptionStatusView = (TextView)view.findViewById(R.id.tv_device_encryption);
        updatePasswordLayout = (RelativeLayout)view.findViewById(R.id.rl_update_password);
        forgetPasswordLayout = (RelativeLayout)view.findViewById(R.id.rl_forget_password);
        functionLayout = (LinearLayout) view.findViewById(R.id.password_function_layout);
        tipView = (TextView) view.findViewById(R.id.tip);

        encryptionStatusView.setOnClickListener(this);
        updatePasswordLayout.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
    }

    /**
     * If the key is missing or the cache throws BusinessException, deviceInfo stays null and the
     * host activity finishes. Otherwise this sets snCode and the initial state, and multi-devices
     * get a different tip text.
     */
    private void loadDevice() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("DEVICE_UUID")) {
            String uuid = bundle.getString("DEVICE_UUID");
            try {
                deviceInfo = ProviderManager.getDeviceCacheProvider().getDeviceInfo(uuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        if (deviceInfo == null) {
            getActivity().finish();
        } else {
            snCode = deviceInfo.getSnCode();
            setEncryptionState(deviceInfo.getEncryptState());
            if (deviceInfo.isMultiDevice()) {
                tipView.setText(R.string.dev_encryption_tip2);
            } else {
                tipView.setText(R.string.dev_encryption_tip);
            }
        }
    }

    private void showInputDialog() {
        // Not cancelable, so the Cancel button, through onCancel, is the way the user closes it.
        if (inputDialog == null) {
            inputDialog = new VideoEncryptInputDialog(this,R.string.dev_encryption_modify_title,R.string.dev_encryption_modify_content);
            inputDialog.setCancelable(false);
        }
        // Skips showing when the dialog is already added, visible or being removed, which prevents
        // a second copy under the same class-name tag.
        if (inputDialog != null && !inputDialog.isAdded() && !inputDialog.isVisible() && !inputDialog.isRemoving()) {
            inputDialog.show(getActivity().getSupportFragmentManager(), inputDialog.getClass().getName());
        }
    }


    @Override
    public void onDestroyView() {
        if (inputDialog != null && inputDialog.isVisible()) {
            // The state-loss variant avoids the exception a plain dismiss throws after the
            // activity has saved its state.
            inputDialog.dismissAllowingStateLoss();
        }
        super.onDestroyView();
    }


    @SuppressLint("ResourceAsColor")
    private void showRiskTipDialog() {
        // The confirm button checks the device's channels: if any is active, a second warning
        // follows; otherwise the set-password screen starts at once.
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.dev_encryption_risk_tip_title)
                .setTitleColor(R.color.dev_encryption_risk_tip_title_color)
                .setMessage(R.string.dev_encryption_risk_tip_content)
                .setLeftButton(R.string.dev_encryption_risk_tip_cancel,null)
                .setRightButton(R.string.dev_encryption_risk_tip_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        if (hasActiveChannel()) {
                            showLiveTipDialog();
                        } else {
                            startSetPasswordActivity();
                        }
                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Second confirmation, for devices with an active channel, before the set-password screen
     * starts.
     */
    private void showLiveTipDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.dev_encryption_modify_title)
                .setMessage(R.string.dev_encryption_live_content)
                .setLeftButton(R.string.dev_encryption_live_cancel, null)
                .setRightButton(R.string.dev_encryption_live_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        startSetPasswordActivity();
                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onCancel() {
        // The dialog's dismiss also clears its password and view references.
        inputDialog.dismiss();
    }

    @Override
    public void onConfirm(int requestCode, String password) {
        // The requestCode is ignored; only the password is used.
        verifyPassword(password);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_device_encryption) {
            // Each branch records a statistics event before acting.
            ProviderFactory.getStatisticsProvider().recordEvent("E23_device_encryption_state","E23_device_encryption_state");
            onEncryptionToggleClick();
        } else if (id == R.id.rl_forget_password) {
            ProviderFactory.getStatisticsProvider().recordEvent("device_encryption_forget","device_encryption_forget");
            startForgetPasswordActivity();
        } else if (id == R.id.rl_update_password) {
            ProviderFactory.getStatisticsProvider().recordEvent("E24_device_encryption_update","E24_device_encryption_update");
            isUpdatingPassword = true;
            showInputDialog();
        }

    }

    /**
     * Returns true at the first active channel. A BusinessException from the cache is logged and
     * counted as no active channel.
     */
    private boolean hasActiveChannel() {
        List<ChannelInfo> channelList;
        try {
            channelList = ProviderManager.getChannelCacheProvider().getChannelList(deviceInfo.getUuid());
            for (ChannelInfo channelInfo : channelList) {
                if (isChannelActive(channelInfo)) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * A null channel, or one whose getPublicExpire() is 0 or less, counts as inactive.
     */
    private boolean isChannelActive(ChannelInfo channelInfo) {
        return channelInfo != null && channelInfo.getPublicExpire() > 0;
    }

    /**
     * When encryption is on, the current password is asked for in order to turn it off. When it is
     * off, the risk warning is shown first.
     */
    private void onEncryptionToggleClick() {
        if (isEncryptionEnabled()) {
            isUpdatingPassword = false;
            showInputDialog();
        } else {
            showRiskTipDialog();
        }
    }

    /**
     * Passes the token from verification as COMMON_ACCESSTOKEN together with IS_UPDATE_PASSWORD.
     */
    private void navigateToUpdatePassword(String token) {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("IS_UPDATE_PASSWORD", true);
        intent.putExtra("DEVICE_SNCODE", snCode);
        intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
        intent.putExtra("COMMON_ACCESSTOKEN",token);
        getActivity().startActivity(intent);
    }

    /**
     * Only this path uses startActivityForResult, so only the set-password screen reports back to
     * onActivityResult.
     */
    private void startSetPasswordActivity() {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("IS_SETTING_PASSWORD", true);
        intent.putExtra("DEVICE_SNCODE", snCode);
        intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
        startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the recovery mode with no token, since no password was verified.
     */
    private void startForgetPasswordActivity() {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("IS_FORGET_PASSWORD", true);
        intent.putExtra("DEVICE_SNCODE", snCode);
        intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
        getActivity().startActivity(intent);
    }

    private boolean isEncryptionEnabled() {
        return encryptionStatusView.isSelected();
    }


    /**
     * The function rows for changing or recovering the password appear only while encryption is
     * on.
     */
    private void setEncryptionState(boolean enabled) {
        encryptionStatusView.setSelected(enabled);
        functionLayout.setVisibility(enabled ? View.VISIBLE: View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results leave the state unchanged.
        if (requestCode == VideoEncryptionFragment.requestCode && resultCode == Activity.RESULT_OK) {
            setEncryptionState(true);
        }
    }

    /**
     * Asynchronous. Results are dropped once the fragment is detached or the activity is
     * finishing. msg.what 1 means the call succeeded and msg.obj holds a VerifyEncryptInfo: a
     * valid one passes its token on, and an invalid one shows the wrong-password message. Any
     * other what maps msg.arg1 through ErrorMessages. showErrorTip runs first on every result that
     * is not dropped.
     */
    public void verifyPassword(String password) {
        ProviderManager.getDeviceProvider().verifyEncryptPassword(snCode, password, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                if (inputDialog != null) {
                    inputDialog.showErrorTip();
                }
                if (msg.what == 1) {
                    VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                    if (verifyEncryptInfo.isValid()) {
                        handleAccessToken(verifyEncryptInfo.getAccessToken());
                    } else {
                        if(inputDialog != null) {
                            inputDialog.showError(R.string.dev_encryption_password_error);
                        }
                    }
                } else {
                    if (inputDialog != null) {
                        inputDialog.showError(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        });
    }


    /**
     * Sends the token to disableEncryption behind a non-cancelable progress dialog; success marks
     * encryption off and hides the function rows, failure shows a toast.
     */
    public void setPassword(String password) {
        setProgressDialogCancelable(false);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider().disableEncryption(snCode, password, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // Closes the progress dialog and makes it cancelable again before acting on the
                // outcome.
                dissmissProgressDialog();
                setProgressDialogCancelable(true);
                if (msg.what == 1) {
                    setEncryptionState(false);
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing if the dialog is no longer visible, as after a cancel. Otherwise closes it, then
     * uses the token to update the password or to turn encryption off, as isUpdatingPassword selects.
     */
    public void handleAccessToken(String s) {
        if (inputDialog == null || !inputDialog.isVisible()) {
            return;
        }
        // Closes the dialog first, which clears its typed password before the next screen or
        // request starts.
        inputDialog.dismiss();
        if (isUpdatingPassword) {
            navigateToUpdatePassword(s);
        } else {
            setPassword(s);
        }
    }

}
