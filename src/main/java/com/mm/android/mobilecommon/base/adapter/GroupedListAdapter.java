/*
 * Base adapter for ExpandableListView that keeps a flat list of group items and asks subclasses
 * for each group's children. Group and child rows are each built from one fixed layout through
 * ViewHolder.get, which receives the convertView for reuse, and then passed to bindGroup or
 * bindChild. The group-list methods change the list only; callers must call notifyDataSetChanged
 * themselves for the list to redraw.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 多层样式表适配器基类
 */
public abstract class GroupedListAdapter<T, F> extends BaseExpandableListAdapter {
    protected Context context;

    protected int groupLayoutRes;
    protected int childLayoutRes;

    protected List<T> groups;

    public GroupedListAdapter(Context context, int groupLayoutRes, int childLayoutRes) {
        this.context = context;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
        groups = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, so a group with no list shows as empty rather
        // than failing.
        List<F> childList = getChildList(groupPosition);
        return (childList == null) ? 0 : childList.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public F getChild(int groupPosition, int childPosition) {
        List<F> childList = getChildList(groupPosition);
        // Returns null only when the group has no child list; an index past a non-null list's end
        // throws from List.get.
        return (childList == null) ? null : childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are bare positions and hasStableIds reports false, so ids repeat across groups;
        // child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(groupLayoutRes, convertView, context, parent);
        bindGroup(holder, getGroup(groupPosition), groupPosition, isExpanded, parent);
        return holder.getItemView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(childLayoutRes, convertView, context, parent);
        bindChild(holder, getChild(groupPosition, childPosition), groupPosition, childPosition,
                isLastChild, parent);
        return holder.getItemView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void addGroups(List<T> addGroups) {
        if (addGroups != null) {
            groups.addAll(addGroups);
        }
    }

    public void clearGroups() {
        groups.clear();
    }

    public void replaceGroups(List<T> items) {
        // Passing the adapter's own groups list back would otherwise clear it before copying from
        // it, leaving it empty. A null argument just clears all groups.
        if (items != groups) {
            clearGroups();
            addGroups(items);
        }
    }

    protected abstract List<F> getChildList(int groupPosition);

    protected abstract void bindChild(ViewHolder holder, F f, int groupPosition, int childPosition,
                                      boolean isLastChild, ViewGroup parent);

    protected abstract void bindGroup(ViewHolder holder, T t, int groupPosition, boolean isExpanded,
                                      ViewGroup parent);
}
