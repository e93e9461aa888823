package com.mm.android.messagemodule.ui.mvp;

import android.os.Message;

import com.mm.android.mobilecommon.base.BusinessCallback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base callback for message list requests.
 * <p>
 * For message 1 a non-empty list is passed to {@link #onDataReceived}; then
 * {@link #onLoadComplete} is called if {@link #hasMoreData()} returns true,
 * otherwise {@link #onLoadFinished} with {@code false}. Message 2 calls
 * {@link #onLoadFinished} with {@code true}.
 *
 * @param <E> the element type for list items
 */
public abstract class MessageListPresenter<E> extends BusinessCallback {
    public MessageListPresenter(WeakReference ref) {
        super(ref);
    }

    @Override
    public void handleBusinessFinally(Message msg) {
        // Any what other than 1 or 2 is ignored.
        switch (msg.what) {
            case 1: {
                // Unchecked cast. The elements are not checked against E until they are used.
                List<E> dataList = (List<E>) msg.obj;
                // A null or empty page skips onDataReceived but still decides between loading more
                // and finishing.
                if (dataList == null || dataList.isEmpty()) {
                    if (hasMoreData()) {
                        onLoadComplete();
                    } else {
                        onLoadFinished(false, msg);
                    }
                } else {
                    onDataReceived(dataList);
                    // hasMoreData is asked after onDataReceived, so it can take the page just
                    // received into account.
                    if (hasMoreData()) {
                        onLoadComplete();
                    } else {
                        onLoadFinished(false, msg);
                    }
                }
                break;
            }
            case 2:
                // The Message is passed on so the handler can read the failure details.
                onLoadFinished(true, msg);
                break;
            default:
                break;
        }
    }

    public abstract void onLoadComplete();

    public abstract void onDataReceived(List<E> dataList);

    public abstract void onLoadFinished(boolean isError, Message msg);

    public abstract boolean hasMoreData();
}
