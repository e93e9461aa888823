/*
 * Opens GatewayModeConfigActivity for the cached GW0001 with key_scene_mode set to Away, against a
 * stub cloud started signed in before the test and stopped after it. It waits until the accessory
 * list is shown with at least one group, then checks that the first group holds six DHAp children,
 * each with its enable flag "off".
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gateway's Away mode settings, as its Mode settings open them, before any is set: the page
 * lists the accessories, none of them on.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayModeConfigActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void awayListsTheAccessoriesNoneOn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatewayModeConfigActivity.class)
                .putExtra("DEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("GW0001"))
                .putExtra("key_scene_mode", "Away");
        GatewayModeConfigActivity page = Robolectric.buildActivity(GatewayModeConfigActivity.class, intent).setup().visible().get();
        ExpandableListView aps = (ExpandableListView) page.findViewById(R.id.ap_list);
        // Both conditions are needed: the list can be shown before its adapter has any group.
        UserCloud.settleUntil(() -> aps.isShown() && aps.getExpandableListAdapter().getGroupCount() > 0, 15000);
        ExpandableListAdapter adapter = aps.getExpandableListAdapter();
        // All six accessories sit in group 0.
        assertEquals(6, adapter.getChildrenCount(0));
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            DHAp ap = (DHAp) adapter.getChild(0, i);
            // The accessory's name is the failure message, so a failing check names the accessory.
            assertEquals(ap.getApName(), "off", ap.getApEnable());
        }
    }
}
