/*
 * Hosts HoveringAlarmFragment in the shared container layout and passes it the launching intent.
 * The fragment is added only on first creation. After recreation the fragment manager restores the
 * existing one rather than adding a second.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * 徘徊报警设置界面的容器Activity
 */
public class HoveringAlarmActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        if (savedInstanceState == null){
            HoveringAlarmFragment hoveringAlarmFragment = HoveringAlarmFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, hoveringAlarmFragment).commit();
        }
    }

    /**
     * Puts the channel id under CHANNEL_UUID, the key the hosted fragment receives through the
     * intent extras.
     */
    public static void start(Activity activity, String hoverAndSyncChannelId) {
        Intent intent = new Intent(activity, HoveringAlarmActivity.class);
        intent.putExtra("CHANNEL_UUID", hoverAndSyncChannelId);
        activity.startActivity(intent);
    }
}
