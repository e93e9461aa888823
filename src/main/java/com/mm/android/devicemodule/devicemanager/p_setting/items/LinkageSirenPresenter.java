/*
 * Drives the linkage siren row of an access point: it shows whether the device links its siren and
 * lets the user toggle that through a switch. startTask looks for an alarm bell among the device's
 * access points. With one it queries the "linkageSiren" channel detail; without one it shows the
 * switch off and makes the row unclickable. onSwitchClick writes the opposite of the shown state
 * and flips the shown state only when the device confirms. Both requests run through separate
 * callbacks that unInit cancels before releasing the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.EmptyContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class LinkageSirenPresenter<T extends EmptyContract.View2, F extends DeviceManagerModel> extends SettingOption<T>{
    protected F model;
    protected BusinessHandler sirenTask;
    protected BusinessHandler switchTask;
    protected DHAp ap;


    public LinkageSirenPresenter(T view, DHAp ap) {
        super(view);
        this.ap = ap;
        if(this.ap!=null){
            // The model exists only when an access point was given; unInit skips a null one.
            this.model= (F) new DeviceModelImpl();
            this.mItemOptions.setClickable(true);
            this.mItemOptions.setTitle(this.mView.get().getContextInfo().getString(R.string.device_manager_linkage_scout_siren));
        }
    }

    @Override
    public void startTask() {
        DHDevice device = this.ap.getDhDevice();
        if(device!=null){
            // The siren state is only queried when the device has an alarm bell attached.
            boolean hasSiren = false;
            List<DHAp> aps = device.getAps();
            for (DHAp ap :
                    aps) {
                // Access point types are compared case-insensitively with the AlarmBell name, and
                // the first match ends the search.
                if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(ap.getApType())) {
                    hasSiren = true;
                    break;
                }
            }
            if (hasSiren) {
                this.loadSirenState();
            } else {
                this.mItemOptions.setChecked(false);
                this.mItemOptions.setClickable(false);
            }
        }
    }

    private void loadSirenState(){
        // A running query is cancelled first so only the newest answer can update the row.
        if(this.sirenTask!=null){
            this.sirenTask.cancle();
            this.sirenTask = null;
        }
        this.sirenTask = new BusinessCallback<T>(this.mView) {

            @Override
            public void onStart() {
                LinkageSirenPresenter.this.startLoading();
            }

            @Override
            protected void onCompleted() {
                LinkageSirenPresenter.this.stopLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (LinkageSirenPresenter.this.mView.get().isViewActive()) {
                    // On success setChecked sets the switch and clears the subtitle, which makes
                    // the switch visible. On failure the non-empty load-failed text replaces the
                    // switch and the row stops taking taps.
                    if (msg.what == 1) {
                        boolean enable = (boolean) msg.obj;
                        LinkageSirenPresenter.this.mItemOptions.setChecked(enable);
                    }else {
                        LinkageSirenPresenter.this.mItemOptions.setSubtitle(LinkageSirenPresenter.this.mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                        LinkageSirenPresenter.this.mItemOptions.setClickable(false);
                    }
                }
            }
        };
        this.model.startChannelDetail(this.ap.getDeviceId(),this.ap.getApId(),"linkageSiren",this.sirenTask);
    }


    @Override public void onSwitchClick(View v) {
        if (this.switchTask != null) {
            this.switchTask.cancle();
            switchTask = null;
        }
        this.switchTask = new BusinessCallback<T>(this.mView) {
            @Override
            public void onStart() {
                LinkageSirenPresenter.this.startLoading();
            }

            @Override
            protected void onCompleted() {
                LinkageSirenPresenter.this.stopLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (LinkageSirenPresenter.this.mView.get().isViewActive()) {
                    if (msg.what == 1) {
                        boolean result = (boolean) msg.obj;
                        if (result) {
                            // The shown state flips from whatever it is when the answer arrives.
                            // For example, a switch shown off sends true, and a true result turns
                            // it on. A false result or a failed request only shows a network toast
                            // and leaves the switch as it was.
                            LinkageSirenPresenter.this.mItemOptions.setChecked(!mItemOptions.isChecked());
                        }else{
                            LinkageSirenPresenter.this.mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                        }
                    }else{
                        LinkageSirenPresenter.this.mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                    }
                }
            }
        };
        // The requested value is the inverse of the state shown at tap time.
        this.model.setChannelDetail(this.ap.getDeviceId(),this.ap.getApId(),"linkageSiren",!this.mItemOptions.isChecked(),this.switchTask);
    }

    @Override
    public void unInit() {
        if(this.sirenTask!=null){
            this.sirenTask.cancle();
            this.sirenTask.removeCallbacksAndMessages(null);
            this.sirenTask = null;
        }
        if(this.switchTask!=null){
            this.switchTask.cancle();
            this.switchTask.removeCallbacksAndMessages(null);
            this.switchTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
