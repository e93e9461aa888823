/*
 * Hosts the share list screen as one fragment, reached through the route path above. The launching
 * intent's extras become the fragment's arguments, so whatever the caller put in the intent
 * reaches the fragment. Activity results and back presses are forwarded to that fragment.
 */
package com.mm.android.devicemanagermodule.deviceshare.p_share;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DeviceManagerModule/activity/DeviceShareDetailActivity")
public class ShareDetailActivity extends BaseFragmentActivity {
    ShareDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_frame_layout);

        // Only a fresh start adds the fragment. On recreation the fragment manager restores it
        // from saved state, and this field is looked up from the fragment manager.
        if (savedInstanceState == null) {
            detailFragment = new ShareDetailFragment();
            detailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, detailFragment).commit();
        } else {
            detailFragment = (ShareDetailFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the fragment, whose handler reloads the share list on
        // RESULT_OK. If the fragment was not found on recreation, the field is null and the result
        // is dropped.
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment, which stores the share count in the result with code
        // 40002 and finishes the activity. This override never calls the activity's own default
        // back handling.
        if (detailFragment != null) {
            detailFragment.onBackPressed();
        }
    }
}
