/*
 * Hosts RenameKeysFragment1 and hands it the launching intent's extras, ap_uuid and KEYS_KEY_INFO,
 * as its arguments.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class RenameKeysActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // After recreation the fragment manager restores the fragment together with its arguments,
        // so a new one is added only on first creation.
        if (savedInstanceState == null) {
            RenameKeysFragment1 renameFragment = new RenameKeysFragment1();
            renameFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, renameFragment)
                    .commit();
        }
    }
}
