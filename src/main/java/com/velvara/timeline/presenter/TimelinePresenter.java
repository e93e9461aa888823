/*
 * Loads records page by page from the timeline provider and pushes them to a view, and it also
 * deletes chosen records or clears all of them. Each call builds a BusinessCallback that the
 * provider answers with a message, and the callback turns that message into view calls. The paging
 * state is the nextId anchor. A refresh resets it, and each full page moves it to the last
 * record's id. Calls to loadRecords must therefore follow one another in order for the pages to
 * line up.
 */
package com.velvara.timeline.presenter;

import android.os.Message;

import com.velvara.timeline.R;
import com.velvara.timeline.contract.TimelineContract;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class TimelinePresenter<T extends TimelineContract.RecordView>
        extends BasePresenter<T> implements TimelineContract.RecordPresenter {

    /**
     * Anchor passed to the provider. It is -1 after a refresh, and otherwise it is the id of the
     * last record of the previous full page.
     */
    long nextId = -1;

    private BusinessCallback loadCallback = null;

    public TimelinePresenter(T view) {
        super(view);
    }
    @Override
    public void onDestroy() {

    }

    /**
     * Message codes: 1 and 3 carry a record list in obj, and 2 carries an error code in arg1. A null
     * or empty list ends paging without showing an error, because -1 means no error.
     */
    abstract class PageLoadCallback<E> extends BusinessCallback<T> {

        public PageLoadCallback(WeakReference<T> viewRef) {
            super(viewRef);
        }

        @Override
        protected void handleBusinessFinally(Message msg) {
            // Message codes other than 1, 2 and 3 are ignored, so the view gets no update for
            // them.
            switch (msg.what) {
                case 1:
                case 3: {
                    final List<E> records = (List<E>) msg.obj;
                    if (records == null || records.isEmpty()) {
                        onLoadEnded(-1);
                        break;
                    }
                    deliverRecords(records);
                    // only a full page can be followed by more records
                    final int pageSize = getPageSize();
                    // With a page size of 20, a page of 20 records moves the anchor and leaves
                    // has-more as it was. A page of 7 records is shown and then ends paging with
                    // setHasMore(false).
                    if (records.size() == pageSize) {
                        onPageLoaded(records);
                    } else {
                        onLoadEnded(-1);
                    }
                    break;
                }
                case 2: {
                    onLoadEnded(msg.arg1);
                    break;
                }
            }
        }

        abstract int getPageSize();

        abstract void deliverRecords(List<E> records);

        abstract void onPageLoaded(List<E> records);

        abstract void onLoadEnded(int errorCode);
    }

    @Override
    public void loadRecords(final boolean refresh) {
        // Built for each call, so the refresh value its methods read is the one passed to this call.
        loadCallback = new PageLoadCallback<RecordInfo>(viewRef) {
            @Override
            void onPageLoaded(List<RecordInfo> records) {
                // The last record's id becomes the anchor, so the next non-refresh load passes it
                // to the provider.
                nextId = records.get(records.size() - 1).getId();
            }

            @Override
            void deliverRecords(List<RecordInfo> records) {
                viewRef.get().showRecords(records, refresh);
            }

            @Override
            int getPageSize() {
                // Must match the page size the provider asks for, which is 20, because only a page
                // of exactly this size keeps paging open.
                return 20;
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setRefreshing(refresh);
            }


            @Override
            public void onStart() {

            }

            @Override
            void onLoadEnded(int errorCode) {
                // -1 marks "no error", so no error is shown.
                if (errorCode != -1) {
                    viewRef.get().showLoadError(errorCode);
                }
                viewRef.get().setHasMore(false);
            }
        };

        // Without this reset, a refresh would continue from the previous anchor instead of
        // fetching the first page again.
        if (refresh) {
            nextId = -1;
        }

        ProviderFactory.getTimeLineProvider().getRecordList(RecordInfo.RecordEventType.CloudHeaderRecord.getDescription(), nextId, loadCallback);
    }

    @Override
    public void deleteRecords(final List<RecordInfo> records) {
        final BusinessCallback callback = new BusinessCallback<T>(viewRef) {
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
                // Code 1 carries a boolean result in obj. Any other code is treated as a failure,
                // and its error code in arg1 is turned into a message.
                if (msg.what == 1) {
                    final boolean success = (boolean) msg.obj;
                    if (success) {
                        viewRef.get().showToastInfo(R.string.common_delete_success);
                        // Records are removed only after the server reports success, and only the
                        // records passed in are removed.
                        viewRef.get().removeRecords(records);
                    } else {
                        viewRef.get().showToastInfo(R.string.common_delete_failed);
                    }
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                }
            }
        };
        ProviderFactory.getTimeLineProvider().deleteRecords(records, callback);
    }

    @Override
    public void clearRecords() {
        // Shows and hides the progress dialog and handles results the same way as deleteRecords,
        // except that nothing is removed from the view.
        final BusinessCallback callback = new BusinessCallback<T>(viewRef) {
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
                    final boolean success = (boolean) msg.obj;
                    if (success) {
                        // Only a successful clear posts the current time through EventUtils. A
                        // failed clear only shows a toast.
                        EventUtils.postTime(Calendar.getInstance());
                        viewRef.get().showToastInfo(R.string.common_delete_success);
                    } else {
                        viewRef.get().showToastInfo(R.string.common_delete_failed);
                    }
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                }
            }
        };
        ProviderFactory.getTimeLineProvider().clearRecords(callback);
    }


}
