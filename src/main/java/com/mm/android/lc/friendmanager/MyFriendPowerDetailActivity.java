/*
 * Hosts MyFriendDevicePowerDetailFragment and passes it the launching intent's extras as its
 * arguments, so the fragment can read the device detail and nickname keys.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * @Description 好友分享授权给我或是我分享授权给好友时的详情页
 */
public class MyFriendPowerDetailActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        MyFriendDevicePowerDetailFragment fragment = new MyFriendDevicePowerDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        // The fragment replaces whatever is in the comment container of common_activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
    }

}
