/*
 * Activity reached through the router path. It hosts either the weather settings screen or the
 * voice interaction screen in R.id.comment, chosen by the IS_WEATHER_SETTING extra, and passes all
 * intent extras unchanged as the fragment's arguments. Back goes to that fragment first.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DHDeviceModule/activity/VoiceInteractionActivity")
public class VoiceInteractionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            init();
        }
    }

    private void init() {
        if (getIntent() == null) {
            return;
        }
        BaseFragment fragment = null;
        // A missing extra reads as false and opens the voice interaction screen.
        boolean weatherSetting = getIntent().getExtras().getBoolean("IS_WEATHER_SETTING");
        if (weatherSetting) {
            fragment = createWeatherSettingFragment();
        } else {
            fragment = createSpeechInteractionFragment();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).commit();
    }

    private BaseFragment createSpeechInteractionFragment() {
        SpeechInteractionFragment fragment = new SpeechInteractionFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    private BaseFragment createWeatherSettingFragment() {
        WeatherSettingFragment fragment = new WeatherSettingFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }


    @Override
    public void onBackPressed() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        // The fragment in the container gets the first chance at back. The activity's own back
        // runs when the container is empty or the fragment's onBackPressed returns false.
        boolean handleResult = fragment == null ? true : !fragment.onBackPressed();
        if (handleResult) {
            super.onBackPressed();
        }
    }
}
