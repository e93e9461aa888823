/*
 * Hosts the friend list screen: onCreate sets the shared common_activity layout and commits a new
 * MyFriendFragment into its R.id.comment container, on every onCreate, including recreation.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class MyFriendActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        FragmentManager ft = getSupportFragmentManager();
        MyFriendFragment mySampleFragment = new MyFriendFragment();
        ft.beginTransaction().replace(R.id.comment,mySampleFragment).commit();
    }

}
