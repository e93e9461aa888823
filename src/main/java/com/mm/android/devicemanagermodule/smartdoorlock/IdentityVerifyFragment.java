/*
 * Second step of an identity check that comes before a snap key is generated. It takes the
 * snap-key request and a verification-code holder from its arguments. requestValidCode asks the
 * server to send a code, and submitValidCode checks the code the user typed. On success the
 * server's returned code is stored in the request, and the flow moves to SnapKeyWaitFragment with
 * the same arguments. The base class provides the code input, the countdown and the title, and
 * calls these overrides.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.validate.BaseValidateStep2Fragment;
import com.mm.android.devicemanagermodule.widget.ImageValidCodeDialogLauncher;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errortip.BusinessErrorTip;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class IdentityVerifyFragment extends BaseValidateStep2Fragment {

    /**
     * Request carried forward to the wait screen; its validCode is filled in just before the
     * handoff.
     */
    private GenerateSnapKeyParam snapKeyParam;
    /**
     * Read only when SNAP_KEY_REQUEST_PARAM is present. Both submitValidCode and requestValidCode
     * use it, so both expect the arguments to contain it.
     */
    private UniAccountUniversalInfo validCodeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null){
            if (bundle.containsKey("SNAP_KEY_REQUEST_PARAM")){
                snapKeyParam = (GenerateSnapKeyParam) bundle.getSerializable("SNAP_KEY_REQUEST_PARAM");
                validCodeInfo = (UniAccountUniversalInfo) bundle.getSerializable("SNAP_KEY_VALID_CODE_INFO");

            }
        }
    }

    @Override
    public boolean showPhoneTip() {
        return isPhone;
    }

    private void jumpToSnapKeyWait(String appointedAccount, String appointedValidCode) {
        Fragment verifyFragment = new SnapKeyWaitFragment();
        // The existing arguments bundle is reused, so every key given to this fragment also
        // reaches SnapKeyWaitFragment. IS_SNAP_KEYS_RESET is forced to false and the request is
        // replaced by the updated one.
        Bundle bundle = getArguments();
        if (bundle == null){
            bundle = new Bundle();
        }
        bundle.putBoolean("IS_SNAP_KEYS_RESET", false);

        snapKeyParam.setValidCode(appointedValidCode);
        bundle.putSerializable("SNAP_KEY_REQUEST_PARAM", snapKeyParam);

        verifyFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the switch go through even if the callback arrives after
        // the activity saved its state, where a plain commit would throw. This fragment is hidden
        // and the container's content is replaced using slide animations.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_left_back_in, R.anim.slide_right_back_out).hide(IdentityVerifyFragment.this).replace(R.id.comment, verifyFragment)
                .commitAllowingStateLoss();
        }

    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.dev_manager_snapkey_identity_verify;
    }

    @Override
    public void submitValidCode(String code, String account) {
        // The typed code is written into the shared validCodeInfo before enableAccount sends it.
        validCodeInfo.setValideCode(code);

        KeyboardUtils.hideSoftInput(getActivity());
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderFactory.getAccountProvider().enableAccount(validCodeInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after the screen is finishing or the fragment is detached
                // are dropped.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }

                dissmissProgressDialog();

                if (msg.what == 1) {
                    // On success msg.obj holds the code issued by the server, which becomes the
                    // valid code of the snap-key request.
                    String appointedValidCode = (String) msg.obj;
                    jumpToSnapKeyWait(snapKeyParam.getAccount(), appointedValidCode);
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
            }
        });
    }

    @Override
    public void requestValidCode() {
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderFactory.getAccountProvider().updateAccount(validCodeInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }

                dissmissProgressDialog();
                if (msg.what == 1) {
                    // A what of 1 means the code was sent, so the resend countdown starts.
                    validCodeEdit.startCountdown();
                } else {
                    // the server asks for an image verification code first
                    if (msg.arg1 == 2026){
                        // The IS_PHONE argument decides whether the image-code dialog is opened
                        // for the phone route or the email route; missing arguments fall back to
                        // email.
                        boolean isPhone = false;
                        if (getArguments() != null) {
                            isPhone = getArguments().getBoolean("IS_PHONE", false);
                        }

                        if (isPhone) {
                            ImageValidCodeDialogLauncher.show(getActivity(), "GetValidCodeToPhone");
                        } else {
                            ImageValidCodeDialogLauncher.show(getActivity(), "GetValidCodeToEmail");
                        }
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }
}
