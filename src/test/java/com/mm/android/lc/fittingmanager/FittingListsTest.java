/*
 * Robolectric tests of the gateway accessory screens, each run against a cloud stub that starts
 * before the test with alice signed in and stops after it. Each test builds an activity, then
 * polls with UserCloud.settleUntil until the list or page has loaded before it checks rows, the
 * switch picture, the power text or which screen a tap starts. The helpers switchPicture, power
 * and powerText read the first data row, the one just after any header views, by building it again
 * from the adapter on each call, so they always see the current data.
 */
package com.mm.android.lc.fittingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lists of alice's gateway's accessories (the data file's plug and motion sensor), and the plug's page. */
@RunWith(RobolectricTestRunner.class)
public class FittingListsTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = UserCloud.start();
        // Every activity below reads alice's accessories, so the sign-in has to come before any of
        // them is built.
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** The plug list opens (its title's right item is a string, shown as text) and lists the plug. */
    @Test
    public void thePlugListShowsTheGatewaysPlugs() throws Exception {
        PlugListActivity activity = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.refresh_layout).findViewById(android.R.id.list);
        // Header and footer views are left out of the count, so the wait ends only once at least
        // one real row has arrived.
        UserCloud.settleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000);

        CommonTitle title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.home_function_electric_statistic), title.getTextViewRight().getText().toString());
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.pluglist_item_name);
        assertEquals("Desk lamp plug", name.getText().toString());
    }

    /**
     * A tap on an off plug's switch turns it on in the cloud: the list, fetched again, shows it on,
     * drawing its power (none while it was off).
     */
    @Test
    public void aPlugsSwitchTurnsItOn() throws Exception {
        PlugListActivity activity = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.refresh_layout).findViewById(android.R.id.list);
        UserCloud.settleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000);
        assertEquals(R.drawable.socket_off, switchPicture(list));
        assertEquals("Power: 0W", power(list));
        // The click goes to a row view that the adapter builds on demand, not to one on screen;
        // the test counts on that row's switch listener still acting on the plug.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.pluglist_item_switch).performClick();
        UserCloud.settleUntil(() -> switchPicture(list) == R.drawable.socket_on, 5000);
        assertEquals(R.drawable.socket_on, switchPicture(list));

        // A second screen fetches the list afresh, so the on state and its 6W are read back from
        // the cloud and not just from the first list's drawing.
        PlugListActivity again = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        ListView fetched = again.findViewById(R.id.refresh_layout).findViewById(android.R.id.list);
        UserCloud.settleUntil(() -> fetched.getAdapter().getCount() > fetched.getHeaderViewsCount() + fetched.getFooterViewsCount(), 5000);
        assertEquals(R.drawable.socket_on, switchPicture(fetched));
        assertEquals("Power: 6W", power(fetched));
    }

    /** The plug row's power, once its reading came. */
    private static String power(ListView list) throws InterruptedException {
        // The row first shows this no-reading text, and the real power comes in later.
        String none = list.getContext().getString(R.string.ap_manager_plug_list_power_null);
        UserCloud.settleUntil(() -> !none.equals(powerText(list)), 5000);
        return powerText(list);
    }

    private static String powerText(ListView list) {
        return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.pluglist_item_power)).getText().toString();
    }

    /** The plug's page (opened from its row): its footer opens a new timing plan, its Edit the plans' edit page. */
    @Test
    public void thePlugPagesAddPlanAndEditOpenTheirPages() throws Exception {
        PlugListActivity plugs = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        ListView list = plugs.findViewById(R.id.refresh_layout).findViewById(android.R.id.list);
        // The limit here is 15000, up from 5000 in the other tests.
        UserCloud.settleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 15000);
        // Robolectric only records the started intent, so the plug page is built from that intent
        // by hand.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = shadowOf(plugs).getNextStartedActivity();
        PlugActivity activity = Robolectric.buildActivity(PlugActivity.class, page).setup().get();
        UserCloud.settleUntil(() -> activity.findViewById(R.id.plug_footview_id) != null, 15000);

        activity.findViewById(R.id.plug_footview_id).performClick();
        // The footer only starts the plan editor, so the check is the class named in the recorded
        // intent.
        assertEquals(PlugTimePlanEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.plug_edit).performClick();
        // Edit puts a fragment into the comment container and does not start a screen, so the test
        // waits for that fragment to appear.
        UserCloud.settleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.comment) != null, 15000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.comment) instanceof PlugTimePlanPageFragment);
    }

    private static int switchPicture(ListView list) {
        ImageView icon = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.pluglist_item_switch);
        // The shadow gives the resource id the drawable came from, which can be compared with the
        // R.drawable values.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The sensor list (a ListView under android.R.id.list) lists the sensor. */
    @Test
    public void theSensorListShowsTheGatewaysSensors() throws Exception {
        SensorPagerActivity activity = Robolectric.buildActivity(SensorPagerActivity.class).setup().get();
        // The list may not exist yet inside the pager, so the condition checks for null as well as
        // for rows.
        UserCloud.settleUntil(() -> {
            ListView list = activity.findViewById(android.R.id.list);
            return list != null && list.getAdapter().getCount() > 0;
        }, 5000);

        ListView list = activity.findViewById(android.R.id.list);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.sensor_enent_name);
        assertEquals("Hall motion sensor", name.getText().toString());
    }
}
