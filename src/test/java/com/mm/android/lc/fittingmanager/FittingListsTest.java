package com.mm.android.lc.fittingmanager;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.android.business.util2.BusinessFacade;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.provider.AccountManager;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FittingListsTest {
    private CloudServer cloud;

    /** alice's data with a gateway's accessories (a plug and two sensors) and her power use. */
    @Before
    public void startCloud() throws Exception {
        JsonObject data;
        try (FileReader in = new FileReader("stubs/com/telberen/cloudstub/cloud.json")) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        data.getAsJsonObject("catalog").add("civil.zb.GetZBDeviceList", JsonParser.parseString("{\"zbDevices\": ["
                + "{\"name\": \"Desk lamp\", \"deviceId\": \"CAM0001\", \"channelId\": \"0\", \"zbDeviceId\": \"ZB1\", \"isOnline\": true, \"status\": \"on\", \"type\": \"IS\"},"
                + "{\"name\": \"Hall\", \"deviceId\": \"CAM0001\", \"channelId\": \"0\", \"zbDeviceId\": \"ZB2\", \"isOnline\": true, \"status\": \"off\", \"type\": \"PIR\"},"
                + "{\"name\": \"Door\", \"deviceId\": \"CAM0001\", \"channelId\": \"0\", \"zbDeviceId\": \"ZB3\", \"isOnline\": false, \"status\": \"off\", \"type\": \"MV\"}]}"));
        data.getAsJsonObject("catalog").add("civil.zb.GetUserPowerConsumptionStatistics",
                JsonParser.parseString("{\"total\": 12, \"month\": [0.5, 1.5]}"));
        File file = File.createTempFile("fittings", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        UserCloud.forgetEarlierTests();
        cloud = CloudServer.start(0, file);
        BusinessFacade.getInstance().setHost2(cloud.host());
        AccountManager.getInstance().restoreCredentials();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** The plug list opens (its title's right item is a string, shown as text) and lists the plug. */
    @Test
    public void thePlugListShowsTheGatewaysPlugs() throws Exception {
        PlugListActivity activity = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.refresh_layout).findViewById(android.R.id.list);
        UserCloud.settleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 5000);

        CommonTitle title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.home_function_electric_statistic), title.getTextViewRight().getText().toString());
        TextView name = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.pluglist_item_name);
        assertEquals("Desk lamp", name.getText().toString());
    }

    /** The sensor list (a ListView under android.R.id.list) lists both sensors. */
    @Test
    public void theSensorListShowsTheGatewaysSensors() throws Exception {
        SensorPagerActivity activity = Robolectric.buildActivity(SensorPagerActivity.class).setup().get();
        UserCloud.settleUntil(() -> {
            ListView list = activity.findViewById(android.R.id.list);
            return list != null && list.getAdapter().getCount() == 2;
        }, 5000);

        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.sensor_enent_name);
        assertEquals("Hall", name.getText().toString());
    }
}
