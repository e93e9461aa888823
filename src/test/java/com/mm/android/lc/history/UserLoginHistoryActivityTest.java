/*
 * A Robolectric test that signs alice in and opens the login history page. It checks that its list
 * shows at least one sign-in.
 */
package com.mm.android.lc.history;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoginHistoryActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void listsTheAccountsSignIns() throws Exception {
        UserLoginHistoryActivity activity = Robolectric.buildActivity(UserLoginHistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.userlogin_history_listview);
        // Waits up to 5000 for the list to hold at least one entry.
        UserCloud.settleUntil(() -> list.getAdapter().getCount() > 0, 5000);
        // Only checks that the list is not empty; the number of entries is not checked.
        assertTrue(list.getAdapter().getCount() > 0);
    }
}
