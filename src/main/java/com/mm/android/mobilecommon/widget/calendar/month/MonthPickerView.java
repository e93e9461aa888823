/*
 * Shows a vertically scrolling list of yearly month grids backed by a MonthSelectAdapter and
 * exposes the months picked in them. The constructor reads the DayPickerView styleable attributes
 * and sets the layout manager. attachAdapter must be called before the selection getter or setter,
 * because the adapter is only created there.
 */
package com.mm.android.mobilecommon.widget.calendar.month;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.mm.android.mobilecommon.R;

import java.util.List;
import java.util.Map;

public class MonthPickerView extends RecyclerView {

	protected Context context;

	protected int currentPosition = 0;

	protected int lastPosition = 0;

	protected MonthSelectAdapter adapter;

	protected long scrollOffset;

	private OnScrollListener scrollListener;

    private TypedArray styleAttrs;

	public MonthPickerView(Context context) {
		this(context, null);
	}

	public MonthPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MonthPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        // In the layout editor no attributes are read and no layout manager is set, so the view
        // stays empty there.
        if (!isInEditMode()) {
            // Kept for the view's whole life because the adapter, and each MonthView it creates,
            // reads its colors from it.
            styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
            initView(context);
        }
	}

	public void attachAdapter() {
		updateAdapter();
		setAdapter(adapter);
	}

	public void initView(Context context) {
		setLayoutManager(new LinearLayoutManager(context));
		this.context = context;
		configureScroll();

		scrollListener = new OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				MonthView monthView = (MonthView) recyclerView.getChildAt(0);
				if (monthView == null) {
					return;
				}
				scrollOffset = dy;

				lastPosition = currentPosition;
			}

		};
	}

	protected void updateAdapter() {
		// The adapter is created only once, so repeated calls keep the same selection map.
		if (adapter == null) {
		    adapter = new MonthSelectAdapter(getContext(), styleAttrs);
		}
		adapter.notifyDataSetChanged();
		// Lands on the last row, which is the current year because rows run from the earliest year
		// upward.
		scrollToPosition(adapter.getItemCount() - 1);
	}

	protected void configureScroll() {
		setVerticalScrollBarEnabled(false);
		setOnScrollListener(scrollListener);
		setFadingEdgeLength(0);
		setItemViewCacheSize(15);
	}

	public Map<String, SelectedMonth> getSelectedMonthList() {
		return adapter.getSelectedMonths();
	}

	public void setSelectedMonthList(List<SelectedMonth> list) {
		// A list with more than five months is ignored as a whole, matching the adapter's
		// five-month cap.
		if (list == null || list.size() > 5) {
			return;
		}
		adapter.selectMonths(list);
	}

    protected TypedArray getTypedArray() {
        return styleAttrs;
    }
}
