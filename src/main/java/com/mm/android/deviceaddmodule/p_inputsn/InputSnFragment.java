package com.mm.android.deviceaddmodule.p_inputsn;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceSearchManager;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.contract.DeviceBindContract;
import com.mm.android.deviceaddmodule.contract.PasswordInputContract;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.p_inputsn.model.InputSnResult;
import com.mm.android.deviceaddmodule.presenter.DeviceBindPresenter;
import com.mm.android.deviceaddmodule.presenter.PasswordInputPresenter;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;

/**
 * First page of the add flow: the device's serial number and code. The cloud is asked about the
 * serial first: a device it doesn't know, or one bound to an account already (the user's own only
 * outside the network re-setup of an offline device), is refused here; an online device is bound
 * at once, an offline one on the phone's network is waited for on the cloud
 * (one not on it is first to be given a network), and an accessory goes on to pairing with its
 * gateway, chosen first when the add was not opened from one.
 */
public class InputSnFragment extends BaseDevAddFragment implements View.OnClickListener,
        PasswordInputContract.PasswordInputView, DeviceBindContract.DeviceBindView {
    private static final String SN_ARG = "device_sn";

    EditText snInput;
    EditText codeInput;
    TextView errorText;
    TextView nextButton;
    PasswordInputContract.PasswordInputPresenterContract inputPresenter;
    DeviceBindContract.DeviceBindPresenterContract bindPresenter;

    public static InputSnFragment newInstance(String deviceSn) {
        InputSnFragment fragment = new InputSnFragment();
        Bundle args = new Bundle();
        args.putString(SN_ARG, deviceSn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_sn, container, false);
    }

    @Override
    protected void initViews(View view) {
        DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
        snInput = (EditText) view.findViewById(R.id.et_device_sn);
        codeInput = (EditText) view.findViewById(R.id.et_device_code);
        errorText = (TextView) view.findViewById(R.id.tv_input_error);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        if (getArguments() != null) {
            snInput.setText(getArguments().getString(SN_ARG));
        }
    }

    @Override
    protected void initData() {
        inputPresenter = new PasswordInputPresenter(this);
        bindPresenter = new DeviceBindPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next) {
            errorText.setVisibility(View.GONE);
            inputPresenter.checkInput(snInput.getText().toString(), codeInput.getText().toString());
        }
    }

    @Override
    public void showInputError(int msgRes) {
        errorText.setText(msgRes);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInputChecked(final InputSnResult result) {
        nextButton.setEnabled(false);
        showLoading();
        DeviceAddManager.getInstance().checkDevice(result.getDeviceSn(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isViewActive()) {
                    return;
                }
                dismissLoading();
                if (msg.what != 1) {
                    showError(ErrorMessages.getErrorResId(msg.arg1));
                    onRequestFinished();
                    return;
                }
                onDeviceChecked(result, (DeviceAddInfo) msg.obj);
            }
        });
    }

    private void onDeviceChecked(InputSnResult result, DeviceAddInfo info) {
        if (!"true".equalsIgnoreCase(info.getDeviceExist())) {
            showError(R.string.add_device_not_found);
        } else if ("bindByOther".equals(info.getBindStatus())) {
            showErrorText(getString(R.string.add_device_bound_by_other, info.getBindAcount()));
        } else if ("bindByMe".equals(info.getBindStatus()) && !DeviceAddManager.getInstance().getDeviceAddInfo().isWifiOfflineMode()) {
            showError(R.string.add_device_already_added);
        } else {
            DeviceAddManager.getInstance().setBindCode(result.getCode());
            if (info.getGatewayInfo() != null || "AP".equals(info.getCatalog())) {
                loadIntroduction(result.getDeviceSn());
                return;
            } else if ("offline".equalsIgnoreCase(info.getStatus())) {
                // On the phone's network the device is waited for on the cloud; elsewhere it has
                // no network yet, and the tip says how to give it one.
                if (DeviceSearchManager.getInstance().isFound(result.getDeviceSn())) {
                    DeviceAddNavigation.openCloudConnectPage(this);
                } else {
                    DeviceAddNavigation.openNetworkConfigPage(this);
                }
            } else {
                bindPresenter.bindDevice(result.getCode(), result.getDeviceSn());
                return;
            }
        }
        onRequestFinished();
    }

    /**
     * The accessory's introduction (the tips' texts) is read from the cache, else fetched, as the
     * bind and hub pages do, before its tips open.
     */
    private void loadIntroduction(final String deviceSn) {
        showLoading();
        DeviceAddManager.getInstance().queryIntroductionInfo(deviceSn, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isViewActive()) {
                    return;
                }
                if (msg.what == 1 && msg.obj != null) {
                    onIntroductionLoaded();
                    return;
                }
                DeviceAddManager.getInstance().fetchIntroductionInfo(deviceSn, new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isViewActive()) {
                            onIntroductionLoaded();
                        }
                    }
                });
            }
        });
    }

    private void onIntroductionLoaded() {
        dismissLoading();
        onRequestFinished();
        if (DeviceAddManager.getInstance().getDeviceAddInfo().getGatewayInfo() == null) {
            DeviceAddNavigation.gotoGatewayListPage(this);
        } else {
            DeviceAddNavigation.gotoTipApPowerPage(this);
        }
    }

    @Override
    public void showLoading() {
        postStartEvent();
    }

    @Override
    public void dismissLoading() {
        postFinishEvent();
    }

    @Override
    public boolean isActive() {
        return isViewActive();
    }

    @Override
    public void showError(int errorResId) {
        showErrorText(getString(errorResId));
    }

    private void showErrorText(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestFinished() {
        nextButton.setEnabled(true);
    }
}
