package com.mm.android.devicemanagermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.database.DatabaseHelper;
import com.android.business.entity.AlarmPlanConfigInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.devicemanagermodule.encryption.EncryptionPasswordActivity;
import com.mm.android.devicemanagermodule.wifi.CameraWifiActivity;
import com.mm.android.devicemanagermodule.wifi.WifiPdDialogActivity;
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.utils.AesHelper;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Device settings as alice, with the default data, answered by the cloud: an alarm plan set on
 * the doorbell is the one its plan page loads and its tip lists; a first encryption password is
 * saved and kept; the camera joins a network of its Wi-Fi list; a channel's detail page opens without
 * "Failed"; the version page shows the doorbell's version and the newer one, and an upgrade runs to
 * its end; the cloud storage goods show their pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSettingsAnswersTest {
    private static final int WAIT_MILLIS = 15000;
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
    public void theAlarmPlanSetIsTheOneLoaded() throws Exception {
        RemindPlanInfo plan = new RemindPlanInfo();
        plan.setBeginHour(8);
        plan.setEndHour(18);
        plan.setRepeatWeek(new boolean[]{true, false, false, false, false, false, false});
        final List<Object> answers = new ArrayList<>();
        // as the plan's edit page saves the list, then as the plan page loads it
        ProviderManager.getChannelProvider().setChannelRemindPlans("BELL0001", "0", new ArrayList<>(Collections.singletonList(plan)), collect(answers));
        runUntil(() -> answers.size() == 1);
        ProviderManager.getChannelProvider().getRemindPlans("BELL0001", "0", collect(answers));
        runUntil(() -> answers.size() == 2);
        List<?> loaded = (List<?>) answers.get(1);
        assertEquals(1, loaded.size());
        RemindPlanInfo got = (RemindPlanInfo) loaded.get(0);
        assertEquals(8, got.getBeginHour());
        assertEquals(18, got.getEndHour());
        assertTrue(got.getRepeatWeek()[0] && !got.getRepeatWeek()[1]);
        // and its tip (What an alarm plan does) lists it as the channel's alarm and record times
        ProviderManager.getChannelProvider().getAlarmPlans("BELL0001", "0", collect(answers));
        runUntil(() -> answers.size() == 3);
        ProviderManager.getChannelProvider().getRecordPlans("BELL0001", "0", collect(answers));
        runUntil(() -> answers.size() == 4);
        for (Object times : answers.subList(2, 4)) {
            assertEquals(1, ((List<?>) times).size());
        }
        assertEquals(18, ((AlarmPlanConfigInfo) ((List<?>) answers.get(2)).get(0)).getEndHour());
    }

    /** Lets the app's clock (its delayed posts) and threads run until done holds, for at most 15 s. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT_MILLIS; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The handlers handed out, held: the app's tasks keep their handler only weakly. */
    private static final List<BusinessHandler> HELD = new ArrayList<>();

    private static BusinessHandler collect(final List<Object> answers) {
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                answers.add(msg.what == 1 ? msg.obj : "error " + msg.arg1);
            }
        };
        HELD.add(handler);
        return handler;
    }

    @Test
    public void aFirstEncryptionPasswordIsSaved() throws Exception {
        Intent intent = new Intent().putExtra("IS_SETTING_PASSWORD", true).putExtra("DEVICE_SNCODE", "CAM0001").putExtra("DEVICE_UUID", "CAM0001");
        EncryptionPasswordActivity activity = Robolectric.buildActivity(EncryptionPasswordActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.acc_modify_new_password)).setText("135790");
        activity.findViewById(R.id.mobile_common_title_right).performClick();
        runUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.dev_encryption_setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the device's key is kept in its encryption table, by the device's hashed id
        String key = Md5Utils.md5("CAM0001");
        assertEquals("135790", AesHelper.decrypt(DatabaseHelper.getInstance(activity).queryDevice(key).getDeviceEncryption(), key));
    }

    @Test
    public void theCameraJoinsANetworkItSees() throws Exception {
        CameraWifiActivity list = Robolectric.buildActivity(CameraWifiActivity.class, new Intent().putExtra("DEVICE_UUID", "CAM0001")).setup().get();
        final ListView networks = (ListView) list.findViewById(R.id.cam_wifi_result);
        runUntil(() -> networks.getAdapter().getCount() > 0);
        networks.performItemClick(null, 0, 0);
        WifiPdDialogActivity password = Robolectric.buildActivity(WifiPdDialogActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) password.findViewById(R.id.et_pwd)).setText("home-wifi-1");
        password.findViewById(R.id.tv_connect).performClick();
        runUntil(password::isFinishing);
        assertEquals(password.getString(R.string.dev_manager_wifi_config_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Home", shadowOf(password).getResultIntent().getStringExtra("wifiName"));
    }

    @Test
    public void aChannelsDetailPageOpensWithoutFailing() throws Exception {
        String uuid = ProviderManager.getChannelCacheProvider().getChannel("CAM0001", 0).getUuid();
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, new Intent().putExtra("CHANNEL_UUID", uuid)).setup().get();
        // its rows answered: none shows its loading sign
        runUntil(() -> !loading(activity.getWindow().getDecorView()));
        assertFalse(activity.isFinishing());
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.common_failed)));
    }

    @Test
    public void theVersionPageShowsTheVersionAndTheNewerOne() throws Exception {
        // the home list hands the devices on to the device pages' cache
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> ProviderFactory.getDeviceCacheManager().getDevice("BELL0001") != null);
        CloudUpgradeActivity activity = Robolectric.buildActivity(CloudUpgradeActivity.class, new Intent().putExtra("device_id", "BELL0001")).setup().get();
        final TextView latest = (TextView) activity.findViewById(R.id.latest_version_content);
        runUntil(() -> latest.getText().length() > 0);
        assertEquals("1.0.3", ((TextView) activity.findViewById(R.id.current_version_content)).getText().toString());
        assertEquals("1.0.4", latest.getText().toString());

        // the upgrade started runs to its end: the page shows the new version as the current one
        activity.findViewById(R.id.upgrade_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((LCAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(LCAlertDialog.class.getName()))
                .getView().findViewById(R.id.tv_right_btn).performClick();
        final TextView current = (TextView) activity.findViewById(R.id.current_version_content);
        runUntil(() -> current.getText().toString().equals("1.0.4"));
        assertEquals("1.0.4", current.getText().toString());
        assertEquals(activity.getString(R.string.device_manager_upgrade_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCloudStorageGoodsShowTheirPictures() throws Exception {
        Intent intent = new Intent().putExtra("CHANNEL_UUID", "CAM0003$4$0").putExtra("DEVICE_SNCODE", "CAM0003").putExtra("CHANNEL_INDEX", 0);
        BuyCloudActivity activity = Robolectric.buildActivity(BuyCloudActivity.class, intent).setup().get();
        final ListView goods = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        final int first = goods.getHeaderViewsCount();
        runUntil(() -> colour(goods, first) == 0xFF1E88E5 && colour(goods, first + 1) == 0xFF43A047);
        assertEquals(0xFF1E88E5, colour(goods, first));
        assertEquals(0xFF43A047, colour(goods, first + 1));
    }

    private static boolean loading(View view) {
        boolean found = view instanceof ProgressBar && view.isShown();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= loading(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** The colour at the centre of the picture that row shows, 0 while it shows none of its own. */
    private static int colour(ListView list, int row) {
        if (list.getChildCount() <= row) {
            return 0;
        }
        Drawable shown = ((ImageView) list.getChildAt(row).findViewById(R.id.buy_cloud_item_image)).getDrawable();
        if (!(shown instanceof BitmapDrawable)) {
            return 0;
        }
        android.graphics.Bitmap picture = ((BitmapDrawable) shown).getBitmap();
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }
}
