/*
 * Siren settings screen built on BaseSingleConfigActivity, with an extra switch for the
 * alarm-linked siren. The base class gets its presenter from createController, which here is a
 * SirenPresenter. It also gets the siren time dialog's title, subtitle and "S" unit from
 * showAlertDialog. After the views are set up, the presenter loads the linkage state and reports
 * back through showSwitchState, showLoading and showErrorMessage. Turning the switch on requires a
 * confirmation dialog first; turning it off saves at once.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ExtendedContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceManagerBasePresenter;
import com.mm.android.devicemodule.devicemanager.presenter.SirenPresenter;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;

public class SirenConfigActivity<T extends SirenPresenter>
        extends BaseSingleConfigActivity
        implements ExtendedContract.View2, CommonItem.OnSwitchClickListener {

    /**
     * Switch row whose state, loading indicator and error text are all driven by presenter
     * callbacks.
     */
    protected CommonItem linkageSirenItem;

    @Override
    DeviceManagerBasePresenter createController() {
        return newPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_siren_config);
    }

    @Override
    protected void initViews() {
        super.initViews();
        linkageSirenItem = (CommonItem) findViewById(R.id.linkage_siren_switch);
        linkageSirenItem.setTitle(R.string.device_manager_alarm_linkage_siren);
        linkageSirenItem.setSubVisible(false);
        linkageSirenItem.setOnSwitchClickListener(this);
        ((SirenPresenter) presenter).loadLinkageSiren();
    }

    @Override
    ConfigInfo showAlertDialog() {
        return new ConfigInfo().setSubtitle(getString(R.string.device_manager_siren_time))
                .setTitle(getString(R.string.device_manager_siren_setting))
                .setUnit("S");
    }

    /**
     * Subclasses can override this to supply a different SirenPresenter type through the generic
     * parameter.
     */
    T newPresenter() {
        return (T) new SirenPresenter<>(this);
    }

    @Override
    public void onCommonSwitchClick(View v) {
        if (v.getId() == R.id.linkage_siren_switch) {
            // The switch state is read before any change, so false means the user is turning it
            // on, which must be confirmed first.
            if (!linkageSirenItem.isSwitchSelected()) {
                showOpenLinkageDialog();
            } else {
                ((SirenPresenter) presenter).saveLinkageSiren(false);
            }
        }
    }

    @Override
    public void showSwitchState(boolean state) {
        linkageSirenItem.setSwitchSelected(state);
    }

    @Override
    public void showLoading(boolean isLoading) {
        linkageSirenItem.setLoadingVisible(isLoading);
    }

    @Override
    public void showErrorMessage(int strId) {
        linkageSirenItem.setNoArrowName(strId);
    }

    private void showOpenLinkageDialog() {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(mContext);
        builder.setTitle(R.string.common_hint)
                .setMessage(R.string.device_manager_open_linkage_siren_tip)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                ((SirenPresenter) presenter).saveLinkageSiren(true);
                                dialog.dismiss();
                            }
                        }
                );
        LCAlertDialog dialog = builder.build();
        // Only the cancel or confirm buttons close the dialog; touching outside does not.
        dialog.setCancelOnTouchOutside(false);
        dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), null);
    }
}
