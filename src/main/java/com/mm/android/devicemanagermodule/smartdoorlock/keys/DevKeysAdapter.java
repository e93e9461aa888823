/*
 * Feeds key groups and their items to an ExpandableListView: groups become headers with a type
 * icon, and items become rows with a name, a hijack label and an arrow. Data arrives through
 * setGroups, which copies into the adapter's own list. All lookups go through getKeyGroup and
 * getKeyItem, so null groups yield blank views rather than crashes. Manager keys are drawn without
 * an arrow and reported as not selectable.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.keys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;

import java.util.List;

public class DevKeysAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<KeyGroup> groups;

    public DevKeysAdapter(Context context, List<KeyGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Copies the given groups into the held list, and does nothing if the constructor got null.
     * The argument must be a different list from the held one, because clearing first would
     * otherwise empty both. The caller still has to call notifyDataSetChanged.
     */
    public void setGroups(List<KeyGroup> groups) {
        if(this.groups != null){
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
        return groups != null && groups.get(groupPosition) != null ? groups.get(groupPosition).getItemCount() : 0;
    }

    public KeyGroup getKeyGroup(int groupPosition){
        return groups != null && groupPosition >=0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    public KeyItem getKeyItem(int groupPosition, int childPosition){
        return groups != null && groups.get(groupPosition) != null ? groups.get(groupPosition).getItem(childPosition) : null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getKeyGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getKeyItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so a row's id depends only on where it sits.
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
        // Manager keys are not selectable, matching the missing arrow that getChildView draws for
        // them.
        KeyItem item = getKeyItem(groupPosition, childPosition);
        return item != null && !item.isManager() ? true : false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if(convertView == null){
            // Inflated without a parent, so the row root's layout params are not resolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_dev_keys_group_item, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        KeyGroup group = getKeyGroup(groupPosition);
        groupViewHolder.titleView.setText(group != null ? group.getTitle() : "");

        // The password icon is the default, used for a null group or a type outside the three
        // handled cases.
        int iconRes = R.drawable.key_icon_password;
        if(group != null){
            switch (group.getType()){
                case password:{
                    iconRes = R.drawable.key_icon_password;
                    break;
                }
                case card:{
                    iconRes = R.drawable.key_icon_card;
                    break;
                }
                case fingerPrint:{
                    iconRes = R.drawable.key_icon_fingerprint;
                    break;
                }
                default:
                    break;
            }
        }

        groupViewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0,0,0);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_dev_keys_child_item, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        KeyItem item = getKeyItem(groupPosition, childPosition);
        childViewHolder.titleView.setText(item != null ? item.getName() : "");
        // The hijack label shows only for keys with a hijack alarm; the empty string clears text
        // left behind by a recycled row.
        childViewHolder.hijackView.setText(item != null ? (item.isHijackAlarm() ? context.getText(R.string.device_manager_dev_keys_hijack) : "") : "");

        // Manager rows lose the next arrow; the else branch must set it again because convertView
        // may come from a manager row.
        if(item != null && item.isManager()){
            childViewHolder.subView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else{
            childViewHolder.subView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.common_icon_nextarrow,0);
        }

        return convertView;
    }



    /**
     * Caches the title view found once per inflated group row and is stored as that row's tag for
     * reuse.
     */
    static class GroupViewHolder{

        TextView titleView;

        public GroupViewHolder(View root){
            titleView = (TextView) root.findViewById(R.id.tv_group_title);
        }

    }

    static class ChildViewHolder{

        TextView titleView;
        TextView hijackView;
        TextView subView;

        public ChildViewHolder(View root){
            titleView = (TextView) root.findViewById(R.id.tv_child_title);
            hijackView = (TextView) root.findViewById(R.id.tv_child_hijack);
            subView = (TextView) root.findViewById(R.id.tv_sub);
        }

    }

}
