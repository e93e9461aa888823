/*
 * Builds a device transfer request on top of ValidCodeBaseFragment, which supplies the layout
 * hooks, the entered code and the account the code went to. This class adds the receiving account
 * field and names the transfer button as the send button. onSendCodeClick checks the account,
 * looks up the device serial in the device cache, fills a TransferDeviceInfo and sends it through
 * the net provider. On success the callback removes the device from the cache and finishes with
 * RESULT_OK.
 */
package com.mm.android.devicemanagermodule.devicetransfer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.validate.ValidCodeBaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.TransferDeviceInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer of the device (arguments DEVICE_UUID, DEVICE_CATALOG, IS_DELETE_DEVICE_DATA) to the
 * account of a friend: the user enters that account and the code sent to the own phone or email,
 * and the cloud moves the device, with its cloud records deleted when IS_DELETE_DEVICE_DATA is set.
 * On success the device leaves the cache and the page closes with RESULT_OK.
 */
public class DeviceTransferFriendFragment extends ValidCodeBaseFragment {
    /**
     * Holds the account that will receive the device; its text is trimmed before use.
     */
    private EditText accountEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_transfer_friend;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title;
    }

    @Override
    protected int getTitleBackIconId() {
        return R.drawable.common_title_back;
    }

    @Override
    protected int getTitleRightIconId() {
        return 0;
    }

    @Override
    protected int getTitleResId() {
        return R.string.dev_manager_transfer_device;
    }

    @Override
    public void onCommonTitleClick(int id) {
        // The back icon pops this page when it sits on a back stack, and closes the activity only
        // when it is the first page.
        if (id == CommonTitle.ID_LEFT && getFragmentManager() != null) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void initContentViews(View view) {
        accountEdit = (EditText) view.findViewById(R.id.et_transfer_account);
    }

    @Override
    protected int getSendButtonId() {
        // The transfer button's id is given as the base class's send button id.
        return R.id.tv_transfer;
    }

    @Override
    protected void onSendCodeClick() {
        final String acceptAccount = accountEdit.getText().toString().trim();
        // An empty or all-blank account stops here with a hint toast, and nothing is sent.
        if (TextUtils.isEmpty(acceptAccount)) {
            toast(R.string.device_manager_transfer_account_hint);
            return;
        }
        Bundle args = getArguments();
        final String deviceUuid = args == null ? null : args.getString("DEVICE_UUID");
        // With no arguments the cloud records are kept.
        final boolean deleteData = args != null && args.getBoolean("IS_DELETE_DEVICE_DATA", false);
        final TransferDeviceInfo info = new TransferDeviceInfo();
        info.setAcceptAccount(acceptAccount);
        // Both the code and the account it was sent to come from the base class.
        info.setValidCode(getValidCode());
        info.setSendCodeAccount(getAccount());
        info.setDeleteCloudRecords(deleteData);
        List<String> deviceIds = new ArrayList<>();
        try {
            // The request carries the serial number of the cached device rather than its uuid. A
            // failed lookup shows the error and returns before the progress dialog opens.
            deviceIds.add(ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid).getSnCode());
        } catch (BusinessException e) {
            toast(ErrorMessages.getMessage(e.errorCode, getActivity()));
            return;
        }
        info.setDeviceIds(deviceIds);
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The net provider drops the transferred device from the device list's cache and tells
        // the pages (DeviceActionEvent); the device manager's own cache is cleared here.
        ProviderFactory.getDHDeviceNetProvider().transferDevice(getActivity(), info, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the page closed or detached is dropped, and the
                // dialog is left as it is.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                dissmissProgressDialog();
                // Success needs both what == 1 and a true Boolean in obj; any other reply is shown
                // as the error for arg1.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    try {
                        // A failure here is only logged, because the cloud has already accepted
                        // the transfer.
                        ProviderManager.getDeviceCacheProvider().removeDevice(deviceUuid);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                    toast(R.string.device_manager_transfer_success);
                    // RESULT_OK tells the caller that the device is gone.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                }
            }
        });
    }
}
