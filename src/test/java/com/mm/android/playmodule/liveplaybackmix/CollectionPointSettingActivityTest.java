/*
 * Builds the collection point list screen from points that were first written to the cloud, then
 * deletes them all through the screen. Two points are added to channel 0 of CAM0001 and read back.
 * They are wrapped in the bean list that the screen takes from its extras. The title's delete
 * needs two dialog confirmations. The test then waits for the empty view and asks the cloud
 * whether any points are left.
 */
package com.mm.android.playmodule.liveplaybackmix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The collection point list as the panorama page opens it (the channel's points in the extras):
 * the title's delete, confirmed twice, deletes every point of the channel in the cloud and leaves
 * the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionPointSettingActivityTest {
    /**
     * Kept in a field so that the teardown can stop the server the test started.
     */
    private CloudServer cloud;

    @After
    public void stopCloud() {
        // Stays null when UserCloud.start throws before it returns, so the teardown skips the
        // stop.
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * Lets pending cloud replies run first, then clicks the right button of the visible alert
     * dialog; if several are visible the last one found is used, and if none is visible the click
     * fails the test.
     */
    private static void confirm(CollectionPointSettingActivity activity) throws InterruptedException {
        UserCloud.settle();
        LCAlertDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LCAlertDialog && f.isVisible()) {
                dialog = (LCAlertDialog) f;
            }
        }
        dialog.getView().findViewById(R.id.tv_right_btn).performClick();
    }

    @Test
    public void deletingAllRemovesThePointsInTheCloud() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        ProviderFactory.getSaasProvider().addCollectionPoint("CAM0001", "0", new CollectionPointInfo("Door", ""), 0, false, null, 5000);
        ProviderFactory.getSaasProvider().addCollectionPoint("CAM0001", "0", new CollectionPointInfo("Window", ""), 0, false, null, 5000);
        ArrayList<FavAdapterItemBean> points = new ArrayList<>();
        // The points are read back from the cloud rather than built here, so the beans carry what
        // the cloud actually stored.
        for (CollectionPointInfo p : ProviderFactory.getSaasProvider().getCollectionPoints("CAM0001", "0", 5000)) {
            points.add(new FavAdapterItemBean(p.getName(), p.getPicUrl(), p.getDeviceSnCode()));
        }
        Bundle extras = new Bundle();
        extras.putSerializable("fav_point_list", points);
        extras.putString("DEVICE_SNCODE", "CAM0001");
        extras.putInt("CHANNEL_INDEX", 0);
        CollectionPointSettingActivity activity = Robolectric.buildActivity(CollectionPointSettingActivity.class,
                new Intent().putExtras(extras)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // One row for each of the two points added above.
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(com.mm.android.mobilecommon.R.id.mobile_common_title_right).performClick();
        // Each confirmation is a separate dialog, and each is settled and clicked in turn.
        confirm(activity);
        confirm(activity);
        // The delete runs off the main thread, so the main looper is polled for up to 3 seconds
        // until the empty view appears.
        UserCloud.settleUntil(() -> activity.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE, 3000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_none).getVisibility());
        assertEquals(0, ProviderFactory.getSaasProvider().getCollectionPoints("CAM0001", "0", 5000).size());
    }
}
