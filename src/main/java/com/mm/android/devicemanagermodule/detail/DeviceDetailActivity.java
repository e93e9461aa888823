/*
 * Shows the detail screen for one item by picking a fragment from the key found in the launching
 * intent's extras, checked in a fixed order: device, channel, alarm peripheral, then fitting. The
 * chosen fragment goes into the content_fragment container. The fragment is also kept in
 * detailFragment so that activity results can be passed to it. The back key goes to the hosted
 * fragment's own back handling instead of the default activity behaviour.
 */
package com.mm.android.devicemanagermodule.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DeviceModule/activity/DeviceDetailActivity")
public class DeviceDetailActivity extends BaseFragmentActivity {
    /**
     * Set only on a fresh start, so after recreation it is null until onActivityResult recovers it
     * from the container.
     */
    private Fragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);

        // The fragment is only added on a fresh start. After recreation the fragment manager
        // restores it, and detailFragment is looked up when a result arrives.
        if (savedInstanceState == null) {
            // With no extras there is no id to choose a fragment from, so the activity closes
            // instead of showing an empty container.
            if (getIntent() == null || getIntent().getExtras() == null) {
                finish();
                return;
            }

            Bundle bundle = getIntent().getExtras();

            // The first matching key wins, e.g. extras holding both DEVICE_UUID and CHANNEL_UUID
            // open the device fragment, not the channel one.
            if (bundle.containsKey("DEVICE_UUID")) {
                detailFragment = new DeviceNoChannelDetailFragment();
            } else if (bundle.containsKey("CHANNEL_UUID")) {
                detailFragment = new ChannelDetailFragment();
            } else if (bundle.containsKey("ap_uuid")) {
                detailFragment = new AlarmPeripheralDetailFragment();
            }else if (bundle.containsKey("FITTING_UUID")) {
                detailFragment = new FittingDetailFragment();
            }

            // Reached when none of the four keys is present.
            if (detailFragment == null) {
                finish();
                return;
            }

            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // was already saved; addToBackStack(null) records it on the back stack without a name.
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, detailFragment).addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed whenever a fragment is hosted, and that fragment decides
        // whether to leave; the cast requires the hosted fragment to extend BaseFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            if (fragment != null) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After recreation the field is null, so the restored fragment is fetched from the
        // container before forwarding.
        if (detailFragment == null) {
            detailFragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        }
        if (detailFragment != null && detailFragment instanceof DetailBaseFragment) {
            // Only request code 103 is passed on from here, and only to fragments extending
            // DetailBaseFragment.
            if (requestCode == 103) {
                detailFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


}
