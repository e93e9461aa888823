/*
 * Feeds an Android ExpandableListView with door keys grouped into named lists, one DoorKeyList per
 * group row and one DoorKey per child row. Every count, item and view lookup reads the held group
 * list by position, and setGroups refills that list in place. Group and child views are inflated
 * once and reused through small holders kept in the view tag. Each bind then only sets a title,
 * which is an empty string when the position yields no item.
 */
package com.mm.android.devicemanagermodule.doorlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.entity.DoorKey;
import com.mm.android.devicemanagermodule.doorlock.entity.DoorKeyList;

import java.util.List;

public class KeyListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Indexed directly by group position. The constructor stores the reference it is given, so
     * this may be the same list object a caller also keeps.
     */
    private List<DoorKeyList> groups;

    public KeyListAdapter(Context context, List<DoorKeyList> list) {
        this.context = context;
        this.groups = list;
    }

    /**
     * Copies the new contents into the held list instead of replacing the reference. The identity
     * check matters: if the caller passes the list already held, clearing it first would empty the
     * source before addAll and leave no groups.
     */
    public void setGroups(List<DoorKeyList> groups) {
        if (this.groups != groups) {
            this.groups.clear();
            this.groups.addAll(groups);
        }
    }

    @Override
    public int getGroupCount() {
        int cnt = 0;
        if (groups != null) {
            cnt = groups.size();
        }
        return cnt;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int cnt = 0;
        // Only null entries are guarded here, so callers must pass a position below getGroupCount.
        // A null group counts as zero children.
        if (groups != null && groups.get(groupPosition) != null) {
            DoorKeyList group = groups.get(groupPosition);
            cnt = group.getKeyCount();
        }
        return cnt;
    }

    @Override
    public DoorKeyList getGroup(int groupPosition) {
        DoorKeyList group = null;
        // A negative or out-of-range position gives null, which getGroupView turns into an empty
        // title.
        if (groups != null && groupPosition >= 0 && groupPosition < groups.size()) {
            group = groups.get(groupPosition);
        }
        return group;
    }

    @Override
    public DoorKey getChild(int groupPosition, int childPosition) {
        DoorKey key = null;
        if (groups != null && groups.get(groupPosition) != null) {
            DoorKeyList group = groups.get(groupPosition);
            key = group.getKey(childPosition);
        }
        return key;
    }

    /**
     * IDs are just positions, which is why hasStableIds reports false. After setGroups reorders or
     * removes groups, the same id can refer to a different item.
     */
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root's XML layout params are not applied. The
            // holder goes into the tag so reused views skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_keys_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused group view still carries the GroupViewHolder set when it was inflated.
            holder = (GroupViewHolder) convertView.getTag();
        }
        DoorKeyList group = getGroup(groupPosition);
        holder.groupTitle.setText(group != null ? group.getName() : "");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_keys_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        DoorKey key = getChild(groupPosition, childPosition);
        holder.childTitle.setText(key != null ? key.getName() : "");
        return convertView;
    }

    /**
     * Every child row reports itself selectable, so child clicks are delivered to the list's
     * listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the title view of one group row.
     */
    static class GroupViewHolder {
        TextView groupTitle;

        public GroupViewHolder(View view) {
            groupTitle = (TextView) view.findViewById(R.id.tv_group_title);
        }
    }

    static class ChildViewHolder {
        TextView childTitle;

        public ChildViewHolder(View view) {
            childTitle = (TextView) view.findViewById(R.id.tv_child_title);
        }
    }
}
