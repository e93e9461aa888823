package com.mm.android.lc.mine.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

/**
 * The mine tab's MVP contract. View and Presenter are what MinePresenter drives and offers;
 * MineView and MinePresenter are the names the mine tab (MineFragment) uses for them.
 */
public interface MineContract {

    interface View extends MvpView {
        void clearRecords();

        void setFingerprintEnabled();

        void setFingerprintDisabled();

        void showSecurityItem();

        void showPhoneBound();

        void showPhoneUnbound();

        void showThirdPartyBound();

        void showThirdPartyUnbound();

        void setNickname(String nickname);

        void showAvatar(String avatarUrl);
    }

    interface Presenter extends PresenterLifecycle {
        boolean clearRecordsIfLoggedIn();

        boolean canEdit();

        void queryBindStatus();

        void refreshSecurityItem();

        void refreshAccountItem();

        void refreshAllStatus();

        void uploadAvatar(byte[] bytes);

        void requestUserInfo();

        void showUserInfo();

        void logout();
    }

    /**
     * The mine tab: its account name and its badges. The presenter's view calls land on them: the
     * nickname is the account name, the friend-add tip the friend badge, a pending notification
     * the device badge, the unbind item (in the service centre) the service badge, and a
     * fingerprint not yet set the settings dot.
     */
    interface MineView extends View {
        void setAccountName(String accountName);

        void startLoginForResult();

        void setDeviceBadgeText();

        void hideDeviceBadge();

        void hideServiceBadge();

        void setFriendBadgeText();

        void hideFriendBadge();

        void showSettingRedDot();

        void hideSettingRedDot();

        @Override
        default void setNickname(String nickname) {
            setAccountName(nickname);
        }

        @Override
        default void clearRecords() {
        }

        @Override
        default void setFingerprintEnabled() {
            hideSettingRedDot();
        }

        @Override
        default void setFingerprintDisabled() {
            showSettingRedDot();
        }

        @Override
        default void showSecurityItem() {
            hideServiceBadge();
        }

        @Override
        default void showPhoneBound() {
            setFriendBadgeText();
        }

        @Override
        default void showPhoneUnbound() {
            hideFriendBadge();
        }

        @Override
        default void showThirdPartyBound() {
            setDeviceBadgeText();
        }

        @Override
        default void showThirdPartyUnbound() {
            hideDeviceBadge();
        }
    }

    interface MinePresenter extends Presenter {
        boolean isNoLogin();
    }
}
