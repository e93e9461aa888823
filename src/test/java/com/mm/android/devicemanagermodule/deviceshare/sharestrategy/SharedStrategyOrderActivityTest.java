package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.android.business.entity.StrategyInfo;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A share package's order, opened as the package list opens it: paid with Alipay, whose stand-in
 * answers the payment not completed, it ends in the order's state as the cloud holds it (unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class SharedStrategyOrderActivityTest {
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void anUnpaidAlipayOrderEndsInThePaymentFailedPage() throws Exception {
        StrategyInfo strategy = new StrategyInfo();
        strategy.setStrategyId(501);
        strategy.setName("Five more people");
        strategy.setFee("10.00");
        strategy.setValidTime(365);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedStrategyOrderActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0").putExtra("STRATEGY", strategy);
        SharedStrategyOrderActivity activity = Robolectric.buildActivity(SharedStrategyOrderActivity.class, intent).setup().get();
        UserCloud.settle();
        // the order starts at one package, and its amount field says so before any tap
        assertEquals("1", ((TextView) activity.findViewById(R.id.et_amount)).getText().toString());
        // the double-tap guard's last tap is process-wide: an earlier test's tap goes
        ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
        activity.findViewById(R.id.pay_alipay).performClick();
        activity.findViewById(R.id.pay_submit).performClick();
        UserCloud.settleUntil(() -> activity.findViewById(R.id.tv_pay_result_description) != null, 15000);
        TextView result = (TextView) activity.findViewById(R.id.tv_pay_result_description);
        assertEquals(activity.getString(R.string.pay_result_fail_description), result.getText().toString());
    }
}
