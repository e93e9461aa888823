package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.util2.BusinessFacade;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo.ChildType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A channel's alarm list as the message center opens it, against a cloud holding two of today's
 * alarms of CAM0001's channel: they are listed under today's date, marked read they lose their
 * dots for good, and deleted they are gone from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageActivityTest {
    private CloudServer cloud;
    /** The opened screens, closed after the test (they listen on the app-wide event bus). */
    private final List<ActivityController<AlarmMessageActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        UserCloud.start().stop();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray alarms = new JsonArray();
        alarms.add(alarm(1, "08:00:00", "Motion detected"));
        alarms.add(alarm(2, "09:30:00", "Person detected"));
        data.add("alarms", alarms);
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = CloudServer.start(0, file);
        BusinessFacade.getInstance().setHost(cloud.host());
        UserCloud.signIn("alice", "alice123");
        MessageProvider.getInstance().initCaches();
    }

    @After
    public void tearDown() {
        for (ActivityController<AlarmMessageActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // the device stores that the screens opened on this test's database are let go, as on a sign-out
        ProviderFactory.getDeviceCacheManager().release();
        cloud.stop();
    }

    private static JsonObject alarm(int id, String time, String title) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("alarmId", id);
        alarm.addProperty("deviceId", "CAM0001");
        alarm.addProperty("channelId", "0");
        alarm.addProperty("type", "videomotion");
        alarm.addProperty("time", LocalDate.now() + " " + time);
        alarm.addProperty("title", title);
        return alarm;
    }

    private static final BooleanSupplier NEVER = () -> false;

    /** Opens the channel's list as the message center does, once its rows have come. */
    private AlarmMessageActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra(AlarmMessageFragment.CHANNEL_ID, "0").putExtra(AlarmMessageFragment.DEVICE_ID, "CAM0001")
                .putExtra("CHANNEL_NAME", "Living room");
        ActivityController<AlarmMessageActivity> controller = Robolectric.buildActivity(AlarmMessageActivity.class, intent).setup();
        opened.add(controller);
        settle(() -> rows(controller.get(), R.id.message_tv).size() == 2);
        settle(NEVER);
        return controller.get();
    }

    /** Runs the main thread, its clock going on (the list refreshes a moment after it opens), until done or 15 s of the machine's clock; with done false, 3 s of each. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        for (int i = 0; !done.getAsBoolean() && System.currentTimeMillis() < end && (done != NEVER || i < 30); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The shown texts of the views with this id in the rows of the current day's list, as it draws them. */
    private static List<String> rows(AlarmMessageActivity activity, int id) {
        List<String> found = new ArrayList<>();
        View page = activity.pagerAdapter.getCurrentFragment() == null ? null : activity.pagerAdapter.getCurrentFragment().getView();
        ListView list = page == null ? null : (ListView) page.findViewById(android.R.id.list);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                found.add(view instanceof TextView ? ((TextView) view).getText().toString() : "shown");
            }
        }
        return found;
    }

    @Test
    public void todaysAlarmsAreListedUnderTodayAndStayReadOnceMarked() throws Exception {
        AlarmMessageActivity activity = open();
        assertEquals(DateUtils.formatDay(activity, System.currentTimeMillis()), rows(activity, R.id.text).get(0));
        assertEquals("Person detected", rows(activity, R.id.message_tv).get(0));
        assertEquals(2, rows(activity, R.id.mark_img).size());

        // the loaded list can be selected: the title's select button takes taps again
        assertTrue(activity.findViewById(R.id.title_right_txt).isEnabled());
        activity.findViewById(R.id.title_right_txt).performClick();
        activity.findViewById(R.id.title_back).performClick();
        activity.findViewById(R.id.menu_mark_btn).performClick();
        // (rows() draws the list's rows, which may ask for the next page: the wait reads the store)
        settle(() -> MessageProvider.getInstance().getAlarmMessage(ChildType.Channel.ordinal(), 1).getReadType() == UniMessageInfo.ReadType.Readed
                && MessageProvider.getInstance().getAlarmMessage(ChildType.Channel.ordinal(), 2).getReadType() == UniMessageInfo.ReadType.Readed);
        // then the list is drawn again with them read
        AlarmMessageActivity marked = activity;
        settle(() -> rows(marked, R.id.mark_img).isEmpty());
        assertEquals(0, rows(activity, R.id.mark_img).size());
        assertEquals(UniMessageInfo.ReadType.Readed, MessageProvider.getInstance().getAlarmMessage(ChildType.Channel.ordinal(), 1).getReadType());

        // opened again, the list fetched anew from the cloud holds each alarm once, still read
        activity = open();
        assertEquals(2, rows(activity, R.id.message_tv).size());
        assertEquals(0, rows(activity, R.id.mark_img).size());
    }

    @Test
    public void deletingAllOfTheDayRemovesThemFromTheCloud() throws Exception {
        AlarmMessageActivity activity = open();
        activity.findViewById(R.id.title_right_txt).performClick();
        activity.findViewById(R.id.title_back).performClick();
        activity.findViewById(R.id.menu_delete_btn).performClick();
        settle(NEVER);
        // the bottom menu's first button: delete messages
        Fragment menu = activity.getSupportFragmentManager().findFragmentByTag(BottomMenuDialog.class.getSimpleName());
        ((ViewGroup) menu.getView().findViewById(R.id.comm)).getChildAt(0).performClick();
        settle(NEVER);

        assertEquals(0, rows(activity, R.id.message_tv).size());
        String today = LocalDate.now().toString().replace("-", "");
        assertTrue(ProviderFactory.getSaasProvider().getAlarmList("CAM0001", "0", today + "T000000", today + "T235959", -1, -1, 100, 5000).isEmpty());
    }

    /** Each alarm swiped open and deleted: the last one gone, the shown list is told and is empty. */
    @Test
    public void theLastAlarmSwipedAwayLeavesAnEmptyList() throws Exception {
        AlarmMessageActivity activity = open();
        opened.get(opened.size() - 1).visible();
        for (int left = 2; left > 0; left--) {
            ListView list = (ListView) activity.pagerAdapter.getCurrentFragment().getView().findViewById(android.R.id.list);
            View swipe = null;
            for (int i = 0; swipe == null && i < list.getChildCount(); i++) {
                swipe = list.getChildAt(i).findViewById(R.id.swipe);
            }
            ((ViewGroup) swipe).getChildAt(0).performClick();
            int rest = left - 1;
            settle(() -> rows(activity, R.id.message_tv).size() == rest);
        }
        settle(NEVER);
        assertEquals(0, rows(activity, R.id.message_tv).size());
    }

    /** Yesterday tapped in the date bar: its page lists none of today's alarms. */
    @Test
    public void theDayTappedInTheDateBarListsThatDay() throws Exception {
        AlarmMessageActivity activity = open();
        opened.get(opened.size() - 1).visible();
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.date_view_day_list);
        days.findViewHolderForAdapterPosition(days.getAdapter().getItemCount() - 2).itemView.performClick();
        settle(NEVER);
        assertEquals(new ArrayList<String>(), rows(activity, R.id.message_tv));
    }
}
