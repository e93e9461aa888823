/*
 * Runs accessory pairing through DeviceAddActivity against a signed-in cloud server that each test
 * starts and stops. The activity shows its steps as fragments in one container; page reads the
 * current one, and next clicks its Next and waits up to 15 s for the expected page. A finished
 * pairing is checked where the app shows it: the gateway's detail page or the Sensors page. The
 * third test restarts the server with rewritten example data so that AP0009 has a motion sensor's
 * model.
 */
package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.FittingInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.deviceaddmodule.p_ap.ApBindSuccessFragment;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.p_ap.ApPairFragment;
import com.mm.android.deviceaddmodule.p_ap.GatewayListFragment;
import com.mm.android.deviceaddmodule.p_ap.TipApLightFragment;
import com.mm.android.deviceaddmodule.p_ap.TipApPowerFragment;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildDeviceInfo;
import com.mm.android.lc.fittingmanager.SensorPagerActivity;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An accessory added from its gateway's page (the example data's unbound door sensor AP0009,
 * security code D9S3K7): it pairs, is named, and the gateway's page then lists it under that name;
 * typed on Home's add, which has no gateway, it asks which gateway first. Paired with the Smart home
 * box, a motion sensor is listed by the Sensors page, where the app lists a hub's accessories.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoryPairingTest {
    /**
     * Replaced in the third test, so stop always ends the server that is running at the time.
     */
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * The fragment now in the add activity's content container, that is, the step on screen.
     */
    private static Fragment page(DeviceAddActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.device_add_content);
    }

    /**
     * Clicks the current page's Next, waits up to 15 s for a page of the given class, and fails
     * with the page's string form if it does not appear.
     */
    private static void next(DeviceAddActivity activity, Class<? extends Fragment> to) throws InterruptedException {
        page(activity).getView().findViewById(R.id.tv_next).performClick();
        UserCloud.settleUntil(() -> to.isInstance(page(activity)), 15000);
        assertTrue(String.valueOf(page(activity)), to.isInstance(page(activity)));
    }

    @Test
    public void anAccessoryPairsIsNamedAndListedOnItsGateway() throws Exception {
        // Starting from GW0001's detail page with its serial sets the gateway, so the flow goes
        // straight to the power tip.
        Intent intent = new Intent().putExtra("device_param", "GW0001").putExtra("is_device_detail_param", true);
        DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_device_sn)).setText("AP0009");
        ((EditText) activity.findViewById(R.id.et_device_code)).setText("D9S3K7");
        activity.findViewById(R.id.tv_next).performClick();
        UserCloud.settleUntil(() -> page(activity) instanceof TipApPowerFragment, 15000);
        next(activity, TipApLightFragment.class);
        // The light tip's checkbox is ticked before Next is clicked.
        page(activity).getView().findViewById(R.id.cb_confirm).performClick();
        next(activity, ApPairFragment.class);
        // the pairing page asks the gateway every 3 s until the accessory has joined it
        UserCloud.settleUntil(() -> page(activity) instanceof ApBindSuccessFragment, 20000);
        assertTrue(String.valueOf(page(activity)), page(activity) instanceof ApBindSuccessFragment);
        EditText name = page(activity).getView().findViewById(R.id.ap_name_input);
        // The naming page proposes "Door sensor", which the test replaces.
        assertEquals("Door sensor", name.getText().toString());
        name.setText("Garden gate");
        page(activity).getView().findViewById(R.id.tv_next).performClick();
        // Submitting the name finishes the add activity.
        UserCloud.settleUntil(activity::isFinishing, 15000);
        assertTrue(activity.isFinishing());

        // the gateway's page, from which the add started, lists it among its accessories
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("DEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("GW0001"));
        DeviceDetailActivity gateway = Robolectric.buildActivity(DeviceDetailActivity.class, detail).setup().visible().get();
        UserCloud.settle();
        ExpandableListAdapter children = ((ExpandableListView) gateway.findViewById(com.mm.android.devicemodule.R.id.child_list)).getExpandableListAdapter();
        List<String> aps = new ArrayList<>();
        // Walks every group and child and keeps only AP children, as "id name", for example
        // "AP0009 Garden gate".
        for (int g = 0; g < children.getGroupCount(); g++) {
            for (int c = 0; c < children.getChildrenCount(g); c++) {
                ChildDeviceInfo child = (ChildDeviceInfo) children.getChild(g, c);
                if (child.getChildType() == DeviceMainPageHelper.ChildType.AP) {
                    aps.add(child.getChildId() + " " + child.getChildName());
                }
            }
        }
        assertTrue(aps.toString(), aps.contains("AP0009 Garden gate"));
    }

    @Test
    public void anAccessorysSerialOnHomesAddAsksForItsGateway() throws Exception {
        // An empty intent carries no gateway, so after the serial the flow has to ask for one.
        DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.et_device_sn)).setText("AP0009");
        ((EditText) activity.findViewById(R.id.et_device_code)).setText("D9S3K7");
        activity.findViewById(R.id.tv_next).performClick();
        UserCloud.settleUntil(() -> page(activity) instanceof GatewayListFragment, 15000);
        assertTrue(String.valueOf(page(activity)), page(activity) instanceof GatewayListFragment);
        assertEquals("AP0009", ((TextView) page(activity).getView().findViewById(R.id.tv_ap_sn)).getText().toString());
        ListView gateways = page(activity).getView().findViewById(R.id.gatway_list);
        // The picker shows Home gateway at position 0 and Smart home box at position 1.
        assertEquals("Home gateway", ((UniDeviceInfo) gateways.getAdapter().getItem(0)).getName());
        assertEquals("Smart home box", ((UniDeviceInfo) gateways.getAdapter().getItem(1)).getName());

        // Picking position 0 makes GW0001 the gateway held in DeviceAddManager's add info.
        gateways.performItemClick(null, 0, 0);
        next(activity, TipApPowerFragment.class);
        assertEquals("GW0001", DeviceAddManager.getInstance().getDeviceAddInfo().getGatewayInfo().getDeviceId());
    }

    /**
     * Paired with the Smart home box (chosen on Home's add), the accessory is listed on the Sensors
     * page as the hub's. The app lists a hub's accessories only there and on Smart plugs, by type
     * (motion sensors, plugs), so AP0009 is given a motion sensor's model here.
     */
    @Test
    public void aMotionSensorPairedWithTheHubIsListedAmongTheSensors() throws Exception {
        // Stopped first because the server is started again below with the rewritten data.
        cloud.stop();
        // Read relative to the working directory; every device with deviceId AP0009 gets model PIR
        // and apType MobileSensor.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (int i = 0; i < data.getAsJsonArray("devices").size(); i++) {
            JsonObject device = data.getAsJsonArray("devices").get(i).getAsJsonObject();
            if ("AP0009".equals(device.get("deviceId").getAsString())) {
                device.addProperty("deviceModel", "PIR");
                device.addProperty("apType", "MobileSensor");
            }
        }
        // The rewritten data goes to a temporary file that is removed when the JVM exits.
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = ManagerCloud.startSignedIn(file);

        DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.et_device_sn)).setText("AP0009");
        ((EditText) activity.findViewById(R.id.et_device_code)).setText("D9S3K7");
        activity.findViewById(R.id.tv_next).performClick();
        UserCloud.settleUntil(() -> page(activity) instanceof GatewayListFragment, 15000);
        ((ListView) page(activity).getView().findViewById(R.id.gatway_list)).performItemClick(null, 1, 1);
        next(activity, TipApPowerFragment.class);
        next(activity, TipApLightFragment.class);
        page(activity).getView().findViewById(R.id.cb_confirm).performClick();
        next(activity, ApPairFragment.class);
        UserCloud.settleUntil(() -> page(activity) instanceof ApBindSuccessFragment, 20000);
        ((EditText) page(activity).getView().findViewById(R.id.ap_name_input)).setText("Garden gate");
        page(activity).getView().findViewById(R.id.tv_next).performClick();
        UserCloud.settleUntil(activity::isFinishing, 15000);

        SensorPagerActivity sensors = Robolectric.buildActivity(SensorPagerActivity.class).setup().get();
        List<String> listed = new ArrayList<>();
        // The list is rebuilt on each try because it may be absent or not yet filled; each row is
        // "name deviceId".
        UserCloud.settleUntil(() -> {
            listed.clear();
            ListView list = sensors.findViewById(android.R.id.list);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                FittingInfo sensor = (FittingInfo) list.getAdapter().getItem(i);
                listed.add(sensor.getName() + " " + sensor.getDeviceId());
            }
            // The sensor is listed under its new name with HUB0001 as its device id, which is the
            // id of the hub it was paired with.
            return listed.contains("Garden gate HUB0001");
        }, 15000);
        assertTrue(listed.toString(), listed.contains("Garden gate HUB0001"));
    }
}
