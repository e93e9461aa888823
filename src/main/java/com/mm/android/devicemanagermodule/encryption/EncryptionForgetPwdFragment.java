/*
 * Forget-password step built on the validation-code base screen, which it configures with its own
 * layout, title, back icon, no right icon and send button. When that button is pressed, the
 * account and entered code go to verifyEncryptSmsCode. A valid result carries an access token,
 * which is stored in this fragment's arguments. The same Bundle then becomes the arguments of a
 * new EncryptionUpdatePwdFragment, shown on top of this one. Title back finishes the host
 * activity.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.business.entity.VerifyEncryptInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.validate.ValidCodeBaseFragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class EncryptionForgetPwdFragment extends ValidCodeBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_encryption_forget_password;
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
        return R.string.dev_encryption_forget_password_title;
    }

    @Override
    protected void onPrepareData() {
        // Here this hook closes the host activity, and title back reuses it for the same effect.
        if(null!=getActivity()) {
            getActivity().finish();
        }
    }

    @Override
    protected void initContentViews(View v) {

    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            onPrepareData();
        }
    }

    @Override
    protected void onSendCodeClick() {
        // The send-button hook runs code verification rather than anything else.
        initAccountInfo();
    }

    @Override
    protected int getSendButtonId() {
        return R.id.update_auth_code;
    }

    private void gotoUpdatePassword(String accessToken) {
        EncryptionUpdatePwdFragment fragment = new EncryptionUpdatePwdFragment();
        Bundle arguments = getArguments();
        // The token is written into the same Bundle that is passed on, so the update screen also
        // gets the device SN, the UUID and any IS_FORGET_PASSWORD key; with null arguments no
        // token reaches it.
        if (null != arguments) {
            arguments.putString("COMMON_ACCESSTOKEN", accessToken);
        }
        fragment.setArguments(getArguments());
        if (null != getFragmentManager()) {
            // Hides this screen instead of removing it and records the change on the back stack,
            // so popping brings the code screen back; commitAllowingStateLoss lets the change
            // proceed even after state was saved.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                    .hide(this)
                    .add(R.id.comment, fragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    public void initAccountInfo() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        String account=getAccount();
        String code=getValidCode();
        ProviderManager.getDeviceProvider().verifyEncryptSmsCode(account, code, new BusinessHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleBusiness(Message msg) {
                // A reply arriving after the fragment left its activity, or while the activity is
                // finishing, is dropped with no dialog or toast.
                if (null != getActivity() && !getActivity().isFinishing() && isAdded()) {
                    dissmissProgressDialog();
                    // A what of 1 is handled as success with a VerifyEncryptInfo in obj; any other
                    // value is shown as the error message for arg1.
                    if (msg.what == 1) {
                        VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                        if (verifyEncryptInfo.isValid()) {
                            gotoUpdatePassword(verifyEncryptInfo.getAccessToken());
                        } else {
                            toast(R.string.dev_encryption_sms_valid_error);
                        }
                    } else {
                        toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }


}
