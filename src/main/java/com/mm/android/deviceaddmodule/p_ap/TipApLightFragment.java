/*
 * Tip step asking the user to put the accessory into pairing mode, using the image, text, help and
 * confirm widgets of BaseTipFragment. Its text and image come from the device introduction in
 * DeviceAddManager's current add info, looked up under accessory-mode header and param keys. Each
 * value replaces the layout default only when it is non-empty. Next goes to the pairing page and
 * help opens the reset-help error tip.
 */
package com.mm.android.deviceaddmodule.p_ap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.base.BaseTipFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddImageOptions;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TipApLightFragment extends BaseTipFragment {

    public static TipApLightFragment newInstance() {
        Bundle args = new Bundle();
        TipApLightFragment fragment = new TipApLightFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        confirmCheckBox.setVisibility(View.VISIBLE);
        // This sets the button from the checkbox state at setup time only.
        nextButton.setEnabled(confirmCheckBox.isChecked());
        tipImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void initData() {
        super.initData();
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddDetail deviceAddDetail = deviceAddInfo.getDevIntroductionInfo();
        // Without introduction info, every widget keeps its layout default; with it, getHeaders
        // and getParams must not return null.
        if (deviceAddDetail != null) {
            String pairText = deviceAddDetail.getHeaders().get("AccessoryModePairOperationIntroduction");
            String statusImage = deviceAddDetail.getParams().get("AccessoryModePairStatusImage");
            String helpText = deviceAddDetail.getHeaders().get("AccessoryModeResetGuideIntroduction");
            String confirmText =deviceAddDetail.getHeaders().get("AccessoryModePairConfirmIntroduction");
            if(!TextUtils.isEmpty(statusImage)){
                ImageLoader.getInstance().displayImage(statusImage, tipImage, DeviceAddImageOptions.getDisplayOptions());
            }
            if(!TextUtils.isEmpty(pairText)){
                tipText.setText(pairText);
            }
            if(!TextUtils.isEmpty(helpText)){
                // The help tip is shown only when reset-guide text exists.
                helpTip.setVisibility(View.VISIBLE);
                helpTip.setText(helpText);
            }
            if (!TextUtils.isEmpty(confirmText)){
                confirmCheckBox.setText(confirmText);
            }
        }
    }

    @Override
    protected void onNextClicked() {
        DeviceAddNavigation.gotoApPairPage(this);
    }

    @Override
    protected void onHelpClicked() {
        DeviceAddNavigation.gotoErrorTipPage(this,ErrorTipPresenter.AP_RESET_HELP);
    }

    /**
     * Views are bound before data is loaded, so the widgets exist when initData writes into them.
     */
    @Override
    protected void initContentViews() {
        initViews(rootView);
        initData();
    }
}
