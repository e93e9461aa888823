/*
 * Hosts CallRecordFragment in the shared single-container layout. launch passes the channel UUID
 * as the CHANNEL_UUID extra, and newInstance copies it into the fragment's arguments.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class CallRecordActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            CallRecordFragment fragment = CallRecordFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }

    public static void launch(Activity context, String channelKey) {
        Intent intent = new Intent(context, CallRecordActivity.class);
        intent.putExtra("CHANNEL_UUID", channelKey);
        context.startActivity(intent);
    }
}
