/*
 * Presenter for one device channel's alarm messages, extending the list presenter. loadDetail
 * copies the device serial code and channel index from a Bundle into fields, and those fields are
 * only read later. So loadDetail has to run before showMessage or showTitle, or the request goes
 * out with empty strings. showMessage and showTitle first run the parent logic. When the current
 * fragment is PushVideoMessageFragment, they also request that channel's messages, sending the
 * result to loadHandler or deleteHandler respectively. onDetailLoaded fetches one message by id
 * and shows its detail while a progress dialog is up.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmMessageContract;
import com.mm.android.messagemodule.ui.mvp.view.PushVideoMessageFragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.message.MessageControl;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessagePresenter3<T extends AlarmMessageContract.MessageDetailView, E extends MessageControl> extends MessageListPresenter<T, E> implements AlarmMessageContract.AlarmDetailPresenter {
    protected String deviceSncode = "";
    protected String channelIndex = ""; //默认

    public AlarmMessagePresenter3(T view) {
        super(view);
    }

    @Override
    public void showMessage(String currentFragmentName) {
        super.showMessage(currentFragmentName);
        // The fragment is matched by its simple class name, so only a name equal to
        // "PushVideoMessageFragment" triggers the channel request.
        if (PushVideoMessageFragment.class.getSimpleName().equals(currentFragmentName)) {
            unifiedApi.requestMessagesByChannel(deviceSncode, channelIndex, loadHandler);
        }
    }

    @Override
    public void showTitle(String currentFragmentName) {
        super.showTitle(currentFragmentName);
        if (PushVideoMessageFragment.class.getSimpleName().equals(currentFragmentName)) {
            // The request is the same as in showMessage, but its result is delivered to
            // deleteHandler instead of loadHandler.
            unifiedApi.requestMessagesByChannel(deviceSncode, channelIndex, deleteHandler);
        }
    }

    @Override
    public void loadDetail(Bundle bundle) {
        // The bundle is stored even when null. A key missing from the bundle leaves the field at
        // its previous value, which starts as an empty string.
        this.savedArgs = bundle;
        if (savedArgs != null) {
            if (savedArgs.containsKey("DEVICE_SNCODE")) {
                deviceSncode = savedArgs.getString("DEVICE_SNCODE");
            }
            if (savedArgs.containsKey("CHANNEL_INDEX")) {
                channelIndex = savedArgs.getString("CHANNEL_INDEX");
            }
        }
    }

    @Override
    public void onDetailLoaded(final UniMessageInfo messageInfo) {
        // The id-based request takes a list, so the single message id is wrapped in a one-element
        // list.
        List<Long> ids = new ArrayList<>();
        ids.add(messageInfo.getId());

        unifiedApi.requestMessagesByIds(ids, new BusinessCallback(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message message) {
                // A what value of 1 is the only success case and shows the detail. Any other value
                // logs the error text for arg1 and shows the deletefailed string as a toast.
                if (message.what == 1) {
                    viewRef.get().showMessageDetail(messageInfo);
                } else {
                    Logger2.log("Message", "error code:" + ErrorMessages.getMessage(message.arg1));
                    viewRef.get().showToastInfo(R.string.message_message_deletefailed);
                }
            }

        });
    }

    /**
     * Nothing is released here; the presenter holds no resources of its own beyond the inherited
     * state.
     */
    @Override
    public void onDestroy() {
    }
}
