/*
 * Runs the identity check that comes before obtaining snap keys. The base validation fragment
 * collects a code and an account and calls submitValidCode, which sends them to
 * BusinessFacade.verifyValidCode behind a progress dialog. When the callback reports success with
 * a true verdict, the fragment replaces itself with SnapKeyWaitFragment1 and passes on the
 * account, code, ap_uuid and a false reset flag. In every other case it shows a toast.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.android.business.util2.BusinessFacade;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.validate.BaseValidateStep2Fragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class IdentityVerifyFrgment1 extends BaseValidateStep2Fragment {


    private static final String TAG = "28140-" + IdentityVerifyFrgment1.class.getSimpleName();

    /**
     * Door lock device id read from the ap_uuid argument; it stays null when the argument is
     * missing and is forwarded as is to the wait page.
     */
    private String apUuid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        initEmptyStep();
    }

    private void initEmptyStep() {
    }

    private void loadArguments() {
        Bundle bd = getArguments();
        if (bd != null && bd.containsKey("ap_uuid")){
            apUuid = bd.getString("ap_uuid");
        }
    }


    /**
     * Reuses this fragment's argument bundle, or a new one when there is none, so any other
     * arguments also reach SnapKeyWaitFragment1. A false IS_SNAP_KEYS_RESET marks the obtain flow,
     * unlike the delete flow in SnapKeyDetailFragment1, which sets it to true.
     */
    private void navigateToSnapKeyWait(String user_account,String auth_code) {
        Fragment frg = new SnapKeyWaitFragment1();
        Bundle bd = getArguments();
        if (bd == null){
            bd = new Bundle();
        }
        bd.putString("ap_uuid", apUuid);
        bd.putBoolean("IS_SNAP_KEYS_RESET", false);
        bd.putString("SNAP_KEYS_OBTAIN_ACCOUNT",user_account);
        bd.putString("SNAP_KEYS_OBTAIN_VALICODE",auth_code);
        frg.setArguments(bd);

        // commitAllowingStateLoss lets the swap go through even when the server callback arrives
        // after the activity has saved its state, where a plain commit would throw.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                    .hide(this)
                    .replace(R.id.comment, frg)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCommonTitleClick(int type) {
        switch (type) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null)
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.dev_manager_snapkey_identity_verify;
    }

    @Override
    public void submitValidCode(String code, String account) {

        // The argument order flips here: the base class passes the code first, but the verify call
        // takes the account first.
        verifyValidateCode(account,code);
    }

    private void verifyValidateCode(final String account, final String code) {
        showProgressDialog(R.layout.common_progressdialog_layout);

        BusinessFacade.getInstance().verifyValidCode(account,code, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The callback can arrive after the user has left the page; touching the dialog or
                // the views then would act on a detached fragment.
                if (!isAdded() || getActivity() == null){
                    return;
                }
                dissmissProgressDialog();
                // what == 1 means the call completed and obj holds a Boolean verdict; any other
                // value is a failure whose error code is carried in arg1.
                if (msg.what == 1) {
                    ScreenUtils.hideSoftInput(getActivity());
                    boolean launchRight = (Boolean)msg.obj;
                    if (launchRight){
                        navigateToSnapKeyWait(account,code);
                    }else{
                        toast(R.string.user_info_unbind_validate_code_error);
                    }
                    return;
                }
                toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
            }
        });
    }

}
