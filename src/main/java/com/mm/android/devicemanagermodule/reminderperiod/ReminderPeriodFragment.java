/*
 * Shows a week of reminder periods as an expandable list, one group per plan with its time periods
 * as children, and edits them in place. Plans come from the DATA_LIST argument or a default list,
 * and showPeriodPlans builds a new adapter over whichever list is current. Adapter callbacks add,
 * edit, delete or copy periods. Each one mutates periodPlans directly, notifies the adapter and
 * sets changed, which the host reads through isChanged and resets through setChanged. Refresh taps
 * reach the host through OnRefreshListener.
 */
package com.mm.android.devicemanagermodule.reminderperiod;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.business.reminder.ReminderPeriodInfo;
import com.android.business.reminder.ReminderPeriodPlan;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ReminderPeriodFragment extends BaseFragment implements View.OnClickListener,
        ExpandableListView.OnGroupExpandListener, ReminderPeriodAdapter.ReminderPeriodListener {

    private ExpandableListView listView;
    private RelativeLayout refreshLayout;

    /**
     * This is the live list the adapter shows. Every edit below changes it in place, while
     * copyPeriodPlans hands out clones of its plans.
     */
    private List<ReminderPeriodPlan> periodPlans;
    private ReminderPeriodAdapter adapter;

    /**
     * Set by each successful add, edit, delete or sync; it is cleared only through setChanged.
     */
    private boolean changed = false;
    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        public void onRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder_period, container, false);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.reminder_period_list);
        refreshLayout = (RelativeLayout) view.findViewById(R.id.refresh_remindplan_layout);
        refreshLayout.setOnClickListener(this);

        if (getArguments() != null && getArguments().containsKey("DATA_LIST")) {
            List<ReminderPeriodPlan> params = (List<ReminderPeriodPlan>) getArguments().getSerializable("DATA_LIST");
            periodPlans = params;
        } else {
            periodPlans = ReminderPeriodPlan.createReminderPeriodList();
        }
        showPeriodPlans(periodPlans);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every other group, so at most one group is open at a time.
        for (int i = 0; i < periodPlans.size(); i++) {
            if (i != groupPosition && listView.isGroupExpanded(i)) {
                listView.collapseGroup(i);
            }
        }
    }

    @Override
    public void onAddPeriod(final int groupPosition) {
        // Taps are ignored while UiUtils.isFastClick(400) reports true. A new period opens the
        // dialog at 00:00–00:00. The period is added and the dialog closed only when isValidPeriod
        // passes, so an invalid choice keeps the dialog open for correction.
        if (!UiUtils.isFastClick(400l)) {
            showPeriodDialog(0, 0, 0, 0, new ReminderPeriodSelectDialog.OnPeriodSelectedListener() {
                @Override
                public void onPeriodSelected(int beginHour, int beginMinute, int endHour,
                        int endMinute, BaseDialogFragment dialog) {
                    if (isValidPeriod(beginHour, beginMinute, endHour, endMinute)) {
                        dialog.dismiss();
                        ReminderPeriodInfo info = new ReminderPeriodInfo();
                        info.setBeginHour(beginHour);
                        info.setBeginMinute(beginMinute);
                        info.setEndHour(endHour);
                        info.setEndMinute(endMinute);
                        periodPlans.get(groupPosition).getPeriodInfos().add(info);
                        adapter.notifyDataSetChanged();
                        changed = true;
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh_remindplan_layout) {
            refreshData();
        }
    }

    public void refreshData() {
        // Does nothing until a listener is set; otherwise the refresh view is hidden before the
        // host reloads.
        if (refreshListener != null) {
            refreshLayout.setVisibility(View.GONE);
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onDeletePeriod(final int groupPosition, final int periodPosition) {
        if (!UiUtils.isFastClick(400l)) {
            confirmDelete(groupPosition, periodPosition);
        }
    }

    /**
     * The period is removed only if the user confirms, using the indexes captured at tap time.
     */
    private void confirmDelete(final int groupPosition, final int periodPosition) {
        new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_delete_tip)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int position, boolean isOnlyHide) {
                        periodPlans.get(groupPosition).getPeriodInfos().remove(periodPosition);
                        adapter.notifyDataSetChanged();
                        changed = true;
                    }
                })
                .create().show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onSyncPeriod(final int groupPosition) {
        if (!UiUtils.isFastClick(400l)) {
            // Copies from the previous group, and group 0 wraps to the last one: with 7 plans,
            // group 0 copies from group 6 and group 3 from group 2. The target is cleared and then
            // refilled with clones. With a single plan, source and target are the same plan, so
            // clearing it leaves it empty.
            int fromIndex = groupPosition == 0 ? periodPlans.size() - 1 : groupPosition - 1;
            ReminderPeriodPlan from = periodPlans.get(fromIndex);
            ReminderPeriodPlan to = periodPlans.get(groupPosition);
            to.getPeriodInfos().clear();
            for (ReminderPeriodInfo info : from.getPeriodInfos()) {
                to.getPeriodInfos().add(info.clone());
            }
            adapter.notifyDataSetChanged();
            changed = true;
        }
    }

    @Override
    public void onEditPeriod(final int groupPosition, final int periodPosition) {
        if (!UiUtils.isFastClick(400l)) {
            // The dialog opens on the period's current times. On a valid choice the same entry is
            // read again and updated in place; an invalid choice keeps the dialog open.
            ReminderPeriodInfo info = periodPlans.get(groupPosition).getPeriodInfos().get(periodPosition);
            showPeriodDialog(info.getBeginHour(), info.getBeginMinute(), info.getEndHour(),
                    info.getEndMinute(),
                    new ReminderPeriodSelectDialog.OnPeriodSelectedListener() {
                        @Override
                        public void onPeriodSelected(int beginHour, int beginMinute, int endHour,
                                int endMinute, BaseDialogFragment dialog) {
                            if (isValidPeriod(beginHour, beginMinute, endHour, endMinute)) {
                                dialog.dismiss();
                                ReminderPeriodInfo info = periodPlans.get(groupPosition)
                                        .getPeriodInfos().get(periodPosition);
                                info.setBeginHour(beginHour);
                                info.setBeginMinute(beginMinute);
                                info.setEndHour(endHour);
                                info.setEndMinute(endMinute);
                                adapter.notifyDataSetChanged();
                                changed = true;
                            }
                        }
                    });
        }
    }

    /**
     * Measures the span in minutes from begin to end within one day. 08:00–08:10 gives 10 and is
     * rejected with a toast, while 08:00–08:11 gives 11 and passes. 22:00–01:00 gives -1260 and is
     * rejected, so a period cannot cross midnight.
     */
    public boolean isValidPeriod(int beginHour, int beginMinute, int endHour, int endMinute) {
        //时段选择：开始时间和结束时间要间隔超过10分钟
        int total = endHour * 60 + endMinute - (beginHour * 60 + beginMinute);
        if (total <= 10) {
            toast(R.string.alarm_plan_time_error);
            return false;
        }
        return true;
    }

    /**
     * Start values go into the dialog's arguments under its BEGIN/END keys, and the listener is
     * set directly on the new instance.
     */
    private void showPeriodDialog(int beginHour, int beginMinute, int endHour, int endMinute,
            ReminderPeriodSelectDialog.OnPeriodSelectedListener listener) {
        ReminderPeriodSelectDialog dialog = new ReminderPeriodSelectDialog();
        dialog.setOnPeriodSelectedListener(listener);

        Bundle bundle = new Bundle();
        bundle.putInt(ReminderPeriodSelectDialog.BEGIN_HOUR, beginHour);
        bundle.putInt(ReminderPeriodSelectDialog.BEGIN_MINUTE, beginMinute);
        bundle.putInt(ReminderPeriodSelectDialog.END_HOUR, endHour);
        bundle.putInt(ReminderPeriodSelectDialog.END_MINUTE, endMinute);
        dialog.setArguments(bundle);

        dialog.show(getFragmentManager(), "ReminderPeriodSelectDialog");
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean change) {
        this.changed = change;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        refreshListener = onRefreshListener;
    }

    public void showList() {
        refreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and shows the refresh view, whose tap calls refreshData.
     */
    public void showEmpty() {
        refreshLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Replaces the current list and builds a new adapter over it with the week_period strings. The
     * fragment serves as both the adapter listener and the group-expand listener, and the first
     * group opens expanded.
     */
    public void showPeriodPlans(List<ReminderPeriodPlan> periodPlans) {
        showList();
        this.periodPlans = periodPlans;

        String[] week = getResources().getStringArray(R.array.week_period);

        adapter = new ReminderPeriodAdapter(periodPlans, week, this);
        listView.setAdapter(adapter);
        listView.setOnGroupExpandListener(this);
        listView.expandGroup(0);
    }

    /**
     * Returns a new list of each plan's clone, so adding or removing plans in the result leaves
     * the fragment's list unchanged.
     */
    public List<ReminderPeriodPlan> copyPeriodPlans() {
        List<ReminderPeriodPlan> plans = new ArrayList<>();
        for (ReminderPeriodPlan plan : periodPlans) {
            plans.add(plan.clone());
        }
        return plans;
    }

    /**
     * Collapses all groups, sets the adapter's enabled state and installs a group-click listener.
     * Outside edit mode the listener returns true, which consumes the click, so groups expand on
     * tap only in edit mode. Does nothing before an adapter exists.
     */
    public void setEditMode(final boolean editMode) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (listView.isGroupExpanded(i)) {
                    listView.collapseGroup(i);
                }
            }
            adapter.setEnabled(editMode);
            adapter.notifyDataSetChanged();
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return !editMode;
                }
            });
        }
    }

    public void showProgress() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    public void dismissProgress() {
        super.dissmissProgressDialog();
    }
}
