/*
 * Opens several lock pages directly, with the extras their settings rows pass, and checks what
 * they read from the cloud stub. A key's edit form must show the key's name and permanent
 * validity. The advanced setting must show the door-open switch off and keep it on after a tap.
 * The battery sub-page must show its two levels. A gateway lock accessory's key renamed on its
 * page must appear under the new name in a fresh key list. start() waits until the lock's channel
 * is cached and keeps it in lock, which the edit and battery tests pass as an extra.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApKeyRenameActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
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
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The K5 lock's pages that read the lock from the cloud (a key's edit form, its advanced setting,
 * its batteries) and the gateway's lock accessory's key rename, opened with the extras the
 * settings rows give them.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPagesTest {
    private CloudServer cloud;
    /**
     * The lock's channel from the device cache, passed as DHCHANNEL_INFO.
     */
    private DHChannel lock;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
        // The channel may not be cached yet when sign-in returns, so it is waited for before it is
        // read.
        UserCloud.settleUntil(() -> ProviderFactory.getDeviceCacheManager().getChannel("LOCK0001", "0") != null, 15000);
        lock = ProviderFactory.getDeviceCacheManager().getChannel("LOCK0001", "0");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** Runs the app's clock on (the pages load on delayed posts) until done holds, for 15 s at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each of at most 150 rounds moves the looper clock 100 ms and sleeps 50 ms of real time.
        // It returns silently when the limit is reached.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * True when any view under root has text containing the given text, matched without regard to
     * case.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The row's switch: its one picture that takes a tap. */
    private static ImageView switchOf(View view) {
        // Searches depth first: the view itself if it is an ImageView with a click listener,
        // otherwise the first such view among its children in order. Returns null if there is
        // none.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = switchOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aKeysEditFormShowsItsNameAndValidity() throws Exception {
        // Only the key's id and type are set. The name Family password can therefore only reach
        // the form by loading.
        DevKeyInfo key = new DevKeyInfo();
        key.setKeyId("2");
        key.setType(DevKeyInfo.DevKeyType.password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyEditActivity.class)
                .putExtra("DHCHANNEL_INFO", lock).putExtra("DEV_KEYS_KEY_INFO", key);
        KeyEditActivity<?> edit = Robolectric.buildActivity(KeyEditActivity.class, intent).setup().get();
        TextView name = edit.findViewById(R.id.key_edit_name);
        // The filled name field marks the end of loading.
        runUntil(() -> name.getText().length() > 0);
        assertEquals("Family password", name.getText().toString());
        assertEquals(edit.getString(R.string.device_manager_key_valid_time_permanent),
                ((TextView) edit.findViewById(R.id.period_valid_time)).getText().toString());
    }

    /**
     * Builds a fresh advanced setting page each time, so the second call reads the state anew.
     */
    private LockAdvancedSettingActivity<?> advancedSetting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockAdvancedSettingActivity.class)
                .putExtra("device_id", "LOCK0001").putExtra("channel_id", "0");
        return Robolectric.buildActivity(LockAdvancedSettingActivity.class, intent).setup().get();
    }

    /** The door-open switch shows the lock's state, and a turn of it is what the page reads when opened again. */
    @Test
    public void theAdvancedSettingShowsAndKeepsTheDoorOpenSwitch() throws Exception {
        CommonItem item = advancedSetting().findViewById(R.id.open_door_push_switch);
        // The switch is found by shape, not by id: the first clickable ImageView inside the row.
        ImageView toggle = switchOf(item);
        // The switch becoming visible marks that the lock's state has been read.
        runUntil(() -> toggle.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertFalse(item.isSwitchSelected());
        toggle.performClick();
        // The wait ends once the switch reads selected after the tap.
        runUntil(item::isSwitchSelected);

        CommonItem again = advancedSetting().findViewById(R.id.open_door_push_switch);
        // switchOf is called on the new row, since each page has its own views.
        runUntil(() -> switchOf(again).getVisibility() == View.VISIBLE);
        assertTrue(again.isSwitchSelected());
    }

    @Test
    public void theBatteryPageShowsTheLocksBatteries() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSubPageActivity.class)
                .putExtra("DHCHANNEL_INFO", lock).putExtra("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_DEVICE_ELECTRIC");
        CommonSubPageActivity page = Robolectric.buildActivity(CommonSubPageActivity.class, intent).setup().get();
        View alkaline = page.findViewById(R.id.alk_electric);
        // Waits for 85% inside the alk_electric row, then checks the lit_electric row for 60%.
        runUntil(() -> shows(alkaline, "85%"));
        assertTrue(shows(alkaline, "85%"));
        assertTrue(shows(page.findViewById(R.id.lit_electric), "60%"));
    }

    /** A key of the gateway's lock accessory renamed on its rename page has the new name in the key list. */
    @Test
    public void aRenamedAccessoryKeyKeepsItsNewName() throws Exception {
        DHAp accessory = ProviderFactory.getDeviceCacheManager().getAp("GW0001", "1");
        // The key is described by id, name and type (card), as the key list would pass it; the
        // page replaces the name.
        ApKeyInfo key = new ApKeyInfo();
        key.setKeyId("1");
        key.setName("Bob's card");
        key.setType(DHDevice.KeyType.card);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApKeyRenameActivity.class)
                .putExtra("DHAP_INFO", accessory).putExtra("AP_KEY_INFO", key);
        ApKeyRenameActivity rename = Robolectric.buildActivity(ApKeyRenameActivity.class, intent).setup().get();
        // Waits until the rename field can be found before typing into it.
        runUntil(() -> rename.findViewById(R.id.key_rename_text) != null);
        ((TextView) rename.findViewById(R.id.key_rename_text)).setText("Garden");
        rename.findViewById(R.id.mobile_common_title_right).performClick();
        runUntil(rename::isFinishing);
        assertTrue(rename.isFinishing());

        // The key list is built from only the accessory extra.
        ApKeyListActivity keys = Robolectric.buildActivity(ApKeyListActivity.class,
                new Intent().putExtra("DHAP_INFO", accessory)).setup().get();
        // The whole decor view is searched, so Garden may appear in any row.
        runUntil(() -> shows(keys.getWindow().getDecorView(), "Garden"));
        assertTrue(shows(keys.getWindow().getDecorView(), "Garden"));
    }
}
