/*
 * Hosts the screen that shows MyFriendAddMessageFragment and is registered with the router under
 * "/app/activity/MyFriendAddMessageActivity". onCreate sets the shared common_activity layout and
 * commits a new fragment into R.id.comment.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/app/activity/MyFriendAddMessageActivity")
public class MyFriendAddMessageActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        FragmentManager ft = getSupportFragmentManager();
        MyFriendAddMessageFragment mySampleFragment = new MyFriendAddMessageFragment();
        ft.beginTransaction().replace(R.id.comment, mySampleFragment).commit();
    }

}
