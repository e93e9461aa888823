/*
 * Robolectric tests of alice's friend list page and of the friend requests page opened from its
 * header. The first test uses the stub's data as it is. The second test adds carol to a copy of
 * the data and starts the stub from that copy. While signed in as carol, it sends a request to
 * alice, then signs in as alice to see the request. Each test starts its own stub.
 */
package com.mm.android.lc.friendmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.friend.FriendManager2;
import com.android.business.util2.BusinessFacade;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.provider.AccountManager;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyFriendActivityTest {
    private CloudServer cloud;

    /**
     * The stub is started inside the tests, so the null check covers any test that fails before
     * starting one.
     */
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
        // Waits for at least one row after the headers, allowing up to 5000.
        UserCloud.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 5000);

        // Subtracting the headers leaves exactly one friend row.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.my_friend_text);
        assertEquals("Bob", name.getText().toString());
    }

    /**
     * The list's header opens the friend requests: carol's request to alice is a row with her
     * name and the accept button.
     */
    @Test
    public void theFriendRequestsOpenFromTheListsHeader() throws Exception {
        JsonObject data;
        try (FileReader in = new FileReader("stubs/com/telberen/cloudstub/cloud.json")) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        // Adds carol, userId 1003, to the copied users so that she can sign in.
        data.getAsJsonArray("users").add(JsonParser.parseString("{\"userId\": 1003, \"username\": \"carol\", \"password\": \"carol123\", \"nickname\": \"Carol\"}"));
        File file = File.createTempFile("friends", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        UserCloud.forgetEarlierTests();
        // The stub is started directly from the copied data, and its host is then given to
        // BusinessFacade so that the app's requests reach it.
        cloud = CloudServer.start(0, file);
        BusinessFacade.getInstance().setHost(cloud.host());
        AccountManager.getInstance().restoreCredentials();
        UserCloud.signIn("carol", "carol123");
        // as the add-friend page sends it
        FriendManager2.getInstance().checkFriendByAccount("alice", new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
            }
        });
        UserCloud.settle();
        // The request is seen as an incoming request only after switching to alice.
        UserCloud.signIn("alice", "alice123");

        MyFriendActivity activity = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        activity.findViewById(R.id.new_friend_layout).performClick();
        // Returns the intent that the header click started.
        Intent started = UserCloud.startedActivity();
        MyFriendAddMessageActivity requests = Robolectric.buildActivity(MyFriendAddMessageActivity.class, started).setup().get();
        ListView list = ((PullToRefreshListView) requests.findViewById(R.id.add_message_list)).getRefreshableView();
        // Waits on laid-out child views, not on the adapter count, because the row is read with
        // getChildAt below.
        UserCloud.settleUntil(() -> list.getChildCount() > list.getHeaderViewsCount(), 5000);

        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("Carol", ((TextView) row.findViewById(R.id.nickName)).getText().toString());
        assertTrue(row.findViewById(R.id.accept).isShown());
    }
}
