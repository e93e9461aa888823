/*
 * Resets a door lock accessory's temporary key through its detail page, then checks the key list
 * afterwards. keys() builds the list page for the accessory from the device cache and waits until
 * it holds at least one row beyond its header and footer views. The test opens the first key's
 * detail from that list and confirms the reset in a dialog. It then waits for the detail page to
 * finish, builds the list again and compares the first key.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gateway's door lock's temporary key (305718 in the example data), reset from its detail
 * page (whose bottom button shares the key, and says so): the list, opened again, shows the key's
 * new number and the old one ended.
 */
@RunWith(RobolectricTestRunner.class)
public class ApSnapKeyDetailActivityTest {
    private CloudServer cloud;

    /**
     * Each test starts a signed-in stub first. The accessory read below comes from the device
     * cache after this sign-in.
     */
    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * The list sits inside a pull-to-refresh wrapper, so the inner ListView is taken. The
     * adapter's count includes header and footer views, which are subtracted before the wait can
     * end.
     */
    private static ListView keys(Intent intent) throws InterruptedException {
        ApSnapKeyListActivity page = Robolectric.buildActivity(ApSnapKeyListActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_snapkey_list)).getRefreshableView();
        UserCloud.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 15000);
        return list;
    }

    @Test
    public void aResetKeyGetsANewNumber() throws Exception {
        // The accessory is GW0001, channel 1. The same intent opens the list twice.
        Intent intent = new Intent().putExtra("DHAP_INFO", ProviderFactory.getDeviceCacheManager().getAp("GW0001", "1"));
        ListView list = keys(intent);
        // Data rows start after the header views, so the first key sits at index
        // getHeaderViewsCount().
        int first = list.getHeaderViewsCount();
        assertEquals("305718", ((IApSnapKeyItem) list.getAdapter().getItem(first)).getSnapKey());
        // The click passes the adapter's view for that row. The activity it starts is read from
        // the list's own context, which is the list page.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        Intent detailIntent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        ApSnapKeyDetailActivity detail = Robolectric.buildActivity(ApSnapKeyDetailActivity.class, detailIntent).setup().get();
        UserCloud.settle();
        // The reset itself is started from the title's right button and confirmed in the dialog
        // below. The bottom button only has its label checked.
        assertEquals("Share", ((TextView) detail.findViewById(R.id.tv_reset)).getText().toString());
        detail.findViewById(R.id.mobile_common_title_right).performClick();
        UserCloud.settle();
        // The latest dialog is the confirmation opened by the title button; its right button
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        UserCloud.settleUntil(detail::isFinishing, 15000);
        assertTrue(detail.isFinishing());

        ListView again = keys(intent);
        String newest = ((IApSnapKeyItem) again.getAdapter().getItem(again.getHeaderViewsCount())).getSnapKey();
        // The new number must differ from the old one and keep six characters, as 305718 has.
        assertNotEquals("305718", newest);
        assertEquals(6, newest.length());
    }
}
