/*
 * Binds snap key rows from IApSnapKeyItem entries: key text, time text, a title image and a status
 * image. Each item can override the text color with a color id. The layout's own text colors are
 * captured once so that rows can go back to them.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class ApSnapKeyAdapter extends SimpleListAdapter<IApSnapKeyItem> {

	/**
	 * Captured from the first bound row, before any override is applied. Later rows restore these,
	 * so a recycled row does not keep another item's color.
	 */
	private ColorStateList mDefaultKeyColor;
	private ColorStateList mDefaultTimeColor;

	public ApSnapKeyAdapter(List<IApSnapKeyItem> list, Context context) {
		super(R.layout.item_ap_snap_key_list, list, context);
	}

	@Override
	public void bindView(ViewHolder viewHolder, IApSnapKeyItem item, int position, ViewGroup parent) {
		TextView keyView = (TextView) viewHolder.findView(R.id.tv_snapkey);
		TextView timeView = (TextView) viewHolder.findView(R.id.tv_time);
		ImageView titleView = (ImageView) viewHolder.findView(R.id.iv_title);
		ImageView statusView = (ImageView) viewHolder.findView(R.id.iv_status);
		if (mDefaultKeyColor == null) {
			mDefaultKeyColor = keyView.getTextColors();
			mDefaultTimeColor = timeView.getTextColors();
		}
		if (item != null) {
			keyView.setText(item.getSnapKey());
			timeView.setText(item.getTimeStr(false));
			// A zero color id skips the override and restores the layout's default text color.
			if (item.getStringColorId() != 0) {
				keyView.setTextColor(context.getResources().getColor(item.getStringColorId()));
				timeView.setTextColor(context.getResources().getColor(item.getStringColorId()));
			} else {
				keyView.setTextColor(mDefaultKeyColor);
				timeView.setTextColor(mDefaultTimeColor);
			}
			// A zero title id leaves the ImageView's current image as it is.
			if (item.getTitleResId() != 0) {
				titleView.setImageResource(item.getTitleResId());
			}
			statusView.setImageResource(item.getStatusImgId());
		}
	}

}
