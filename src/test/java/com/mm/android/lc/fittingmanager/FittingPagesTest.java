/*
 * Robolectric tests that open alice's plug list, plug page, plan editor and sensor pages and check
 * what they show against a cloud stub. The stub is started and alice signed in before each test,
 * and it is stopped after each test. The helpers follow, plugs, plug and sensor chain the
 * navigation: a page is clicked, and the activity it started is then built from its own intent.
 * The chart test swaps the stub for one loaded from an edited copy of the stub's data, then reads
 * the chart's private fields by reflection. Each navigation helper needs the previous page to have
 * started an activity first.
 */
package com.mm.android.lc.fittingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.lc.R;
import com.mm.android.lc.ui.ChartViewSensor;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** The pages of alice's gateway's plug and sensors, opened from their lists. */
@RunWith(RobolectricTestRunner.class)
public class FittingPagesTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // The stub has to be running before signIn, which goes through it.
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * Takes the intent the source page started and checks that it targets the expected class. It
     * then builds that class from this same intent, so any extras reach the new page. If nothing
     * was started, next is null and the test fails at this point.
     */
    private static <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Returns the plug list once it holds at least one plug row.
     */
    private static ListView plugs(PlugListActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.refresh_layout).findViewById(android.R.id.list);
        // The adapter count includes header and footer views, so the count must be greater than
        // their sum. For example, with 1 header and 1 footer the wait ends at a count of 3, which
        // is one plug.
        UserCloud.settleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 15000);
        return list;
    }

    /** Power statistics (the plug list's title item) list the plug among the top devices. */
    @Test
    public void thePowerStatisticsListThePlug() throws Exception {
        PlugListActivity activity = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        plugs(activity);
        // The title's right button opens the power statistics page.
        activity.findViewById(R.id.mobile_common_title_right).performClick();
        ElectricStatisticsActivity statistics = follow(activity, ElectricStatisticsActivity.class);
        ListView top = statistics.findViewById(R.id.electric_statistics_fragment_listview);
        // The adapter is checked for null first, because the list may not have one until the
        // statistics arrive.
        UserCloud.settleUntil(() -> top.getAdapter() != null && top.getAdapter().getCount() > 0, 15000);
        assertEquals(1, top.getAdapter().getCount());
        assertEquals("Desk lamp plug", ((TextView) top.getAdapter().getView(0, null, top)
                .findViewById(R.id.electric_statistics_fragment_listview_item_name)).getText().toString());
    }

    /**
     * Opens the first plug row of the list and returns its page.
     */
    private static PlugActivity plug(PlugListActivity activity) throws InterruptedException {
        ListView list = plugs(activity);
        // Data rows start after the headers, so with 1 header the first plug is at position 1.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        return follow(activity, PlugActivity.class);
    }

    /** The plug's page shows this month's use as the cloud reads it (kWh, with its decimals). */
    @Test
    public void thePlugsPageShowsThisMonthsUse() throws Exception {
        PlugActivity page = plug(Robolectric.buildActivity(PlugListActivity.class).setup().get());
        TextView month = page.findViewById(R.id.power_consumption);
        // The wait ends only when the text is exactly "0.48", not on any earlier or partial value.
        UserCloud.settleUntil(() -> "0.48".equals(month.getText().toString()), 15000);
        assertEquals("0.48", month.getText().toString());
    }

    /** A count-down started on the plug's page is the one its page shows when opened again. */
    @Test
    public void aPlugsCountDownIsShownAgain() throws Exception {
        PlugListActivity list = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        PlugActivity page = plug(list);
        // The page has to finish loading before the count-down row is tapped.
        UserCloud.settle();
        page.findViewById(R.id.runup_time_layout).performClick();
        UserCloud.settle();
        // Tapping the count-down row opens the picker, which is the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((AbstractWheel) picker.findViewById(R.id.minute_wheel)).setCurrentItem(30);
        // The minute wheel was set to item 30 before the picker was dismissed, and the start
        // button is tapped only afterwards.
        picker.dismiss();
        UserCloud.settle();
        page.findViewById(R.id.button_layout).performClick();
        TextView shown = page.findViewById(R.id._count_down);
        // The text is recorded before the start so that the wait below can tell when the running
        // count-down has replaced it.
        String waiting = shown.getText().toString();
        UserCloud.settleUntil(() -> !waiting.equals(shown.getText().toString()), 15000);

        // The plug is opened again from the same list. The earlier started intent has already been
        // taken, so follow reads the new one.
        PlugActivity opened = plug(list);
        UserCloud.settleUntil(() -> opened.findViewById(R.id._count_down) != null, 15000);
        TextView again = opened.findViewById(R.id._count_down);
        // The wait ends when the reopened page agrees with the first page's current text.
        UserCloud.settleUntil(() -> shown.getText().toString().equals(again.getText().toString()), 15000);
        assertEquals(shown.getText().toString(), again.getText().toString());
        // The text must also differ from the pre-start value, so that two idle pages that happen
        // to match do not pass.
        assertNotEquals(waiting, again.getText().toString());
    }

    /** Mon + Wed read as those two days on the edit page and in the plan's row of the plug opened again. */
    @Test
    public void aPlanOfTwoDaysReadsBothDays() throws Exception {
        PlugListActivity list = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        PlugActivity page = plug(list);
        UserCloud.settle();
        page.findViewById(R.id.plug_footview_id).performClick();
        // The add-plan intent is kept so that the edit page's result can be handed back against it
        // later.
        Intent add = shadowOf(page).getNextStartedActivity();
        PlugTimePlanEditActivity edit = Robolectric.buildActivity(PlugTimePlanEditActivity.class, add).setup().get();
        edit.findViewById(R.id.repeat_circle).performClick();
        UserCloud.settle();
        // The day picker is a dialog fragment found by its "Tag" tag.
        DialogFragment days = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("Tag");
        ListView dayList = days.getView().findViewById(android.R.id.list);
        // Positions 0 and 2 are clicked; the assertion below expects them to read as "Mon,Wed".
        dayList.performItemClick(dayList.getAdapter().getView(0, null, dayList), 0, 0);
        dayList.performItemClick(dayList.getAdapter().getView(2, null, dayList), 2, 2);
        days.dismiss();
        UserCloud.settle();
        assertEquals("Mon,Wed", ((TextView) edit.findViewById(R.id.repeat_cycle)).getText().toString());

        edit.findViewById(R.id.save_time_plan_mode).performClick();
        UserCloud.settle();
        // Robolectric does not return the edit page's result by itself. receiveResult hands its
        // result code and intent to the plug page the way the system would after the edit page
        // finishes.
        shadowOf(page).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        UserCloud.settle();

        PlugActivity again = plug(list);
        // The Period view exists only once the reopened page has loaded its plans.
        UserCloud.settleUntil(() -> again.findViewById(R.id.Period) != null, 15000);
        assertEquals("Mon,Wed", ((TextView) again.findViewById(R.id.Period)).getText().toString());
    }

    /** The sensor of that row of the sensor list, opened. */
    private static SensorDetailActivity sensor(int row) throws InterruptedException {
        // Waits for more than one row, because the tests open rows 0 and 1.
        SensorPagerActivity sensors = Robolectric.buildActivity(SensorPagerActivity.class).setup().get();
        UserCloud.settleUntil(() -> {
            ListView list = sensors.findViewById(android.R.id.list);
            return list != null && list.getAdapter().getCount() > 1;
        }, 15000);
        ListView list = sensors.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        return follow(sensors, SensorDetailActivity.class);
    }

    /**
     * The motion sensor's 24-hour chart counts its alarm (today at 00:25 in the example data, here
     * an hour ago, so that the test counts it in the night's first minutes too) under the clock
     * hour it came in, as the chart labels its columns.
     */
    @Test
    public void theMotionSensorsChartCountsTodaysAlarmUnderItsHour() throws Exception {
        // Reads the stub's data file from a path relative to the working directory.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Sets the time to now minus 3600000 ms, one hour earlier. For example, a run at 14:20
        // gives 13:20, so column "13" is expected to hold the alarm.
        Date hourAgo = new Date(System.currentTimeMillis() - 3600000);
        for (JsonElement alarm : data.getAsJsonArray("alarms")) {
            // Only alarms whose time is the literal "today 00:25:00" are rewritten. Other alarms
            // keep their times.
            if (alarm.getAsJsonObject().get("time").getAsString().equals("today 00:25:00")) {
                alarm.getAsJsonObject().addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(hourAgo));
            }
        }
        // The temp file is deleted when the JVM exits.
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The stub from @Before is stopped and replaced. The field is reassigned so that @After
        // stops the new stub.
        cloud.stop();
        cloud = UserCloud.start(file);
        UserCloud.signIn("alice", "alice123");
        SensorDetailActivity detail = sensor(0);
        assertEquals("Hall motion sensor", ((TextView) detail.findViewById(R.id.mobile_common_title_center)).getText().toString());
        // The chart is read as the first child of lly_parent.
        ChartViewSensor chart = (ChartViewSensor) ((ViewGroup) detail.findViewById(R.id.lly_parent)).getChildAt(0);
        // the chart holds the hours' counts it draws, and their labels, in its own fields
        Field values = ChartViewSensor.class.getDeclaredField("values");
        values.setAccessible(true);
        Field labels = ChartViewSensor.class.getDeclaredField("labels");
        labels.setAccessible(true);
        // Waits until the chart has drawn any count at all.
        UserCloud.settleUntil(() -> sum(values, chart) > 0, 15000);
        // The total must be exactly 1, with a delta of 0, so only the one alarm is counted.
        assertEquals(1, sum(values, chart), 0);
        // Finds the label matching the alarm's hour as "HH". If that label is missing, indexOf
        // gives -1 and the array read below throws.
        int hour = Arrays.asList((String[]) labels.get(chart)).indexOf(new SimpleDateFormat("HH", Locale.US).format(hourAgo));
        assertEquals(1, ((float[]) values.get(chart))[hour], 0);
        // No toast means no error was reported while loading.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Sums the chart's float counts. IllegalAccessException is rethrown as AssertionError, so the
     * method declares no checked exception and can be called inside the wait condition.
     */
    private static double sum(Field values, ChartViewSensor chart) {
        try {
            double sum = 0;
            for (float n : (float[]) values.get(chart)) {
                sum += n;
            }
            return sum;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The move sensor's page shows the mode the cloud holds for it (alarm when not moved for 2 h). */
    @Test
    public void theMoveSensorsPageShowsItsMode() throws Exception {
        // Row 1 of the sensor list is the move sensor.
        SensorDetailActivity detail = sensor(1);
        assertEquals("Safe move sensor", ((TextView) detail.findViewById(R.id.mobile_common_title_center)).getText().toString());
        TextView hours = detail.findViewById(R.id.unmove_hours);
        // The expected text is "2" followed directly by the hour string resource, with no space in
        // between.
        String twoHours = "2" + detail.getString(R.string.string_piece_hour);
        // The wait ends only when the view is visible and its text matches, not on just one of the
        // two.
        UserCloud.settleUntil(() -> hours.isShown() && twoHours.equals(hours.getText().toString()), 15000);
        assertTrue(hours.isShown());
        assertEquals(twoHours, hours.getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }
}
