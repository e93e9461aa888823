/*
 * Shows the first hub pairing guide step. The tip text, image, help tip and next button start
 * hidden, and stay that way until the presenter has fetched the hub's info. onActivityCreated
 * posts a request to HubModePresenter, delayed by 100 ms, that carries the hub type argument. The
 * presenter answers through updateTipInfo, which fills in the content, and through showTipViews,
 * which reveals the views. Next leads to guide page 2, and help opens the hub reset help page.
 */
package com.mm.android.deviceaddmodule.p_ap.hubap;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.contract.HubapGuideContract;
import com.mm.android.deviceaddmodule.base.BaseTipFragment;
import com.mm.android.deviceaddmodule.presenter.HubModePresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddImageOptions;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HubapGuide1Fragment extends BaseTipFragment implements HubapGuideContract.HubModeView {

    /**
     * Created only when the fragment has arguments. It holds the delayed info request posted in
     * onActivityCreated.
     */
    Handler handler;
    /**
     * Built in initData. It receives requestDeviceInfo and calls back into updateTipInfo and
     * showTipViews.
     */
    HubapGuideContract.HubModePresenterContract presenter;

    /**
     * Both strings go into the arguments, but only "hub_type_param" is read here, as the type
     * passed to requestDeviceInfo.
     */
    public static HubapGuide1Fragment newInstance(String deviceParam, String hubTypeParam) {
        Bundle args = new Bundle();
        args.putString("device_param", deviceParam);
        args.putString("hub_type_param", hubTypeParam);
        HubapGuide1Fragment fragment = new HubapGuide1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // All four views start hidden. helpTip comes back only when updateTipInfo gets a help
        // text, and the others only when showTipViews runs.
        helpTip.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        tipImage.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new HubModePresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, no handler is made and no request is sent, so the tip views stay
        // hidden.
        if (null != getArguments()) {
            handler = new Handler();
            // Request the hub info shortly after creation, unless the view is gone by then
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isViewDestroyed()) {
                                            // getArguments() is read again inside the runnable.
                                            // This is only reached after the null check above
                                            // passed.
                                            presenter.requestDeviceInfo(getArguments().getString("hub_type_param"));
                                        }
                                    }
                                }, 100L
            );
        }
    }

    @Override
    protected void onNextClicked() {
        DeviceAddNavigation.gotoHubapGuide2Page(this);
    }

    @Override
    protected void onHelpClicked() {
        DeviceAddNavigation.gotoHelpPage(this, ErrorTipPresenter.HUB_RESET_HELP);
    }

    @Override
    protected void initContentViews() {
        // Views are bound before initData creates the presenter that fills them.
        initViews(rootView);
        initData();
    }

    @Override
    public void updateTipInfo(String tipImageUrl, String tipDesc, String helpDesc) {
        if (!TextUtils.isEmpty(tipDesc)) {
            tipText.setText(tipDesc);
        }
        if (!TextUtils.isEmpty(tipImageUrl)) {
            ImageLoader.getInstance().displayImage(tipImageUrl, tipImage, DeviceAddImageOptions.getDefaultOptions());
        }
        if (!TextUtils.isEmpty(helpDesc)) {
            helpTip.setVisibility(View.VISIBLE);
            helpTip.setText(helpDesc);
        }
    }

    @Override
    public void showTipViews() {
        tipText.setVisibility(View.VISIBLE);
        tipImage.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }
}
