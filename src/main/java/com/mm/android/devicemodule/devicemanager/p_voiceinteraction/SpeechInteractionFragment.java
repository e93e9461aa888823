/*
 * Hosts the voice interaction settings screen: a switch row run by
 * SpeechInteractionItemController, plus two sub-entries that open the weather and video message
 * screens. initData hands the arguments to the presenter, builds the controller with the
 * presenter's device, binds it to the included row, and lets it restore or load the switch state.
 * The controller calls back through updateSpeechInteractionEnable and setResult, which gate the
 * sub-entries and report the state to the calling activity. onDestroyView undoes the binding and
 * releases the controller.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicesetting.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.contract.SpeechContract;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.presenter.DevicePresenter;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SpeechInteractionFragment<T extends SpeechContract.Presenter> extends BaseManagerFragment<T> implements View.OnClickListener, SpeechContract.View2, CommonTitle.OnTitleClickListener {

    /**
     * Root from onCreateView; initData and onDestroyView look up the bound row inside it.
     */
    protected View mView;
    protected TextView mWeatherSubTv;
    protected TextView mVideoMessageSubTv;
    private SpeechInteractionItemController mController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_speech_interaction, container, false);
        return mView;
    }

    @Override
    protected View initTitle(View mRootView) {
        CommonTitle mTitle = (CommonTitle) mRootView.findViewById(R.id.title);
        mTitle.setTitleBar(R.drawable.mobile_common_title_back, 0, R.string.device_manager_voice_interaction);
        mTitle.setOnTitleClickListener(this);
        return mTitle;
    }

    @Override
    protected void initView(View mRootView) {
        mWeatherSubTv = (TextView) mRootView.findViewById(R.id.weather_setting);
        mVideoMessageSubTv = (TextView) mRootView.findViewById(R.id.video_message_setting);
        mWeatherSubTv.setOnClickListener(this);
        mVideoMessageSubTv.setOnClickListener(this);
        // Both sub-entries start disabled until the switch state is known.
        UiUtils.setEnabledWithAnimation(false, new View[]{mWeatherSubTv});
        UiUtils.setEnabledWithAnimation(false, new View[]{mVideoMessageSubTv});
    }

    @Override
    protected void initData() {
        mPresenter.parseSpeechBundle(getArguments());
        final SpeechInteractionItemController controller = new SpeechInteractionItemController(this, mPresenter.getDevice());
        mController = controller;
        // The controller gets the same arguments; it applies a passed switch state or otherwise
        // queries the device.
        DeviceSettingItemBinding binding = DataBindingUtil.bind(mView.findViewById(R.id.speech_interaction));
        binding.setItem(controller);
        controller.dispatchData(getArguments());
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new DevicePresenter<>(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.weather_setting) {
            // A tap that UiUtils.isFastClick flags is ignored, so the sub-screen is not opened
            // twice.
            if (UiUtils.isFastClick()) {
                return;
            }
            goWeatherSetFragment();

        } else if (id == R.id.video_message_setting) {
            if (UiUtils.isFastClick()) {
                return;
            }
            goVideoMessageFragment();

        }
    }

    protected void goVideoMessageFragment() {
        if (getActivity() == null) {
            return;
        }
        // The video message screen needs no arguments. It is added over this one in R.id.comment
        // and put on the back stack, so back returns here.
        VideoMessageFragment fragment = new VideoMessageFragment();
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out).add(R.id.comment, fragment).addToBackStack(null).commit();
    }

    protected void goWeatherSetFragment() {
        if (getActivity() == null) {
            return;
        }
        WeatherSettingFragment fragment = new WeatherSettingFragment<>();
        Bundle bundle = new Bundle();
        // The weather screen receives only the device id, under device_id.
        bundle.putString("device_id", mPresenter.getDevice().getDeviceId());
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out).add(R.id.comment, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // The title's back button closes the whole activity, not just this fragment.
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void updateSpeechInteractionEnable(boolean enable) {
        UiUtils.setEnabledWithAnimation(enable && !DeviceChecks.isSharedDevice(mPresenter.getDevice()), new View[]{mWeatherSubTv});
        UiUtils.setEnabledWithAnimation(enable && !DeviceChecks.isSharedDevice(mPresenter.getDevice()), new View[]{mVideoMessageSubTv});

    }

    @Override
    public void setResult(boolean enable) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("SPEECH_INTERACTION_ENABLE", enable);
            getActivity().setResult(30002, intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DeviceSettingItemBinding binding = DataBindingUtil.getBinding(mView.findViewById(R.id.speech_interaction));
        binding.unbind();
        if (mController != null) {
            mController.unInit();
            mController = null;
        }
    }
}
