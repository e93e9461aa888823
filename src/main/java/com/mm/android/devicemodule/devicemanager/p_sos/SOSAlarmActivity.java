/*
 * Single-fragment host for the SOS alarm page, opened by router path. A new intent replaces the
 * stored one and rebuilds the fragment, so a later alarm takes over the page that is already open.
 * Back presses go to the fragment first.
 */
package com.mm.android.devicemodule.devicemanager.p_sos;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;
import com.mm.android.mobilecommon.utils.Logger2;

@Route(path = "/DHDeviceModule/activity/SOSAlarmActivity")
public class SOSAlarmActivity extends BaseSingleFragmentActivity {

    @Override
    protected BaseFragment createFragment() {
        return createSosFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.debug("SOSAlarmActivity", "SOSAlarmActivity onNewIntent");
        // The new intent is stored before the reload, so a fragment that reads
        // getActivity().getIntent(), as SOSAlarmFragment.initData does, sees the new alarm.
        setIntent(intent);
        reloadFragment();
        super.onNewIntent(intent);
    }

    /**
     * Subclasses can override this to supply their own SOSAlarmFragment.
     */
    protected SOSAlarmFragment createSosFragment() {
        return new SOSAlarmFragment();
    }

    @Override
    public void onBackPressed() {
        // The cast assumes the hosted fragment is an SOSAlarmFragment. Its onBackPressed returns
        // true, so back goes through its exit confirmation and not the default action.
        if (!((SOSAlarmFragment) mFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
