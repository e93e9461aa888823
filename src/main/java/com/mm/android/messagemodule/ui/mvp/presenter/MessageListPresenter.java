package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.messagemodule.ui.mvp.contract.AlarmMessageContract;
import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageFragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageControl;

/**
 * 消息列表功能实现
 */
public class MessageListPresenter<T extends AlarmMessageContract.MessageView, F extends MessageControl> extends BasePresenter2<T> implements AlarmMessageContract.AlarmBasePresenter {

    protected F unifiedApi;
    protected BusinessCallback loadHandler;
    protected BusinessCallback deleteHandler;
    protected Bundle savedArgs;

    public MessageListPresenter(T view) {
        super(view);
        initApi();
    }

    @Override
    public void onDestroy() {
    }

    protected void initApi() {
        // Unchecked cast: generics are erased, so a provider that does not match F fails only
        // where unifiedApi is used.
        unifiedApi = (F) ProviderFactory.getMessageControl();
    }

    @Override
    public void showMessage(String type) {
        // Built once and reused for later calls.
        if (loadHandler == null) {
            loadHandler = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().dismissLoading();
                }

                @Override
                public void handleBusinessFinally(Message result) {
                    // Success needs both what == 1 and arg1 == 0. Code 4003 is checked whatever
                    // what is.
                    if (result.what == 1
                            && result.arg1 == 0) {
                        viewRef.get().showData(result.obj, true);
                    } else if (result.arg1 == 4003) {
                        viewRef.get().showLoading(true);
                    } else {
                        viewRef.get().showMessageResId(result.arg1);
                    }
                    // The view always receives the raw result as well, after the branch above.
                    viewRef.get().handleMessage(result);

                }
            };
        }
        // type must be the simple class name of one of these fragments; any other value sends no
        // request.
        if (PersonalMessageFragment.class.getSimpleName().equals(type)) {
            unifiedApi.requestPersonalMessages(loadHandler);
        } else if (SystemMessageFragment.class.getSimpleName().equals(type)) {
            unifiedApi.requestSystemMessages(loadHandler);
        }
    }

    @Override
    public void showTitle(String type) {
        if (deleteHandler == null) {
            deleteHandler = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().dismissLoading();
                }

                @Override
                public void handleBusinessFinally(Message result) {

                    if (result.what == 1) {
                        // false here, where showMessage passes true, tells the view which request
                        // the data came from.
                        viewRef.get().showData(result.obj, false);
                    } else {
                        if (result.arg1 == 4003) {
                            viewRef.get().showLoading(false);
                        } else {
                            viewRef.get().showToastInfo(ErrorMessages.getMessage(result.arg1));
                        }
                    }
                }
            };
        }
        if (PersonalMessageFragment.class.getSimpleName().equals(type)) {
            unifiedApi.requestMorePersonalMessages(deleteHandler);
        } else if (SystemMessageFragment.class.getSimpleName().equals(type)) {
            unifiedApi.requestMoreSystemMessages(deleteHandler);
        }
    }
}
