/*
 * Hosts one of two fragments, chosen by intent flags, and hands the back key to the fragment
 * currently shown.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Path by which the ARouter router opens this screen.
 */
@Route(path = "/DeviceManagerModule/activity/SpeechInteractionActivity")
public class SpeechInteractionActivity extends BaseFragmentActivity {


    private BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_speech_interaction);
        // Skipped after recreation, because the fragment manager restores the earlier fragment;
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            init();
        }
    }

    private void init() {
        if(getIntent() == null) return;
        // IS_SPEECH_INTERACTION is tested first and wins when both flags are true; with neither
        // flag, no fragment is added.
        if(getIntent().getBooleanExtra("IS_SPEECH_INTERACTION",false)){
            mFragment = createSpeechInteractionFragment();
        }else if(getIntent().getBooleanExtra("IS_WEATHER_SETTING",false)){
            mFragment = createWeatherSettingFragment();
        }
        if(mFragment != null){
            // commitAllowingStateLoss avoids the exception a plain commit throws after state has
            // been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, mFragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private BaseFragment createSpeechInteractionFragment() {
        BaseFragment fragment = new SpeechInteractionFragment();
        // All intent extras are forwarded as arguments, so the fragment can read the same flags
        // and data.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    private BaseFragment createWeatherSettingFragment() {
        BaseFragment fragment = new WeatherSettingFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and passed to the fragment in content_fragment, which must
            // be a BaseFragment; the default handling runs only when no fragment is there.
            Fragment curFrgment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            if (curFrgment != null) {
                ((BaseFragment) curFrgment).onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
