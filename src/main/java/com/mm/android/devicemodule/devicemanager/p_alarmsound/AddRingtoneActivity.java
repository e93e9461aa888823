/*
 * Hosts the ringtone recording flow. On first creation it puts AddRingtoneFragment, built from
 * this activity's extras, into R.id.comment with a back stack entry. Its back handling lets the
 * top fragment react before anything is popped.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class AddRingtoneActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ringtone);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addRingtoneFragment();
        }
    }



    private void addRingtoneFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.comment, AddRingtoneFragment.newInstance(getIntent().getExtras()));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself a back stack entry, so a count above 1 means another
        // fragment, such as the rename screen, sits on top. With only one entry, back finishes the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
            // A true return means the fragment handled back itself, so nothing is popped.
            if (!f.onBackPressed()) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }
    }
}
