/*
 * Shows a device's unlock keys as an expandable list: one group per key kind (card, fingerprint,
 * face, or password by default) and one child per key. The adapter reads straight from the list it
 * was given, and replaceGroups refills that same list in place. Whether key rows can be tapped
 * depends on a capability of the channel, which is checked once in the constructor, and on whether
 * the key belongs to a manager.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.List;

public class KeyExpandableAdapter extends BaseExpandableListAdapter{
    /**
     * Used only to inflate row layouts and resolve strings.
     */
    private Context context;
    /**
     * This is the caller's own list, not a copy; replaceGroups and outside changes to the list
     * both change what is displayed.
     */
    private List<DevKeyGroupInfo> groups;
    /**
     * Fixed when the adapter is built; a channel whose capabilities change later needs a new
     * adapter.
     */
    private boolean manageable = false;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public KeyExpandableAdapter(Context context, List<DevKeyGroupInfo> keyGroups, DHChannel dhChannel){
        this.context = context;
        this.groups = keyGroups;
        manageable = DeviceChecks.isChannelSeniorConfigurable(dhChannel);
    }

    /**
     * Clears and refills the shared list; does nothing if the adapter was built with a null list.
     * It does not redraw the list, so callers still need notifyDataSetChanged.
     */
    public void replaceGroups(List<DevKeyGroupInfo> keyGroups){
        if(groups != null){
            groups.clear();
            groups.addAll(keyGroups);
        }
    }

    @Override
    public int getGroupCount() {
        return (groups != null) ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return (groups != null && groups.get(groupPosition) != null) ? groups.get(groupPosition).getDevKeyInfos().size() : 0;
    }

    public DevKeyGroupInfo getGroupItem(int groupPosition) {
        // Unlike the child lookups, this checks the index range and returns null when it is out of
        // range.
        return (groups != null && groupPosition >= 0 && groupPosition < groups.size()) ? groups.get(groupPosition) : null;
    }

    public DevKeyInfo getChildItem(int groupPosition, int childPosition) {
        return (groups != null && groups.get(groupPosition) != null)
                ? groups.get(groupPosition).getDevKeyInfos().get(childPosition) : null;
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
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Manager keys are never selectable, and no key is selectable unless the channel passed
        // the capability check.
        DevKeyInfo dataInfo = getChildItem(groupPosition, childPosition);
        return dataInfo != null
                && !dataInfo.isManager()
                && manageable;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_key_list_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        DevKeyGroupInfo groupInfo = getGroupItem(groupPosition);

        holder.titleView.setText(groupInfo != null ? groupInfo.getGroupName() : "");

        // Password is the icon for a null group and for every key type not named in the switch.
        int groupIconResource = R.drawable.key_icon_password;
        if(groupInfo != null) {
            switch (groupInfo.getGroupType()) {
                case card:
                    groupIconResource = R.drawable.key_icon_card;
                    break;
                case fingerPrint:
                    groupIconResource = R.drawable.key_icon_fingerprint;
                    break;
                case face:
                    groupIconResource = R.drawable.key_icon_face;
                    break;
                default:
                    groupIconResource = R.drawable.key_icon_password;
            }
        }

        // The icon is drawn to the left of the group title.
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(groupIconResource, 0, 0, 0);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_key_list_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        DevKeyInfo dataInfo = getChildItem(groupPosition, childPosition);
        holder.titleView.setText(dataInfo != null ? dataInfo.getName() : "");

        // The hijack label shows only for keys flagged as hijack alarms; otherwise the field is
        // blank.
        holder.hijackView.setText(dataInfo != null ? dataInfo.isHijackAlarm() ? context.getText(R.string.device_manager_hijack_key) : "" : "");

        // For a non-null key, the next arrow shows exactly when isChildSelectable would return
        // true, so only tappable rows show the arrow.
        if((dataInfo != null && dataInfo.isManager()) || !manageable){
            holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else{
            holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mobile_common_icon_nextarrow, 0);
        }

        return convertView;
    }

    static class GroupViewHolder {
        TextView titleView;

        public GroupViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_group_title);
        }
    }

    static class ChildViewHolder {
        TextView titleView;
        TextView hijackView;
        TextView arrowView;
        public ChildViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_child_title);
            hijackView = (TextView) view.findViewById(R.id.tv_child_hijack);
            arrowView = (TextView) view.findViewById(R.id.tv_sub);
        }
    }
}
