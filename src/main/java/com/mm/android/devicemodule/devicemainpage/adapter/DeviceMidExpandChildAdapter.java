/*
 * Drives an expandable list of a device's child items, channels or aps, grouped by ChildGroup: one
 * header row per group and one row per ChildDeviceInfo. The header's edit and done buttons flip
 * every child's enabled flag, and bindChild reads that flag as edit mode. In edit mode a row shows
 * a delete button instead of state icons and the detail arrow. Add, clear and every row action are
 * reported through one ChildClickListener tagged with a ChildClickType, while edit and done are
 * handled inside the adapter. setDevice must be called before child rows bind, because bindChild
 * calls device.getAccessType() directly.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildDeviceInfo;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.mobilecommon.base.adapter.GroupedListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

/**
 * This class is used to adapte the list to implement Expandable ListView;
 */
public class DeviceMidExpandChildAdapter extends GroupedListAdapter<ChildGroup, ChildDeviceInfo> {
    /**
     * Optional. Every click handler checks it for null before calling it.
     */
    private ChildClickListener listener;
    /**
     * The parent device whose status, type and access type gate the header controls and the row
     * labels.
     */
    private DHDevice device;

    public DeviceMidExpandChildAdapter(Context context) {
        super(context, R.layout.child_title_item, R.layout.dev_mid_child_item);
    }

    @Override
    protected java.util.List getChildList(int groupPosition) {
        // Returns the group's raw List, and callers cast its entries to ChildDeviceInfo.
        return groups.get(groupPosition).getChildList();
    }

    @Override
    protected void bindGroup(ViewHolder holder, final ChildGroup group, final int groupPosition, boolean isExpanded, ViewGroup parent) {
        final TextView title = holder.findView(R.id.title);
        final ImageView add = holder.findView(R.id.add_ap_img);
        final ImageView edit = holder.findView(R.id.edit_img);
        final LinearLayout actionContainer = holder.findView(R.id.action_container);
        final LinearLayout editContainer = holder.findView(R.id.edit_container);
        TextView clear = holder.findView(R.id.clear_txt);
        TextView done = holder.findView(R.id.done_txt);
        final List childList = getChildList(groupPosition);
        final ChildDeviceInfo childDeviceInfo;
        // The first child stands for the whole group: its enabled and shared flags drive the
        // header. It is null when the group is empty.
        if (group.getChildCount() > 0) {
            childDeviceInfo = (ChildDeviceInfo) childList.get(0);
        } else {
            childDeviceInfo = null;
        }

        // Edit is disabled at half alpha for an empty group or an offline device. An empty group
        // is also forced back from edit mode to the normal action bar.
        if(childDeviceInfo == null || "offline".equalsIgnoreCase(device.getStatus())) {
            edit.setEnabled(false);
            edit.setAlpha(0.5f);
            // 不能编辑就意味着要去掉编辑状态
            if(childDeviceInfo == null) {
                actionContainer.setVisibility(View.VISIBLE);
                editContainer.setVisibility(View.GONE);
            }
        }else {
            edit.setEnabled(true);
            edit.setAlpha(1f);
        }
        // The add/edit bar is hidden for recorder or multi-channel devices, or when the first
        // child is shared. Otherwise the bar is restored only if the first child is not in edit
        // mode; in edit mode the edit bar stays as it is.
        if(!DeviceChecks.isRecorderOrMultiChannel(device) && (childDeviceInfo == null || !childDeviceInfo.isShared())) {
            if(childDeviceInfo != null && !childDeviceInfo.isEnabled()) {
                // 不能编辑就意味着要去掉编辑状态
                actionContainer.setVisibility(View.VISIBLE);
                editContainer.setVisibility(View.GONE);
            }
        }else{
            actionContainer.setVisibility(View.GONE);
        }
        // 基站时，删除通道的功能不可用
        if(DeviceChecks.isBaseStation(device)) {
            clear.setVisibility(View.GONE);
        }else {
            clear.setVisibility(View.VISIBLE);
        }

        // 小三角
        Drawable drawable = context.getResources().getDrawable(R.drawable.home_btn_hide);
        // The hide arrow is used when expanded and the open arrow when collapsed. setBounds is
        // required because setCompoundDrawables draws nothing for a drawable without bounds.
        if(!isExpanded) {
            drawable = context.getResources().getDrawable(R.drawable.home_btn_open);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        title.setCompoundDrawables(null, null, drawable, null);

        // The title is a format pattern filled with the child count. The aps pattern is the
        // default, and CHANNEL groups use the channels pattern.
        String apTitle = context.getResources().getString(R.string.device_mid_page_aps_count);
        if(group.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL) {
            apTitle = context.getResources().getString(R.string.device_mid_page_channels_count);
        }
        title.setText(String.format(apTitle, group.getChildCount()));

        // For an empty group a ChildDeviceInfo is built with only the device id and model name, so
        // the listener still knows the target device. The position passed here is the group
        // position.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if(childDeviceInfo == null) {
                        ChildDeviceInfo info = new ChildDeviceInfo();
                        info.setDeviceId(device.getDeviceId());
                        info.setModelName(device.getDeviceModelName());
                        listener.onChildClick(groupPosition, info, group.getChildType(), ChildClickType.ADD);
                    }else {
                        listener.onChildClick(groupPosition, childDeviceInfo, group.getChildType(), ChildClickType.ADD);
                    }
                }
            }
        });

        // 小于限制的个数才能新增
        if (DeviceMainPageHelper.isWithinItemLimit(device) && !"offline".equalsIgnoreCase(device.getStatus())) {
            add.setEnabled(true);
            add.setAlpha(1f);
        }else {
            add.setEnabled(false);
            add.setAlpha(0.5f);
        }
        // Puts the whole group into edit mode by enabling every child, then rebinds so the rows
        // swap in delete buttons.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionContainer.setVisibility(View.GONE);
                editContainer.setVisibility(View.VISIBLE);
                // The loop is bounded by getChildCount, not the list size, so the count must not
                // exceed the list length.
                for(int i=0;i< group.getChildCount();i++) {
                    ((ChildDeviceInfo)childList.get(i)).setEnabled(true);
                }
                notifyDataSetChanged();
            }
        });

        // Clear sends position -1 and null info, so the receiver has only the item type to act on.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChildClick(-1, null, group.getChildType(), ChildClickType.CLEAR);
                }
            }
        });

        // Leaves edit mode: restores the action bar, disables every child and rebinds the rows.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionContainer.setVisibility(View.VISIBLE);
                editContainer.setVisibility(View.GONE);
                for(int i=0;i< group.getChildCount();i++) {
                    ((ChildDeviceInfo)childList.get(i)).setEnabled(false);
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void bindChild(ViewHolder holder, final ChildDeviceInfo child, final int groupPosition, final int childPosition, boolean isLastChild, ViewGroup parent) {
        View root = holder.getItemView();
        final LinearLayout stateContainer = holder.findView(R.id.child_state_container);
        TextView name = holder.findView(R.id.child_name);
        ImageView img = holder.findView(R.id.child_img);
        TextView offline = holder.findView(R.id.child_offline_txt);
        TextView status = holder.findView(R.id.child_state);
        ImageView alarm = holder.findView(R.id.alarm_img);
        ImageView wifi = holder.findView(R.id.wifi_img);
        ImageView door = holder.findView(R.id.door_img);
        ImageView power = holder.findView(R.id.power_img);
        ImageView detail = holder.findView(R.id.child_detail_img);
        ImageView delete = holder.findView(R.id.child_delete_img);
        // Edit mode, meaning the child is enabled, shows the delete button and hides the state
        // icons and detail arrow.
        stateContainer.setVisibility(child.isEnabled() ? View.GONE : View.VISIBLE);
        delete.setVisibility(child.isEnabled() ? View.VISIBLE : View.GONE);
        detail.setVisibility(child.isEnabled() ? View.GONE : View.VISIBLE);
        // Hidden children still get a row, with its root set to GONE.
        root.setVisibility(child.isVisible()? View.VISIBLE : View.GONE);

        name.setText(child.getChildName());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // For row, delete and icon clicks the position is the child position, unlike
                    // ADD (group position) and CLEAR (-1).
                    listener.onChildClick(childPosition, child, child.getChildType(), ChildClickType.ITEM_CLICK);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChildClick(childPosition, child, child.getChildType(), ChildClickType.DELETE);
                }
            }
        });
        int resId;
        // Channel rows get a fixed camera icon, no door icon, and an online/offline string chosen
        // from the child's status.
        if(child.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL) {
            img.setImageResource(R.drawable.nvr_icon_camera);
            door.setVisibility(View.GONE);
            resId = R.string.mobile_common_online;
            if("offline".equalsIgnoreCase(child.getStatus())) {
                resId = R.string.mobile_common_offline;
            }

            boolean visible = false;
            DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(child.getDeviceId());
            // The alarm button is offered only when the cached device is missing or uses PaaS
            // access, and only for unshared channels.
            if (dhDevice == null || DHDevice.AccessType.PaaS.name().equalsIgnoreCase(dhDevice.getAccessType())) {
                visible = true;
            }
            alarm.setVisibility(!child.isShared() && visible ? View.VISIBLE : View.GONE);
            // 不是选中状态
            alarm.setEnabled(!child.isShared() && !"offline".equalsIgnoreCase(child.getStatus()));
            if("offline".equalsIgnoreCase(child.getStatus())) {
                alarm.setImageResource(R.drawable.middlepage_btn_alarmmassge_d);
            }else {
                alarm.setImageResource(DHChannel.RemindStatus.on.name().equalsIgnoreCase(child.getRemindStatus()) ? R.drawable.middlepage_btn_alarmmassge_h : R.drawable.middlepage_btn_alarmmassge_n);
            }
            alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onChildClick(childPosition, child, child.getChildType(), ChildClickType.ALARM_STATE);
                    }
                }
            });

            // The helper decides whether power and wifi apply; when they do it sets the icon,
            // otherwise the icon is hidden.
            if(DeviceMainPageHelper.isElectricCapable(device, child)) {
                DeviceMainPageHelper.setElectricIcon(power, child.getElectricType(), child.getElectric(), child.getStatus(), 1);
                power.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChildClick(childPosition, child, child.getChildType(), ChildClickType.POWER_STATE);
                        }
                    }
                });
            }else {
                power.setVisibility(View.GONE);
            }

            if(DeviceMainPageHelper.isWifiCapable(device, child)) {
                DeviceMainPageHelper.setWifiIcon(wifi, child.getWifiLinkEnable(), child.getWifiIntensity(), child.getStatus(), 1);
                wifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChildClick(childPosition, child, child.getChildType(), ChildClickType.WIFI_STATE);
                        }
                    }
                });
            }else {
                wifi.setVisibility(View.GONE);
            }
        }else {
            // Ap rows take their icon from the ap type and their status string from the ap's
            // state, and never show the alarm button.
            img.setImageResource(DeviceMainPageHelper.getAPIconId(child.getApType()));
            resId = DeviceMainPageHelper.getApStatusStringRes(child.getAp());
            alarm.setVisibility(View.GONE);

            // The door icon appears only for aps with the "MGOCS" ability. The image is chosen in
            // order: offline, then an empty doorlock value gives the warning image, otherwise open
            // or closed.
            if(child.getAp().hasAbility("MGOCS")) {
                door.setVisibility(View.VISIBLE);
                if(child.getAp().getApState() != null) {
                    if("offline".equalsIgnoreCase(child.getStatus())) {
                        door.setImageResource(R.drawable.middlepage_btn_door_warning_d);
                    }else if(TextUtils.isEmpty(child.getAp().getApState().getDoorlock())) {
                        door.setImageResource(R.drawable.middlepage_btn_door_warning_n);
                    }else {
                        door.setImageResource(child.getAp().isDoorOpen() ? R.drawable.middlepage_btn_door_open : R.drawable.middlepage_btn_door_close);
                    }
                }
            }else {
                door.setVisibility(View.GONE);
            }

            if(child.getAp().hasAbility("ElecInfo")) {
                power.setVisibility(View.VISIBLE);
                if(child.getAp().getApState() != null) {
                    String value = child.getAp().getApState().getElectric();
                    // An empty electric value is passed as -1. A non-empty value goes through
                    // Integer.parseInt, so it must be numeric text.
                    DeviceMainPageHelper.setElectricIcon(power, child.getElectricType(), TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value), child.getStatus(), 1);
                    power.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onChildClick(childPosition, child, child.getChildType(), ChildClickType.POWER_STATE);
                            }
                        }
                    });
                }

            }else {
                power.setVisibility(View.GONE);
            }

            if(child.getAp().hasAbility("SigInfo")) {
                if (child.getAp().getApState() != null) {
                    String value = child.getAp().getApState().getSigIntensity();
                    // Only the signal intensity varies here; the link state is always passed as
                    // the "exist" name.
                    DeviceMainPageHelper.setWifiIcon(wifi, DHDevice.LinkEnable.exist.name(), value, child.getStatus(), 1);
                    wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onChildClick(childPosition, child, child.getChildType(), ChildClickType.WIFI_STATE);
                            }
                        }
                    });
                }
            }else {
                wifi.setVisibility(View.GONE);
            }
        }

        // Same colour rule as the ap list: disarmed uses c41 and every other status uses c10.
        if (resId == R.string.mobile_common_disarmed) {
            status.setTextColor(context.getResources().getColor(R.color.c41));
        } else {
            status.setTextColor(context.getResources().getColor(R.color.c10));
        }
        status.setText(resId);
        // P2P recorders and multi-channel devices hide both the offline label and the status text.
        // Otherwise a row shows as offline when either the child or the device is offline.
        if(DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType()) && DeviceChecks.isRecorderOrMultiChannel(device)) {
            offline.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        }else {
            if("offline".equalsIgnoreCase(child.getStatus()) || "offline".equalsIgnoreCase(device.getStatus())) {
                name.setTextColor(context.getResources().getColor(R.color.c42));
                offline.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
            }else {
                name.setTextColor(context.getResources().getColor(R.color.c40));
                offline.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setDevice(DHDevice device) {
        this.device = device;
    }

    public void setClickListener(ChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not collapse groups. It clears edit mode by disabling every child in every group,
     * skipping null or empty lists, and then rebinds. On rebind, bindGroup restores the action bar
     * wherever it is not hidden.
     */
    public void collapseAll() {
        for(int i=0;i<getGroupCount();i++) {
            List childList = getChildList(i);
            if(childList != null && childList.size() > 0) {
                for(int j=0;j<childList.size();j++) {
                    ((ChildDeviceInfo)childList.get(j)).setEnabled(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The meaning of position depends on clickType: child position for row and icon actions, group
     * position for ADD, and -1 for CLEAR.
     */
    public interface ChildClickListener {
        void onChildClick(int position, ChildDeviceInfo info, DeviceMainPageHelper.ChildType itemType, ChildClickType clickType);
    }

    public enum ChildClickType {
        DELETE, CLEAR, ITEM_CLICK, ADD, POWER_STATE, WIFI_STATE, ALARM_STATE
    }
}
