/*
 * Abstract base for the cloud-connecting screens. It inflates a shared progress layout and starts
 * a spinner drawable plus two clouds sliding side to side. It creates a CloudConnectPresenter and
 * hands control to the subclass through startConnect. When onCheckResult is called, the base
 * either ends the flow on a Wi-Fi configuration failure or defers to the subclass's
 * onPlatformTimeout. Tearing down the view stops the countdown, both animations and the
 * presenter's task.
 */
package com.mm.android.deviceaddmodule.p_cloudconnect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.CloudConnectContract;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.presenter.CloudConnectPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.mm.android.deviceaddmodule.views.CircleCountDownView;

public abstract class BaseCloudFragment extends BaseDevAddFragment implements CloudConnectContract.View2, CircleCountDownView.CountDownListener {

    /**
     * Views, presenter and animation handles are package-private, so subclasses in this package
     * read them directly; they stay null until initViews and initData assign them.
     */
    CircleCountDownView countDownView;
    CloudConnectContract.Presenter presenter;
    TextView tipText;
    ImageView progressImage;
    ImageView cloudImage1;
    ImageView cloudImage2;
    Animatable progressDrawable;
    AnimatorSet animatorSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_process, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void initViews(View view) {
        tipText = (TextView) view.findViewById(R.id.tv_image_show_tip);
        progressImage = (ImageView) view.findViewById(R.id.cloud_progrees_img);
        cloudImage1 = (ImageView) view.findViewById(R.id.cloud_image1);
        cloudImage2 = (ImageView) view.findViewById(R.id.cloud_image2);
        countDownView = (CircleCountDownView) view.findViewById(R.id.countdown_view);
        countDownView.setCountDownListener(this);
        // The image's drawable must implement Animatable, or this cast throws ClassCastException;
        // startAnimation and onDestroyView call it without a null check.
        progressDrawable = (Animatable) progressImage.getDrawable();
        startAnimation();
    }

    @Override
    protected void initData() {
        presenter = new CloudConnectPresenter(this);
        startConnect();
    }

    private void startAnimation() {
        progressDrawable.start();

        animatorSet = new AnimatorSet();
        // Each cloud slides 150 px right and back, 0 → 150 → 0, over the 3000 ms duration set on
        // the set below, which overrides each child's own duration.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(cloudImage1, "translationX", 0, 150, 0);
        // Animation.RESTART and Animation.INFINITE share their values (1 and -1) with
        // ValueAnimator's constants, so each child animator loops without end.
        objectAnimator1.setRepeatMode(Animation.RESTART);
        objectAnimator1.setRepeatCount(Animation.INFINITE);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(cloudImage2, "translationX", 0, 150, 0);
        objectAnimator2.setRepeatMode(Animation.RESTART);
        objectAnimator2.setRepeatCount(Animation.INFINITE);
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.setDuration(3000);
        animatorSet.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Countdown, spinner, cloud animation and presenter task are all stopped here, so none
        // keeps running against the destroyed view.
        countDownView.stopCountDown();
        if (progressDrawable.isRunning()) {
            progressDrawable.stop();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        presenter.stopTask();
    }

    public abstract void startConnect();


    @Override
    public void onCheckResult() {
        // The presenter task is stopped before choosing the outcome. A Wi-Fi configuration failure
        // shows a toast and closes the activity; any other result goes to the subclass's timeout
        // handling.
        presenter.stopTask();
        if (presenter.isWifiConfigFailed()) {
            toast(R.string.add_device_wifi_config_failed);
            finishActivity();
        } else {
            onPlatformTimeout();
        }
    }

    @Override
    public void finishActivity() {
        // getActivity() is null once the fragment is detached, so nothing is finished then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void openWifiSettings() {
        // All three input/connect fragments use this page for this route.
        DeviceAddNavigation.openPage(this, ErrorTipPresenter.WIFI_SETTINGS);
    }

    @Override
    public void openPageForResult(int code) {
        DeviceAddNavigation.openPage(this, code);
    }

    @Override
    public abstract void onPlatformTimeout();
}
