/*
 * Starts DeviceAddActivity from other screens through intent extras, with a cloud server started
 * and an account signed in before each test. open builds the activity, types the serial and code,
 * and clicks Next; the test then waits for the page the flow must reach. An offline device of the
 * account asked to set up its network again ends on the error tip. An accessory started from its
 * gateway goes from the power tip to the light tip, which shows the cloud's introduction text.
 */
package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.p_ap.TipApLightFragment;
import com.mm.android.deviceaddmodule.p_ap.TipApPowerFragment;
import com.mm.android.deviceaddmodule.p_errortip.ErrorTipFragment;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The add flow's other starts: the network re-setup of an offline device of the account (from its
 * settings' Network row), and an accessory added from its gateway's page, whose pairing tips show
 * the introduction the cloud gives.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddFlowTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // Each test runs signed in to the same account.
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * Builds the activity from the intent, enters the serial and code, and clicks Next without
     * waiting.
     */
    private static DeviceAddActivity open(Intent intent, String sn, String code) {
        DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_device_sn)).setText(sn);
        ((EditText) activity.findViewById(R.id.et_device_code)).setText(code);
        activity.findViewById(R.id.tv_next).performClick();
        return activity;
    }

    private static Fragment page(DeviceAddActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.device_add_content);
    }

    @Test
    public void theNetworkOfAnOfflineDeviceOfTheAccountIsSetUpAgain() throws Exception {
        // The offline-config flag with the device's id and model name starts the network re-setup.
        Intent intent = new Intent().putExtra("device_param", "NVR0001").putExtra("offline_config_param", true)
                .putExtra("device_model_name_param", "N4");
        final DeviceAddActivity activity = open(intent, "NVR0001", "ABC123");
        UserCloud.settleUntil(() -> page(activity) instanceof ErrorTipFragment, 5000);
        assertTrue(String.valueOf(page(activity)), page(activity) instanceof ErrorTipFragment);
    }

    @Test
    public void anAccessorysLightTipShowsItsIntroduction() throws Exception {
        // The gateway id and detail flag give the flow its gateway, so it skips the gateway
        // picker.
        Intent intent = new Intent().putExtra("device_param", "GW0001").putExtra("is_device_detail_param", true);
        final DeviceAddActivity activity = open(intent, "AP0009", "D9S3K7");
        UserCloud.settleUntil(() -> page(activity) instanceof TipApPowerFragment, 5000);
        assertTrue(String.valueOf(page(activity)), page(activity) instanceof TipApPowerFragment);
        page(activity).getView().findViewById(R.id.tv_next).performClick();
        UserCloud.settleUntil(() -> page(activity) instanceof TipApLightFragment, 5000);
        assertTrue(String.valueOf(page(activity)), page(activity) instanceof TipApLightFragment);
        // The tip text is the introduction that the cloud returns for this accessory.
        assertEquals("Hold the accessory's button until its light flashes",
                ((TextView) page(activity).getView().findViewById(R.id.tip_txt)).getText().toString());
    }
}
