/*
 * Hosts a ContactPhoneFragment in a single-fragment activity. It offers a static launcher that
 * passes the device under DHDEVICE_INFO, the same key the fragment looks for in its arguments.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class ContactPhoneActivity extends BaseSingleFragmentActivity {

    @Override
    protected BaseFragment initFragment() {
         return createFragment();
    }

    public static void start(Activity activity, DHDevice device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        Intent intent = new Intent(activity, ContactPhoneActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    protected ContactPhoneFragment createFragment() {
        return new ContactPhoneFragment();
    }

    @Override
    public void onBackPressed() {
        // ContactPhoneFragment.onBackPressed always returns true and handles leaving itself,
        // asking for confirmation first when edits are unsaved, so super is skipped here.
        if (!((ContactPhoneFragment) mFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
