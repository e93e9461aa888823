/*
 * Runs the pairing wait screen: view setup starts a circular countdown and a looping animation
 * that slides two images toward each other, and initData asks a GatewayAddPresenter to start
 * pairing. The ApPairView callbacks end the wait in one of two ways. onPairSucceed stops pairing
 * and opens the bind-success page with the result, while onNextClicked stops pairing and opens the
 * AP_PAIR_FAILED error tip. onDestroyView stops the countdown and cancels the animation.
 */
package com.mm.android.deviceaddmodule.p_ap;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.ApPairContract;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.presenter.GatewayAddPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.mm.android.deviceaddmodule.views.CircleCountDownView;
import com.mm.android.mobilecommon.entity.AddApResult;

public class ApPairFragment extends BaseDevAddFragment implements ApPairContract.ApPairView,CircleCountDownView.CountDownListener {

    ImageView pairImage1;
    ImageView pairImage2;
    ImageView tipImage;
    TextView tipText;
    TextView tipText2;
    CircleCountDownView countDownView;
    private AnimatorSet animatorSet;

    ApPairContract.ApPairPresenter presenter;

    public static ApPairFragment newInstance() {
        Bundle args = new Bundle();
        ApPairFragment fragment = new ApPairFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ap_pair,container,false);
    }

    @Override
    protected void initViews(View rootView) {
        pairImage1 = rootView.findViewById(R.id.pair_img1);
        pairImage2 = rootView.findViewById(R.id.pair_img2);
        tipImage = rootView.findViewById(R.id.tip_img);
        tipText = rootView.findViewById(R.id.tip_txt);
        tipText2 = rootView.findViewById(R.id.tip_txt2);
        countDownView = rootView.findViewById(R.id.countdown_view);
        // The listener is attached before the countdown starts, so the finish callback has a
        // target from the first tick.
        countDownView.setCountDownListener(this);
        countDownView.startCountDown();

        startPairAnimation();
    }

    /**
     * The left image starts 100 px to the left and the right image 100 px to the right, and both
     * move to 0; the set's 1500 ms duration applies to both, and each restarts forever, so the
     * images keep sliding inward.
     */
    private void startPairAnimation() {
        animatorSet = new AnimatorSet();
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(pairImage1, "translationX", -100,0);
        leftAnim.setRepeatMode(ValueAnimator.RESTART);
        leftAnim.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(pairImage2, "translationX", 100,0);
        rightAnim.setRepeatMode(ValueAnimator.RESTART);
        rightAnim.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.play(leftAnim).with(rightAnim);
        animatorSet.setDuration(1500);
        animatorSet.start();
    }

    @Override
    protected void initData() {
        presenter = new GatewayAddPresenter(this);
        presenter.startPairing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // countDownView was assigned in initViews, so it is expected to be set by the time the
        // view is destroyed.
        countDownView.stopCountDown();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onNextClicked() {
        presenter.stopPairing();
        openWifiSettings();
    }

    /**
     * Reaching zero triggers no navigation from this fragment.
     */
    @Override
    public void onCountDownFinished() {

    }

    /**
     * Navigates to the error tip page with the AP_PAIR_FAILED case.
     */
    public void openWifiSettings(){
        DeviceAddNavigation.gotoErrorTipPage(this,ErrorTipPresenter.AP_PAIR_FAILED);
    }

    @Override
    public void onPairSucceed(AddApResult result) {
        // Pairing is stopped before leaving the page, so the presenter does not keep pairing
        // behind the success screen.
        presenter.stopPairing();
        DeviceAddNavigation.gotoApBindSuccessPage(this,result);
    }
}
