/*
 * Binds each DHChannel as a card: its name, a cover image loaded through ImageLoader, an offline
 * panel or a play button, and a share badge. The card is sized to 16:9 from the screen width. The
 * groupIndex and ChannelClickListener given at construction are used by the offline help link,
 * which reports (groupIndex, position, HELP) to identify both the group and the item. When an
 * ApKeyApi is supplied, it provides the cover URL for channels in auto cover mode. The share state
 * also depends on the parent device, which is looked up in ProviderFactory's device cache.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.adapter.CommonRecyclerViewAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonRecyclerViewHolder;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.devicecontrol.ApKeyApi;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * This class is used to adapte the list to implement recycleview that shows the channels of a device.
 */

public class DeviceChannelAdapter extends CommonRecyclerViewAdapter<DHChannel> {

    /**
     * The help click reads this field when the tap happens, not when the row is bound, so
     * setGroupIndex also changes what already-attached listeners report.
     */
    int groupIndex  = 0;
    DeviceAdapter.ChannelClickListener clickListener;
    /**
     * May be null, in which case the channel's own picUrl is always used as the cover.
     */
    private ApKeyApi coverResolver;

    public DeviceChannelAdapter(RecyclerView view, int groupIndex, ApKeyApi coverResolver,
                                DeviceAdapter.ChannelClickListener listener) {
        super(view, R.layout.dev_list_channel_child_item);

        this.clickListener = listener;
        this.groupIndex = groupIndex;
        this.coverResolver = coverResolver;
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder viewHolder, DHChannel dhChannel, final int position) {

        TextView alName = viewHolder.findView(R.id.channel_info_txt);
        ImageView alImg = viewHolder.findView(R.id.cover_img);
        View offlineContainer = viewHolder.findView(R.id.offline_tip_container);
        ImageView playBtn = viewHolder.findView(R.id.play_btn);
        ImageView shareImg = viewHolder.findView(R.id.channel_share_img);

        playBtn.setImageResource(R.drawable.home_icon_play_big);
        alName.setText(dhChannel.getChannelName());
        alImg.setClickable(false);

        // 通道封面
        String cover = dhChannel.getPicUrl();
        // The resolver is used only when picType equals the "auto" mode name, ignoring case, and a
        // resolver exists. Otherwise the stored picUrl is displayed as is.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(dhChannel.getPicType()) &&
                coverResolver != null) {
            cover = coverResolver.getCoverUrl(dhChannel.getDeviceId(), dhChannel.getChannelId());
        }
        // The display options are built fresh from the helper on every bind.
        ImageLoader.getInstance().displayImage(cover, alImg, DeviceMainPageHelper.getDisplayImageOptions().build());

        // 视频在线还是离线
        if ("offline".equalsIgnoreCase(dhChannel.getDhDevice().getStatus()) || "offline".equalsIgnoreCase(dhChannel.getStatus())) {
            // The offline panel shows when either the device or the channel status is "offline",
            // ignoring case. The play button is hidden in that case.
            offlineContainer.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
            TextView offlineTime = viewHolder.findView(R.id.offline_time_txt);
            TextView help = viewHolder.findView(R.id.help_txt);
            // In PaaS mode the help link is shown and the offline time is always hidden. Otherwise
            // the time shows only when lastOfflineTime is non-empty, formatted by DateUtils.
            help.setVisibility(DeviceCapabilities.isPaasMode() ? View.VISIBLE : View.GONE);
            if (DeviceCapabilities.isPaasMode() || TextUtils.isEmpty(dhChannel.getLastOfflineTime())) {
                offlineTime.setVisibility(View.GONE);
            } else {
                offlineTime.setVisibility(View.VISIBLE);
                offlineTime.setText(DateUtils.formatTime(dhChannel.getLastOfflineTime()));
            }
            // clickListener is called without a null check, so one must be supplied at
            // construction whenever offline channels can appear. position is the value at bind
            // time.
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(groupIndex, position, DeviceMainPageHelper.ClickType.HELP);
                }
            });
        } else {
            // The help link and offline time are not reset here; they stay hidden because their
            // container is GONE.
            offlineContainer.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);
        }

        // The cache may return null, which the share check below treats as "device not shared to
        // others".
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());

        // 分享
        boolean shareParam = dhChannel.isShared();
        boolean isSharedParam = dhChannel.hasSharedToOthers();
        // The badge is hidden only when the channel is neither shared in nor shared out and the
        // cached device, if any, is not shared to others. For example, an unshared channel on a
        // device that is shared out still shows the badge.
        if(!shareParam && !isSharedParam
                && (device == null || !device.hasSharedToOthers())){
            shareImg.setVisibility(View.GONE);
        }else{
            shareImg.setVisibility(View.VISIBLE);
            // The icon depends only on isShared. A shared-in channel gets the share-in icon; every
            // other visible case, including a badge shown only because of the device, gets the
            // outgoing icon.
            int shareImgRes = dhChannel.isShared() ? R.drawable.home_icon_passagewaysharein : R.drawable.home_icon_passagewayshare;
            shareImg.setImageResource(shareImgRes);
        }

        // 设置保持16:9
        RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        float scale = this.context.getResources().getDisplayMetrics().density;
        // Integer arithmetic truncates both values. For example, width 1080 at density 3 gives
        // (1080 - 30) * 5 / 7 = 750 px wide and 750 * 9 / 16 = 421 px high.
        lp.width = (int) (width - 10 * scale) * 5 / 7;
        lp.height = lp.width * 9 / 16;
        // Same margin scheme as the ap list: 10dp before the first card and 10dp after every card.
        if (position == 0) {
            lp.leftMargin = (int) (10 * scale);
        }
        lp.rightMargin = (int) (10 * scale);
        viewHolder.getRootView().setLayoutParams(lp);
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
}
