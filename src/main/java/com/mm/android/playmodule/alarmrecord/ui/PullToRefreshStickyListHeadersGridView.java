/*
 * Supplies the pull-to-refresh base with a grid that has sticky headers and scrolls vertically.
 * The base calls createRefreshableView to get the view it wraps, and that call is passed to
 * createGridView, so a subclass can supply another GridView by overriding that one method. Each
 * constructor only forwards to the matching base constructor.
 */
package com.mm.android.playmodule.alarmrecord.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

public class PullToRefreshStickyListHeadersGridView extends
		PullToRefreshAdapterViewBase<GridView> {

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return createGridView(context,attrs);
	}

	public PullToRefreshStickyListHeadersGridView(Context context) {
		super(context);
	}

	public PullToRefreshStickyListHeadersGridView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshStickyListHeadersGridView(Context context,
			Mode mode) {
		super(context, mode);
	}

	public PullToRefreshStickyListHeadersGridView(Context context,
			Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	/**
	 * Returning VERTICAL makes the base treat vertical pulls as the refresh gesture.
	 */
	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	protected GridView createGridView(Context context, AttributeSet attrs) {
		final GridView gridView = new StickyGridHeadersGridView(context,attrs );;
		return gridView;
	}


}
