/*
 * Single-fragment host for the unlock record list: start packs a channel id under CHANNEL_UUID,
 * and onCreate hands the intent extras to UnlockRecordFragment as its arguments.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class UnlockRecordActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing again would build a second one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            UnlockRecordFragment fragment = UnlockRecordFragment.newInstance(intent);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }

    public static void start(Activity activity, String channelUuid) {
        Intent intent = new Intent(activity, UnlockRecordActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        activity.startActivity(intent);
    }
}
