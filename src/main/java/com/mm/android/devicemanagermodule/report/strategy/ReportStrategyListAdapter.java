/*
 * Binds each report strategy entry in a list row to its picture only. The item's picture URL is
 * loaded into the row image through the shared Universal Image Loader instance.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ReportStrategyListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ReportStrategyListAdapter extends SimpleListAdapter<ReportStrategyListInfo> {
	public ReportStrategyListAdapter(int itemResId, List<ReportStrategyListInfo> adapterItems, Context context) {
		super(itemResId, adapterItems , context);
	}

	/**
	 * One package drawable is used for all three placeholder states: while loading, for an empty
	 * URL and on failure. Images are cached in memory and on disk, EXACTLY_STRETCHED scales them
	 * to fill the view, and EXIF orientation is honoured.
	 */
	private DisplayImageOptions buildImageOptions() {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.td2_package_year)
		.showImageForEmptyUri(R.drawable.td2_package_year)
		.showImageOnFail(R.drawable.td2_package_year)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}


	@Override
	public void bindView(ViewHolder holder, ReportStrategyListInfo item, int position, ViewGroup parent) {
		// Rows differ only by picture, and a fresh options object is built on each bind.
		ImageView imageView = (ImageView) holder.findView(R.id.buy_report_item_image);
		ImageLoader.getInstance().displayImage(item.getPicUrl(), imageView, buildImageOptions());
	}
}
