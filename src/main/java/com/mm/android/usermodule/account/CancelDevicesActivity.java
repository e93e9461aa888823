/*
 * Hosts the device-cancellation flow in one container: on first creation it adds the device list
 * fragment, and it finishes when a "cancelDevicesEnd" event arrives. The first fragment also goes
 * on the back stack, so back presses pop only a later screen and finish the activity when one
 * entry is left.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancelDevicesActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_comment);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            showCancelDevicesFragment();
        }
    }

    private void showCancelDevicesFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.comment, CancelDevicesFragment.newInstance());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event != null && event.getCode() != null ) {
            // Matched without regard to case; CancelDevicesResultFragment posts this code.
            if ("cancelDevicesEnd".equalsIgnoreCase(event.getCode())) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: list plus tip screen gives 2 entries, so back pops to the list; with only the
        // list (1 entry) the activity finishes instead of showing an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
