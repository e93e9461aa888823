/*
 * Routed entry point that shows VideoEncryptionFragment full screen, passing the launch extras as
 * its arguments.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DHDeviceModule/activity/VideoEncryptionActivity")
public class VideoEncryptionActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_frame_layout);
        // The fragment is added only on a fresh start; after recreation the restored fragment is
        // kept rather than adding a second copy.
        if (savedInstanceState == null){
            VideoEncryptionFragment fragment = new VideoEncryptionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }
}
