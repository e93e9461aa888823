/*
 * Hosts one local-storage screen inside the shared frame layout and picks the fragment from the
 * launching intent: extras with a "channel_id" key open LocalStorageFragment, and any other extras
 * open SDCardListFragment. Either fragment gets the whole extras bundle as its arguments.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class LocalStorageActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_frame_layout);
        // On recreation the fragment manager restores the earlier fragment, so nothing is added
        // again. With no extras the frame stays empty.
        if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null) {
            // 启动本地录像设置
            if (getIntent().getExtras().containsKey("channel_id")) {
                LocalStorageFragment fragment = new LocalStorageFragment();
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
            } else {
                // 启动SD卡列表
                SDCardListFragment fragment = new SDCardListFragment();
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
            }
        }
    }
}
