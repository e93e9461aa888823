/*
 * Edits one timed plan for a plug and returns it to the calling activity. onCreate builds matching
 * Monday-to-Sunday key and name arrays, and onActivityCreated reads the time text, the plan being
 * edited, the existing plans and the edited plan's position from the arguments. A missing plan
 * becomes a fresh one. savePlan first rejects a duplicate, then validatePlan checks the period and
 * conflicts and puts the built plan into the result intent; only a valid plan sets RESULT_OK and
 * finishes. buildPlan writes into the shared planInfo on each call.
 */
package com.mm.android.lc.fittingmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.lc.helper.DateUtils;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PlugTimePlanBaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Mutated in place by every buildPlan call; that same object ends up in the result intent.
     */
    protected FittingPlanInfo planInfo;
    protected String planTimeText;
    /**
     * -1 for a new plan; otherwise the index in planList of the plan being edited, which the
     * duplicate and conflict checks skip.
     */
    protected int listPosition = -1;
    /**
     * Same order as dayNames, Monday to Sunday, so equal indexes pair a key with its name.
     */
    protected String[] dayKeys;
    protected String[] dayNames;
    protected List<FittingPlanInfo> planList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dayKeys = new String[]{
                getActivity().getString(R.string.ap_manager_monday_key),
                getActivity().getString(R.string.ap_manager_tuesday_key),
                getActivity().getString(R.string.ap_manager_wednesday_key),
                getActivity().getString(R.string.ap_manager_thursday_key),
                getActivity().getString(R.string.ap_manager_friday_key),
                getActivity().getString(R.string.ap_manager_saturday_key),
                getActivity().getString(R.string.ap_manager_sunday_key)};
        dayNames = new String[]{
                getActivity().getString(R.string.ap_manager_monday_value),
                getActivity().getString(R.string.ap_manager_tuesday_value),
                getActivity().getString(R.string.ap_manager_wednesday_value),
                getActivity().getString(R.string.ap_manager_thursday_value),
                getActivity().getString(R.string.ap_manager_friday_value),
                getActivity().getString(R.string.ap_manager_saturday_value),
                getActivity().getString(R.string.ap_manager_sunday_value)};
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs arguments to be set; the time text is read unconditionally.
        planTimeText = getArguments().getString("result_object");
        if (getArguments().containsKey("result_object2")) {
            planInfo = (FittingPlanInfo) getArguments().getSerializable("result_object2");
        }

        if (getArguments().containsKey("RESULT_OBJECT_4_FITTINGINFO")) {
            planList = (List<FittingPlanInfo>) getArguments().getSerializable("RESULT_OBJECT_4_FITTINGINFO");
        }

        if (getArguments().containsKey("LIST_POSITION")) {
            // Stored as a Serializable and unboxed, so it must hold an Integer.
            listPosition = (Integer) getArguments().getSerializable("LIST_POSITION");
        }

        // A new plan defaults to action on, operation off and period "once"; an existing plan only
        // has its action forced to on.
        if (planInfo == null) {
            planInfo = new FittingPlanInfo();
            planInfo.setAction(FittingInfo.State.on);
            planInfo.setOperation(FittingInfo.State.off);
            planInfo.setPeriod("once");
        } else {
            planInfo.setAction(FittingInfo.State.on);
        }
    }

    @Override
    public void onClick(View paramView) {
        paramView.getId();
    }

    protected void savePlan(String time) {
        ProviderFactory.getStatisticsProvider().onEvent("fitting_plug_setTime", "fitting_plug_setTime");

        Intent localIntent = new Intent();
        // The duplicate check runs first, so a duplicate never reaches validatePlan and no result
        // is set.
        if (isDuplicatePlan(localIntent, time)) {
            toast(R.string.ap_manager_plan_is_repeat);
        } else if (validatePlan(localIntent, time)) {
            // The position goes back with the plan, -1 when it was new.
            localIntent.putExtra("LIST_POSITION", listPosition);
            getActivity().setResult(Activity.RESULT_OK, localIntent);
            getActivity().finish();
        }
    }

    /**
     * Both checks always run, so an empty period and a conflict can each show a toast. The plan is
     * written into the intent even when invalid.
     */
    public boolean validatePlan(Intent intent, String time) {
        FittingPlanInfo plan = buildPlan(time);

        boolean valid = true;
        if (TextUtils.isEmpty(plan.getPeriod())) {
            Toast.makeText(getActivity(), R.string.ap_manager_none_period, Toast.LENGTH_SHORT).show();
            valid = false;
        }

        boolean conflict = false;
        FittingPlanInfo ignorePlan = null;
        if (planList != null && !planList.isEmpty()) {
            // The edited plan is taken out so it cannot conflict with itself.
            if (listPosition > -1) {
                ignorePlan = planList.get(listPosition);
            }

            for (FittingPlanInfo other : planList) {
                if (!other.equals(ignorePlan)) {
                    // Stops at the first conflicting plan.
                    conflict = CommonUtils.isScheduleConflict(other, plan, this);
                    if (conflict)
                        break;
                }
            }
        }

        if (conflict) {
            toast(R.string.ap_manager_plan_is_conflict);
            valid = false;
        }

        // buildPlan runs again here and returns the same planInfo object.
        intent.putExtra("result_object", buildPlan(time));
        return valid;
    }

    /**
     * A plan is a duplicate when time, operation and action match another plan and both periods
     * hold the same entries in any order. With a comma delimiter, "Tue,Mon" and "Mon,Tue" both
     * sort to [Mon, Tue] and match.
     */
    public boolean isDuplicatePlan(Intent intent, String time) {
        boolean duplicate = false;
        FittingPlanInfo plan = buildPlan(time);

        if (planList != null && !planList.isEmpty()) {
            FittingPlanInfo ignorePlan = null;
            if (listPosition > -1) {
                ignorePlan = planList.get(listPosition);
            }

            for (FittingPlanInfo other : planList) {
                if (!other.equals(ignorePlan)) {
                    if (plan.getTime().equals(other.getTime())
                            && plan.getOperation().equals(other.getOperation())
                            && plan.getAction() == other.getAction()) {
                        String delimiter = getString(R.string.string_piece_comma);
                        // Differing entry counts cannot match, so the sort is skipped for them.
                        if (plan.getPeriod().split(delimiter).length == other.getPeriod().split(delimiter).length) {
                            String[] p1 = plan.getPeriod().split(delimiter);
                            String[] p2 = other.getPeriod().split(delimiter);
                            Arrays.sort(p1);
                            Arrays.sort(p2);
                            duplicate = Arrays.equals(p1, p2);
                        }
                    }

                    if (duplicate) break;
                }
            }
        }

        return duplicate;
    }

    /**
     * For a once plan, today's yyyy-MM-dd date is joined with time plus ":00" (e.g. "08:30"
     * becomes "<today> 08:30:00") and passed through DateUtils.convertLocalTime. Other periods
     * store "08:30:00" directly. The period is then compressed and written back into planInfo.
     */
    private FittingPlanInfo buildPlan(String time) {
        if (planInfo.getPeriod().equals(getResources().getString(R.string.ap_manager_once_key))) {
            Date d = new Date();
            // Formats in the device's default time zone, so "today" is the local date.
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
            String localDate = simpleFormat.format(d);
            time += ":00";
            localDate += " " + time;
            planInfo.setTime(DateUtils.convertLocalTime(localDate));
        } else {
            time += ":00";
            planInfo.setTime(time);
        }

        String compressed = CommonUtils.compressWeekdaysOption(planInfo.getPeriod(), false, getActivity());
        planInfo.setPeriod(compressed);

        return planInfo;
    }
}
