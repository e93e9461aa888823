/*
 * Feeds an ExpandableListView with named groups of keys, where each group row and each child row
 * shows a single title. Lookups go through getGroupItem and getChildItem, which return null when a
 * group is missing, and the row builders then show an empty title. Group rows and child rows come
 * from separate layouts. Each row caches its TextView in a holder stored in the view's tag, so
 * recycled rows skip findViewById.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.ApKey;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyGroup;

import java.util.List;

public class ApKeyListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The list passed to the constructor is kept by reference, not copied, so setGroups writes
     * into the caller's own list.
     */
    private List<ApKeyGroup> groups;

    public ApKeyListAdapter(Context context, List<ApKeyGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Replaces the held list's entries in place. The identity check matters: passing the held list
     * itself would clear it before copying from it, leaving it empty.
     */
    public void setGroups(List<ApKeyGroup> groups) {
        if (this.groups != groups) {
            this.groups.clear();
            this.groups.addAll(groups);
        }
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the group's own getKeyCount, and a null group entry counts as
        // zero children.
        return groups != null && groups.get(groupPosition) != null ? groups.get(groupPosition).getKeyCount() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public ApKeyGroup getGroupItem(int groupPosition) {
        // Range-checked: with three groups, positions 0 to 2 return a group and -1 or 3 return
        // null.
        return groups != null && groupPosition >= 0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    public ApKey getChildItem(int groupPosition, int childPosition) {
        return groups != null && groups.get(groupPosition) != null ? groups.get(groupPosition).getKey(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and gets a
        // holder. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_ap_key_list_group, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        ApKeyGroup entity = getGroupItem(groupPosition);
        holder.titleView.setText(entity != null ? entity.getName() : "");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_ap_key_list_child, null);

            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        ApKey entity = getChildItem(groupPosition, childPosition);
        holder.titleView.setText(entity != null ? entity.getKeyName() : "");
        return convertView;
    }


    static class GroupHolder {
        TextView titleView;

        public GroupHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_group_title);
        }
    }

    static class ChildHolder {
        TextView titleView;

        public ChildHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_child_title);
        }
    }

}
