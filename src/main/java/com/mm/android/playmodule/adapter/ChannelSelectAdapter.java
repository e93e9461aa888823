/*
 * Binds channel rows in a selection list. Each row shows a cover image, an offline label, a title
 * and an "added" marker. The cover is loaded through ImageLoader, with caching only for non-file
 * URLs. The title combines cached device and channel names. The marker comes from addStateMap,
 * keyed by channel uuid and filled through setChannelSelected. That map is read only while a row
 * is being bound, so a changed state appears once the rows are bound again.
 */
package com.mm.android.playmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.HashMap;
import java.util.List;

public class ChannelSelectAdapter extends SimpleListAdapter<UniChannelInfo> {

    /**
     * Maps channel uuid to its selected state; a uuid that is absent counts as not selected.
     */
    private HashMap<String, Boolean> addStateMap = new HashMap<>();
    /**
     * Used for non-file URLs and cached in memory and on disk. The local options below leave
     * caching off.
     */
    private DisplayImageOptions remoteImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.play_module_common_defaultcover_small)
            .showImageForEmptyUri(R.drawable.play_module_common_defaultcover_small)
            .showImageOnFail(R.drawable.play_module_common_defaultcover_small)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    private DisplayImageOptions localImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.play_module_common_defaultcover_small)
            .showImageForEmptyUri(R.drawable.play_module_common_defaultcover_small)
            .showImageOnFail(R.drawable.play_module_common_defaultcover_small)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    public ChannelSelectAdapter(int resId, List<UniChannelInfo> list, Context context) {
        super(resId, list, context);
    }

    private DisplayImageOptions getRemoteImageOptions() {
        return remoteImageOptions;
    }

    private DisplayImageOptions getLocalImageOptions() {
        return localImageOptions;
    }

    @Override
    public void bindView(ViewHolder holder, UniChannelInfo channelInfo, int position, ViewGroup parent) {
        TextView tvIsOffline = (TextView) holder.findView(R.id.tv_is_offline);
        ImageView badgeView = (ImageView) holder.findView(R.id.icon_badge_view);
        TextView tvTitle = (TextView) holder.findView(R.id.channel_name_tv);
        TextView add = (TextView) holder.findView(R.id.add_tv);

        if (null != channelInfo) {
            DisplayImageOptions options = null;
            String imgURL = channelInfo.getBackgroudImgURL();
            // A null URL also takes the remote options; with no URL, the placeholder drawable is
            // shown.
            if (imgURL != null && imgURL.startsWith("file://")) {
                options = getLocalImageOptions();
            } else {
                options = getRemoteImageOptions();
            }
            ImageLoader.getInstance().displayImage(channelInfo.getBackgroudImgURL(), new ImageViewAware(badgeView,
                    false), options);
            if (channelInfo.isOnline()) {
                tvIsOffline.setVisibility(View.GONE);
            } else {
                tvIsOffline.setVisibility(View.VISIBLE);
            }

            // The title falls back to the channel name when the device is not in the cache. A
            // single-channel device shows the device name. A multi-channel device shows
            // "device-channel" when the app type is 1, so "Gate" and "Cam2" give "Gate-Cam2";
            // otherwise it shows just the channel name.
            DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(channelInfo.getDeviceUuid());
            if (dhDevice != null) {
                String chnName = dhDevice.getName();
                if (DeviceChecks.isMultiChannel(dhDevice)) {
                    if (ProviderFactory.getAppProvider().getAppType() == 1) {
                        chnName = dhDevice.getName() + "-" + channelInfo.getName();
                    } else {
                        chnName = channelInfo.getName();
                    }
                }
                tvTitle.setText(chnName);
            } else {
                tvTitle.setText(channelInfo.getName());
            }
            // The add_tv marker is set on every bind, so a recycled row never keeps a stale state.
            if (isChannelSelected(channelInfo)) {
                add.setVisibility(View.VISIBLE);
            } else {
                add.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null channel is ignored. A later call for the same uuid overwrites the earlier state, and
     * the map is recreated if it has become null.
     */
    public void setChannelSelected(UniChannelInfo channel, boolean state) {
        if (channel != null) {
            String uuid = channel.getUuid();
            Logger2.log("MediaSelectorAdapter", "uuid = " + uuid + ";" + "state =" + state);
            if (addStateMap == null) {
                addStateMap = new HashMap<>();
            }
            addStateMap.put(uuid, state);
        }
    }

    /**
     * Returns false for a null channel or a uuid that was never set. Otherwise it returns the
     * stored state.
     */
    private boolean isChannelSelected(UniChannelInfo channel) {
        boolean isSelected = false;
        if (channel != null) {
            String uuid = channel.getUuid();
            Logger2.log("MediaSelectorAdapter", "uuid = " + uuid);
            if (addStateMap != null && addStateMap.containsKey(uuid)) {
                Logger2.log("MediaSelectorAdapter", "mAddHashMap.get(uuid) = " + String.valueOf(addStateMap.get(uuid)));
                isSelected = addStateMap.get(uuid);
            }
        }
        return isSelected;
    }
}
