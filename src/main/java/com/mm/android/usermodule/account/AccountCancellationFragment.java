/*
 * Runs the first checks of account cancellation. Tapping apply shows a progress dialog and
 * requests account detail from the account provider. The reply leads to CancellationFailedFragment
 * when the account has bound or shared devices or is an open-platform user, and otherwise to a
 * confirmation dialog naming the user's email. Confirming calls updateAccount with change-email
 * info for AccountCancellation. On success it opens UserChangeActivity for a result with request
 * code 33 and combined verification flags, and errors carried as BusinessException are shown as a
 * toast.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mm.android.mobilecommon.errorcode.BusinessErrorTip;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.verification.VerificationUtils;

public class AccountCancellationFragment extends BaseFragment {
    private CommonTitle titleBar;
    private Button applyButton;

    /**
     * Attaches an empty arguments bundle; no parameters are passed in.
     */
    public static AccountCancellationFragment newInstance() {
        AccountCancellationFragment fragment = new AccountCancellationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_module_fragment_account_cancellation, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        initTitle(rootView);
        applyButton = (Button) rootView.findViewById(R.id.user_module_cancellation_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCancellation();
            }
        });
    }

    private void initTitle(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0, R.string.user_account_cancellation);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Title back mirrors the activity's back press: pop when another fragment sits
                // under this one, otherwise close the activity.
                if (id == CommonTitle.ID_LEFT) {
                    if(getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1){
                        getFragmentManager().popBackStack();
                    } else{
                        if(getActivity() != null) getActivity().finish();
                    }
                }
            }
        });
    }

    private void checkCancellation() {
        showProgressDialog(R.layout.user_module_progress_dialog);
        ProviderFactory.getAccountProvider().requestAccountDetail(new BusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                // Dismissed before branching, so the dialog closes even when the reply matches
                // neither branch and nothing else is shown.
                AccountCancellationFragment.this.dissmissProgressDialog();

                // Success needs both what == 1 and arg1 == 0, and obj is then cast to
                // AccountCancellationInfo.
                if(message.what == 1 && message.arg1 == 0){
                    AccountCancellationInfo info = (AccountCancellationInfo) message.obj;
                    handleCheckCancellationResult(info);
                } else if(message.obj instanceof BusinessException){
                    // The fragment may be detached by the time the reply arrives; with no activity
                    // there is no context for the error text, so the error is dropped.
                    if(getActivity() == null){
                        return;
                    }
                    BusinessException exception = (BusinessException) message.obj;
                    String errorCode = BusinessErrorTip.getErrorTip(exception, getActivity());
                    toast(errorCode);
                }
            }
        });
    }

    /**
     * A null info is only logged and leaves the user on this screen. Any of the three blocking
     * flags leads to the failed page; for example, bound devices without open platform gives
     * showFailedFragment(true, false).
     */
    private void handleCheckCancellationResult(AccountCancellationInfo info) {
        if(info == null){
            Logger2.log("32752","handleCheckCancellationResult - > info == null");
        } else{
            Logger2.log("32752","handleCheckCancellationResult - > " + info.toString());
            if(info.isHasBindDev() || info.isHasShareDev() || info.isOpenPlatformUser()){
                // Bound and shared devices collapse into one hasDevice flag.
                showFailedFragment(info.isHasBindDev() || info.isHasShareDev() , info.isOpenPlatformUser());
            } else{
                showConfirmDialog();
            }
        }
    }

    private void showFailedFragment(boolean hasDevice, boolean isOpenPlatformUser) {
        if(getFragmentManager() != null){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Replace rather than add, so the failed page takes over the container; because it is
            // added to the back stack, back returns to this fragment.
            ft.replace(R.id.comment,CancellationFailedFragment.newInstance(hasDevice,isOpenPlatformUser));
            ft.addToBackStack(null);
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, at the cost of that change being lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    private void showConfirmDialog() {
        if(getActivity() != null){
            UniUserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();
            String msg = getResources().getString(R.string.user_account_valid_code_sent_to_email_address,
                    StringUtils.getDisplayEmail(userInfo.getEmail()));
            // Built once here and captured as final, so the confirm listener passes exactly this
            // info to verifyAndProceed.
            final UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(),
                    UniAccountUniversalInfo.Usage.AccountCancellation);
            // Flags are combined by VerificationUtils.addValues from 1073741824 and 8; the info
            // export screen uses the same helper with 7.
            final int flags = VerificationUtils.addValues(1073741824, 8);
            // Shown through the activity's fragment manager, not this fragment's child manager.
            new LCAlertDialog.Builder(getActivity())
                    .setTitle(msg)
                    .setLeftButton(R.string.common_cancel, null)
                    .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                            verifyAndProceed(info, flags);
                        }
                    }).build()
                    .show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * Only a reply with what == 1 opens the verification screen; unlike the detail request, arg1
     * is not checked here.
     */
    private void verifyAndProceed(final UniAccountUniversalInfo info, final int flags) {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().updateAccount(info,new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (msg.what == 1) {
                    if(getActivity() == null){
                        return;
                    }
                    // Started for a result with request code 33, carrying the flags and info built
                    // in showConfirmDialog.
                    UserChangeActivity.startForResultWithInfo(getActivity(), flags, info, 33);
                }else if(msg.obj instanceof BusinessException){
                    if(getActivity() == null){
                        return;
                    }
                    BusinessException exception = (BusinessException) msg.obj;
                    String errorCode = BusinessErrorTip.getErrorTip(exception, getActivity());
                    toast(errorCode);
                }
            }
        });
    }
}
