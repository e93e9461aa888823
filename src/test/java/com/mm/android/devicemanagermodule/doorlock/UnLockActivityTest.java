/*
 * Starts a signed-in cloud before each test and stops it after. The test opens the unlock-record
 * page for the first accessory listed under gateway GW0001 and checks the rows the page shows. The
 * accessory's uuid is read from the accessory cache, so the gateway's peripherals must already be
 * cached once startSignedIn returns.
 */
package com.mm.android.devicemanagermodule.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The unlock page of a gateway's door lock, started with the lock's ap_uuid after the sign-in: it
 * lists the lock's unlock records from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class UnLockActivityTest {
    /**
     * Set in start and stopped in stop, so each test gets its own server.
     */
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
    public void listsTheLocksUnlockRecords() throws Exception {
        String gateway = ProviderManager.getDeviceCacheProvider().getDevice("GW0001").getUuid();
        // get(0) assumes the gateway has at least one accessory; the name check on the next line
        // pins which one it is.
        AlarmPeripheralInfo lock = ProviderManager.getApCacheProvider().listAlarmPeripherals(gateway).get(0);
        assertEquals("Back door lock", lock.getApName());
        UnLockActivity activity = Robolectric.buildActivity(UnLockActivity.class,
                new Intent().putExtra("ap_uuid", lock.getUuid())).setup().get();
        // Lets the page's request for records finish before the list is read.
        UserCloud.settle();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_unlock_list)).getRefreshableView();
        Adapter records = list.getAdapter();
        // The pull-to-refresh adapter counts header and footer rows too, so they are subtracted: 4
        // adapter rows with one header and one footer leave 2 records.
        assertEquals(2, records.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // the first record's row is shown below the title
        TextView name = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_name);
        assertTrue(name.isShown());
        assertEquals("Back door password", name.getText().toString());
    }
}
