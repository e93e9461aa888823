/*
 * Hosts SnapKeySettingFragment and passes it the launching intent's extras, including
 * DEVICE_SNCODE, as arguments. The fragment is added only on first creation, so a recreated
 * activity keeps the restored one.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SnapKeySettingActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        if(null == savedInstanceState){
            SnapKeySettingFragment fragment = new SnapKeySettingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
