/*
 * Opens DeviceAddActivity as the app does, either through its ARouter route or with a prepared
 * intent, and enters a serial number and code. Checks go through the cloud server that each test
 * starts; the account signs in inside each test. A bound device ends on BindSuccessFragment, and
 * its status is then read back from the SaaS provider. A too-short code, a device held by another
 * account and a wrong code each show an error on the entry page. Two further paths are covered: a
 * camera paired to a hub through its guide, and an accessory added from the home page's gateway
 * row.
 */
package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.p_ap.TipApPowerFragment;
import com.mm.android.deviceaddmodule.p_bindsuccess.BindSuccessFragment;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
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

import java.time.Duration;

/**
 * Adding a device as the app opens it (its route): the serial number and code are entered, the
 * cloud stand-in binds the device to the signed-in account and the naming page shows; a device that
 * another account holds, or a wrong code, is refused on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddActivityTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // Only started here; each test signs in its own account.
        cloud = UserCloud.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Opens the add screen by its route, as the device list's add button does. */
    private DeviceAddActivity open() {
        ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").navigation();
        // The route only starts an activity, so the started intent is taken from the application's
        // shadow and used to build the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceAddActivity.class, started).setup().get();
    }

    /**
     * Fills the serial and code fields and clicks Next on the entry page.
     */
    private static void enter(DeviceAddActivity activity, String sn, String code) {
        ((EditText) activity.findViewById(R.id.et_device_sn)).setText(sn);
        ((EditText) activity.findViewById(R.id.et_device_code)).setText(code);
        activity.findViewById(R.id.tv_next).performClick();
    }

    private static Fragment page(DeviceAddActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.device_add_content);
    }

    @Test
    public void aSerialNumberIsBoundToTheAccount() throws Exception {
        UserCloud.signIn("alice", "alice123");
        final DeviceAddActivity activity = open();

        // Typed in lowercase; the bind status is then read under "CAM0002".
        enter(activity, "cam0002", "L4B3L1");
        UserCloud.settleUntil(() -> page(activity) instanceof BindSuccessFragment, 5000);
        assertTrue(page(activity) instanceof BindSuccessFragment);
        assertEquals("bindByMe", ProviderFactory.getSaasProvider().getDeviceAddInfo("CAM0002", "", "", 5000).getBindStatus());
        // The naming page proposes "New camera" for the bound device.
        assertEquals("New camera", ((EditText) activity.findViewById(R.id.device_name_input)).getText().toString());
    }

    @Test
    public void aCameraIsPairedToAHubByItsGuide() throws Exception {
        UserCloud.signIn("alice", "alice123");
        // The hub pairing intent names the hub HUB0001 and its type C6.
        Intent intent = new Intent().putExtra("hub_pair_param", true).putExtra("device_param", "HUB0001")
                .putExtra("hub_type_param", "C6");
        final DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        final View next = activity.findViewById(R.id.tv_next);
        // Next stays hidden until the guide's introduction has loaded.
        assertEquals(View.GONE, next.getVisibility());
        // the guide asks for the hub's introduction a moment after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        UserCloud.settleUntil(() -> next.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, next.getVisibility());
        // each page shows its step as the catalog's introductions give it
        assertEquals("Press the hub's pair button until its light flashes", tip(activity));

        next.performClick();
        UserCloud.settle();
        assertTrue(page(activity) instanceof com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide2Fragment);
        assertEquals("Press the camera's pair button once; its light flashes while it joins the hub", tip(activity));
    }

    private static String tip(DeviceAddActivity activity) {
        return ((TextView) page(activity).getView().findViewById(R.id.tip_txt)).getText().toString();
    }

    @Test
    public void aDeviceOfAnotherAccountOrAWrongCodeIsRefused() throws Exception {
        UserCloud.signIn("bob", "bob123");
        final DeviceAddActivity activity = open();
        final TextView error = (TextView) activity.findViewById(R.id.tv_input_error);

        // A two-character code is refused with no wait for the cloud, so the message is checked at
        // once.
        enter(activity, "CAM0002", "12");
        assertEquals(activity.getString(R.string.add_device_input_code_invalid), error.getText().toString());

        // CAM0001 is held by another account; the error message names that account, and the status
        // reads bindByOther.
        enter(activity, "CAM0001", "123456");
        UserCloud.settleUntil(() -> error.getVisibility() == View.VISIBLE, 5000);
        assertEquals(activity.getString(R.string.add_device_bound_by_other, "alice"), error.getText().toString());
        assertEquals("bindByOther", ProviderFactory.getSaasProvider().getDeviceAddInfo("CAM0001", "", "", 5000).getBindStatus());

        // A wrong code leaves CAM0002 unbound and the flow on the serial entry page.
        enter(activity, "CAM0002", "WRONG1");
        UserCloud.settleUntil(() -> error.getVisibility() == View.VISIBLE, 5000);
        assertEquals(activity.getString(R.string.mobile_common_bec_device_password_error), error.getText().toString());
        assertEquals("unbind", ProviderFactory.getSaasProvider().getDeviceAddInfo("CAM0002", "", "", 5000).getBindStatus());
        assertTrue(page(activity) instanceof com.mm.android.deviceaddmodule.p_inputsn.InputSnFragment);
    }

    @Test
    public void theHomeGatewayRowsAddPairsAnAccessoryWithThatGateway() throws Exception {
        UserCloud.signIn("alice", "alice123");
        // Opens the add flow as the home page's GW0001 row does; UserCloud.startedActivity returns
        // the intent it started.
        DeviceMainPageHelper.openDeviceAdd("GW0001");
        final DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, UserCloud.startedActivity()).setup().get();

        enter(activity, "AP0009", "D9S3K7");
        UserCloud.settleUntil(() -> page(activity) instanceof TipApPowerFragment, 15000);
        assertTrue(String.valueOf(page(activity)), page(activity) instanceof TipApPowerFragment);
        // The gateway of the row, GW0001, is the one DeviceAddManager holds for the pairing.
        assertEquals("GW0001", DeviceAddManager.getInstance().getDeviceAddInfo().getGatewayInfo().getDeviceId());
    }
}
