/*
 * Contract between the hub pairing guide page and its presenter, which asks for a device's info by
 * serial number. The view's default methods route the shared loading, active, finished and
 * introduction calls onto its five abstract methods, so an implementer writes only those.
 */
package com.mm.android.deviceaddmodule.contract;

/** The guide for pairing a camera to a hub. */
public interface HubapGuideContract {

    interface HubModeView {
        void updateTipInfo(String tipImageUrl, String tipDesc, String helpDesc);

        void showTipViews();

        void showProgressDialog();

        void dissmissProgressDialog();

        boolean isViewActive();

        default void showLoading() {
            showProgressDialog();
        }

        default void dismissLoading() {
            dissmissProgressDialog();
        }

        default boolean isActive() {
            return isViewActive();
        }

        default void onRequestFinished() {
            showTipViews();
        }

        /**
         * The reset introduction goes into the help-text slot of the tip.
         */
        default void setIntroduction(String imageUrl, String connectIntroduction, String resetIntroduction) {
            updateTipInfo(imageUrl, connectIntroduction, resetIntroduction);
        }
    }

    interface HubModePresenterContract {
        void requestDeviceInfo(String deviceSn);
    }
}
