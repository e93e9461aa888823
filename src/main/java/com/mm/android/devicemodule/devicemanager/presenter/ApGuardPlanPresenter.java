/*
 * Edits the guard plan time slices of one AP. onNewIntent reads the device and AP ids from the
 * intent, looks the AP up in the model and takes the plan from the "AP_GUARD_PLAN_INFO" extra.
 * setSlices writes the edited slices into that plan and saves it through the model. saveCallback
 * shows a progress dialog around the save and, on success, pushes the plan's rules back to the
 * view. onDestroy releases the model and cancels saveCallback.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.errortip.CodeErrorTip;

import java.util.List;

public class ApGuardPlanPresenter<T extends PeriodSettingContract.View2> extends PeriodSettingModePresenter<T> {
    protected DHAp apInfo;
    protected ApGuardPlanInfo planInfo;
    protected DeviceManagerModel model;
    public ApGuardPlanPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        model = new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            String deviceId = intent.getExtras().getString("device_id");
            String apId = intent.getExtras().getString("ap_id");
            apInfo = model.getAp(deviceId, apId);
            if (apInfo == null) {
                // For an unknown AP the view shows an empty slice list, and the return skips the
                // plan extra, so planInfo keeps its earlier value.
                viewRef.get().showSliceEmpty();
                return;
            }
            planInfo = (ApGuardPlanInfo)intent.getExtras().getSerializable("AP_GUARD_PLAN_INFO");
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            model = null;
        }

        if (saveCallback != null) {
            saveCallback.cancle();
            saveCallback.removeCallbacksAndMessages(null);
            saveCallback = null;
        }
    }

    @Override
    public void setSlices(List<TimeSlice> slices) {
        planInfo.setRules(slices);
        // setSlices needs a successful onNewIntent first, because it reads both planInfo and
        // apInfo. The rules are set on planInfo before the save result is known, and on success
        // the callback shows these same rules.
        model.setApGuardPlan(apInfo.getDeviceId(), apInfo.getApId(), planInfo, saveCallback);
    }

    /**
     * On what == 1, obj is a Boolean save result. false shows the save-failed toast, and true
     * shows planInfo's rules again. For any other result, arg1 becomes an error text through
     * CodeErrorTip, using the view's context.
     */
    protected BusinessHandler saveCallback = new BusinessCallback<T>(viewRef) {
        @Override
        public void onStart() {
            viewRef.get().showProgressDialog();
        }

        @Override
        protected void onCompleted() {
            viewRef.get().cancelProgressDialog();
        }

        @Override
        protected void handleBusinessFinally(Message msg) {
            // A result that arrives after the view is no longer active is dropped, and no toast is
            // shown.
            if (!viewRef.get().isViewActive()) {
                return;
            }

            if (msg.what == 1) {
                boolean success = (boolean) msg.obj;
                if (!success) {
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                    return;
                }

                viewRef.get().setSlices(planInfo.getRules());
            } else {
                viewRef.get().showToastInfo(CodeErrorTip.getMessage(msg.arg1, viewRef.get().getContextInfo()));
            }
        }
    };
}
