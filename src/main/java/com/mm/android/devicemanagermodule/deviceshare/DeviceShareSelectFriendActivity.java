/*
 * Shows the friend-selection screen of device sharing by placing DeviceShareSelectFriendFragment
 * in the common container layout, giving it the launching intent's extras as its arguments.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class DeviceShareSelectFriendActivity extends BaseFragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.common_activity);
        
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores the one already there and a second replace would discard it.
        if (null == savedInstanceState) {
            DeviceShareSelectFriendFragment fragment = new DeviceShareSelectFriendFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
    
}
