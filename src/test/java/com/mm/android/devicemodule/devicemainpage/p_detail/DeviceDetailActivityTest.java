/*
 * Opens DeviceDetailActivity for a recorder or a gateway taken from the device cache, against a
 * stub cloud each test starts signed in and stops afterwards. The tests read the page's child_list
 * by the text its rows show, calling UserCloud.settle between steps so cloud replies reach the
 * list before any search. The delete test walks the edit flow: the edit icon in the accessories
 * header, the delete icon in the Siren row, then the right button of the latest dialog, and it
 * checks both the row and the header count. inRow climbs from a text view to the row that holds a
 * given id.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A recorder's detail page, opened with the device as its row opens it: the page's fragment lists
 * the recorder's cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {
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
    public void theRecordersPageListsItsCameras() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class);
        // The cached device goes in under DEVICE_INFO, the key the page reads it from.
        intent.putExtra("DEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("NVR0001"));
        // visible() attaches the window, which isShown needs to report true.
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().visible().get();
        UserCloud.settle();
        ExpandableListView cameras = (ExpandableListView) activity.findViewById(R.id.child_list);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains "Till", ignoring case, so exactly one
        // row may contain it.
        cameras.findViewsWithText(found, "Till", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    /** A gateway's page, its motion sensor reporting its signal (SigInfo): the sensor's row shows the signal. */
    @Test
    public void theGatewaysPageShowsItsSensorsSignal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class);
        intent.putExtra("DEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("GW0001"));
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().visible().get();
        UserCloud.settle();
        ExpandableListView children = (ExpandableListView) activity.findViewById(R.id.child_list);
        ArrayList<View> found = new ArrayList<>();
        children.findViewsWithText(found, "Hall motion sensor", View.FIND_VIEWS_WITH_TEXT);
        // Assumes the label sits two levels below its row; the signal icon is searched from there.
        View signal = ((View) found.get(0).getParent().getParent()).findViewById(R.id.wifi_img);
        assertFalse(activity.isFinishing());
        // The icon must be both on screen and enabled for the sensor that reports a signal.
        assertTrue(signal.isShown() && signal.isEnabled());
    }

    /** A gateway's page: an accessory deleted in the edit mode leaves the accessories' list. */
    @Test
    public void anAccessoryDeletedLeavesTheGatewaysList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class);
        intent.putExtra("DEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("GW0001"));
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().visible().get();
        UserCloud.settle();
        ExpandableListView children = (ExpandableListView) activity.findViewById(R.id.child_list);
        ArrayList<View> found = new ArrayList<>();
        // The header's count, 6 here, is part of its text and must read 5 after the delete.
        children.findViewsWithText(found, "Accessories (6)", View.FIND_VIEWS_WITH_TEXT);
        // The edit icon in the header's row switches the list into edit mode.
        inRow(found.get(0), R.id.edit_img).performClick();
        UserCloud.settle();
        found.clear();
        children.findViewsWithText(found, "Siren", View.FIND_VIEWS_WITH_TEXT);
        inRow(found.get(0), R.id.child_delete_img).performClick();
        UserCloud.settle();
        // The right button of the delete confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        UserCloud.settle();
        found.clear();
        children.findViewsWithText(found, "Siren", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, found.size());
        found.clear();
        children.findViewsWithText(found, "Accessories (5)", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    /** The view with that id in the row around the given view. */
    private static View inRow(View view, int id) {
        // findViewById searches a view and its descendants, so the first ancestor that holds the
        // id is the row around the given view.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }
}
