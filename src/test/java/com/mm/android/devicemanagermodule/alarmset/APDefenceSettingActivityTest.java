/*
 * Stores an alarm plan for one gateway accessory through the provider, then checks that the
 * accessory's defence setting list shows the plan as a time range. The accessory's uuid is not
 * fixed in the test: it opens the gateway page, clicks the third accessory row, and reads ap_uuid
 * from the intent that click starts. A cloud stub is signed in before the test and stopped after
 * it, and it serves every call the test makes.
 */
package com.mm.android.devicemanagermodule.alarmset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.RemindPlanInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** An accessory's alarm plans (the gateway's motion sensor), once a plan is stored for it. */
@RunWith(RobolectricTestRunner.class)
public class APDefenceSettingActivityTest {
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
    public void aListWithAPlanShowsIt() throws Exception {
        // The device cache must hold GW0001 once the stub has signed in.
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("GW0001").getUuid();
        GatewayActivity gateway = Robolectric.buildActivity(GatewayActivity.class,
                new Intent().putExtra("DEVICE_UUID", uuid)).setup().get();
        ListView aps = gateway.findViewById(R.id.lv_aps);
        // Waits until row index 2 exists, because the click below needs it.
        UserCloud.settleUntil(() -> aps.getChildCount() > 2, 15000);
        aps.performItemClick(aps.getChildAt(2), 2, 2);
        String apUuid = shadowOf(gateway).getNextStartedActivity().getStringExtra("ap_uuid");

        // Only the hours are set, so 8 and 18 come back as "08:00 ~ 18:00" in the final assertion.
        RemindPlanInfo plan = new RemindPlanInfo();
        plan.setBeginHour(8);
        plan.setEndHour(18);
        ArrayList<RemindPlanInfo> plans = new ArrayList<>();
        plans.add(plan);
        // A one-element array lets the anonymous handler write the reply; 0 means no reply yet, so
        // the wait below ends on any nonzero msg.what.
        final int[] answer = {0};
        // held here until answered: the app's tasks keep their handler only weakly
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                answer[0] = msg.what;
            }
        };
        ProviderManager.getApProvider().setRemindPlans(apUuid, plans, handler);
        UserCloud.settleUntil(() -> answer[0] != 0, 15000);
        // Drops any messages still queued on the handler so none reach it after this point.
        handler.removeCallbacksAndMessages(null);

        APDefenceSettingActivity defence = Robolectric.buildActivity(APDefenceSettingActivity.class,
                new Intent().putExtra("ap_uuid", apUuid)).setup().get();
        ListView list = defence.findViewById(android.R.id.list);
        // The list fills only after the page has fetched the plans from the stub.
        UserCloud.settleUntil(() -> list.getChildCount() > 0, 15000);
        assertEquals("08:00 ~ 18:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_remind_time)).getText().toString());
    }
}
