/*
 * Binds video message entries into swipeable list rows, each showing the channel name, a formatted
 * time and a thumbnail that the image loader fetches and decodes with one adapter-wide key.
 * hasOpenItem derives that key from the first entry's serial code, so it needs to run before rows
 * are bound for the decoder and the reload check to see a current key. Two view tags remember the
 * url and key last loaded into each thumbnail, so a recycled row reloads only when one of them
 * differs.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class VideoMessageAdapter extends SwipeItemAdapter<VideoMessageInfo> {
    /**
     * View tag key holding the url last requested for a thumbnail; it is compared on each bind to
     * skip repeat loads.
     */
    private final int imageUrlTagKey = R.id.message_module_image_url;

    /**
     * View tag key holding the decode key the thumbnail was last loaded with, so a new key forces
     * a reload even for the same url.
     */
    private final int passwordTagKey = R.id.message_module_password;

    /**
     * Built once in the constructor and shared by every row.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Decode key used for every thumbnail; it is null until hasOpenItem runs, and again after
     * hasOpenItem finds no entries.
     */
    private String deviceSn;

    public VideoMessageAdapter(int layoutId, List<VideoMessageInfo> datas, Context context, OnItemChildClickListener listener) {
        super(layoutId, datas, context, listener);
        this.dataList = datas;
        displayOptions = buildDisplayOptions();
    }

    /**
     * One locked cover drawable is shown while loading, for an empty url and on failure. Results
     * are cached in memory and on disk, and the bitmap is stretched to the view's exact size.
     */
    private DisplayImageOptions buildDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public void bindItem(final ViewHolder holder, final VideoMessageInfo object, int position, ViewGroup viewGroup) {
        // Title and thumbnail read the entry through getItem(position), while the time below reads
        // the passed object.
        final VideoMessageInfo messageInfo = getItem(position);
        ImageView iconBadgeView = (ImageView) holder.findView(R.id.icon_badge_view);
        TextView messageTitle = (TextView) holder.findView(R.id.video_msg_title_tv);
        TextView messageTime = (TextView) holder.findView(R.id.video_msg_time_tv);

        messageTitle.setText(messageInfo.mChannelName);

        // Two-digit year, then date and 24-hour time down to seconds.
        messageTime.setText(DateUtils.formatDate(object.getTime(), "yy/MM/dd HH:mm:ss"));

        iconBadgeView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        String picUrl = messageInfo.getPicUrl();
        // An empty or null url shows the placeholder and clears both tags.
        if (!TextUtils.isEmpty(picUrl)) {
            // Only reload when the url or the key stored on the view has changed
            if (hasImageUrlChanged(iconBadgeView, picUrl)
                    || hasPasswordChanged(iconBadgeView, deviceSn)) {
                // Tags are written before the load starts, so a rebind with the same url and key
                // while the load is running does not start a second request.
                iconBadgeView.setTag(imageUrlTagKey, picUrl);
                iconBadgeView.setTag(passwordTagKey, deviceSn);
                // The decoder pairs the adapter-wide key with this entry's own serial code.
                ImageLoader.getInstance().displayImage(picUrl, iconBadgeView, displayOptions,
                        ProviderFactory.getDecodeProvider().createDecoderWithKey(deviceSn, messageInfo.getDeviceSnCode()));
            }
        } else {
            // Null tags make the next non-empty url count as changed, so a row recycled from an
            // empty entry always reloads its thumbnail.
            iconBadgeView.setTag(imageUrlTagKey, null);
            iconBadgeView.setTag(passwordTagKey, null);
            ImageLoader.getInstance().displayImage(picUrl, iconBadgeView, displayOptions);
        }
    }

    public void hasOpenItem() {
        if (dataList == null || dataList.size() == 0) {
            deviceSn = null;
            return;
        }
        // Only the first entry's serial code is read, and every row then decodes with that one
        // key.
        deviceSn = resolveDeviceSn(dataList.get(0).getDeviceSnCode());
    }

    private boolean hasImageUrlChanged(ImageView imageView, String url) {
        // A missing tag counts as changed; a freshly inflated row has no tag yet, so its first
        // non-empty url always loads.
        return imageView.getTag(imageUrlTagKey) == null
                || url.equals(imageView.getTag(imageUrlTagKey)) == false;
    }

    private boolean hasPasswordChanged(ImageView imageView, String deviceSn) {
        return imageView.getTag(passwordTagKey) == null
                || deviceSn.equals(imageView.getTag(passwordTagKey)) == false;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Every row uses the same swipe container id.
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Swiping is allowed for every row.
        return true;
    }

    // Falls back to the serial number when the device provider returns nothing
    private String resolveDeviceSn(String deviceSn) {
        String resolved = ProviderFactory.getDeviceProvider().getDevicePassword(deviceSn);
        // An empty string from the provider is treated the same as null.
        return !TextUtils.isEmpty(resolved) ? resolved : deviceSn;
    }
}
