package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.cloudstorage.StorageStrategyActivity;
import com.mm.android.devicemanagermodule.provider.DeviceManager;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDeviceNameActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.KeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_moresetting.DeviceMoreSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.SirenConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A device's settings page, opened as the options pop-up's Device details opens it once the main
 * screen has loaded the devices: one labelled row for each setting the device has (each a
 * ViewStub of the page), and the rename that the information row leads to; the door lock's keys
 * and the doorbell's linked chime; a label on every row, a row that opens its page with a scene
 * transition, the More settings rows that act on a tap, and the siren page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static <A extends Activity> A follow(Activity from, Class<A> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, next).setup().get();
        UserCloud.settle();
        return activity;
    }

    @Test
    public void showsTheRowsOfADeviceAndRenamesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("device_id", "CAM0001");
        intent.putExtra("channel_id", "0");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.device_settings_layout);
        List<String> labels = new ArrayList<>();
        texts(rows, labels);
        assertTrue(labels.toString(), labels.contains("Living room"));
        assertTrue(labels.toString(), labels.contains(settings.getString(R.string.device_manager_local_storage)));

        // the row of the device's name opens the information page, whose name row renames
        ArrayList<View> found = new ArrayList<>();
        rows.findViewsWithText(found, "Living room", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        DeviceBaseInfoActivity info = follow(settings, DeviceBaseInfoActivity.class);
        info.findViewById(R.id.device_name_item).performClick();
        ModifyDeviceNameActivity rename = follow(info, ModifyDeviceNameActivity.class);
        ((TextView) rename.findViewById(R.id.name_input_et)).setText("Hall");
        rename.findViewById(R.id.mobile_common_title_right).performClick();
        UserCloud.settleUntil(rename::isFinishing, 5000);
        assertTrue(rename.isFinishing());
        // the list's row of a one-channel device shows its channel's name, as the cloud now has it
        assertEquals("Hall", ProviderFactory.getDHDeviceNetProvider().toDHDevices(
                ProviderFactory.getDHDeviceNetProvider().listDevicesByGroup(-1)).get(0).getChannels().get(0).getChannelName());
        // and the settings page's name row follows
        UserCloud.settleUntil(() -> {
            labels.clear();
            texts(rows, labels);
            return labels.contains("Hall");
        }, 15000);
        assertTrue(labels.toString(), labels.contains("Hall"));
    }

    @Test
    public void theCloudStorageTypeOpensTheChannelsCloudStoragePage() throws Exception {
        // as the home list's cloud icon opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("device_id", "CAM0003").putExtra("channel_id", "0")
                .putExtra("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_CLOUD_STORAGE.ordinal());
        Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup();
        Intent started = UserCloud.startedActivity();
        assertEquals(StorageStrategyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ProviderManager.getChannelCacheProvider().getChannel("CAM0003", 0).getUuid(), started.getStringExtra("CHANNEL_UUID"));
        assertEquals("CAM0003", started.getStringExtra("DEVICE_SNCODE"));
    }

    private static DeviceSettingActivity settings(String deviceId, Constants.DeviceSettingType type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("device_id", deviceId).putExtra("channel_id", "0")
                .putExtra("DEVICE_SETTING_TYPE_PARAM", type.ordinal());
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        return settings;
    }

    /** Runs the app's clock on (the pages load on delayed posts) until done holds, for 10 s at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * The K5 lock's Keys row (the model name read from the data file) opens its keys, also after
     * the business layer's device list, which holds no model name, was loaded again (as the home
     * list's refresh loads it) over the devices the home list stored.
     */
    @Test
    public void aLocksSettingsOpenItsKeys() throws Exception {
        UserCloud.settleUntil(() -> {
            DHChannel lock = ProviderFactory.getDeviceCacheManager().getChannel("LOCK0001", "0");
            return lock != null && "K5".equals(lock.getDhDevice().getDeviceModelName());
        }, 5000);
        DeviceManager.getInstance().loadDevices();
        DeviceSettingActivity lock = settings("LOCK0001", Constants.DeviceSettingType.DEV_SETTING);
        ArrayList<View> found = new ArrayList<>();
        lock.findViewById(R.id.device_settings_layout).findViewsWithText(found,
                lock.getString(R.string.device_manager_keys_manager), View.FIND_VIEWS_WITH_TEXT);
        View row = (View) found.get(0).getParent();
        assertTrue(row.isClickable());
        row.performClick();
        KeyListActivity<?> keys = follow(lock, KeyListActivity.class);
        ExpandableListView list = ((PullToRefreshExpandableListView) keys.findViewById(R.id.key_list)).getRefreshableView();
        runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertTrue(shows(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), "Alice's fingerprint"));
        assertTrue(shows(list.getExpandableListAdapter().getChildView(2, 0, true, null, list), "Cleaner's card"));
    }

    /** The doorbell's linked chime entry opens the page that lists the chime linked to it. */
    @Test
    public void theDoorbellsChimePageListsItsChime() throws Exception {
        DeviceSettingActivity bell = settings("BELL0001", Constants.DeviceSettingType.DEV_RELATE_BELL);
        RelateChimeActivity<?> chimes = follow(bell, RelateChimeActivity.class);
        ListView list = chimes.findViewById(R.id.doorbell_chime_list);
        runUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hall chime", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.chime_item_name)).getText().toString());
    }

    /** The Cloud storage row of a channel that has cloud storage takes a tap (it opens the service's page). */
    @Test
    public void theCloudStorageRowTakesATap() throws Exception {
        DeviceSettingActivity cam = settings("CAM0003", Constants.DeviceSettingType.DEV_SETTING);
        ArrayList<View> found = new ArrayList<>();
        cam.findViewById(R.id.device_settings_layout).findViewsWithText(found,
                cam.getString(R.string.device_manager_cloud_storage), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(((View) found.get(0).getParent()).isClickable());
    }

    /**
     * On a camera with the InfraredLight and Reboot abilities, More settings' Infrared light and
     * Device reboot rows (which act in their own onClick, with no page to open) take a finger's tap.
     */
    @Test
    public void theInfraredLightAndRebootRowsTakeATap() throws Exception {
        UserCloud.settleUntil(() -> ProviderFactory.getDeviceCacheManager().getChannel("CAM0001", "0") != null, 5000);
        DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel("CAM0001", "0");
        channel.getDhDevice().setAbility(channel.getDhDevice().getAbility() + ",InfraredLight,Reboot");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceMoreSettingActivity.class).putExtra("DHCHANNEL_INFO", channel);
        DeviceMoreSettingActivity more = Robolectric.buildActivity(DeviceMoreSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        for (int title : new int[]{R.string.device_manager_device_infrared_light, R.string.device_manager_device_reboot}) {
            ArrayList<View> found = new ArrayList<>();
            more.findViewById(R.id.device_settings_layout).findViewsWithText(found, more.getString(title), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(more.getString(title), ((View) found.get(0).getParent()).isClickable());
        }
    }

    /** Opens a device's (no channel) or an accessory's settings page, as the home list does. */
    private static DeviceSettingActivity deviceSettings(String deviceId, String apId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class).putExtra("device_id", deviceId);
        if (apId != null) {
            intent.putExtra("ap_id", apId);
        }
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        return settings;
    }

    /** The gateway lock accessory's battery row, titled so, shows the level it reads (a summary, not a subtitle). */
    @Test
    public void theLockAccessorysBatteryRowShowsItsLevel() throws Exception {
        DeviceSettingActivity lock = deviceSettings("GW0001", "1");
        ArrayList<View> found = new ArrayList<>();
        UserCloud.settleUntil(() -> {
            lock.findViewById(R.id.device_settings_layout).findViewsWithText(found, "80%", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 15000);
        assertFalse(found.isEmpty());
        assertTrue(rowLabels(lock).contains("Battery"));
    }

    /** The labels of the page's rows: a row's title, else the label its layout carries. */
    private static List<String> rowLabels(Activity page) {
        List<String> labels = new ArrayList<>();
        ViewGroup layout = page.findViewById(R.id.device_settings_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView title = layout.getChildAt(i).findViewById(R.id.device_setting_item_title);
            if (title != null && layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                labels.add(title.getText().length() > 0 ? title.getText().toString() : String.valueOf(title.getHint()));
            }
        }
        return labels;
    }

    /** Every row shows a label, on a camera's, a gateway's and an accessory's page. */
    @Test
    public void everyRowHasALabel() throws Exception {
        DeviceSettingActivity cam = settings("CAM0001", Constants.DeviceSettingType.DEV_SETTING);
        DeviceSettingActivity gateway = deviceSettings("GW0001", null);
        DeviceSettingActivity sensor = deviceSettings("GW0001", "3");
        for (List<String> labels : Arrays.asList(rowLabels(cam), rowLabels(gateway), rowLabels(sensor))) {
            assertFalse(labels.toString(), labels.contains("") || labels.contains("null"));
        }
    }

    /**
     * A row shows only where the device has its setting (a disabled row is not shown): the K5 lock
     * (WLAN, HoveringAlarm) shows none of a camera's rows, and the camera CAM0001 none of a lock's.
     */
    @Test
    public void theLockAndTheCameraShowOnlyTheirOwnRows() throws Exception {
        UserCloud.settleUntil(() -> {
            DHChannel lock = ProviderFactory.getDeviceCacheManager().getChannel("LOCK0001", "0");
            return lock != null && "K5".equals(lock.getDhDevice().getDeviceModelName());
        }, 5000);
        List<String> lock = rowLabels(settings("LOCK0001", Constants.DeviceSettingType.DEV_SETTING));
        DeviceSettingActivity camPage = settings("CAM0001", Constants.DeviceSettingType.DEV_SETTING);
        List<String> cam = rowLabels(camPage);
        assertTrue(lock.toString(), lock.contains(camPage.getString(R.string.device_manager_keys_manager)));
        assertTrue(cam.toString(), cam.contains(camPage.getString(R.string.device_manager_white_light_setting)));
        for (int title : new int[]{R.string.device_manager_device_human_car, R.string.device_manager_alarm_sound,
                R.string.device_manager_scenemode_setting, R.string.device_manager_local_alarm,
                R.string.device_manager_sound_localization, R.string.device_manager_smart_cruise,
                R.string.device_manager_ab_alarm_sound, R.string.device_manager_white_light_setting,
                R.string.device_manager_siren_setting, R.string.device_manager_relate_chime}) {
            assertFalse(lock.toString(), lock.contains(camPage.getString(title)));
        }
        for (int title : new int[]{R.string.device_manager_keys_manager, R.string.device_manager_unlock_record,
                R.string.device_manager_call_record, R.string.device_manager_snap_key}) {
            assertFalse(cam.toString(), cam.contains(camPage.getString(title)));
        }
        assertFalse(lock.toString(), lock.contains("") || lock.contains("null"));
    }

    /**
     * A row its presenter shows is listed, greyed where it is disabled: the motion sensor with
     * SigInfo lists Signal strength (a value only, so disabled); the camera shared to alice without
     * the configure right lists Surface flip in More settings with its switch disabled.
     */
    @Test
    public void aRowItsPresenterShowsIsListedGreyedWhereDisabled() throws Exception {
        UserCloud.settleUntil(() -> ProviderFactory.getDeviceCacheManager().getAp("GW0001", "3") != null
                && ProviderFactory.getDeviceCacheManager().getChannel("CAM0004", "0") != null, 5000);
        DHAp sensor = ProviderFactory.getDeviceCacheManager().getAp("GW0001", "3");
        sensor.setApCapacity("SigInfo");
        ProviderFactory.getDeviceCacheManager().saveAp(sensor);
        DeviceSettingActivity sensorPage = deviceSettings("GW0001", "3");
        assertTrue(rowLabels(sensorPage).toString(), rowLabels(sensorPage).contains(sensorPage.getString(R.string.device_manager_signal_strength)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceMoreSettingActivity.class)
                .putExtra("DHCHANNEL_INFO", ProviderFactory.getDeviceCacheManager().getChannel("CAM0004", "0"));
        DeviceMoreSettingActivity more = Robolectric.buildActivity(DeviceMoreSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        ArrayList<View> found = new ArrayList<>();
        more.findViewById(R.id.device_settings_layout).findViewsWithText(found,
                more.getString(R.string.device_manager_surface_flip), View.FIND_VIEWS_WITH_TEXT);
        View row = (View) found.get(0).getParent();
        assertTrue(row.isShown());
        assertFalse(row.findViewById(R.id.device_setting_item_switch).isEnabled());
    }

    /** An accessory without a lid or door detector (the lock: no SASQ, no MGOCS) shows no such row. */
    @Test
    public void theLockAccessoryHidesTheDetectorsItLacks() throws Exception {
        DeviceSettingActivity lock = deviceSettings("GW0001", "1");
        List<String> labels = rowLabels(lock);
        assertTrue(labels.toString(), labels.contains(lock.getString(R.string.device_manager_keys_manager)));
        assertFalse(labels.toString(), labels.contains(lock.getString(R.string.device_manager_lid_detector))
                || labels.contains(lock.getString(R.string.device_manager_door_detector)));
    }

    /** A row that opens its page with a scene transition (the gateway's Volume) opens it. */
    @Test
    public void theGatewaysVolumeRowOpensItsPage() throws Exception {
        DeviceSettingActivity gateway = deviceSettings("GW0001", null);
        ArrayList<View> found = new ArrayList<>();
        gateway.findViewById(R.id.device_settings_layout).findViewsWithText(found,
                gateway.getString(R.string.mobile_common_volume), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        VolumeConfigActivity volume = follow(gateway, VolumeConfigActivity.class);
        assertEquals("GW0001", volume.getIntent().getStringExtra("device_id"));
    }

    /** The siren page, as the settings' Siren row opens it, shows its siren time and its linkage switch. */
    @Test
    public void theSirenPageOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SirenConfigActivity.class).putExtra("device_id", "CAM0001");
        SirenConfigActivity<?> siren = Robolectric.buildActivity(SirenConfigActivity.class, intent).setup().get();
        UserCloud.settle();
        assertTrue(shows(siren.findViewById(R.id.single_config_item), siren.getString(R.string.device_manager_siren_time)));
        CommonItem linkage = siren.findViewById(R.id.linkage_siren_switch);
        assertTrue(linkage.isShown() && shows(linkage, siren.getString(R.string.device_manager_alarm_linkage_siren)));
    }
}
