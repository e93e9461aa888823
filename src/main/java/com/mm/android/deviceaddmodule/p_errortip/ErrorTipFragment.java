/*
 * Error-tip page whose content is picked by an integer index passed as an argument. initData
 * builds an ErrorTipPresenter and calls initErrorTip with that index; the presenter then calls
 * back into the show/hide methods here to set texts and an optional image. The presenter also
 * decides the title mode and what Back does: finish the activity, pop the back stack, or neither.
 * A help-phone tip asks for CALL_PHONE and places the call only once that permission is granted.
 */
package com.mm.android.deviceaddmodule.p_errortip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.ErrorTipContract;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddImageOptions;
import com.mm.android.deviceaddmodule.helper.HelpTipHelper;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ErrorTipFragment extends BaseDevAddFragment implements View.OnClickListener, ErrorTipContract.View2 {

    /**
     * Public, static and non-final; newInstanceWithError and initData both use it as the argument
     * key, so it must not change between those calls.
     */
    public static String errorParamsArg = "error_params";

    ErrorTipContract.Presenter presenter;
    ImageView tipImage;
    TextView tipText;
    TextView tipText2;
    TextView helpLink;
    TextView helpPhoneText;
    View helpLayout;
    private PermissionHelper permissionHelper;

    public ErrorTipFragment() {
    }

    public static ErrorTipFragment newInstanceWithError(int errorTip) {
        ErrorTipFragment fragment = new ErrorTipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(errorParamsArg, errorTip);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is read here, so it must already have been created by initData; if it has
        // not, this throws NullPointerException.
        if (presenter.isTitleBlank()) {
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.BLANK);
        } else {
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
        }
    }

    @Override
    protected void initViews(View view) {
        tipImage = (ImageView) view.findViewById(R.id.tip_img);
        tipText = (TextView) view.findViewById(R.id.tip_txt);
        tipText2 = (TextView) view.findViewById(R.id.tip_txt2);
        helpLink = (TextView) view.findViewById(R.id.help_link);
        helpLink.setOnClickListener(this);
        helpLayout = view.findViewById(R.id.ll_help);
        helpPhoneText = (TextView) view.findViewById(R.id.tv_help_phone);
        // The help phone line is hidden when getAppType() returns 1 and shown otherwise.
        helpPhoneText.setVisibility(ProviderFactory.getAPPProvider().getAppType() == 1 ? View.GONE : View.VISIBLE);

        HelpTipHelper.setupHelpPhoneTip(0, R.string.add_device_common_help_phone_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // A new PermissionHelper is built on every tap and kept in the field. The call
                    // is placed only in onGranted, so a denial leaves the page unchanged.
                    permissionHelper = new PermissionHelper(ErrorTipFragment.this);
                    permissionHelper.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onGranted() {
                            HelpTipHelper.callServicePhone(ErrorTipFragment.this);
                        }
                    });
                }
            }
        }, helpPhoneText);
        helpLink.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        presenter = new ErrorTipPresenter(this);
        // Without arguments initErrorTip is never called and the page keeps its layout defaults.
        // With arguments but no key, getInt returns 0 and index 0 is used.
        if (getArguments() != null) {
            int errorIndex = getArguments().getInt(errorParamsArg);
            presenter.initErrorTip(errorIndex);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean onBackPressed() {
        // Finishing takes precedence over popping. The returned value is canGoBack() alone, so if
        // finish-on-back is true while canGoBack() is false, the activity finishes and false is
        // returned.
        if (presenter.isFinishOnBack()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (presenter.canGoBack()) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        return presenter.canGoBack();
    }

    @Override
    public void showTipWithImage(String tip, String imageUrl, boolean isGif) {
        // For GIF tips the image area is resized before loading. An empty URL leaves the current
        // image as it is, and an empty tip leaves the current text.
        if (isGif) {
            adjustImageLayout();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, tipImage, DeviceAddImageOptions.getDisplayOptions());
        }
        if (!TextUtils.isEmpty(tip)) {
            tipText.setText(tip);
        }
    }

    @Override
    public void showTipWithTwoTexts(int tipResId, int tip2ResId, String imageUrl, boolean isGif) {
        showTipWithTextRes(tipResId, imageUrl, isGif);
        // A resource id of 0 means no second line, and tipText2 keeps its layout text.
        if (tip2ResId != 0) {
            tipText2.setText(tip2ResId);
        }
    }

    @Override
    public void showTipWithTextRes(int tipResId, String imageUrl, boolean isGif) {
        if (isGif) {
            adjustImageLayout();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, tipImage, DeviceAddImageOptions.getDisplayOptions());
        }
        tipText.setText(tipResId);
    }

    @Override
    public void hideTexts() {
        tipText.setVisibility(View.GONE);
        tipText2.setVisibility(View.GONE);
    }

    @Override
    public void hideHelpLayout() {
        helpLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.help_link) {
            // The host activity is passed as a Context to the provider's help page.
            ProviderFactory.getDeviceAddCustomProvider().openHelpPage((Context) getActivity());
        }
    }


    // Stretches the tip image to full width with a fixed height for animated tips
    private void adjustImageLayout() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipImage.getLayoutParams();
        layoutParams.height = UiUtils.dp2px(getHostActivity(), 300.0F);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        tipImage.setLayoutParams(layoutParams);
        tipImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }


}
