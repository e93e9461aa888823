/*
 * Hosts the add-friend screen and is registered with the router under
 * "/app/activity/MyFriendAddActivity". onCreate sets the shared common_activity layout and commits
 * a new MyFriendAddFragment into R.id.comment, replacing whatever fragment the container held.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/app/activity/MyFriendAddActivity")
public class MyFriendAddActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        FragmentManager ft = getSupportFragmentManager();
        MyFriendAddFragment mySampleFragment = new MyFriendAddFragment();
        ft.beginTransaction().replace(R.id.comment,mySampleFragment).commit();
    }
}
