/*
 * Abstract base for a setting chosen from a list of strings. loadData passes a job to the executor
 * that calls the subclass's loadSelection and posts the result to loadHandler, which stores it in
 * selection and shows the current item. requestSave does the same with saveIndex and saveHandler.
 * On success saveHandler moves the selection to the saved index. A save result can only be applied
 * after a load has set selection.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.BaseContract;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;

import java.util.ArrayList;

public abstract class DeviceManagerBasePresenter<T extends BaseContract.View2> extends BasePresenter2<T> implements BaseContract.Presenter {

    private DefaultSubscribeExecutor taskRunner;
    // index being saved; applied to the selection once the save succeeds
    private int pendingIndex;
    protected DeviceManagerBasePresenter<T>.ItemSelection selection;
    protected String deviceId;

    public DeviceManagerBasePresenter(T view) {
        super(view);
        taskRunner = new DefaultSubscribeExecutor();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // deviceId is replaced only when the key is present. Whether it was kept or replaced, an
        // empty value notifies the view.
        if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey("device_id")) {
            deviceId = intent.getExtras().getString("device_id");
        }
        if (TextUtils.isEmpty(deviceId)) {
            viewRef.get().onInvalidDeviceId();
        }
    }

    @Override
    public void onDestroy() {
        // Background jobs are unsubscribed first, then both handlers are cancelled and emptied, so
        // no queued result reaches the view.
        if (null != taskRunner) {
            taskRunner.unsubscribeAll();
            taskRunner = null;
        }
        if (null != loadHandler) {
            loadHandler.cancle();
            loadHandler.removeCallbacksAndMessages(null);
            loadHandler = null;
        }
        if (null != saveHandler) {
            saveHandler.cancle();
            saveHandler.removeCallbacksAndMessages(null);
            saveHandler = null;
        }
    }

    public void loadData() {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(loadHandler) {

            @Override
            public void process() throws BusinessException {
                // Runs in the job passed to subscribeOnIo. A result is posted with what 1 even
                // when it is null, and only when getHandler returns a handler.
                DeviceManagerBasePresenter<T>.ItemSelection selection = loadSelection();
                Handler handler = getHandler();
                if (null != handler) {
                    handler.obtainMessage(1, selection).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }

    protected BusinessHandler loadHandler = new BusinessCallback<T>(viewRef) {

        @Override
        public void onStart() {
            viewRef.get().showConfigLoading(true);
        }

        @Override
        protected void onCompleted() {
            viewRef.get().showConfigLoading(false);
        }

        @Override
        protected void handleBusinessFinally(Message msg) {
            // Config becomes clickable on every outcome, success or not.
            viewRef.get().setConfigClickable(true);
            if (msg.what == 1) {
                selection = (DeviceManagerBasePresenter<T>.ItemSelection) msg.obj;
                // A null selection is reported the same way as a failed load.
                if (selection != null) {
                    viewRef.get().showSelectedItem(selection.getCurrentItem());
                } else {
                    viewRef.get().onLoadFailed();
                }
            } else {
                viewRef.get().onLoadFailed();
            }
        }
    };

    public void requestSave(int index) {
        HandlerOnSubscribe subscribe = new HandlerOnSubscribe(saveHandler) {

            @Override
            public void process() throws BusinessException {
                // Recorded before saving so saveHandler knows which index to apply. Example: with
                // index 0, requestSave(2) succeeding sets the index to 2 and shows items[2].
                pendingIndex = index;
                boolean success = saveIndex(index);
                Handler handler = getHandler();
                if (null != handler) {
                    handler.obtainMessage(1, success).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(subscribe);
    }

    protected BusinessHandler saveHandler = new BusinessCallback<T>(viewRef) {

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
            if (msg.what == 1) {
                // obtainMessage boxed the boolean into a Boolean, which is unboxed here.
                boolean success = (boolean) msg.obj;
                if (success) {
                    viewRef.get().showToastInfo(R.string.device_manager_save_success);
                    selection.setIndex(pendingIndex);
                    viewRef.get().showSelectedItem(selection.getCurrentItem());
                    viewRef.get().onSaveSuccess();
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                }
            } else {
                viewRef.get().showToastInfo(R.string.device_manager_save_failed);
            }
        }
    };

    public DeviceManagerBasePresenter<T>.ItemSelection getSelection() {
        return selection;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns 0 until a selection has been loaded.
     */
    public int getSelectedIndex() {
        if (selection != null) {
            return selection.getIndex();
        }
        return 0;
    }

    /**
     * Package-private abstract methods can only be implemented by subclasses in this package.
     */
    abstract boolean saveIndex(int index) throws BusinessException;

    abstract DeviceManagerBasePresenter<T>.ItemSelection loadSelection() throws BusinessException;

    /**
     * A non-static inner class, so each instance belongs to a presenter. That is why its type is
     * written DeviceManagerBasePresenter<T>.ItemSelection.
     */
    public class ItemSelection {
        int index;
        ArrayList<String> items;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public ArrayList<String> getItems() {
            return items;
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        /**
         * Returns an empty string when the list or the entry is null. index must lie within items.
         */
        String getCurrentItem() {
            if (items != null && items.get(index) != null) {
                return items.get(index);
            }
            return "";
        }
    }
}
