/*
 * Drives the accessory pages of gateway GW0001 against a cloud server that is started signed in
 * before each test and stopped after it. start caches the gateway's accessory list, and the tests
 * pick accessories from it by index. detail builds a fresh DeviceDetailActivity for one accessory,
 * row finds one of its rows by label, and shows searches a row for visible text. Each check of
 * loaded data first waits with UserCloud.settleUntil for a bounded time, then asserts the same
 * condition, so the test fails if the wait ends without it.
 */
package com.mm.android.devicemanagermodule.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.Linkage;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarmset.APDefenceNewActivity;
import com.mm.android.devicemanagermodule.alarmset.AlarmSetLinkageActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The detail page of a gateway's accessory (as the sensor and plug pages open it, with its
 * ap_uuid) and the pages its rows lead to: the lock accessory's rows, an accessory's arming and
 * the camera channel linked to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoryDetailTest {
    private CloudServer cloud;
    private List<AlarmPeripheralInfo> accessories;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
        // The list comes from the device cache, so its order decides which accessory each index
        // names; the tests take index 0 as the lock and index 2 as the motion sensor.
        accessories = ProviderManager.getApCacheProvider().listAlarmPeripherals(
                ProviderManager.getDeviceCacheProvider().getDevice("GW0001").getUuid());
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static DeviceDetailActivity detail(AlarmPeripheralInfo accessory) throws InterruptedException {
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("ap_uuid", accessory.getUuid())).setup().get();
        UserCloud.settle();
        return detail;
    }

    /**
     * Depth-first search. A TextView, or any subclass of it, matches only when it is on screen and
     * its whole text equals the given text. A ViewGroup matches when any child does, and any other
     * view never matches. For example, a visible label reading "80" does not match "80%".
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return view.isShown() && text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app's own copy of the accessory reads armed. */
    private static boolean armed(AlarmPeripheralInfo accessory) {
        try {
            // Looks the accessory up again by uuid on every call, so a settleUntil predicate built
            // on it sees the cache as it changes. A failed lookup becomes an unchecked exception,
            // which fails the test rather than reading as disarmed.
            return ProviderManager.getApCacheProvider().findAlarmPeripheral(accessory.getUuid()).getApEnable()
                    == AlarmPeripheralInfo.AlarmPeripheralEnable.on;
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row of the detail page that shows this label. */
    private static View row(DeviceDetailActivity detail, int label) {
        // The delete button's parent is taken as the list of rows, and only its direct children
        // are candidates. The first child whose subtree shows the label is returned; if none does,
        // an AssertionError names the label.
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.cam_delete_tv).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), detail.getString(label))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + detail.getString(label));
    }

    /** The gateway's lock accessory (a K6) has the lock's rows, its battery read from the cloud. */
    @Test
    public void theLockAccessoryHasTheLocksRows() throws Exception {
        DeviceDetailActivity lock = detail(accessories.get(0));
        // row throws when the label is missing, so these bare calls are themselves the checks that
        // the lock's rows exist.
        row(lock, R.string.dev_manager_detail_keys);
        row(lock, R.string.dev_manager_detail_unlock);
        row(lock, R.string.dev_manager_detail_snap_key);
        View battery = row(lock, R.string.dev_manager_detail_electric);
        UserCloud.settleUntil(() -> shows(battery, "80%"), 15000);
        assertTrue(shows(battery, "80%"));
    }

    /** The motion sensor reads armed on its detail page and, disarmed on its defence page, disarmed. */
    @Test
    public void aDisarmedAccessoryReadsDisarmed() throws Exception {
        AlarmPeripheralInfo sensor = accessories.get(2);
        View armed = row(detail(sensor), R.string.dev_manager_detail_defenceSetting);
        UserCloud.settleUntil(() -> shows(armed, "On"), 15000);
        assertTrue(shows(armed, "On"));

        APDefenceNewActivity defence = Robolectric.buildActivity(APDefenceNewActivity.class,
                new Intent().putExtra("ap_uuid", sensor.getUuid())).setup().get();
        ExpandableListView days = defence.findViewById(R.id.reminder_period_list);
        // The adapter is null-checked first, and the switch is clicked only once all seven day
        // groups are listed. The next wait reads the app's cache rather than the page, so the
        // disarming is known to be stored before a new page reads it.
        UserCloud.settleUntil(() -> days.getExpandableListAdapter() != null && days.getExpandableListAdapter().getGroupCount() == 7, 15000);
        defence.findViewById(R.id.cb_df_setting_switch).performClick();
        UserCloud.settleUntil(() -> !armed(sensor), 15000);

        // A new detail page is built instead of reusing the first one, so the row is drawn from
        // the state after disarming.
        View disarmed = row(detail(sensor), R.string.dev_manager_detail_defenceSetting);
        UserCloud.settleUntil(() -> shows(disarmed, "Off"), 15000);
        assertTrue(shows(disarmed, "Off"));
    }

    /** A camera channel linked to the sensor, as its add-linkage page links it, is listed on its linkage page. */
    @Test
    public void aLinkedChannelIsListed() throws Exception {
        AlarmPeripheralInfo sensor = accessories.get(2);
        Linkage garage = new Linkage();
        garage.setLinkDeviceId("CAM0003");
        garage.setLinkChannelId("0");
        Message[] answer = new Message[1];
        // held here until answered: the app's tasks keep their handler only weakly
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Android recycles a Message once its handler returns, so a copy is kept for the
                // assertion below.
                answer[0] = Message.obtain(msg);
            }
        };
        ProviderManager.getApProvider().setLinkage(sensor.getUuid(), garage, handler);
        UserCloud.settleUntil(() -> answer[0] != null, 15000);
        handler.removeCallbacksAndMessages(null);
        assertEquals(1, answer[0].what);

        AlarmSetLinkageActivity page = Robolectric.buildActivity(AlarmSetLinkageActivity.class,
                new Intent().putExtra("ap_uuid", sensor.getUuid())).setup().get();
        ListView list = page.findViewById(R.id.alarm_set_linkage_listview);
        // Waits for exactly one listed linkage. getView is then called with no view to reuse, so
        // the row's name is bound fresh from the adapter.
        UserCloud.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 15000);
        assertEquals("Garage", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ap_linkage_device_name)).getText().toString());
    }
}
