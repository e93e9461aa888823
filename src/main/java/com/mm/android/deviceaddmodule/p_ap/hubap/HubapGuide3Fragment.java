/*
 * Last hub pairing guide step. It shows the result texts and image from the device introduction
 * info, then ends the add flow. The next button is relabelled as done; it posts a device refresh
 * event and a finish-add event on the default EventBus. The help button does not open help. It
 * pops the whole fragment back stack instead.
 */
package com.mm.android.deviceaddmodule.p_ap.hubap;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseTipFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class HubapGuide3Fragment extends BaseTipFragment {
    public static HubapGuide3Fragment newInstance() {
        Bundle args = new Bundle();
        HubapGuide3Fragment fragment = new HubapGuide3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        helpTip.setVisibility(View.VISIBLE);
        // The next label is replaced because here next finishes the flow instead of moving on.
        nextButton.setText(R.string.add_device_done);
    }

    @Override
    protected void initData() {
        super.initData();
        DeviceAddDetail addDetail = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        // Same lookup as the previous guide page, but with the result keys. Null info or empty
        // values leave the views as laid out.
        if (addDetail != null) {
            String hubapGuide3Desc = addDetail.getTextMap().get("HUBModeResultIntroduction");
            String hubapGuide3TipImgUrl = addDetail.getImageMap().get("HUBModeResultPromptImage");
            String hubapGuide3HelpDesc = addDetail.getTextMap().get("HUBModeConfirmIntroduction");
            if (!TextUtils.isEmpty(hubapGuide3Desc)) {
                tipText.setText(hubapGuide3Desc);
            }
            if (!TextUtils.isEmpty(hubapGuide3TipImgUrl)) {
                ImageLoader.getInstance().displayImage(hubapGuide3TipImgUrl, tipImage, DeviceAddImageOptions.getDefaultOptions());
            }
            if (!TextUtils.isEmpty(hubapGuide3HelpDesc)) {
                helpTip.setVisibility(View.VISIBLE);
                helpTip.setText(hubapGuide3HelpDesc);
            }
        }
    }

    @Override
    protected void onNextClicked() {
        // Both events are skipped once the fragment is detached. The refresh event is posted
        // before the finish event.
        if (null != getActivity()) {
            EventBus.getDefault().post(new DeviceActionEvent(DeviceActionEvent.refreshSingleDeviceSyncAction));
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.FINISH_DEVICE_ADD));
        }
    }

    @Override
    protected void onHelpClicked() {
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry, not only the top
        // one.
        if (null != getActivity() && null != getActivity().getSupportFragmentManager()) {
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void initContentViews() {
        initViews(rootView);
        initData();
    }
}
