/*
 * Binds each CloudStrategy item to a list row by loading its picture URL into the row's image
 * through the Universal Image Loader singleton. The same placeholder is shown while loading, for
 * an empty URL and on failure. The caller supplies the row layout and the item list through
 * SimpleListAdapter.
 */
package com.mm.android.devicemanagermodule.cloudstorage.buycloud;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.business.entity.CloudStrategy;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CloudStrategyAdapter extends SimpleListAdapter<CloudStrategy> {
    public CloudStrategyAdapter(int layoutId, List<CloudStrategy> items, Context context) {
        super(layoutId, items, context);
    }

    /**
     * Builds a new options object for each bound row. Images are cached in memory and on disk,
     * stretched exactly to the view's size, and rotated according to their EXIF data.
     */
    private DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cloudstorage_defaultpic)
                .showImageForEmptyUri(R.drawable.cloudstorage_defaultpic)
                .showImageOnFail(R.drawable.cloudstorage_defaultpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public void bindView(ViewHolder holder, CloudStrategy o, int position, ViewGroup parentView) {
        ImageView imageView = (ImageView) holder.findView(R.id.buy_cloud_item_image);
        // Only the picture is bound; the row shows no other field of the strategy.
        ImageLoader.getInstance().displayImage(o.getPicUrl(), imageView, createDisplayOptions());
    }
}
