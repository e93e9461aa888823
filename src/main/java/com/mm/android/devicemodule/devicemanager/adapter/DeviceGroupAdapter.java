/*
 * Renders a two-level device tree: each group row is a device and its child rows are that device's
 * channels or, for ARC/AGW gateways, its accessory points. getChildList picks which list backs a
 * group, and isSelectable decides whether the group shows an expand arrow or a plain next arrow.
 * bindGroup and bindChild choose an icon and a single status badge for each row by checking
 * conditions in a fixed priority order. Fold clicks and non-expandable groups are reported through
 * the OnFoldListener set with setListener, so the hosting screen can decide expansion state.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.mobilecommon.base.adapter.GroupedListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHFitting;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

/**
 * @title 设备树结构Adapter
 * @describe 设备树结构Adapter
 */
public class DeviceGroupAdapter extends GroupedListAdapter<DHDevice, DataInfo> {
    /**
     * Receives fold events from group rows; may be null, in which case expand-arrow clicks do
     * nothing and non-expandable groups report nothing.
     */
    private OnFoldListener listener;

    public DeviceGroupAdapter(Context context, int groupLayout, int childLayout) {
        super(context, groupLayout, childLayout);
    }

    public void setListener(OnFoldListener listener) {
        this.listener = listener;
    }

    /**
     * Decides whether a group gets the expandable arrow; a null device yields false.
     */
    public boolean isSelectable(int pos, DHDevice groupData) {
        boolean selectable = false;
        if (groupData != null) {
            // A shared device with no children is never expandable, even if it is a multi-channel
            // or gateway device, because this return comes before those checks.
            if (DeviceChecks.isSharedDevice(groupData) && getChildrenCount(pos) == 0) {
                return selectable;
            }

            // More than one child always makes the group expandable. With zero or one child it
            // depends on the device type: a single-channel camera with one channel yields false,
            // while a multi-channel recorder or an ARC/AGW gateway yields true.
            if (getChildrenCount(pos) > 1) {
                selectable = true;
            } else if (DeviceChecks.isMultiChannelDevice(groupData)) {
                selectable = true;
            } else if (DeviceCapabilities.isArcOrAgwDevice(groupData)) {
                selectable = true;
            }
        }
        return selectable;
    }

    /**
     * Chooses the child list for a group: accessory points for ARC/AGW gateways, channels for
     * every other device.
     */
    @Override
    protected List getChildList(int pos) {
        DHDevice dhDevice = getGroup(pos);

        List dataInfos;

        if (dhDevice != null) {
            // Gateways never fall back to channels; a gateway with no accessory points gets no
            // children.
            if (DeviceCapabilities.isArcOrAgwDevice(dhDevice)) {
                dataInfos = dhDevice.getAps();
                if (dataInfos != null && !dataInfos.isEmpty()) {
                    return dataInfos;
                }
            } else {
                dataInfos = dhDevice.getChannels();
                if (dataInfos != null && !dataInfos.isEmpty()) {
                    return dataInfos;
                }
            }
        }
        // A null device and a null or empty list both map to null rather than an empty list.
        return null;
    }

    /**
     * Fills one device row: an icon by device type, the device name, one status badge, and either
     * a fold arrow or a next arrow.
     */
    @Override
    protected void bindGroup(ViewHolder holder, final DHDevice groupData, final int pos, final boolean expanded, ViewGroup parent) {
        ImageView imageView = (ImageView) holder.findView(R.id.device_manager_group_image);
        TextView textView = (TextView) holder.findView(R.id.device_manager_group_textview);
        View deviceListView = holder.findView(R.id.group_vertical_line);
        final ImageView flag = (ImageView) holder.findView(R.id.group_status);
        final ImageView foldImg = (ImageView) holder.findView(R.id.img_sub);
        if (groupData != null) {
            // The camera icon is the fallback when no branch below matches.
            Integer resId = R.drawable.devicemanage_icon_ipc;
            String title = groupData.getName();
            // Branch order sets precedence. The IHG check is case-sensitive while the later
            // catalog checks ignore case, and a multi-channel device gets the recorder icon even
            // if its catalog is ARC.
            if (DHDevice.DeviceCatalog.IHG.name().equals(groupData.getCatalog())) {
                resId = R.drawable.devicemange_icon_box;
            } else if (DeviceChecks.isMultiChannelDevice(groupData)) {
                resId = R.drawable.devicemanage_icon_nvr;
            } else if (DeviceCapabilities.hasChannelsConfigured(groupData)) {
                resId = R.drawable.devicemanage_icon_ipc;
            } else if (DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(groupData.getCatalog())) {
                resId = R.drawable.devicemanage_icon_gateway;
            } else if (DHDevice.DeviceCatalog.IPC.name().equalsIgnoreCase(groupData.getCatalog()) || DHDevice.DeviceCatalog.SD.name().equalsIgnoreCase(groupData.getCatalog())) {
                resId = R.drawable.devicemanage_icon_ipc;
            }
            imageView.setImageResource(resId);
            textView.setText(title);
            // Only one badge shows, in this priority: offline, then memory-card abnormal, then
            // upgradeable, then shared-in, then shared-to-others. The memory-card and upgrade
            // badges are skipped for devices shared with this user, so those devices fall through
            // to the shared-in badge.
            if ("offline".equalsIgnoreCase(groupData.getStatus())) {
                //设备离线
                flag.setVisibility(View.VISIBLE);
                flag.setImageResource(R.drawable.devicemanage_icon_offline);
            } else if (groupData.hasAbility("LocalStorage") && DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(groupData.getSdcardStatus()) && !DeviceChecks.isSharedDevice(groupData)) {
                flag.setVisibility(View.VISIBLE);
                flag.setImageResource(R.drawable.devicemanage_icon_memorycardabnormal);
            } else if (groupData.isCanBeUpgrade() && !DeviceChecks.isSharedDevice(groupData)) {
                //设备可升级
                flag.setVisibility(View.VISIBLE);
                flag.setImageResource(R.drawable.devicemanage_icon_upgradeing);
            } else if (DeviceChecks.isSharedDevice(groupData)) {
                //分享的设备
                flag.setVisibility(View.VISIBLE);
                flag.setImageResource(R.drawable.devicemanage_icon_share_in);
            } else {
                // Reached only for devices not shared with this user; the static isSharedDevice
                // check below decides whether they are shared out to others.
                if (isSharedDevice(groupData)) {
                    flag.setVisibility(View.VISIBLE);
                    flag.setImageResource(R.drawable.devicemanage_icon_share);
                } else {
                    flag.setVisibility(View.GONE);
                }
            }

            // 可展开的设备显示展开箭头
            if (isSelectable(pos, groupData)) {
                // The selector drawable shows the expanded or collapsed state through the selected
                // flag.
                foldImg.setImageResource(R.drawable.common_list_fold_selector);
                foldImg.setSelected(expanded);
                foldImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener receives the expanded state captured when the row was
                            // bound, not a toggled value, so the hosting screen decides what a
                            // click means.
                            foldImg.setSelected(expanded);
                            listener.onFold(pos, expanded);
                        }
                    }
                });
            } else {
                // The listener is cleared because row views are reused and may still hold a click
                // handler from an expandable device.
                foldImg.setImageResource(R.drawable.device_manager_icon_nextarrow);
                foldImg.setOnClickListener(null);
                // Non-expandable groups report themselves as expanded on every bind, when a
                // listener is set.
                if (listener != null) {
                    listener.onFold(pos, true);
                }
            }
        }
    }

    /**
     * Tells whether the user has shared a device out to others; a null device yields false.
     */
    public static boolean isSharedDevice(DHDevice device) {
        if (device != null) {
            // When the device-level share field is set, it alone decides the result, and only a
            // case-insensitive match with the shareToOthers state counts.
            if (!TextUtils.isEmpty(device.getShareToOthers())) {
                return DHDevice.ShareToOthersState.shareToOthers.name().equalsIgnoreCase(device.getShareToOthers());
            } else if (!DeviceCapabilities.hasMultipleChannels(device)) {
                List<DHChannel> channels = device.getChannels();
                if (channels != null && !channels.isEmpty() && channels.get(0) != null) {
                    DHChannel channel = channels.get(0);
                    if (channel.hasSharedToOthers()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Fills one child row, which may hold a channel, an accessory point or a fitting; any other
     * type leaves the row views unchanged.
     */
    @Override
    protected void bindChild(ViewHolder holder, DataInfo data, int groupPos, final int childPos, boolean isLastChild, ViewGroup parent) {
        ImageView img = (ImageView) holder.findView(R.id.child_img);
        TextView channelName = (TextView) holder.findView(R.id.device_manager_child_tv);
        ImageView statusImg = (ImageView) holder.findView(R.id.child_status);
        View endLine = holder.findView(R.id.endline);

        // The child is fetched again by position instead of using the data parameter.
        DataInfo dataInfo = getChild(groupPos, childPos);
        if (dataInfo instanceof DHChannel) {
            DHChannel childData = (DHChannel) dataInfo;
            // The parent device comes from the shared device cache by the child's device id, not
            // from the group being bound.
            DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(childData.getDeviceId());
            if (childData != null) {
                channelName.setText(childData.getChannelName() == null ? "" : childData.getChannelName());
                img.setImageResource(R.drawable.devicemanage_icon_channel);

                // Badge priority: offline, then upgradeable (when not shared in), then shared-in,
                // where a shared parent device also counts, then shared-to-others. The offline
                // match here is case-sensitive, unlike the group row's check.
                if (DHChannel.ChannelState.offline.name().equals(childData.getStatus())) {
                    statusImg.setVisibility(View.VISIBLE);
                    statusImg.setImageResource(R.drawable.devicemanage_icon_offline);
                } else if (childData.isCanBeUpgrade() && !childData.isShared()) {
                    statusImg.setVisibility(View.VISIBLE);
                    statusImg.setImageResource(R.drawable.devicemanage_icon_upgradeing);
                } else if (childData.isShared() || DeviceChecks.isSharedDevice(device)) {
                    statusImg.setVisibility(View.VISIBLE);
                    statusImg.setImageResource(R.drawable.devicemanage_icon_share_in);
                } else {
                    if (childData.hasSharedToOthers()) {
                        statusImg.setVisibility(View.VISIBLE);
                        statusImg.setImageResource(R.drawable.devicemanage_icon_share);
                    } else {
                        statusImg.setVisibility(View.GONE);
                    }
                }
            }
        } else if (dataInfo instanceof DHAp) {
            DHAp dhApInfo = (DHAp) dataInfo;
            // The parent device is looked up so that an offline gateway marks all of its accessory
            // points offline.
            DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(dhApInfo.getDeviceId());
            if (dhApInfo != null) {
                channelName.setText(dhApInfo.getApName() == null ? "" : dhApInfo.getApName());

                // The parent device's status is read directly, so the cache must hold the device
                // for every accessory point shown.
                if (DHAp.ApStatus.offline.name().equals(dhApInfo.getApStatus()) || "offline".equals(device.getStatus())) {
                    statusImg.setVisibility(View.VISIBLE);
                    statusImg.setImageResource(R.drawable.devicemanage_icon_offline);
                } else {
                    if (dhApInfo.isCanBeUpgrade() && !dhApInfo.isShared()) {
                        statusImg.setVisibility(View.VISIBLE);
                        statusImg.setImageResource(R.drawable.devicemanage_icon_upgradeing);
                    } else if (dhApInfo.isShared()) {
                        statusImg.setVisibility(View.VISIBLE);
                        statusImg.setImageResource(R.drawable.devicemanage_icon_share_in);
                    } else {
                        if (dhApInfo.hasSharedToOthers()) {
                            statusImg.setVisibility(View.VISIBLE);
                            statusImg.setImageResource(R.drawable.devicemanage_icon_share);
                        } else {
                            statusImg.setVisibility(View.GONE);
                        }
                    }
                }

                // The icon is picked by a case-insensitive match on the accessory point's type;
                // unknown or null types get the default gateway icon.
                if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_alarmbell);
                } else if (DHAp.ApType.CurtainSensor.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_curtainsensor);
                } else if (DHAp.ApType.Defence.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_defence);
                } else if (DHAp.ApType.Magnetomer.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_magnetomer);
                } else if (DHAp.ApType.MobileSensor.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_mobilesensor);
                } else if (DHAp.ApType.RemoteControl.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_remotecontrol);
                } else if (DHAp.ApType.GasSensor.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_gas);
                } else if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_smartlock);
                } else if (DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_smokedetector);
                } else if (DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_urgencybutton);
                } else if (DHAp.ApType.WaterDetector.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_waterdetector);
                } else if (DHAp.ApType.WirelessRepeater.name().equalsIgnoreCase(dhApInfo.getApType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_repeater);
                } else {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_default);
                }
            }
        } else if (dataInfo instanceof DHFitting) {
            DHFitting dhFitting = (DHFitting) dataInfo;
            if (dhFitting != null) {
                channelName.setText(dhFitting.getName() == null ? "" : dhFitting.getName());
                // Fittings only ever show the offline badge; any other line state hides it.
                if ("offline".equals(dhFitting.getLineState())) {
                    statusImg.setVisibility(View.VISIBLE);
                    statusImg.setImageResource(R.drawable.devicemanage_icon_offline);
                } else {
                    statusImg.setVisibility(View.GONE);
                }

                // Only these three fitting types set an icon, and all three use the water-detector
                // drawable. Other types keep whatever image the reused row view already had.
                if (UniDeviceInfo.DeviceType.INFRARED_SENSOR.name().equals(dhFitting.getType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_waterdetector);
                }
                if (UniDeviceInfo.DeviceType.MOVE_SENSOR.name().equals(dhFitting.getType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_waterdetector);
                }
                if (UniDeviceInfo.DeviceType.JACK.name().equals(dhFitting.getType())) {
                    img.setImageResource(R.drawable.devicemanage_icon_gateway_waterdetector);
                }
            }
        }
    }

    /**
     * Called with a group position and that group's expanded state.
     */
    public interface OnFoldListener {
        void onFold(int position, boolean expand);
    }
}
