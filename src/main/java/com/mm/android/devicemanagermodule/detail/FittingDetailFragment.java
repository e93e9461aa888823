/*
 * Fills the detail screen for a fitting by fetching its FittingInfo from FittingManager2 with the
 * FITTING_UUID extra and fixing displayType to FITTING. It then shows the WP status row, the
 * message row and a delete button that receives both the fitting and the display type. It sets up
 * no other presenters. A successful result reloads the fitting, and request code 100 also rebuilds
 * the message row.
 */
package com.mm.android.devicemanagermodule.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager2;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.DeletePresenter;
import com.mm.android.devicemanagermodule.presenter.DeviceMsgPresenter;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class FittingDetailFragment extends DetailBaseFragment{
    private FittingInfo fittingInfo;
    private String fittingUuid;
    @Override
    public void refreshData() {
        // Without an attached activity or extras there is no uuid, so the activity is finished
        // when it exists.
        if (getActivity() == null || getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        Bundle bundle = getActivity().getIntent().getExtras();

        // A missing key leaves fittingUuid at its previous value, null on the first call.
        if (bundle.containsKey("FITTING_UUID")) {
            fittingUuid = bundle.getString("FITTING_UUID");
        }

        // A lookup failure is only printed; fittingInfo keeps its previous value, and if that is
        // null the screen closes.
        try {
            fittingInfo = FittingManager2.getInstance().getFitting(fittingUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (fittingInfo == null) {
            getActivity().finish();
            return;
        }
        // Always FITTING whatever the fitting holds; the delete presenter receives this value.
        displayType = DisplayType.FITTING;

    }

    @Override
    public void initViews(View rootView) {
        // Only the WP status row is loaded here; the message row and delete button come from
        // initListeners and initData.
        loadWpStatus(fittingInfo);
    }

    @Override
    public void setupTitle(CommonTitle commonTitle) {
        commonTitle.setTitleCenter(R.string.dev_manager_detail);
    }

    @Override
    public void initListeners() {
        DeviceMsgPresenter presenter = getPresenter(DeviceMsgPresenter.class);
        if (presenter == null) {
            Logger2.log("deviceDetail", " create Class DeviceMsgPresenter failed ");
        } else {
            // As on the device screen, the row is found only before the view is first created and
            // reused afterwards.
            if (!viewCreated) {
                sirenItem = findItem(R.id.viewstub_dev_msg);
                sirenItem.setTopLineVisible(true);
            }
            presenter.initDeviceMsg(fittingInfo, sirenItem);
        }
    }


    @Override
    public void initData() {
        DeletePresenter deletePresenter = getPresenter(DeletePresenter.class);
        if (deletePresenter != null) {
            deletePresenter.initDeleteBtn(fittingInfo,displayType);
        } else {
            Logger2.log("deviceDetail", " create Class DeletePresenter failed ");
        }
    }

    @Override
    protected void initPresenters() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result reloads the fitting, but only code 100 rebuilds a row.
        if (resultCode == Activity.RESULT_OK) {
            refreshData();
            if (requestCode == 100) {
                initListeners();
            }
        }
    }
}
