package com.mm.android.lc.friendmanager;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFriendActivityTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * The mine page's friends: alice's friend list is the cloud's (bob).
     */
    @Test
    public void listsTheAccountsFriends() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        MyFriendActivity activity = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.my_friend_listview);
        UserCloud.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 5000);

        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.my_friend_text);
        assertEquals("Bob", name.getText().toString());
    }
}
