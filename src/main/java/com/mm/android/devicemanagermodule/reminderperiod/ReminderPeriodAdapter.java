/*
 * Adapts a list of reminder period plans to an expandable list. Each group row is one plan,
 * showing its period's display name and its first time range. Its children are the plan's time
 * ranges plus one extra trailing row that offers adding a range and, from the second group on, a
 * sync action. Every row is inflated fresh on each bind. Clicks only report group and child
 * positions to the listener; the adapter never changes the plans itself, so the caller must update
 * them and refresh the list.
 */
package com.mm.android.devicemanagermodule.reminderperiod;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.reminder.ReminderPeriodInfo;
import com.android.business.reminder.ReminderPeriodPlan;
import com.mm.android.devicemanagermodule.R;

import java.util.List;

public class ReminderPeriodAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list is kept by reference, not copied, so counts and rows always reflect its
     * current contents whenever the list view asks again.
     */
    private List<ReminderPeriodPlan> plans;

    private ReminderPeriodListener listener;

    /**
     * Indexed by the ordinal of each plan's period enum value, so it needs an entry at every
     * ordinal that a plan can hold.
     */
    private String[] periodNames;

    /**
     * Only group rows use this flag, and only when they are next drawn; child rows and their click
     * listeners ignore it.
     */
    private boolean enabled = true;

    public ReminderPeriodAdapter(List<ReminderPeriodPlan> plans, String[] periodNames,
                                 ReminderPeriodListener listener) {
        this.plans = plans;
        this.periodNames = periodNames;
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getPeriodInfo(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getPlan(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows react through the click listeners set on their inner views instead of through
        // list item selection.
        return false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getGroupCount() {
        return plans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The extra child is the trailing add row. A plan with two ranges gives three children:
        // positions 0 and 1 are ranges, and position 2 is the add row.
        return plans.get(groupPosition).getPeriodInfos().size() + 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups and shift when a range is
        // removed.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public ReminderPeriodPlan getPlan(int groupPosition) {
        return plans.get(groupPosition);
    }

    public ReminderPeriodInfo getPeriodInfo(int groupPosition, int childPosition) {
        ReminderPeriodPlan plan = plans.get(groupPosition);
        // A position past the end of the range list, such as the add row's, yields a new empty
        // ReminderPeriodInfo instead of throwing. With two ranges, child 2 returns an empty info.
        ReminderPeriodInfo periodInfo = plan.getPeriodInfos().size() > childPosition ? plan
                .getPeriodInfos().get(childPosition) : new ReminderPeriodInfo();
        return periodInfo;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // convertView is never reused; a new group row is inflated on every call.
        convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_group_reminder_period, parent, false);
        TextView period = (TextView) convertView.findViewById(R.id.period);
        TextView periodTime = (TextView) convertView.findViewById(R.id.period_time);
        ImageView imgSub = (ImageView) convertView.findViewById(R.id.img_sub);
        convertView.setEnabled(enabled);

        ReminderPeriodPlan plan = getPlan(groupPosition);
        period.setText(periodNames[plan.getPeriod().ordinal()]);

        List<ReminderPeriodInfo> periodInfos = plan.getPeriodInfos();
        StringBuffer buffer = new StringBuffer();
        // An empty plan shows the "none" string. Otherwise only the first range appears in the
        // header. For example, begin 8:05 and end 17:30 are padded to "08","05" and "17","30",
        // each pair goes through the same time format string, and the two results are joined with
        // " - ".
        if (periodInfos.size() == 0) {
            periodTime.setText(R.string.common_none);
        } else {
            ReminderPeriodInfo periodInfo = periodInfos.get(0);
            buffer.append(periodTime
                    .getContext()
                    .getResources()
                    .getString(
                            R.string.device_remind_period_time,
                            String.format("%02d", periodInfo.getBeginHour()),
                            String.format("%02d", periodInfo.getBeginMinute()))).append(" - ")
                    .append(periodTime
                            .getContext()
                            .getResources()
                            .getString(
                                    R.string.device_remind_period_time,
                                    String.format("%02d", periodInfo.getEndHour()),
                                    String.format("%02d", periodInfo.getEndMinute())));
            periodTime.setText(buffer.toString());
        }

        // The indicator's selected state follows the group's expansion, so its drawable can tell
        // expanded from collapsed.
        imgSub.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Because getChildrenCount always adds one, the last child is always the add row and never
        // a real range.
        if (isLastChild) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_add_reminder_period, parent, false);
            ImageView addReminderPeriod = (ImageView) convertView
                    .findViewById(R.id.add_reminder_period);

            // The count includes the add row, so this checks for six or more ranges. With five
            // ranges the count is 6 and the button stays active. With six ranges the count is 7,
            // and the disabled icon is shown with no click listener, which caps additions at six.
            if (getChildrenCount(groupPosition) > 6) {
                addReminderPeriod.setImageResource(R.drawable.home_icon_adddevice_disable);
            } else {
                addReminderPeriod.setImageResource(R.drawable.home_icon_adddevice);
                addReminderPeriod.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddPeriod(groupPosition);
                        }
                    }
                });
            }

            TextView synPreReminderPeriod = (TextView) convertView
                    .findViewById(R.id.syn_pre_reminder_period);
            // The sync action is hidden on the first group and shown with a click listener on
            // every later group.
            if (groupPosition == 0) {
                synPreReminderPeriod.setVisibility(View.GONE);
            } else {
                synPreReminderPeriod.setVisibility(View.VISIBLE);
                synPreReminderPeriod.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSyncPeriod(groupPosition);
                        }
                    }
                });
            }
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_reminder_period, parent, false);
            TextView reminderPeriod = (TextView) convertView.findViewById(R.id.reminder_period);
            ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.delete_icon);

            // Not the last child here, so childPosition is below the range count and a real range
            // is returned.
            ReminderPeriodInfo periodInfo = getPeriodInfo(groupPosition, childPosition);
            StringBuffer buffer = new StringBuffer();
            buffer.append(reminderPeriod
                    .getContext()
                    .getResources()
                    .getString(
                            R.string.device_remind_period_time,
                            String.format("%02d", periodInfo.getBeginHour()),
                            String.format("%02d", periodInfo.getBeginMinute()))).append(" - ")
                    .append(reminderPeriod
                            .getContext()
                            .getResources()
                            .getString(
                                    R.string.device_remind_period_time,
                                    String.format("%02d", periodInfo.getEndHour()),
                                    String.format("%02d", periodInfo.getEndMinute())));
            reminderPeriod.setText(buffer.toString());

            // The group and child positions are captured when the row is bound. The listener
            // receives those values, which are only current until the list is rebound.
            reminderPeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEditPeriod(groupPosition, childPosition);
                    }
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeletePeriod(groupPosition, childPosition);
                        }
                }
            });
        }
        return convertView;
    }

    /**
     * Callbacks carry only positions. The implementer must change the plans list and then refresh
     * the adapter for the change to show.
     */
    public interface ReminderPeriodListener {
        void onAddPeriod(int groupPosition);

        void onDeletePeriod(int groupPosition, int childPosition);

        void onEditPeriod(int groupPosition, int childPosition);

        void onSyncPeriod(int groupPosition);
    }
}
