/*
 * Hosts MyFriendAliasFragment in the common layout's container, handing over the intent extras as
 * its arguments so the fragment can read FRIEND_ID.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class MyFriendAliasActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        MyFriendAliasFragment fragment = new MyFriendAliasFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
    }
}
