/*
 * Shows a confirmation step before a device is cancelled. The user must tap a confirmation text to
 * enable the next button, which opens a dialog titled with the account's formatted email.
 * Confirming sends an account update tagged for device cancellation, carrying the device serial
 * passed to newInstance. On success it opens UserChangeActivity with the same update info and a
 * locally computed code. The serial travels in the fragment arguments, so it survives re-creation
 * of the fragment.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errortip.BusinessErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.verification.VerificationUtils;

public class CancelDevicesTipFragment extends BaseFragment{
    private CommonTitle commonTitle;

    private TextView confirmDeviceOfflineText;
    private Button nextButton;
    private String cancelDevicesSn;

    /**
     * The serial is stored in the arguments bundle under the key "cancelDevicesSn" rather than in
     * a field, so initViews can read it back after the system recreates the fragment.
     */
    public static CancelDevicesTipFragment newInstance(String cancelDevicesSn) {
        CancelDevicesTipFragment fragment = new CancelDevicesTipFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cancelDevicesSn",cancelDevicesSn );
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_module_fragment_cancel_devices_tip, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        initTitle(view);
        nextButton = (Button) view.findViewById(R.id.user_module_cancel_devices_next);
        confirmDeviceOfflineText = (TextView) view.findViewById(R.id.confirm_device_offline_tv);
        // The next button starts disabled and is enabled only while the confirmation text is
        // selected.
        nextButton.setEnabled(false);
        confirmDeviceOfflineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected state and copies it into the button, so a second tap
                // disables the button again.
                v.setSelected(!v.isSelected());
                nextButton.setEnabled(v.isSelected());
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showValidCodeDialog();
            }
        });
        Bundle bundle = getArguments();
        // With no arguments the serial stays null; with arguments but no key it becomes the empty
        // string.
        if (bundle != null){
            cancelDevicesSn = bundle.getString("cancelDevicesSn","");
        }
    }


    private void initTitle(View rootView) {
        commonTitle = (CommonTitle) rootView.findViewById(R.id.title);
        commonTitle.init(R.drawable.user_module_title_back, 0, R.string.user_account_cancel_devices);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        // Back pops this fragment only when another entry lies under it on the
                        // back stack; with one entry or none it closes the whole activity instead.
                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
                            getFragmentManager().popBackStack();
                        } else if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    private void showValidCodeDialog() {
        // Does nothing while the fragment is not attached, since both the dialog builder and the
        // fragment manager used to show it come from the activity.
        if (getActivity() != null) {
            // Computed once per dialog and captured by the confirm callback, so the same value
            // reaches UserChangeActivity after the request succeeds.
            final int code = VerificationUtils.addValues(1073741824, 9);
            UniUserInfo userAccountInfo = ProviderFactory.getAccountProvider().getUserInfo();
            String emailStr = getResources().getString(R.string.user_account_valid_code_sent_to_email_address, StringUtils.formatEmail(userAccountInfo.getEmail()));
            // The update info carries the current account email, the DeviceCancel usage and the
            // serial read in initViews. It is built before the dialog shows, so it uses whatever
            // serial is set at that moment.
            final UniAccountUniversalInfo uniAccountUniversalInfo = UniAccountUniversalInfo.createChangeEmailInfo(userAccountInfo.getEmail(), UniAccountUniversalInfo.Usage.DeviceCancel);
            uniAccountUniversalInfo.setCancelDeviceSn(cancelDevicesSn);
            // The left button is given no listener; only the right button calls sendCancelRequest.
            LCAlertDialog alertDialog = new LCAlertDialog.Builder(getActivity()).setTitle(emailStr).setLeftButton(R.string.common_cancel, null).setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int whichButton, boolean isCheckBoxSelected) {
                    sendCancelRequest(uniAccountUniversalInfo, code);
                }
            }).build();
            alertDialog.show(getActivity().getSupportFragmentManager(), null);

        }
    }

    /**
     * Success (what == 1) opens UserChangeActivity for result with request code 33. A
     * BusinessException is shown as a toast. Any other failure, and any reply that comes after the
     * fragment has left its activity, only closes the progress dialog.
     */
    private void sendCancelRequest(final UniAccountUniversalInfo uniAccountUniversalInfo, final int code) {
        // The handler closes this progress dialog first, before its attach check, so the dialog is
        // dismissed for every reply.
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateAccount(uniAccountUniversalInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (msg.what == 1) {
                    UserChangeActivity.startForResultWithInfo(getActivity(),
                            code, uniAccountUniversalInfo, 33);
                } else if (msg.obj != null && msg.obj instanceof BusinessException) {
                    BusinessException businessException = (BusinessException) msg.obj;
                    toast(BusinessErrorTip.getErrorTip(businessException, getActivity()));
                }
            }
        });
    }
}
