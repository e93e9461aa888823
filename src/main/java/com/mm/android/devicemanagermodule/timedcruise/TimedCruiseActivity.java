/*
 * Routed entry screen that hosts TimedCruiseFragment and hands it the launching intent's extras,
 * which must carry CHANNEL_UUID for the fragment to build its presenter.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DeviceManagerModule/activity/TimedCruiseActivity")
public class TimedCruiseActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            TimedCruiseFragment fragment = new TimedCruiseFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                                       .replace(R.id.comment, fragment)
                                       .commit();
        }
    }
}
