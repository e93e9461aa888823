/*
 * Hosts the encryption screen: on first creation it puts a VideoEncryptionFragment, given the
 * intent's extras as arguments, into R.id.comment; after recreation the fragment manager restores
 * it instead.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class VideoEncryptionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);

        if (savedInstanceState == null) {
            VideoEncryptionFragment deviceEncryptionFragment = new VideoEncryptionFragment();
            deviceEncryptionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, deviceEncryptionFragment).commit();
        }

    }



}
