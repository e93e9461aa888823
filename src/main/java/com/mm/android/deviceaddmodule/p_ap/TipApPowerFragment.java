/*
 * Tip step telling the user to install the accessory's battery, using a fixed drawable and string
 * rather than introduction data; next leads to the light tip page and help does nothing.
 */
package com.mm.android.deviceaddmodule.p_ap;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseTipFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;

public class TipApPowerFragment extends BaseTipFragment {

    public static TipApPowerFragment newInstance() {
        Bundle args = new Bundle();
        TipApPowerFragment fragment = new TipApPowerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The image layout is reset before the drawable and scale type are applied to it.
        resetImageLayout();
        tipImage.setImageResource(R.drawable.adddevice_netsetting_battery);
        tipImage.setScaleType(ImageView.ScaleType.FIT_XY);
        tipText.setText(R.string.add_device_ap_install_battery);
    }

    @Override
    protected void onNextClicked() {
        DeviceAddNavigation.gotoTipApLightPage(this);
    }

    @Override
    protected void onHelpClicked() {

    }

    /**
     * Views are bound first, then the base initData runs.
     */
    @Override
    protected void initContentViews() {
        initViews(rootView);
        initData();
    }
}
