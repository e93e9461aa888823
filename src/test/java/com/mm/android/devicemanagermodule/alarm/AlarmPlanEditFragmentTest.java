/*
 * Checks the alarm plan edit page opened from the doorbell's plan list, with no setup or teardown
 * methods. Each test starts a signed-in cloud and stops it in a finally block. One test checks the
 * default texts and the start wheels. It then picks Monday in the week dialog, saves, and feeds
 * the result back to the list page, which must list the new plan. The other test passes an
 * existing plan into the edit intent and checks that opening the start time leaves the end time as
 * it was.
 */
package com.mm.android.devicemanagermodule.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.RemindPlanInfo;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The doorbell's Add a plan page, opened by the alarm plan list's +: it shows its rows with their
 * times, the start wheels under the start row once it is tapped, and Save with its word; a plan
 * saved there is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPlanEditFragmentTest {

    @Test
    public void thePageShowsItsRowsAndAPlanSavedIsListed() throws Exception {
        // Started here and stopped in finally, so the server stops even when an assertion fails.
        CloudServer cloud = ManagerCloud.startSignedIn();
        try {
            AlarmPlanActivity plans = Robolectric.buildActivity(AlarmPlanActivity.class,
                    new Intent().putExtra("device_id", "BELL0001").putExtra("channel_id", "0")).setup().get();
            UserCloud.settle();
            // The title's right button is the + that opens the page for adding a plan.
            plans.findViewById(R.id.mobile_common_title_right).performClick();
            // The intent is kept, both to build the edit page and to deliver its result back to
            // the list page later.
            Intent add = shadowOf(plans).getNextStartedActivityForResult().intent;
            AlarmPlanEditActivity page = Robolectric.buildActivity(AlarmPlanEditActivity.class, add).setup().get();

            assertEquals("Add a plan", text(page, R.id.mobile_common_title_center));
            // A new plan starts at 00:00.
            assertEquals("00:00", text(page, R.id.beginTime));
            assertEquals("Save", text(page, R.id.save_time_plan_mode_txt));
            page.findViewById(R.id.begin_time_row).performClick();
            // Tapping the start row must make the start wheels visible.
            assertEquals(View.VISIBLE, page.findViewById(R.id.start_time_wheel_view).getVisibility());

            page.findViewById(R.id.period_row).performClick();
            UserCloud.settle();
            // The week dialog is found by the tag "Tag"; its first list row is the one clicked
            // next.
            CheckWeekDialog week = (CheckWeekDialog) page.getSupportFragmentManager().findFragmentByTag("Tag");
            ((ListView) week.getView().findViewById(android.R.id.list)).getChildAt(0).performClick();
            // Dismissing the dialog and settling lets the chosen days reach the period text.
            week.dismiss();
            UserCloud.settle();
            // The text ends in a space after each day, so "Mon " is compared exactly.
            assertEquals("Mon ", text(page, R.id.period));

            page.findViewById(R.id.save).performClick();
            // Waits up to 10000 ms for the save to finish and close the page.
            UserCloud.settleUntil(page::isFinishing, 10000);
            // Robolectric does not deliver the page's result on its own, so it is handed to the
            // list page with the original intent and no data.
            shadowOf(plans).receiveResult(add, shadowOf(page).getResultCode(), null);
            ListView list = plans.findViewById(android.R.id.list);
            // Waits until the list page has reloaded and its adapter holds at least one plan.
            UserCloud.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            assertEquals("Mon ", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_remind_period)).getText().toString());
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void openingTheStartTimeKeepsThePlansEndTime() throws Exception {
        CloudServer cloud = ManagerCloud.startSignedIn();
        try {
            AlarmPlanActivity plans = Robolectric.buildActivity(AlarmPlanActivity.class,
                    new Intent().putExtra("device_id", "BELL0001").putExtra("channel_id", "0")).setup().get();
            UserCloud.settle();
            plans.findViewById(R.id.mobile_common_title_right).performClick();
            Intent edit = shadowOf(plans).getNextStartedActivityForResult().intent;
            // An 08:00–18:30 plan is placed in the edit intent's RESULT_OBJECT bundle as a
            // one-item list at position 0, so the page opens for editing that plan. The begin
            // minute is left unset.
            RemindPlanInfo plan = new RemindPlanInfo();
            plan.setBeginHour(8);
            plan.setEndHour(18);
            plan.setEndMinute(30);
            ArrayList<RemindPlanInfo> list = new ArrayList<>();
            list.add(plan);
            Bundle args = edit.getBundleExtra("RESULT_OBJECT");
            args.putSerializable("RESULT_OBJECT_4_LIST", list);
            args.putInt("RESULT_OBJECT_POSITION", 0);
            edit.putExtra("RESULT_OBJECT", args);
            AlarmPlanEditActivity page = Robolectric.buildActivity(AlarmPlanEditActivity.class, edit).setup().get();
            // The end time shown comes from the plan passed in.
            assertEquals("18:30", text(page, R.id.endTime));

            // Tapping the start row must keep the passed plan's times; here 08:00 to 18:30 must
            // both stay as they were.
            page.findViewById(R.id.begin_time_row).performClick();
            assertEquals("08:00", text(page, R.id.beginTime));
            assertEquals("18:30", text(page, R.id.endTime));
        } finally {
            cloud.stop();
        }
    }

    /**
     * Reads a TextView's text by id, so each assertion is a plain string comparison.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
