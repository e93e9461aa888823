package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.Linkage;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The message centre's row of an alarm of the gateway's motion sensor: named after the sensor, it
 * opens the sensor's alarms, which list the alarm, and the alarm, a camera being linked to the
 * sensor, the camera's video of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoryAlarmTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Runs the app's clock on (the main screen loads on delayed posts) until done holds, for 15 s at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static int rowNamed(ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.channel_name_tv)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With the Living room camera linked to the sensor (as Link camera links it), the sensor's row
     * in the message centre opens its alarms, which list its alarm, and the alarm its linked video:
     * the camera's alarm that came after it, named after the camera.
     */
    @Test
    public void theSensorsAlarmRowOpensItsAlarmsAndTheLinkedCamerasVideo() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the message centre asks for the latest alarms of the devices the home list loaded
        runUntil(() -> ManagerCloud.cached("GW0001"));
        Linkage livingRoom = new Linkage();
        livingRoom.setLinkDeviceId("CAM0001");
        livingRoom.setLinkChannelId("0");
        List<Message> answer = new ArrayList<>();
        // held here until answered: the app's tasks keep their handler only weakly
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                answer.add(Message.obtain(msg));
            }
        };
        ProviderManager.getApProvider().setLinkage(ProviderManager.getApCacheProvider().listAlarmPeripherals(
                ProviderManager.getDeviceCacheProvider().getDevice("GW0001").getUuid()).get(2).getUuid(), livingRoom, handler);
        runUntil(() -> !answer.isEmpty());
        assertEquals(1, answer.get(0).what);

        main.findViewById(com.mm.android.lc.R.id.tab_message_layout).performClick();
        runUntil(() -> main.findViewById(R.id.refresh_layout) != null);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.refresh_layout)).getRefreshableView();
        runUntil(() -> list.getAdapter() != null && rowNamed(list, "Hall motion sensor") > 0);
        int row = rowNamed(list, "Hall motion sensor");
        assertTrue(row > 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));

        Intent started = UserCloud.startedActivity();
        assertEquals(AlarmMessageActivity.class.getName(), started.getComponent().getClassName());
        AlarmMessageActivity alarms = Robolectric.buildActivity(AlarmMessageActivity.class, started).setup().get();
        runUntil(() -> shows(alarms, "Motion in the hall"));
        assertTrue(shows(alarms, "Motion in the hall"));

        ListView alarmList = ((PullToRefreshListView) alarms.findViewById(R.id.refresh_layout)).getRefreshableView();
        // a tap within 0.8 s of the one that opened the page counts as a double tap
        Thread.sleep(1000);
        // row 0 is the pull-down's header, row 1 the day's
        alarmList.performItemClick(null, 2, 0);
        started = UserCloud.startedActivity();
        assertEquals(AlarmPeripheralMessageActivity.class.getName(), started.getComponent().getClassName());
        AlarmPeripheralMessageActivity linked = Robolectric.buildActivity(AlarmPeripheralMessageActivity.class, started).setup().get();
        ListView cameras = linked.findViewById(R.id.linkage_camera_list);
        runUntil(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 1);
        assertEquals(1, cameras.getAdapter().getCount());
        assertEquals("Living room", ((TextView) cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.title_tv)).getText().toString());
    }

    private static boolean shows(AlarmMessageActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
