package com.mm.android.devicemanagermodule.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.android.business.entity.StrategyInfo;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.deviceshare.sharestrategy.SharedStrategyOrderActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount of a share package's order page. */
@RunWith(RobolectricTestRunner.class)
public class AmountViewTest {
    private CloudServer cloud;

    @After
    public void stop() {
        cloud.stop();
    }

    /** The order starts at one package, and the amount field says so before any tap. */
    @Test
    public void theAmountShowsOneFromTheStart() throws Exception {
        cloud = ManagerCloud.startSignedIn();
        StrategyInfo strategy = new StrategyInfo();
        strategy.setStrategyId(401);
        strategy.setName("Share with 5 more people, 1 month");
        strategy.setFee("3.00");
        strategy.setValidTime(30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedStrategyOrderActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0").putExtra("STRATEGY", strategy);
        SharedStrategyOrderActivity page = Robolectric.buildActivity(SharedStrategyOrderActivity.class, intent).setup().get();
        UserCloud.settle();
        assertEquals("1", ((TextView) page.findViewById(R.id.et_amount)).getText().toString());
    }
}
