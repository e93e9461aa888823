/*
 * Backs an expandable list of a friend's devices, where each group is a MyFriendDeviceInfo and its
 * children are that group's detail entries. Group rows are styled by whether the devices were
 * received or sent, and by share versus authorisation. Child rows carry a SwipeLayout whose open
 * state a SwipeAdapterHelper keys on a flat index across the first two groups. The helper reports
 * opens and closes back through onItemOpened and onItemClosed, which keep openPosition and
 * currentSwipeLayout so that closeOpenItem can shut that row later. Taps on group indicators and
 * on child content go to the FriendItemListener.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceInfo;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeItemManagerInterface;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeStateListener;

import java.util.List;

public class FriendDeviceAdapter extends BaseExpandableListAdapter implements SwipeAdapterHelper.SwipeActionListener, SwipeStateListener, SwipeItemManagerInterface{

    private Context context;
    private List<MyFriendDeviceInfo> devices;
    /**
     * Set only by the three-argument constructor; it stays null when the two-argument one is used.
     */
    private FriendItemListener listener;

    /**
     * The layout last reported open through onItemOpened; closeOpenItem closes this exact layout.
     */
    private SwipeLayout currentSwipeLayout;
    /**
     * Built with this adapter, which implements both interfaces the helper looks for, so the
     * helper also takes the adapter as its SwipeActionListener.
     */
    private SwipeAdapterHelper swipeHelper = new SwipeAdapterHelper(this);
    /**
     * Flat child index of the open row, or -1 when none is open; onItemOpened and onItemClosed
     * keep it, and closeOpenItem resets it.
     */
    private int openPosition = -1;
    /**
     * When false, isSwipeable returns false for every child, so getChildView disables swiping on
     * each row it binds.
     */
    private boolean swipeEnabled = true;
    public FriendDeviceAdapter(List<MyFriendDeviceInfo> devices,Context context){
        this.devices = devices;
        this.context = context;
        notifyDataSetChanged();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeable(final int groupPosition,final int childPosition){
        if(!swipeEnabled) {
            return false;
        }
        MyFriendDeviceDetailInfo detailInfo = getDeviceDetail(groupPosition,childPosition);
        // isShare is already true inside the parentheses, so only isBeFrom or isOnline can decide;
        // e.g. a shared, offline item not from the other side gives false.
        return  (detailInfo.isShare() && (detailInfo.isBeFrom() || !detailInfo.isShare() || detailInfo.isOnline()));
    }

    public FriendDeviceAdapter(List<MyFriendDeviceInfo> devices,Context context,FriendItemListener f){
        this(devices,context);
        listener = f;
    }
    @Override
    public int getGroupCount() {
        // A null list counts as zero groups; the other accessors index devices directly.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return devices.get(groupPosition).getDeviceDetailList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getDevice(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getDeviceDetail(groupPosition,childPosition);
    }

    public MyFriendDeviceInfo getDevice(int groupPosition){
        return devices.get(groupPosition);
    }


    public MyFriendDeviceDetailInfo getDeviceDetail(int groupPosition,int childPosition){
        return devices.get(groupPosition).getDeviceDetailList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so each group's child 0 has id 0 and child ids repeat
        // across groups.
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
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final MyFriendDeviceInfo device = getDevice(groupPosition);
        // Inflates a new row on each call without using convertView, so no state carries over
        // between group rows.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_friend_device_group, null);
        ImageView groupIcon = (ImageView) contentView.findViewById(R.id.device_manager_group_image);
        TextView groupName = (TextView) contentView.findViewById(R.id.device_manager_group_textview);
        View driver = contentView.findViewById(R.id.group_vertical_line);
        ImageView groupExpandInd = (ImageView) contentView.findViewById(R.id.img_sub);
        TextView countView = (TextView) contentView.findViewById(R.id.group_child_cout);
        View group_divider = contentView.findViewById(R.id.group_divider);
        View longdriver = contentView.findViewById(R.id.line);
        // There are four looks: received (isBeShare) versus sent, each split by share versus
        // authorisation; the divider shows only for sent groups.
        if(device.isBeShare()) {
            if(device.isShareType()) {
                groupIcon.setImageResource(R.drawable.friend_icon_sharein);
                groupName.setText(R.string.friend_share_from);
            } else {
                groupIcon.setImageResource(R.drawable.friend_icon_authin);
                groupName.setText(R.string.friend_author_from);
            }
            group_divider.setVisibility(View.GONE);
        }else {
            if(device.isShareType()) {
                groupIcon.setImageResource(R.drawable.friend_icon_shareout);
                groupName.setText(R.string.friend_share_to);
            } else {
                groupIcon.setImageResource(R.drawable.friend_icon_authout);
                groupName.setText(R.string.friend_author_to);
            }
            group_divider.setVisibility(View.VISIBLE);
        }
        countView.setText(context.getResources().getString(R.string.friend_detail_count,device.getDeviceCount()));

        groupExpandInd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Expansion is requested only for a group whose device count is above zero; the
                // listener gets the isExpanded value captured when this row was bound.
                if(device.getDeviceCount() > 0) {
                listener.onGroupAction(groupPosition, isExpanded);
                }
            }
        });
        // Expanded rows show the short line and a selected indicator and hide the long line;
        // collapsed rows do the reverse.
        if(isExpanded) {
            driver.setVisibility(View.VISIBLE);
            groupExpandInd.setSelected(true);
            longdriver.setVisibility(View.GONE);
        }else {
            driver.setVisibility(View.GONE);
            groupExpandInd.setSelected(false);
            longdriver.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Forgets the open state at this flat index, and the helper then calls notifyDataSetChanged.
     */
    public void resetSwipeState(int position) {
        swipeHelper.removeOpenItem(position);
    }

    // Flat index over the first two groups; any other group maps to 0
    private int adjustChildIndex(int groupPosition,int pos){
        // Example: if group 0 has 3 children, group 1 child 2 gives 2 + 3 = 5, group 0 child 2
        // gives 2, and group 2 child 4 gives 0.
        int adjusrGroup = 0;
        if(groupPosition == 0) {
            adjusrGroup = 0;
        } else if(groupPosition == 1) {
            adjusrGroup = getChildrenCount(0);
        } else {
            return 0;
        }
        return pos + adjusrGroup;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The helper keys open state and listener positions on this flat index, not on
        // childPosition.
        final int index = adjustChildIndex(groupPosition,childPosition);
        ViewHolder holder = null;
        // A new view gets listeners and a tag registered; a recycled view already has them, so
        // only their stored positions move to this index.
        if(convertView == null) {
            holder = ViewHolder.get(R.layout.item_friend_device_child,convertView,context,parent);
            swipeHelper.registerSwipeLayout(holder.getItemView(),index);
        } else {
            holder = ViewHolder.get(R.layout.item_friend_device_child,convertView,context,parent);
            swipeHelper.updateSwipeLayout(holder.getItemView(),index);
        }
        final SwipeLayout swipeLayout = (SwipeLayout) holder.getItemView().findViewById(getSwipeLayoutResourceId(index));
        // Without a SwipeLayout the row is returned unbound: no name, delete label or click
        // handler is set.
        if(swipeLayout == null){
            return holder.getItemView();
        }
        final TextView itemDelete = (TextView) swipeLayout.findViewById(R.id.delete);
        if(swipeLayout != null) {
            boolean swipeble = isSwipeable(groupPosition,childPosition);
            swipeLayout.setSwipeEnabled(swipeble);
            // A row that can no longer swipe must not stay recorded as open, or the helper's
            // onLayout would reopen it; removing it also triggers notifyDataSetChanged.
            if(!swipeble && swipeHelper.isOpen(index)) {
                swipeHelper.removeOpenItem(index);
            }
            // A tap on the layout's first child reports viewType 0 with the raw group and child
            // positions, then closes the row and clears its state.
            swipeLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onChildAction(v.getId(), 0, groupPosition, childPosition);
                    }
                    swipeLayout.close();
                    resetSwipeState(index);
                }
            });
        }
        View itemView = holder.getItemView();
        final MyFriendDeviceDetailInfo detail = getDeviceDetail(groupPosition,childPosition);
        TextView name = (TextView) itemView.findViewById(R.id.device_name);
        View horLine = itemView.findViewById(R.id.hor_line);
        // Group 0 uses the received-share removal label and other groups use the outgoing one; the
        // text is set only for shared details.
        if(groupPosition == 0){
            if(detail.isShare()){
                itemDelete.setText(R.string.friend_be_share_device_remove);
            }
        }else {
            if(detail.isShare()){
                itemDelete.setText(R.string.friend_share_device_remove);
            }
        }
        // Only the first child of each group shows the horizontal line.
        if(childPosition == 0) {
            horLine.setVisibility(View.VISIBLE);
        }else{
            horLine.setVisibility(View.GONE);
        }
        name.setText(detail.getName());
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setDevices(List<MyFriendDeviceInfo> devicse) {
        // Passing the adapter's own list does nothing, because clearing first would empty the
        // source too. Otherwise the contents are copied into the existing list, and no notify
        // happens here.
        if(devicse != devices) {
            clearDevices();
            addDevices(devicse);
        }
    }

    public void clearDevices() {
        devices.clear();
    }

    public void addDevices(List<MyFriendDeviceInfo> devices) {
        this.devices.addAll(devices);
    }

    public boolean closeOpenItem() {
        // openPosition comes from the helper's callbacks, not from the helper's own record.
        boolean openItem = hasOpenItem();
        if(openItem) {
            currentSwipeLayout.close();
            // Unlike removeOpenItem, clearOpenItem does not call notifyDataSetChanged.
            swipeHelper.clearOpenItem(openPosition);
            openPosition = -1;
        }
        return openItem;
    }

    private boolean hasOpenItem() {
        return openPosition != -1;
    }

    @Override
    public void onItemClosed(int position, SwipeLayout layout) {
        // A close at another position leaves the tracked open row as it is.
        if(openPosition == position) {
            openPosition = -1;
        }
    }

    @Override
    public void onItemOpened(int position, SwipeLayout layout) {
        openPosition = position;
        currentSwipeLayout = layout;
    }

    /**
     * onChildAction receives the tapped view's id, viewType 0 from this adapter, and the raw group
     * and child positions rather than the flat index.
     */
    public interface FriendItemListener {
        void onGroupAction(int groupPosition, boolean isExpanded);
        void onChildAction(int viewId,int viewType,int groupPosition,int childPosition);
    }
}
