/*
 * Loads a device's unlock records page by page into one shared list. loadData requests the first
 * page with -1 and replaces the list through refreshCallback. loadMore requests the page after the
 * last loaded record id and appends through loadMoreCallback. Each success hands the whole list to
 * the view. The device comes from the "DHDEVICE_INFO" intent extra, and createModel is the hook
 * that supplies the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.UnlockRecordContract;
import com.mm.android.devicemodule.devicemanager.model.KeyManagerModel;
import com.mm.android.devicemodule.devicemanager.model.KeyRecordPresenter;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class UnlockRecordPresenterImpl<T extends UnlockRecordContract.View2, F extends KeyManagerModel> extends BasePresenter2<T> implements UnlockRecordContract.Presenter {

    protected DHDevice device;
    protected F model;
    /**
     * One list instance is kept for the presenter's lifetime and passed to showUnlockRecords after
     * every change.
     */
    protected List<UnlockRecordInfo> records;

    public UnlockRecordPresenterImpl(T view) {
        super(view);
        // createModel runs inside the constructor, so an override in a subclass runs before that
        // subclass's own field initializers.
        createModel();

        records = new ArrayList<>();
    }

    protected BusinessHandler refreshCallback = new BusinessCallback<T>(viewRef) {
        @Override
        public void onStart() {

        }

        @Override
        protected void onCompleted() {
            // showRecordEmpty is called on completion whether or not the page held records.
            viewRef.get().showRecordEmpty();
        }

        @Override
        public void handleBusinessFinally(Message msg) {
            if (!viewRef.get().isViewActive()) {
                return;
            }

            // Success needs both what == 1 and arg1 == 0; anything else is reported by turning
            // arg1 into an error message.
            if (msg.what == 1 && msg.arg1 == 0) {
                List<UnlockRecordInfo> records = (List<UnlockRecordInfo>) msg.obj;
                // A null or empty first page clears the previously loaded records.
                if (records == null || records.isEmpty()) {
                    UnlockRecordPresenterImpl.this.records.clear();
                    viewRef.get().showUnlockRecords(UnlockRecordPresenterImpl.this.records);
                    viewRef.get().setRecordLoading(true);
                } else {
                    UnlockRecordPresenterImpl.this.records.clear();
                    UnlockRecordPresenterImpl.this.records.addAll(records);
                    viewRef.get().showUnlockRecords(UnlockRecordPresenterImpl.this.records);
                    // After a non-empty addAll this always passes false.
                    viewRef.get().setRecordLoading(UnlockRecordPresenterImpl.this.records.isEmpty());
                }
            } else {
                viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
            }
        }
    };

    protected BusinessHandler loadMoreCallback = new BusinessCallback<T>(viewRef) {
        @Override
        public void onStart() {

        }

        @Override
        protected void onCompleted() {
            viewRef.get().showRecordEmpty();
        }

        @Override
        public void handleBusinessFinally(Message msg) {
            if (!viewRef.get().isViewActive()) {
                return;
            }

            if (msg.what == 1 && msg.arg1 == 0) {
                List<UnlockRecordInfo> records = (List<UnlockRecordInfo>) msg.obj;
                // Unlike refreshCallback, this branch expects a non-null list. An empty page only
                // shows a "no more" toast and keeps the loaded records.
                if (records.isEmpty()) {
                    viewRef.get().showToastInfo(R.string.device_manager_no_more);
                } else {
                    UnlockRecordPresenterImpl.this.records.addAll(records);
                    viewRef.get().showUnlockRecords(UnlockRecordPresenterImpl.this.records);
                    // The list is non-empty after addAll, so this always passes false.
                    viewRef.get().setRecordLoading(UnlockRecordPresenterImpl.this.records.isEmpty());
                }
            } else {
                viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
            }
        }
    };

    protected void createModel() {
        model = (F) new KeyRecordPresenter();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // When extras exist but lack the key, device becomes null.
        if (intent != null && intent.getExtras() != null) {
            device = (DHDevice) intent.getExtras().getSerializable("DHDEVICE_INFO");
        }

        // With no device the view is asked to refresh. loadData and loadMore dereference device,
        // so they need one to be set.
        if (device == null) {
            viewRef.get().refreshRecords();
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            model = null;
        }

        if (refreshCallback != null) {
            refreshCallback.cancle();
            // All queued messages and callbacks on this handler are removed as well, not only
            // cancelled.
            refreshCallback.removeCallbacksAndMessages(null);
            refreshCallback = null;
        }

        if (loadMoreCallback != null) {
            loadMoreCallback.cancle();
            loadMoreCallback = null;
        }
    }

    @Override
    public void loadData() {
        // -1 requests the first page; paging continues from the last loaded record id
        model.loadUnlockRecords(device.getDeviceId(), -1L, refreshCallback);
    }

    @Override
    public void loadMore() {
        // With no record loaded (an empty first page clears them) paging starts again from -1.
        // It needs a device to be set.
        model.loadUnlockRecords(device.getDeviceId(), records.isEmpty() ? -1L : records.get(records.size() - 1).getRecordId(), loadMoreCallback);
    }
}
