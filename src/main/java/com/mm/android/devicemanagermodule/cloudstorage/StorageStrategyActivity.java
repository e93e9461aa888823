/*
 * Routed entry point that hosts StorageStrategyFragment. On first creation it adds the fragment to
 * R.id.comment in its own layout, with the launching intent's extras as arguments; after
 * recreation it relies on the fragment manager to restore the fragment.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DeviceManagerModule/activity/StorageStrategyActivity")
public class StorageStrategyActivity extends BaseFragmentActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_storagestategy);
        if(null == savedInstanceState){
            StorageStrategyFragment mainFragment = new StorageStrategyFragment();
            Bundle data = getIntent().getExtras();
            mainFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, mainFragment).commit();
        }
    }

}
