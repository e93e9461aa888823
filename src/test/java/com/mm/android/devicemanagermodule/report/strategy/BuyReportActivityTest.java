package com.mm.android.devicemanagermodule.report.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The report plan purchase, opened as a report page opens it (CHANNEL_UUID, REPORT_ID): it lists
 * the plans the cloud offers, for the channel's device and index; a plan's pay page ends in the
 * order's state as the cloud holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyReportActivityTest {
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
    public void listsThePlansTheCloudOffers() throws Exception {
        String uuid = ProviderManager.getChannelCacheProvider().getChannel("CAM0001", 0).getUuid();
        Intent intent = new Intent().putExtra("CHANNEL_UUID", uuid).putExtra("REPORT_ID", "7");
        BuyReportActivity activity = Robolectric.buildActivity(BuyReportActivity.class, intent).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        UserCloud.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 5000);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        ReportStrategyListInfo yearly = (ReportStrategyListInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
        assertEquals(302L, yearly.getStrategyId());
        assertFalse(activity.findViewById(R.id.error_tip_tv).isShown());
        Bundle plans = activity.getSupportFragmentManager().findFragmentById(R.id.container).getArguments();
        assertEquals("CAM0001", plans.getString("device_id"));
        assertEquals("0", plans.getString("channel_id"));

        // Alipay's stand-in answers the payment not completed: the app asks the cloud, which holds the order unpaid
        // the double-tap guard's last tap is process-wide: an earlier test's tap goes
        ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        UserCloud.settle();
        activity.findViewById(R.id.pay_alipay).performClick();
        activity.findViewById(R.id.pay_submit).performClick();
        UserCloud.settleUntil(() -> activity.findViewById(R.id.tv_pay_result_description) != null, 5000);
        TextView result = (TextView) activity.findViewById(R.id.tv_pay_result_description);
        assertNotNull(result);
        assertEquals(activity.getString(R.string.pay_result_fail_description), result.getText().toString());
    }
}
