/*
 * Manages two siren settings of one device: a duration picked from a list and an on/off
 * linkage-siren switch. The duration is read and written through the loadSelection and saveIndex
 * overrides, which call the SaaS provider synchronously and return or throw to
 * DeviceManagerBasePresenter. The switch uses the asynchronous net provider with the loadCall and
 * saveCall handlers, and onDestroy clears both after the base class's own cleanup. deviceId comes
 * from the base presenter.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ExtendedContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

/**
 * Siren duration picker plus the linkage siren switch. The duration list is loaded and saved
 * through the loadSelection and saveIndex overrides, which may throw BusinessException.
 */
public class SirenPresenter<T extends ExtendedContract.View2, F extends DeviceManagerModel> extends DeviceManagerBasePresenter<T> implements ExtendedContract.Presenter {

    BusinessHandler loadCall;
    BusinessHandler saveCall;

    public SirenPresenter(T view) {
        super(view);
    }

    @Override
    ItemSelection loadSelection() throws BusinessException {
        // A null info gives a null selection, and the base class decides how to treat that.
        SirenDurationInfo info = ProviderFactory.getSaasProvider().getSirenDuration(deviceId, 15000);
        if(info == null) {
            return null;
        }
        ItemSelection selection = new ItemSelection();
        // The index is copied unchanged. The items are the map's values taken in the map's key
        // iteration order: for example, entries 1→30 and 2→60 iterated in that order give ["30",
        // "60"].
        selection.setIndex(info.getIndex());

        ArrayList<String> list = new ArrayList<>();
        // A null map yields an empty item list, not a null one.
        if(info.getSirenDurationMap() != null) {
            for (Integer key : info.getSirenDurationMap().keySet()) {
                list.add(String.valueOf(info.getSirenDurationMap().get(key)));
            }
        }

        selection.setItems(list);
        return selection;
    }

    @Override
    boolean saveIndex(int index) throws BusinessException {
        // This returns the provider's boolean as is, and any BusinessException propagates to the
        // base class.
        return ProviderFactory.getSaasProvider().setSirenDuration(deviceId, index, 15000);
    }

    public void loadLinkageSiren(){
        // showLoading(true) in onStart and showLoading(false) in onCompleted bracket the request.
        loadCall = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // On success obj carries the current switch state as a Boolean.
                    boolean isChoose = (boolean) msg.obj;
                    viewRef.get().showSwitchState(isChoose);
                } else {
                    viewRef.get().showErrorMessage(R.string.device_manager_load_failed);
                }
            }
        };

        // The ability is identified by the enum constant's name, linkageSiren.
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkageSiren.name(), loadCall);
    }

    public void saveLinkageSiren(final boolean isShow) {
        saveCall = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().showLoading(false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // There are two failure levels. If the request succeeded but returned false, the
                // switch is flipped back and a toast is shown. If the request itself failed, only
                // an error message is shown and the switch is not reset here.
                if (msg.what == 1) {
                    boolean result = (boolean)msg.obj;
                    if (result) {
                        viewRef.get().showSwitchState(isShow);
                    } else {
                        // revert the switch to its previous state
                        viewRef.get().showSwitchState(!isShow);
                        viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                    }
                } else {
                    viewRef.get().showErrorMessage(R.string.device_manager_save_failed);
                }
            }
        };

        ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.linkageSiren.name(), isShow, saveCall);
    }

    @Override
    public void onDestroy() {
        // super runs first, so the base presenter's handlers are cleared before these two.
        super.onDestroy();
        if (loadCall != null) {
            loadCall.cancle();
            loadCall.removeCallbacksAndMessages(null);
            loadCall = null;
        }
        if (saveCall != null) {
            saveCall.cancle();
            saveCall.removeCallbacksAndMessages(null);
            saveCall = null;
        }
    }
}
