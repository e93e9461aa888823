package com.mm.android.devicemodule.devicemainpage.p_detail;

import static org.junit.Assert.assertEquals;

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
        intent.putExtra("DEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("NVR0001"));
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().visible().get();
        UserCloud.settle();
        ExpandableListView cameras = (ExpandableListView) activity.findViewById(R.id.child_list);
        ArrayList<View> found = new ArrayList<>();
        cameras.findViewsWithText(found, "Till", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
