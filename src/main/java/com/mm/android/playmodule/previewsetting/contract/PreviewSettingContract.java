/*
 * Declares the view and presenter sides of the region-setting screen: the presenter fetches and
 * saves a region that the view shows and edits as a byte grid, and it closes the view when it
 * cannot proceed.
 */
package com.mm.android.playmodule.previewsetting.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;

/**
 * @function 预览设置的契约类，配置引用Fragment和Presenter
 */
public interface PreviewSettingContract {

    interface PreviewSettingView extends MvpView {
        void closeView();

        /**
         * Rows of cells that must each be 0 or 1, as the presenter encodes them.
         */
        byte[][] getRegionData();

        void setEditable(boolean bln);

        void showRegion(byte[][] region);
    }

    interface PreviewSettingPresenter extends PresenterLifecycle {
        UniChannelInfo getChannelInfo();

        void loadData();

        void saveRegion();

        boolean isRegionChanged();

        void initWithArguments(Bundle bundle);

        UniDeviceInfo getDeviceInfo();
    }
}
