package com.mm.android.messagemodule.ui.mvp.contract;

import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

/**
 * MVP contract for the user-push message page.
 * <p/>
 * <ul>
 * <li>{@link UserPushPresenter} — message binding and target handling
 * <li>{@link UserPushView} — view navigation
 * </ul>
 */
public interface UserPushContract {

    /**
     * Account comparison, navigation to a push target, and binding a message to a row view.
     */
    interface UserPushPresenter extends PresenterLifecycle {

        boolean isSameUser(String accountId, String compareId);

        void openPushTarget(String targetId, Bundle args);

        void bindPushMessage(UniUserPushMessageInfo messageInfo, View view);
    }

    /**
     * The view itself navigates with a source View, a serial number and a Bundle, either forward
     * or back.
     */
    interface UserPushView extends MvpView {
        void showDeviceChannel();
        void navigateWithView(View view, String sn, Bundle bundle);
        void navigateBackWithView(View view, String sn, Bundle bundle);

        void onViewClick(View view);
    }
}
