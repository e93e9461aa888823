/*
 * Walks a gateway's pages under Robolectric against a signed-in cloud stub. The gateway page lists
 * the accessories, and the third one opens the detail page; that page's Linkage and Defence rows
 * start the linkage and defence plans pages, and the defence setting page is built directly from
 * the same ap_uuid. Robolectric records activity starts without launching them, so each page is
 * built from the intent that the previous click recorded. Two shorter tests check how pages behave
 * for uuids that are not in the cache. The helpers find views by their exact text, searching view
 * trees recursively.
 */
package com.mm.android.devicemanagermodule.alarmset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A gateway's page, started by Android with the gateway's DEVICE_UUID after the sign-in: it lists
 * the gateway's accessories, and an accessory opens its detail page, whose rows open its linkage
 * (alarm set) and defence pages; the defence setting page offers the accessory's defence switch.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayActivityTest {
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
    public void listsTheAccessoriesAndOpensTheirPages() throws Exception {
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("GW0001").getUuid();
        GatewayActivity gateway = Robolectric.buildActivity(GatewayActivity.class,
                new Intent().putExtra("DEVICE_UUID", uuid)).setup().get();
        UserCloud.settle();
        assertFalse(gateway.isFinishing());
        // The title and the count of six rows are the stub's data for GW0001.
        assertEquals("Home gateway", ((TextView) gateway.findViewById(R.id.mobile_common_title_center)).getText().toString());
        ListView aps = gateway.findViewById(R.id.lv_aps);
        assertEquals(6, aps.getCount());
        // Index 2 is the row the click below opens, so the test confirms its label first.
        assertTrue(shows(aps.getChildAt(2), "Hall motion sensor"));

        aps.performItemClick(aps.getChildAt(2), 2, 2);
        Intent opened = shadowOf(gateway).getNextStartedActivity();
        String apUuid = opened.getStringExtra("ap_uuid");
        // The detail page is built from the recorded intent itself, so it receives the same extras
        // the click gave it.
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, opened).setup().get();
        UserCloud.settle();
        // The label rows are searched among the siblings of the delete view, under its parent.
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.cam_delete_tv).getParent();
        assertTrue(shows(rows, "Hall motion sensor"));
        row(rows, "Linkage").performClick();
        assertEquals(AlarmSetLinkageActivity.class.getName(), next(detail).getComponent().getClassName());
        row(rows, "Defence").performClick();
        // next() is used because this row may start its page for a result rather than with a plain
        // start.
        Intent plans = next(detail);
        assertEquals(APDefenceNewActivity.class.getName(), plans.getComponent().getClassName());
        // the plans page lists the days; a day's last row adds a period
        APDefenceNewActivity periods = Robolectric.buildActivity(APDefenceNewActivity.class, plans).setup().get();
        UserCloud.settle();
        ExpandableListView days = periods.findViewById(R.id.reminder_period_list);
        ExpandableListAdapter week = days.getExpandableListAdapter();
        // The last child of group 0 (the first day) is the add-period row; passing a null
        // convertView makes the adapter inflate a fresh view.
        View add = week.getChildView(0, week.getChildrenCount(0) - 1, true, null, days);
        assertTrue(((ImageView) add.findViewById(R.id.add_reminder_period)).getDrawable() != null);

        APDefenceSettingActivity defence = Robolectric.buildActivity(APDefenceSettingActivity.class,
                new Intent().putExtra("ap_uuid", apUuid)).setup().get();
        UserCloud.settle();
        assertFalse(defence.isFinishing());
        // the accessory and its gateway are online: the switch can be turned
        assertTrue(((CheckBox) defence.findViewById(R.id.ap_defence_setting_switch)).isEnabled());
    }

    @Test
    public void aGatewayNotInTheCacheClosesItsPage() {
        GatewayActivity gateway = Robolectric.buildActivity(GatewayActivity.class,
                new Intent().putExtra("DEVICE_UUID", "GW0009")).setup().get();
        // GW0009 is not in the device cache, so the page finishes during setup().
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void anAccessoryNotInTheCacheShowsItsDefenceSwitchOff() {
        APDefenceNewActivity periods = Robolectric.buildActivity(APDefenceNewActivity.class,
                new Intent().putExtra("ap_uuid", "AP0009")).setup().get();
        // AP0009 is not in the cache, so the defence switch is expected to be disabled.
        assertFalse(periods.findViewById(R.id.cb_df_setting_switch).isEnabled());
    }

    /**
     * Returns the next plain start, or, when there is none, the next start for result, so callers
     * need not know which kind the page used.
     */
    private static Intent next(DeviceDetailActivity detail) {
        Intent started = shadowOf(detail).getNextStartedActivity();
        return started != null ? started : shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    /** The row of the detail page that shows this label. */
    private static View row(ViewGroup rows, String label) {
        // Only shown children count, so a hidden row with the same label is skipped; the first
        // match is returned.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).isShown() && shows(rows.getChildAt(i), label)) {
                return rows.getChildAt(i);
            }
        }
        // Fails the test, naming the label, when no shown row carries it.
        throw new AssertionError("no row " + label);
    }

    /**
     * Searches depth first and matches exact text only; a view that is neither a TextView nor a
     * ViewGroup, such as an ImageView, never matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
