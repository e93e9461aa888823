/*
 * Hosts IntroduceStrategyFragment and sends the back key to it first. On first creation it makes
 * the window translucent, requests hardware acceleration, and adds the fragment with the intent's
 * extras as arguments.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DeviceManagerModule/activity/IntroduceStrategyActivity")
public class IntroduceStrategyActivity extends BaseFragmentActivity {
    IntroduceStrategyFragment strategyFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string, so it is parsed first. Any failure while parsing or
            // setting the flag is printed, and the screen carries on without the flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);  //硬件加速
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_introduce_storage_strategy);
        if(null == savedInstanceState){
            strategyFragment = new IntroduceStrategyFragment();
            Bundle data = getIntent().getExtras();
            strategyFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                        .replace(R.id.comment, strategyFragment).commit();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the fragment consumes back, nothing else happens; otherwise the activity
            // finishes. strategyFragment is set only on first creation, so after recreation back
            // finishes the activity straight away.
            if (strategyFragment!=null && strategyFragment.onBackPressed()) {

            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
