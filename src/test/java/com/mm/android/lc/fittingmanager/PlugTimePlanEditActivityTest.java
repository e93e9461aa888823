package com.mm.android.lc.fittingmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A timing plan of alice's plug, added on its page with a period of two days. */
@RunWith(RobolectricTestRunner.class)
public class PlugTimePlanEditActivityTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static PlugActivity plug(PlugListActivity list) throws InterruptedException {
        ListView plugs = list.findViewById(R.id.refresh_layout).findViewById(android.R.id.list);
        UserCloud.settleUntil(() -> plugs.getAdapter().getCount() > plugs.getHeaderViewsCount() + plugs.getFooterViewsCount(), 15000);
        int row = plugs.getHeaderViewsCount();
        plugs.performItemClick(plugs.getAdapter().getView(row, null, plugs), row, plugs.getItemIdAtPosition(row));
        PlugActivity page = follow(list, PlugActivity.class);
        UserCloud.settle();
        return page;
    }

    /** Mon + Wed read as those two days on the edit page and in the plan's row of the plug opened again. */
    @Test
    public void aPlanOfTwoDaysReadsBothDays() throws Exception {
        PlugListActivity list = Robolectric.buildActivity(PlugListActivity.class).setup().get();
        PlugActivity page = plug(list);
        page.findViewById(R.id.plug_footview_id).performClick();
        Intent add = shadowOf(page).getNextStartedActivity();
        PlugTimePlanEditActivity edit = Robolectric.buildActivity(PlugTimePlanEditActivity.class, add).setup().get();
        edit.findViewById(R.id.repeat_circle).performClick();
        UserCloud.settle();
        DialogFragment days = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("Tag");
        ListView dayList = days.getView().findViewById(android.R.id.list);
        dayList.performItemClick(dayList.getAdapter().getView(0, null, dayList), 0, 0);
        dayList.performItemClick(dayList.getAdapter().getView(2, null, dayList), 2, 2);
        days.dismiss();
        UserCloud.settle();
        assertEquals("Mon,Wed", ((TextView) edit.findViewById(R.id.repeat_cycle)).getText().toString());

        edit.findViewById(R.id.save_time_plan_mode).performClick();
        UserCloud.settle();
        shadowOf(page).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        UserCloud.settle();

        PlugActivity again = plug(list);
        UserCloud.settleUntil(() -> again.findViewById(R.id.Period) != null, 15000);
        assertEquals("Mon,Wed", ((TextView) again.findViewById(R.id.Period)).getText().toString());
    }
}
