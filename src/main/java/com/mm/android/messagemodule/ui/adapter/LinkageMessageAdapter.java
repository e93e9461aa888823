/*
 * Binds linkage messages into plain list rows that show a name, an image and a live-preview link.
 * The image URL is the first picture URL if there is one, otherwise the thumbnail URL. ImageLoader
 * loads it with a decoder keyed by the device's password value or id. Taps on the preview link go
 * to the PreviewClickListener with the row's position.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LinkageMessageAdapter extends SimpleListAdapter<UniLinkageMessageInfo> {
    private DisplayImageOptions imageOptions;
    /**
     * The same list object passed to the superclass; bindView reads rows from it by position
     * instead of using the item argument.
     */
    private List<UniLinkageMessageInfo> items;
    private PreviewClickListener listener;

    /**
     * Receives the tapped row's list position as groupPosition.
     */
    public interface PreviewClickListener {
        void onPreviewClick(int groupPosition);
    }

    public LinkageMessageAdapter(int layoutId, List<UniLinkageMessageInfo> data, Context context, PreviewClickListener listener) {
        super(layoutId, data, context);
        this.items = data;
        this.imageOptions = createImageOptions();
        this.listener = listener;
    }

    /**
     * The big locked cover shows while loading, for an empty URI and on failure, with caching in
     * memory and on disk.
     */
    private DisplayImageOptions createImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_big)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_big)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void bindView(ViewHolder viewHolder, UniLinkageMessageInfo item, final int position, ViewGroup root) {
        final UniLinkageMessageInfo item1 = items.get(position);
        ImageView iconIv = (ImageView) viewHolder.findView(R.id.alarm_record_image);
        TextView titleTv = (TextView) viewHolder.findView(R.id.title_tv);
        TextView previewTv = (TextView) viewHolder.findView(R.id.livepreview_tv);

        titleTv.setText(item1.getName());
        String url = null;
        // A non-empty picture list wins over the thumbnail URL, and only its first entry is shown.
        if (item1.getPicurlArray() != null && !item1.getPicurlArray().isEmpty()) {
            url = item1.getPicurlArray().get(0);
        } else {
            url = item1.getThumbUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            // The decoder key is the provider's getDevicePassword value, or the device id when
            // that value is empty.
            String defaultName = ProviderFactory.getDeviceProvider().getDevicePassword(item1.getDeviceId());
            String password = TextUtils.isEmpty(defaultName) ? item1.getDeviceId() : defaultName;
            ImageLoader.getInstance().displayImage(url, iconIv, imageOptions, ProviderFactory.getDecodeProvider().createDecoderWithKey(password, item1.getDeviceId()));
        } else {
            // Cancels any load still pending on this recycled view, so an earlier row's image
            // cannot land on it, then shows the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(iconIv);
            iconIv.setImageResource(R.drawable.message_module_common_cover_locked_big);
        }

        // A new listener on each bind captures this row's position; when no listener was given,
        // taps do nothing.
        previewTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewClick(position);
                }
            }
        });
    }
}
