/*
 * Second hub pairing guide step. Its content is filled at once from the device introduction info
 * held by DeviceAddManager, with no presenter involved. initData reads a description, an image URL
 * and a help text from that info's text and image maps by fixed keys, and shows each one that is
 * non-empty. Next leads to guide page 3, and help opens the hub AP reset help page.
 */
package com.mm.android.deviceaddmodule.p_ap.hubap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.base.BaseTipFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddImageOptions;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HubapGuide2Fragment extends BaseTipFragment {

    /**
     * The arguments bundle is empty because the page takes no parameters.
     */
    public static HubapGuide2Fragment newInstance() {
        Bundle args = new Bundle();
        HubapGuide2Fragment fragment = new HubapGuide2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The help tip is visible from the start, even if no help text is found in initData.
        helpTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        DeviceAddDetail addDetail = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        // With no introduction info, every view keeps its layout defaults.
        if (addDetail != null) {
            String hubapGuide2Desc = addDetail.getTextMap().get("HubAccessoryModePairOperationIntroduction");
            String hubapGuide2TipImgUrl = addDetail.getImageMap().get("HubAccessoryModePairStatusImage");
            String hubapGuide2HelpDesc = addDetail.getTextMap().get("HubAccessoryModeResetGuideIntroduction");
            // A missing or empty value skips its view; TextUtils.isEmpty treats null like "".
            if (!TextUtils.isEmpty(hubapGuide2Desc)) {
                tipText.setText(hubapGuide2Desc);
            }
            if (!TextUtils.isEmpty(hubapGuide2TipImgUrl)) {
                ImageLoader.getInstance().displayImage(hubapGuide2TipImgUrl, tipImage, DeviceAddImageOptions.getDefaultOptions());
            }
            if (!TextUtils.isEmpty(hubapGuide2HelpDesc)) {
                helpTip.setVisibility(View.VISIBLE);
                helpTip.setText(hubapGuide2HelpDesc);
            }
        }
    }

    @Override
    protected void onNextClicked() {
        DeviceAddNavigation.gotoHubapGuide3Page(this);
    }

    @Override
    protected void onHelpClicked() {
        DeviceAddNavigation.gotoHelpPage(this, ErrorTipPresenter.HUB_AP_RESET_HELP);
    }

    @Override
    protected void initContentViews() {
        // Views are bound first, so initData can write into them.
        initViews(rootView);
        initData();
    }
}
