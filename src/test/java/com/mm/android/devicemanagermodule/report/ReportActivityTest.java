/*
 * Opens the passenger report for channel 0 of CAM0001 and switches to the month view. It then
 * clicks the lock icon on each month fragment it finds. Finally it checks that the activity
 * started for a result is the plan purchase page for the same channel.
 */
package com.mm.android.devicemanagermodule.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.fragment.MonthReportFragment;
import com.mm.android.devicemanagermodule.report.strategy.BuyReportActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The passenger report of a channel (CHANNEL_UUID): it loads the channel's report, and the lock of
 * a page the plan does not cover opens the report plans for the same channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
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
    public void theReportLoadsAndItsLockOpensThePlans() throws Exception {
        String uuid = ProviderManager.getChannelCacheProvider().getChannel("CAM0001", 0).getUuid();
        ReportActivity page = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("CHANNEL_UUID", uuid)).setup().get();
        UserCloud.settle();
        page.findViewById(R.id.rl_menu_month).performClick();
        UserCloud.settle();
        // The report fragment sits in R.id.content, and its month pages are child fragments, so
        // they are searched in its child fragment manager.
        Fragment report = page.getSupportFragmentManager().findFragmentById(R.id.content);
        for (Fragment month : report.getChildFragmentManager().getFragments()) {
            // Only MonthReportFragment children are clicked; other child fragments are skipped.
            if (month instanceof MonthReportFragment) {
                month.getView().findViewById(R.id.iv_lock).performClick();
            }
        }
        // getNextStartedActivityForResult only returns starts made for a result, so this also
        // checks that the plans page is opened that way.
        Intent plans = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(BuyReportActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(uuid, plans.getStringExtra("CHANNEL_UUID"));
    }
}
