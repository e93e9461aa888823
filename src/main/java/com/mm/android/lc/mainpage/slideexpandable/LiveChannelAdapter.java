/*
 * Fills each row of the live channel list on top of the view from the wrapped adapter: cover
 * image, play or offline control, name, share button and alarm reminder button. For each position
 * it looks up the channel's device in the device cache. The device decides the offline time text
 * and whether sharing is dimmed. The filled row then goes to the parent adapter. When a row is
 * dimmed, the share button's first colour and icons are stored in a view tag, so a recycled row
 * can get them back later.
 */
package com.mm.android.lc.mainpage.slideexpandable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveChannelAdapter extends AbstractSlideExpandableListAdapter {

    private static final String TAG = "29060" + LiveChannelAdapter.class.getName();
    private int toggleId;
    private int expandableId;
    /**
     * Each getView call overwrites this with the current row's serial code, which is used to build
     * the decoder for that row's cover image.
     */
    private String deviceSnCode;
    private DisplayImageOptions imageOptions;

    @Override
    public View getToggleView(View view) {
        return view.findViewById(toggleId);
    }

    @Override
    public View getExpandableView(View view) {
        return view.findViewById(expandableId);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The wrapped adapter creates or recycles the row view, and this method only sets its
        // contents.
        View v = wrapped.getView(position, view, viewGroup);
        final ChannelInfo channel = (ChannelInfo) getItem(position);

        ImageView video_cover = (ImageView) v.findViewById(R.id.list_item_cover);
        ImageView play_btn = (ImageView) v.findViewById(R.id.list_item_play);
        View offline_btn = v.findViewById(R.id.list_item_offline);
        TextView offline_time = (TextView) v.findViewById(R.id.list_item_offline_time);

        TextView name = (TextView) v.findViewById(R.id.list_item_name);

        TextView btnShare = (TextView) v.findViewById(R.id.list_item_btn_share_live);
        TextView btnMsg = (TextView) v.findViewById(R.id.list_item_btn_remind);

        DeviceInfo device = null;
        if (channel != null) {
            // If the cache lookup fails or there is no channel, device stays null, which blanks
            // the offline time and leaves sharing enabled unless the channel itself is missing.
            try {
                device = ProviderManager.getDeviceCacheProvider().getDevice(channel.getDeviceUuid());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        if (channel != null) {

            this.deviceSnCode = channel.getDeviceSnCode();

            // The decoder is built from the serial code just stored, so the cover image is decoded
            // for this row's device.
            ImageLoader.getInstance().displayImage(channel.getBackgroudImgURL(), video_cover, imageOptions,
                    ProviderFactory.getDecodeProvider().createDecoder(deviceSnCode));

            // Online rows show a play button and clear any offline time left over from a recycled
            // row.
            if (channel.getState() == ChannelInfo.ChannelState.Online) {
                play_btn.setVisibility(View.VISIBLE);
                offline_btn.setVisibility(View.GONE);
                offline_time.setText("");
                play_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playChannel(v.getContext(), channel);
                    }
                });
            } else {
                play_btn.setVisibility(View.GONE);
                offline_btn.setVisibility(View.VISIBLE);
                // With no cached device, an empty string is formatted instead of the last offline
                // time.
                offline_time.setText(DateUtils.formatTime(device != null ? device.getLastOffLineTime() : ""));
                offline_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playChannel(v.getContext(), channel);
                    }
                });
            }
            name.setText(channel.getName());
        }

        boolean isIHG = false;
        boolean isShareFrom = false;
        if (device != null) {
            isIHG = device.getCatalog() == DeviceInfo.DeviceCatalog.IHG;
            // channel is non-null here, because device is only looked up when a channel exists.
            isShareFrom = channel.isShare() || device.isShareFrom();
        }

        if (isIHG || isShareFrom || channel == null) {
            // The style is saved only once, so dimming an already dimmed row never overwrites the
            // original colours with the dimmed ones.
            if (btnShare.getTag(R.id.list_item_btn_share_live) == null) {
                btnShare.setTag(R.id.list_item_btn_share_live,
                        new Object[]{btnShare.getTextColors(), btnShare.getCompoundDrawables()});
            }
            // Semi-transparent white text, with the disabled share icon, marks sharing as
            // unavailable.
            btnShare.setTextColor(0x4cffffff);
            Drawable topDrawable = App.getAppContext().getResources().getDrawable(R.drawable.camerlist_list_share_off_disable);
            btnShare.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        } else if (channel.getPublicExpire() * 1000L > 0L) {
            //正在共享
            restoreShareStyle(btnShare);
            btnShare.setText(R.string.video_live_share_ing);
            // The button is unselected while sharing and selected otherwise, so the selector shows
            // the two states differently.
            btnShare.setSelected(false);
        } else {
            restoreShareStyle(btnShare);
            btnShare.setText(R.string.video_live_share);
            btnShare.setSelected(true);
        }
        enableFor(v, position);

        btnShare.setVisibility(View.VISIBLE);
        // Channels with the paas flag set get no remind button.
        if (channel != null && channel.getPaasflag()) {
            btnMsg.setVisibility(View.GONE);
        } else {
            btnMsg.setVisibility(View.VISIBLE);
        }

        // A missing channel or any status other than On shows the alarm as off.
        if (channel != null && channel.getRemindStatus() == ChannelInfo.RemindStatus.On) {
            btnMsg.setText(R.string.video_alarm_on);
            btnMsg.setSelected(true);
        } else {
            btnMsg.setText(R.string.video_alarm_off);
            btnMsg.setSelected(false);
        }
        // The parent receives the already filled row.
        return super.getView(position, v, viewGroup);
    }

    /**
     * Puts back the share button colour and icons saved before the row was dimmed.
     */
    private void restoreShareStyle(TextView btnShare) {
        // The tag is null when this row was never dimmed, and then the current style is left as it
        // is.
        Object[] style = (Object[]) btnShare.getTag(R.id.list_item_btn_share_live);
        if (style != null) {
            btnShare.setTextColor((ColorStateList) style[0]);
            Drawable[] d = (Drawable[]) style[1];
            // setCompoundDrawables keeps the bounds the saved drawables already had, unlike the
            // intrinsic-bounds call used when dimming.
            btnShare.setCompoundDrawables(d[0], d[1], d[2], d[3]);
        }
    }

    /**
     * Reports a play statistics event, then opens the media play screen through ARouter with the
     * channel's uuid and an online flag set to true.
     */
    private void playChannel(Context context, final ChannelInfo channel) {
        ProviderFactory.getStatisticsProvider().reportEvent("realPlay_play", "realPlay_play");
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channel.getUuid());
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

}
