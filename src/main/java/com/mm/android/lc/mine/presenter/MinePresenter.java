/*
 * Presenter for an account screen. It reads stored flags to pick which account, security and
 * third-party items the view shows, queries the fingerprint bind state, uploads a new avatar as
 * Base64, re-reads user info and logs out. The three handler fields each hold the single request
 * of their kind that is in flight. Starting a new request of a kind cancels the previous one, and
 * onDestroy cancels all three, so stale callbacks do not reach the view. Callbacks arrive as
 * Message objects in which what == 1 means success.
 */
package com.mm.android.lc.mine.presenter;

import android.os.Message;

import com.android.business.util2.AppPrefs;
import com.mm.android.lc.R;
import com.mm.android.lc.mine.contract.MineContract;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.common.UserLogoutEvent;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.greenrobot.eventbus.EventBus;

public class MinePresenter<T extends MineContract.View> extends BasePresenter2<T> implements MineContract.Presenter {

    private BusinessHandler bindStatusTask;
    private BusinessHandler avatarUploadTask;
    private BusinessHandler refreshInfoTask;

    public MinePresenter(T view) {
        super(view);
    }

    /**
     * Each handler is cancelled and then nulled, so a later onDestroy or a new request finds
     * nothing left to cancel.
     */
    @Override
    public void onDestroy() {
        if (bindStatusTask != null) {
            bindStatusTask.cancle();
            bindStatusTask = null;
        }
        if (avatarUploadTask != null) {
            avatarUploadTask.cancle();
            avatarUploadTask = null;
        }
        if (refreshInfoTask != null) {
            refreshInfoTask.cancle();
            refreshInfoTask = null;
        }
    }

    /**
     * Returns true only when the account provider reports a logged-in user, and only then asks the
     * view to clear its records. When logged out, the view is left untouched and the result is
     * false.
     */
    @Override
    public boolean clearRecordsIfLoggedIn() {
        boolean ret = true;
        if (ProviderFactory.getAccountProvider().isLogin()) {
            viewRef.get().clearRecords();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Always reports false, whatever the login or bind state.
     */
    @Override
    public boolean canEdit() {
        return false;
    }

    /**
     * Any earlier bind-status query is cancelled first, so only the newest answer updates the
     * fingerprint switch.
     */
    @Override
    public void queryBindStatus() {
        if (bindStatusTask != null) {
            bindStatusTask.cancle();
            bindStatusTask = null;
        }
        bindStatusTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Only a success message is handled. Any other what leaves the switch as it was,
                // and msg.obj must then be a non-null Boolean because it is unboxed.
                if (msg.what == 1) {
                    Boolean isFP = (Boolean) msg.obj;
                    if (isFP) {
                        viewRef.get().setFingerprintEnabled();
                    } else {
                        viewRef.get().setFingerprintDisabled();
                    }
                }
            }
        };
        AppPrefs.queryBindStatus(bindStatusTask);
    }

    @Override
    public void refreshSecurityItem() {
        if (AppPrefs.hasUnreadUnbind()) {

        }
        viewRef.get().showSecurityItem();
    }

    /**
     * Which of the two phone states the view shows rests only on AppPrefs.isFriendAddTipShown().
     */
    @Override
    public void refreshAccountItem() {
        if (AppPrefs.isFriendAddTipShown()) {
            viewRef.get().showPhoneBound();
        } else {
            viewRef.get().showPhoneUnbound();
        }
    }

    public void refreshThirdPartyItem() {
        if (AppPrefs.hasPendingNotification()) {
            viewRef.get().showThirdPartyBound();
        } else {
            viewRef.get().showThirdPartyUnbound();
        }
    }
    /**
     * The bind-status query is asynchronous, so its result reaches the view after the three item
     * refreshes, which read stored prefs synchronously.
     */
    @Override
    public void refreshAllStatus() {
        queryBindStatus();
        refreshAccountItem();
        refreshSecurityItem();
        refreshThirdPartyItem();
    }

    /**
     * bytes must not be null, since its length is read first.
     */
    @Override
    public void uploadAvatar(byte[] bytes) {
        // The limit applies to the raw bytes before Base64 encoding: 200 * 1024 = 204800. Exactly
        // 204800 bytes are uploaded, while 204801 bytes only show a toast and start no request.
        if (bytes.length > 200L * 1024) {
            viewRef.get().showToastInfo(R.string.user_info_head_img_to_big);
            return;
        }

        if (avatarUploadTask != null) {
            avatarUploadTask.cancle();
            avatarUploadTask = null;
        }
        avatarUploadTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                // The progress dialog is shown in onStart and dismissed in onCompleted, so it
                // brackets the request.
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // On success the screen is redrawn from the locally stored user info, not from
                    // the reply message.
                    showUserInfo();
                } else {
                    viewRef.get().showToastInfo(R.string.user_account_info_head_shot_update_failed);
                }
            }
        };
        String data = Base64Utils.encode(bytes);
        ProviderFactory.getAccountProvider().setAvatar(data, avatarUploadTask);
    }

    @Override
    public void requestUserInfo() {
        if (refreshInfoTask != null) {
            refreshInfoTask.cancle();
            refreshInfoTask = null;
        }
        // handleBusinessFinally redraws for every result, success or failure, so the view always
        // ends up showing whatever user info is held locally.
        refreshInfoTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                showUserInfo();
            }
        };
        ProviderFactory.getAccountProvider().getUserInfo(refreshInfoTask);
    }

    /**
     * getLocalUserInfo() and its user icon must both be non-null, because their fields are read
     * directly.
     */
    @Override
    public void showUserInfo() {
        UniUserInfo uniUserInfo = ProviderFactory.getAccountProvider().getLocalUserInfo();
        viewRef.get().setNickname(uniUserInfo.getNickName());
        viewRef.get().showAvatar(uniUserInfo.getUserIcon().avatarUrl);
    }

    /**
     * The device cache and login info are cleared before the logout event is posted, so anything
     * reacting to the event sees no logged-in account. The download provider may be absent, which
     * is why it is null-checked.
     */
    @Override
    public void logout() {
        ProviderFactory.getDeviceCacheManager().clearCache();
        ProviderFactory.getAccountProvider().clearLoginInfo();
        if (ProviderFactory.getCloudRecordDownloadProvider() != null){
            ProviderFactory.getCloudRecordDownloadProvider().stopAllDownloads();
        }
        EventBus.getDefault().post(new UserLogoutEvent(""));
    }
}
