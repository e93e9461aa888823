package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.BadgeView;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChannelMessageAdapter extends SwipeItemAdapter<UniChannelLatestMessageInfo> {
    private DisplayImageOptions imageOptions;
    private boolean titleFallbackEnabled;

    public ChannelMessageAdapter(int layoutId, List<UniChannelLatestMessageInfo> dataList, Context context,
                                 OnItemChildClickListener onChildClickListener) {
        super(layoutId, dataList, context, onChildClickListener);
        this.imageOptions = hasOpenItem();
        this.titleFallbackEnabled = ProviderFactory.getAPPProvider().getAppType() == 1;
    }

    private DisplayImageOptions hasOpenItem() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.message_module_common_defaultcover_small)
                .showImageOnFail(R.drawable.message_module_common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        UniChannelLatestMessageInfo channelMessage = getItem(position);
        try {
            if (channelMessage != null) {
                if (channelMessage.getChildType() == UniChannelLatestMessageInfo.ChildType.Ap.ordinal()) {
                    UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(channelMessage.getDeviceId());
                    if (deviceInfo != null) {
                        return !deviceInfo.isShareFrom();
                    }
                } else {
                    UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(channelMessage.getDeviceId(), channelMessage.getChildId());
                    return !(channelInfo != null && channelInfo.getShareState() != 4);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (BusinessException e) {
            Logger2.log("LorreNo_AlarmMessageChannelAdapter", "deviceId:" + channelMessage.getDeviceId() + "  getChannelId:" + channelMessage.getChildId());
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, UniChannelLatestMessageInfo items, int position, ViewGroup root) {
        UniChannelLatestMessageInfo channelMessage = getItem(position);
        String alarmMessageType = channelMessage.getAlarmMessageType();
        ImageView iconIv = (ImageView) viewHolder.findView(R.id.icon_badge_view);
        TextView channelNameTv = (TextView) viewHolder.findView(R.id.channel_name_tv);
        TextView messageTv = (TextView) viewHolder.findView(R.id.message_tv);
        TextView timeTv = (TextView) viewHolder.findView(R.id.time_tv);

        String time = DateUtils.formatMessageTime(context, channelMessage.getTime(), "HH:mm", null, "yy/MM/dd");
        timeTv.setText(time);
        channelNameTv.setText(channelMessage.getName());
        String title = channelMessage.getTitle();
        messageTv.setText(!titleFallbackEnabled && TextUtils.isEmpty(title) ? AlarmMessageUtils.getLatestMessageText(context, channelMessage) : title);

        BadgeView badgeView;
        if (iconIv.getTag() == null) {
            badgeView = new BadgeView(context, iconIv);
            iconIv.setTag(badgeView);
            badgeView.setBadgeMargin(-20, -10);
            badgeView.show();
        } else {
            badgeView = (BadgeView) iconIv.getTag();
        }

        badgeView.setText(channelMessage.getUnReadCount() > 99 ? "99+" : String.valueOf(channelMessage.getUnReadCount()));
        if (channelMessage.getUnReadCount() > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }

        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == channelMessage.getChildType()) {
            UniDeviceInfo deviceInfo = null;
            try {
                deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(channelMessage.getDeviceId());
            } catch (BusinessException e) {
                e.printStackTrace();
            }

            if ("-1".equalsIgnoreCase(channelMessage.getChildId())) {
                iconIv.setImageResource(R.drawable.message_cover_advice);
            } else if (deviceInfo != null && deviceInfo.getType() == UniDeviceInfo.DeviceType.SAM1000) {
                iconIv.setImageResource(R.drawable.message_module_message_cover_alarmsystem);
            } else if (deviceInfo != null && deviceInfo.getType() == UniDeviceInfo.DeviceType.AD2) {
                iconIv.setImageResource(R.drawable.message_cover_ad2);
            } else if (UniAlarmMessageType.Disarm.name().equalsIgnoreCase(alarmMessageType)
                    || UniAlarmMessageType.Away.name().equalsIgnoreCase(alarmMessageType)
                    || UniAlarmMessageType.Home.name().equalsIgnoreCase(alarmMessageType)) {
                iconIv.setImageResource(R.drawable.message_cover_h1g);
            } else {
                String defaultName = ProviderFactory.getDeviceProvider().getDevicePassword(channelMessage.getDeviceId());
                String password = TextUtils.isEmpty(defaultName) ? channelMessage.getDeviceId() : defaultName;
                ImageLoader.getInstance().displayImage(channelMessage.getThumbUrl(), iconIv, imageOptions, ProviderFactory.getDecodeProvider().createDecoderWithKey(password, channelMessage.getDeviceId()));
            }
        } else {
            iconIv.setImageResource(AlarmMessageUtils.getAlarmBadgeResId(alarmMessageType, channelMessage.getApType()));
        }
    }
}
