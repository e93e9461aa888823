/*
 * Robolectric tests of Bob's page among alice's friends. Each test starts a stub, either plainly,
 * from an edited copy of the data, or through ManagerCloud already signed in. openBobsPage then
 * reaches the page by way of the friend list, and tapAndConfirm removes a named row. Group 0 holds
 * what bob shared with alice and group 1 what alice shared with bob. Afterwards the tests ask the
 * providers, the device cache or the friend list whether the item is gone.
 */
package com.mm.android.lc.friendmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.impl.BusinessServiceHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Bob's page among alice's friends: the devices he shared with her (Remove) and those she shared
 * with him (Stop sharing).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFriendDetailActivityTest {
    private CloudServer cloud;

    /**
     * The stub is started inside each test, so the null check covers a test that fails earlier.
     */
    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    /** Me -> My friends -> Bob. */
    private static ExpandableListView openBobsPage() throws Exception {
        MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
        ListView names = friends.findViewById(R.id.my_friend_listview);
        UserCloud.settleUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() > names.getHeaderViewsCount(), 5000);
        // Bob is the first row after the headers, and his position is also used as his item id.
        int bob = names.getHeaderViewsCount();
        names.performItemClick(names.getAdapter().getView(bob, null, names), bob, bob);
        MyFriendDetailActivity page = Robolectric.buildActivity(MyFriendDetailActivity.class, UserCloud.startedActivity()).setup().get();
        // The expandable list sits inside the pull-to-refresh wrapper.
        ExpandableListView list = ((PullToRefreshExpandableListView) page.findViewById(R.id.device_expanable_list)).getRefreshableView();
        // The page shows its two groups empty until the friend's devices arrive.
        UserCloud.settleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2
                && list.getExpandableListAdapter().getChildrenCount(0) + list.getExpandableListAdapter().getChildrenCount(1) > 0, 5000);
        // Returns the list; one test also reaches the page's other views through its root view.
        return list;
    }

    /** Taps the row's swipe button (Remove or Stop sharing) and confirms the question. */
    private static void tapAndConfirm(ExpandableListView list, int group, String name) throws InterruptedException {
        // Builds a fresh view for each child from the adapter and clicks inside that view.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int child = 0; child < adapter.getChildrenCount(group); child++) {
            View row = adapter.getChildView(group, child, false, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) {
                // Clears earlier toasts so that the wait below ends only on this action's toast.
                ShadowToast.reset();
                row.findViewById(R.id.delete).performClick();
                UserCloud.settle();
                // Confirms by tapping the right-hand button of the question dialog.
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
                UserCloud.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
                return;
            }
        }
        // Fails when no child of the group has that name.
        throw new AssertionError("no row " + name);
    }

    /**
     * Stop sharing, for a channel (Living room) and for an accessory (the gateway's motion sensor):
     * each is done, and the cloud no longer lists it among the devices shared with bob.
     */
    @Test
    public void stopsSharingAChannelAndAnAccessory() throws Exception {
        JsonObject data;
        try (FileReader in = new FileReader("stubs/com/telberen/cloudstub/cloud.json")) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        // Adds a share of CAM0001's channel 0 from alice to bob.
        data.getAsJsonArray("shares").add(JsonParser.parseString(
                "{\"deviceId\": \"CAM0001\", \"channelId\": \"0\", \"owner\": \"alice\", \"user\": \"bob\", \"functions\": \"videoMonitor\", \"shareTime\": 1733000000001}"));
        // In GW0001, the third entry of its aps array gets a share for user 1002. That entry is
        // the row found later as "Hall motion sensor".
        for (JsonElement device : data.getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("deviceId").getAsString().equals("GW0001")) {
                device.getAsJsonObject().getAsJsonArray("aps").get(2).getAsJsonObject().add("shares",
                        JsonParser.parseString("[{\"userId\": \"1002\", \"functions\": \"alarmMsg\", \"shareTime\": 1733000000002}]"));
            }
        }
        File file = File.createTempFile("shared", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = UserCloud.start(file);
        UserCloud.signIn("alice", "alice123");
        ExpandableListView list = openBobsPage();
        // The success string is taken from resources so that it matches the app's own toast.
        String done = RuntimeEnvironment.getApplication().getString(R.string.common_operator_success);

        // Both removals are in group 1, the devices alice shared with bob.
        tapAndConfirm(list, 1, "Living room");
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        tapAndConfirm(list, 1, "Hall motion sensor");
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        List<String> shared = new ArrayList<>();
        // The test expects this call for user 1002 to return no names.
        for (MyFriendDeviceDetailInfo info : ProviderFactory.getSaasProvider().getFriendUnsharedDevices(-1L, 128, true, "1002", 15000)) {
            shared.add(info.getName());
        }
        // The list is the failure message, so any names left over are shown.
        assertTrue(shared.toString(), shared.isEmpty());
    }

    /**
     * Remove on Bob's hall, which bob shared with alice: done, and it leaves her devices (Home's
     * cache) and the cloud's list.
     */
    @Test
    public void removingADeviceSharedByTheFriendTakesItOffHome() throws Exception {
        // Starts a stub already signed in and holding CAM0004.
        cloud = ManagerCloud.startSignedIn();
        // Checks first that CAM0004 is in the device cache, so that its later absence proves it
        // was removed.
        assertNotNull(ProviderFactory.getDeviceCacheManager().getDevice("CAM0004"));
        ExpandableListView list = openBobsPage();

        // Group 0 holds the devices bob shared with alice.
        tapAndConfirm(list, 0, "Bob's hall");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_operator_success), ShadowToast.getTextOfLatestToast());
        assertNull(ProviderFactory.getDeviceCacheManager().getDevice("CAM0004"));
        List<String> ids = new ArrayList<>();
        // Lists the cloud's devices for group -1 and collects their ids.
        for (DHDevice device : ProviderFactory.getDHDeviceNetProvider().toDHDevices(ProviderFactory.getDHDeviceNetProvider().listDevicesByGroup(-1))) {
            ids.add(device.getDeviceId());
        }
        assertFalse(ids.toString(), ids.contains("CAM0004"));
    }

    /** Delete friend on Bob's page, confirmed: the cloud no longer lists bob among alice's friends. */
    @Test
    public void deletingTheFriendTakesHimOffTheCloudsList() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        // The list's root view reaches the page's delete-friend button.
        openBobsPage().getRootView().findViewById(R.id.delete_friend_btn).performClick();
        UserCloud.settle();
        // Confirms deleting the friend in the question dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        UserCloud.settle();
        // Passes only when no friend is left in the friend info list after the deletion.
        assertTrue(BusinessServiceHolder.getInstance().getFriendInfoList().isEmpty());
    }
}
