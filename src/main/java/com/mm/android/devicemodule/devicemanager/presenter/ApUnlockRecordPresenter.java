/*
 * Shows the unlock records of one AP. onNewIntent takes the AP from the "DHAP_INFO" extra, and
 * refreshUnlock and loadMoreUnlock ask the KeyManagerModel for records using that AP's device id
 * and AP id. Both requests go through the one shared callback, which replaces unlockRecords with
 * the list it receives and tells the view whether the list is empty. onDestroy cancels the
 * callback and then releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.UnlockContract;
import com.mm.android.devicemodule.devicemanager.model.KeyManagerModel;
import com.mm.android.devicemodule.devicemanager.model.KeyRecordPresenter;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.ArrayList;
import java.util.List;

public class ApUnlockRecordPresenter<T extends UnlockContract.View2,F extends KeyManagerModel>  extends BasePresenter2<T> implements UnlockContract.Presenter {
    protected F model;
    /**
     * Shared by loadRecords and loadMoreRecords. On what == 1, obj is the full record list.
     * Otherwise arg1 goes to showLoadError.
     */
    protected BusinessHandler callback = new BusinessCallback<T>(viewRef) {
        @Override
        public void onStart() {

        }

        @Override
        protected void onCompleted() {
            viewRef.get().onLoadFinished();
        }

        @Override
        protected void handleBusinessFinally(Message msg) {
            if (!viewRef.get().isViewActive()) {
                return;
            }

            if (msg.what == 1) {
                ArrayList<ApUnlockRecordInfo> records = (ArrayList<ApUnlockRecordInfo>) msg.obj;
                // The same list object is cleared and refilled, so the view is always handed the
                // one unlockRecords instance.
                unlockRecords.clear();
                unlockRecords.addAll(records);
                viewRef.get().showUnlockRecords(unlockRecords);
                viewRef.get().showEmptyView(unlockRecords.isEmpty());
            } else {
                viewRef.get().showLoadError(msg.arg1);
            }
        }
    };

    protected DHAp apInfo;
    protected List<ApUnlockRecordInfo> unlockRecords;

    public ApUnlockRecordPresenter(T view) {
        super(view);
        initModel();
        // unlockRecords starts empty and is only changed by the callback.
        unlockRecords = new ArrayList<>();
    }

    protected void initModel() {
        // The cast to F is unchecked, so subclasses that declare another model type override
        // initModel.
        model = (F) new KeyRecordPresenter();
    }

    @Override
    public void refreshUnlock() {
        loadRecords();
    }

    @Override
    public void loadMoreUnlock() {
        this.loadMoreRecords();
    }

    protected void loadRecords() {
        // apInfo must already have been set by onNewIntent, because both its device id and AP id
        // are read here.
        model.refreshApUnlockRecords(apInfo.getDeviceId(), apInfo.getApId(), callback);
    }

    protected void loadMoreRecords() {
        model.loadMoreApUnlockRecords(apInfo.getDeviceId(), apInfo.getApId(), callback);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // loadRecords and loadMoreRecords both need apInfo. Without extras it stays as before.
        if (intent != null && intent.getExtras() != null) {
            apInfo = (DHAp) intent.getExtras().getSerializable("DHAP_INFO");
        }
    }

    @Override
    public void onDestroy() {
        if (callback != null) {
            callback.cancle();
            // Queued messages are cleared so that a late result is not handled after destroy. The
            // model is released only after this step.
            callback.removeCallbacksAndMessages(null);
            callback = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }
}
