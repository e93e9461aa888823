/*
 * Drives the device-settings model's load and save calls, and a few settings pages, against a
 * signed-in cloud server, and checks that each value read back is the one just saved. Before each
 * test, start() signs in and waits for the home list to fill the device cache, so lookups by id
 * such as LOCK0001 or GW0001 succeed; stop() shuts the server down afterwards. Model calls go
 * through answer(), which runs the main looper until the first message comes and requires its what
 * to be 1. Page tests find settings rows by their visible title through row() and rowValue(),
 * which poll until the row shows a value.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.deviceshare.p_share.ShareModelImpl;
import com.mm.android.devicemodule.devicemanager.p_moresetting.DeviceMoreSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.EncryptionPasswordActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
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
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * A camera's, a lock's and a doorbell's settings as their pages load and save them, with the
 * default data: each opens with the device's value before anything is set, and a change is the
 * value read when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsReadBackTest {
    /**
     * Server for the current test, started signed in by start() and shut down by stop(); the
     * reboot test also asks it which actions reached a device.
     */
    private CloudServer cloud;
    /**
     * Model under test, built only after the device cache holds the devices; each of its calls
     * reports through the Handler that answer() passes in.
     */
    private DeviceModelImpl model;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
        // the home list hands the devices on to the device pages' cache
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits, up to the 15000 timeout, until the cache holds the lock, so the devices the tests
        // name are there before the model or any page looks them up.
        UserCloud.settleUntil(() -> ProviderFactory.getDeviceCacheManager().getDevice("LOCK0001") != null, 15000);
        model = new DeviceModelImpl();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** What a load or save answered on the main thread: its result, or the message itself on a failure. */
    private static Object answer(Consumer<Handler> call) throws InterruptedException {
        List<Message> answers = new ArrayList<>();
        // held here until answered: the app's tasks keep their handler only weakly
        Handler handler = new Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns, which would clear its what, arg1 and obj.
                answers.add(Message.obtain(msg));
            }
        };
        call.accept(handler);
        // Runs the main looper until the first answer arrives; if none came in time,
        // answers.get(0) below throws IndexOutOfBoundsException.
        UserCloud.settleUntil(() -> !answers.isEmpty(), 15000);
        // Drops anything still queued for this handler, so a late second answer cannot be
        // delivered after the test moves on.
        handler.removeCallbacksAndMessages(null);
        Message msg = answers.get(0);
        // Any message whose what is not 1 fails the test, and its arg1 is put in the failure text.
        assertEquals("answered " + msg.arg1, 1, msg.what);
        // Returns the payload when there is one, else the whole message, so a caller such as the
        // Wi-Fi test can read the message's data Bundle.
        return msg.obj != null ? msg.obj : msg;
    }

    /**
     * Each call builds a new mutable list holding one Monday slice from T000000 to T040000, so no
     * two saves share a list.
     */
    private static List<TimeSlice> fourHoursOnMonday() {
        return new ArrayList<>(Collections.singletonList(new TimeSlice("Monday", "T000000", "T040000")));
    }

    @Test
    public void defencePeriodsSetAreTheOnesRead() throws Exception {
        // Channel 0 of the camera reports no defence periods before any are set; the save and the
        // second read then go through the same channel.
        assertTrue(((List<?>) answer(h -> model.getTimeSlices("CAM0001", "0", h))).isEmpty());
        answer(h -> model.setTimeSlices("CAM0001", "0", fourHoursOnMonday(), h));
        List<?> read = (List<?>) answer(h -> model.getTimeSlices("CAM0001", "0", h));
        assertEquals(1, read.size());
        assertEquals("T040000", ((TimeSlice) read.get(0)).getEndTime());
    }

    @Test
    public void theRecordingScheduleHasThePeriodAdded() throws Exception {
        // the schedule page opens on the channel's plan, empty before any is set
        SparseArray<?> before = (SparseArray<?>) answer(h -> model.getTimeSliceArray("CAM0001", "0", h));
        assertTrue(((List<?>) before.get(0)).isEmpty());
        // resetTimeSlices saves the plan that getTimeSliceArray then returns under key 0 of the
        // SparseArray.
        answer(h -> model.resetTimeSlices("CAM0001", "0", fourHoursOnMonday(), h));
        SparseArray<?> after = (SparseArray<?>) answer(h -> model.getTimeSliceArray("CAM0001", "0", h));
        assertEquals("Monday", ((TimeSlice) ((List<?>) after.get(0)).get(0)).getPeriod());
    }

    @Test
    public void aFirstEncryptionPasswordIsSet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncryptionPasswordActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("password_type", "SettingPassword");
        // setup() takes the page through create, start and resume, so its views exist before the
        // password is typed.
        EncryptionPasswordActivity activity = Robolectric.buildActivity(EncryptionPasswordActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.input_psw_et)).setText("135790");
        // The title bar's right-hand view is clicked to submit the typed password.
        activity.findViewById(R.id.mobile_common_title_right).performClick();
        // Waits until the page finishes itself, then checks that it set RESULT_OK as its result.
        UserCloud.settleUntil(activity::isFinishing, 15000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theSoundVolumeSetIsTheOneRead() throws Exception {
        // 60 is boxed to Integer for assertEquals(Object, Object), so the volume answer must be an
        // Integer for this to pass; 80 is then saved and read back the same way.
        assertEquals(60, answer(h -> model.getSoundVolume("CAM0001", DHDevice.SoundVolumeType.decible, h)));
        answer(h -> model.setSoundVolume("CAM0001", DHDevice.SoundVolumeType.decible, 80, h));
        assertEquals(80, answer(h -> model.getSoundVolume("CAM0001", DHDevice.SoundVolumeType.decible, h)));
    }

    @Test
    public void theWifiListShowsTheNetworksTheCameraSees() throws Exception {
        // Its answer carries no obj, so answer() returns the Message itself and the config is read
        // from its Bundle under DEVICE_WIFI_CONFIG_INFO.
        Message msg = (Message) answer(h -> model.setWifiInfo("CAM0001", null, h));
        WifiConfig config = (WifiConfig) msg.getData().getSerializable("DEVICE_WIFI_CONFIG_INFO");
        assertTrue(config.isEnable());
        assertEquals("Home", config.getWifiInfos().get(0).getSSID());
        // The camera sees two networks, and Home is listed first.
        assertEquals(2, config.getWifiInfos().size());
    }

    @Test
    public void theDeviceLogSwitchSetIsTheOneRead() throws Exception {
        // as More settings' Device log row loads it and its page switches it on
        assertEquals(false, answer(h -> model.getDeviceLogEnable("CAM0001", h)));
        // The switch is turned on for the camera, and the same getter must then answer true.
        answer(h -> model.setDeviceLogEnable("CAM0001", true, h));
        assertEquals(true, answer(h -> model.getDeviceLogEnable("CAM0001", h)));
    }

    @Test
    public void theDetectionSensitivitySetIsTheOneRead() throws Exception {
        // as the defence page loads the garage camera's level (its stall: MobileDetect) and the sensitivity page saves one
        assertEquals(3, ((MotionRegionInfo) answer(h -> model.getMotionRegion("CAM0003", "0", h))).getStall());
        // setChannelIndex saves the level the sensitivity page picked, here 5, which
        // getMotionRegion then reports as the stall.
        answer(h -> model.setChannelIndex("CAM0003", "0", 5, h));
        assertEquals(5, ((MotionRegionInfo) answer(h -> model.getMotionRegion("CAM0003", "0", h))).getStall());
    }

    @Test
    public void theWhiteLightBrightnessSetIsTheOneRead() throws Exception {
        // getGears takes a list of gear names; only the first GearInfo of its answer is checked,
        // before and after bright is set to 75.
        List<String> bright = Collections.singletonList("bright");
        assertEquals(50, ((GearInfo) ((List<?>) answer(h -> model.getGears("CAM0001", bright, h))).get(0)).getValue());
        answer(h -> model.setGear("CAM0001", "bright", 75, h));
        assertEquals(75, ((GearInfo) ((List<?>) answer(h -> model.getGears("CAM0001", bright, h))).get(0)).getValue());
    }

    @Test
    public void theFloodlightModeSetIsTheOneRead() throws Exception {
        // The floodlight mode goes through the device provider, not the model; the answer gives
        // the current index, 0, and a response map keyed by index, where 2 is motion activation.
        ResponseMapInfo before = (ResponseMapInfo) answer(h -> ProviderFactory.getDeviceProvider().getSearchLightMode("CAM0001", h));
        assertEquals(0, before.getIndex());
        assertEquals("motion activation", before.getResponseMap().get(2));
        answer(h -> ProviderFactory.getDeviceProvider().setSearchLightMode("CAM0001", 2, h));
        assertEquals(2, ((ResponseMapInfo) answer(h -> ProviderFactory.getDeviceProvider().getSearchLightMode("CAM0001", h))).getIndex());
    }

    @Test
    public void theLoiteringAlarmTurnedOnKeepsItsStayTime() throws Exception {
        HoverAlarmInfo before = (HoverAlarmInfo) answer(h -> model.getHoverAlarm("LOCK0001", h));
        assertFalse(before.isEnable());
        assertEquals(30, before.getStayLong());
        // as the page's switch and stay time dialog save them
        answer(h -> ProviderFactory.getDHDeviceNetProvider().setAbilityStatus("LOCK0001", "0", DHDevice.AbilitysSwitch.hoveringAlarm.name(), true, h));
        // resetChannel saves the stay time, 45, which getHoverAlarm then reports as getStayLong
        // along with the switch now on.
        answer(h -> model.resetChannel("LOCK0001", 45, h));
        HoverAlarmInfo after = (HoverAlarmInfo) answer(h -> model.getHoverAlarm("LOCK0001", h));
        assertTrue(after.isEnable());
        assertEquals(45, after.getStayLong());
    }

    @Test
    public void theRingChosenIsTheOneChecked() throws Exception {
        // The doorbell's checked ring starts as Ding dong; setDeviceVolume with 2 is the call
        // after which Bird song is the checked one.
        assertEquals("Ding dong", checkedRing(answer(h -> model.getRings("BELL0001", h))));
        answer(h -> model.setDeviceVolume("BELL0001", 2, h));
        assertEquals("Bird song", checkedRing(answer(h -> model.getRings("BELL0001", h))));
    }

    @Test
    public void theDoorbellsBatteryIsItsLevel() throws Exception {
        // as its settings' Battery row reads it from the cloud
        assertEquals(75, ((DeviceEletricInfo) answer(h -> model.getDoorbellElectric("BELL0001", h))).getMinElectric());
    }

    /** The shown row (the view that takes its taps) of a settings page with this title, null if none. */
    private static View row(Activity page, String title) {
        // Rows are the direct children of device_settings_layout, and each child is searched for
        // its own title view.
        ViewGroup rows = page.findViewById(R.id.device_settings_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.device_setting_item_title);
            // Hidden rows are skipped, so a title that is present but not shown gives null; the
            // first shown match is taken.
            if (label != null && label.isShown() && title.equals(label.getText().toString())) {
                // The title's parent is returned as the row, the view the tests click and search
                // for the value's text view.
                return (View) label.getParent();
            }
        }
        return null;
    }

    /** The value the row of this title shows, once it shows one ("" if it shows none). */
    private static String rowValue(Activity page, String title) throws InterruptedException {
        // Polls until the row is shown and its red_tip text is non-empty, which is when the page's
        // load has filled it.
        UserCloud.settleUntil(() -> row(page, title) != null
                && ((TextView) row(page, title).findViewById(R.id.device_setting_item_red_tip)).getText().length() > 0, 15000);
        // After the wait the row may still be missing, which gives ""; a present row gives its
        // text, empty if it never filled.
        return row(page, title) == null ? "" : ((TextView) row(page, title).findViewById(R.id.device_setting_item_red_tip)).getText().toString();
    }

    /** The gateway's move sensor (SASQ, MGOCS), shared with bob as its share page shares it: its lid and door are closed. */
    @Test
    public void theMoveSensorsPageReadsItsLidDoorAndSharing() throws Exception {
        // Shares sub-device 6 of GW0001 with user 1002 before the page opens, so the page's share
        // row reads 1.
        ShareFriendInfo bob = new ShareFriendInfo();
        bob.setUserId("1002");
        bob.setFunction(1);
        answer(h -> new ShareModelImpl().addShareFriends("GW0001", "6", Collections.singletonList(bob), h));
        // The ap_id extra, 6, opens the settings page for that sub-device of the gateway.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class).putExtra("device_id", "GW0001").putExtra("ap_id", "6");
        DeviceSettingActivity sensor = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        // Both the lid row and the door row show the not-open string while closed.
        String closed = sensor.getString(R.string.device_manager_not_open);
        assertEquals(closed, rowValue(sensor, sensor.getString(R.string.device_manager_lid_detector)));
        assertEquals(closed, rowValue(sensor, sensor.getString(R.string.device_manager_door_detector)));
        assertEquals("1", rowValue(sensor, sensor.getString(R.string.device_manager_ap_share)));
        // and its version page its version, there being no newer one
        UpgradeInfo version = (UpgradeInfo) answer(h -> model.getApUpgradeInfo("GW0001", "6", h));
        assertEquals("1.0.0", version.getCurrentVersion());
        assertFalse(version.isCanBeUpgrade());
    }

    /** The gateway's More settings lists its sound-light alarm, device log and reboot rows; the alarm's switch is kept. */
    @Test
    public void theGatewaysMoreSettingsListsItsRows() throws Exception {
        // More settings takes the cached device object under DHDEVICE_INFO, not a device id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceMoreSettingActivity.class)
                .putExtra("DHDEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("GW0001"));
        DeviceMoreSettingActivity more = Robolectric.buildActivity(DeviceMoreSettingActivity.class, intent).setup().get();
        assertEquals(more.getString(R.string.device_manager_not_open), rowValue(more, more.getString(R.string.device_manager_device_log)));
        assertTrue(row(more, more.getString(R.string.device_manager_sound_light_alarm)) != null);
        // row() gives null if the reboot row is missing or hidden, so this line then fails with a
        // NullPointerException.
        assertTrue(row(more, more.getString(R.string.device_manager_device_reboot)).isClickable());
        // the device log row opens the log's page
        row(more, more.getString(R.string.device_manager_device_log)).performClick();
        // The log row starts its page for a result; getNextStartedActivityForResult takes that
        // intent off Robolectric's queue of started activities.
        assertEquals(CommonSubPageActivity.class.getName(), shadowOf(more).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // as the sound-light alarm's switch turns it on and the row reads it again
        assertEquals(false, answer(h -> model.startChannelDetail("GW0001", "", "sound-light", h)));
        answer(h -> model.setChannelDetail("GW0001", "", "sound-light", true, h));
        // After setChannelDetail saves true, the same sound-light detail must read back as true.
        assertEquals(true, answer(h -> model.startChannelDetail("GW0001", "", "sound-light", h)));
    }

    /** More settings' Device reboot, confirmed, sends the gateway its restart and goes back to Home on its answer. */
    @Test
    public void theGatewaysRebootRestartsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceMoreSettingActivity.class)
                .putExtra("DHDEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("GW0001"));
        DeviceMoreSettingActivity more = Robolectric.buildActivity(DeviceMoreSettingActivity.class, intent).setup().get();
        // The click opens the confirm dialog; settle() runs the main looper so the dialog is
        // showing before its right button is clicked.
        row(more, more.getString(R.string.device_manager_device_reboot)).performClick();
        UserCloud.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
        // returns the same one.
        UserCloud.settleUntil(() -> shadowOf(more).peekNextStartedActivity() != null, 15000);
        // Exactly one action reached GW0001 during this test, and it was the restart.
        assertEquals(Collections.singletonList("transfer.device.RestartDevice"), cloud.actionsSentTo("GW0001"));
        assertEquals(MainActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the name of the first checked ring, or null if none is checked; every element is
     * cast to RingsInfo.
     */
    private static String checkedRing(Object rings) {
        for (Object o : (List<?>) rings) {
            if (((RingsInfo) o).isChecked()) {
                return ((RingsInfo) o).getRingsName();
            }
        }
        return null;
    }
}
