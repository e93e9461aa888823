/*
 * Routed host activity that inflates its layout and, on first creation only, places a
 * TrailStrategyDetailFragment in the comment container with the intent extras as its arguments. On
 * recreation the fragment manager restores the existing fragment instead of adding a duplicate.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DeviceManagerModule/activity/TrailStrategyDetailActivity")
public class TrailStrategyDetailActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail_strategy_detail);
        if(savedInstanceState == null){
            TrailStrategyDetailFragment fragment = new TrailStrategyDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment,fragment).commit();
        }
    }
}
