/*
 * Presenter for a paged list of a device's call records. onNewIntent takes the device from the
 * intent. loadData asks the model for the first page from -1 through loadLatestTask, which
 * replaces the held records. loadMore asks for the page after the last held record through
 * loadMoreTask, which appends to them. Both handlers share the records list, pass that same list
 * to showCallRecords, and end with onLoadFinished.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.CallRecordContract;
import com.mm.android.devicemodule.devicemanager.model.KeyManagerModel;
import com.mm.android.devicemodule.devicemanager.model.KeyRecordPresenter;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class CallRecordPresenter2<T extends CallRecordContract.View2, F extends KeyManagerModel> extends BasePresenter2<T> implements CallRecordContract.Presenter {

    /**
     * loadData and loadMore read its device id, so it has to be set by onNewIntent first.
     */
    protected DHDevice device;


    /**
     * Holds every page received so far, and the same instance is handed to the view on each
     * update.
     */
    protected List<CallRecordInfo> records;

    protected F model;


    public CallRecordPresenter2(T view) {
        super(view);
        createModel();
        records = new ArrayList<>();
    }

    /**
     * Called from the constructor before records is assigned, so an override runs before the
     * subclass's own fields are initialised. It lets subclasses supply a different model.
     */
    protected void createModel() {
        model = (F) new KeyRecordPresenter();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != intent && null != intent.getExtras()) {
            device = (DHDevice) intent.getExtras().getSerializable("DHDEVICE_INFO");
        }
        // device must be set before loadData or loadMore is called.
        if (null == device) {
            viewRef.get().onInvalidDevice();
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            model = null;
        }
        // Cancelling and removing queued messages stops results that arrive after destroy from
        // touching the view.
        if (loadLatestTask != null) {
            loadLatestTask.cancle();
            loadLatestTask.removeCallbacksAndMessages(null);
            loadLatestTask = null;
        }
        if (loadMoreTask != null) {
            loadMoreTask.cancle();
            loadMoreTask.removeCallbacksAndMessages(null);
            loadMoreTask = null;
        }

    }

    /**
     * Instance initialisers run right after the super constructor returns, so this handler exists
     * before createModel runs.
     */
    protected BusinessHandler loadLatestTask = new BusinessCallback<T>(viewRef) {

        @Override
        public void onStart() {
        }

        @Override
        protected void onCompleted() {
            viewRef.get().onLoadFinished();
        }

        @Override
        public void handleBusinessFinally(Message msg) {
            if (viewRef.get().isViewActive()) {
                // Success needs both what 1 and arg1 0. Any other result maps arg1 to an error
                // message.
                if (msg.what == 1 && msg.arg1 == 0) {
                    List<CallRecordInfo> recordList = (List<CallRecordInfo>) msg.obj;
                    // An empty result clears the records already held and shows the empty state.
                    if (recordList == null || recordList.isEmpty()) {
                        records.clear();
                        viewRef.get().showCallRecords(records);
                        viewRef.get().showEmpty(true);
                    } else {
                        // The first page replaces the list rather than appending, so reloading
                        // never duplicates records.
                        records.clear();
                        records.addAll(recordList);
                        viewRef.get().showCallRecords(records);
                        viewRef.get().showEmpty(records.isEmpty());
                    }
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        }
    };

    protected BusinessHandler loadMoreTask = new BusinessCallback<T>(viewRef) {

        @Override
        public void onStart() {
        }

        @Override
        protected void onCompleted() {
            viewRef.get().onLoadFinished();
        }

        @Override
        public void handleBusinessFinally(Message msg) {
            if (viewRef.get().isViewActive()) {
                if (msg.what == 1 && msg.arg1 == 0) {
                    List<CallRecordInfo> recordList = (List<CallRecordInfo>) msg.obj;
                    // An empty page leaves the list and view unchanged and only reports that there
                    // is nothing more.
                    if (recordList.isEmpty()) {
                        viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.device_manager_no_more));
                    } else {
                        records.addAll(recordList);
                        viewRef.get().showCallRecords(records);
                        viewRef.get().showEmpty(records.isEmpty());
                    }
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        }
    };

    @Override
    public void loadData() {
        if (model != null) {
            // -1 asks for the newest page.
            model.loadCallRecords(device.getDeviceId(), -1L, loadLatestTask);
        }
    }

    @Override
    public void loadMore() {
        if (model != null) {
            // Pages on from the id of the last record held; with none held (an empty first page
            // clears them) it starts again from -1.
            model.loadCallRecords(device.getDeviceId(), records.isEmpty() ? -1L : records.get(records.size() - 1).getCallRecordId(), loadMoreTask);
        }
    }


}
