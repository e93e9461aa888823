/*
 * Base for the local photo and video grids. It builds a sticky-header grid around a
 * LocalFileAdapter that the subclass binds before super.onCreate, and sizes columns from the
 * subclass's gap and scale. A tap either toggles an item's selection or records it and opens it.
 * The gesture detector's show-press callback moves an orange frame to the pressed cell and stores
 * that cell's path as a grid tag. Adapter callbacks drive the action bar and grid visibility.
 * Image loading pauses while the grid flings.
 */
package com.mm.android.lc.localfile;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.localfile.adapter.LocalFileAdapter;
import com.mm.android.lc.ui.FileActionBar;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

public abstract class GridLocalFragment extends BaseFragment implements
		GestureDetector.OnGestureListener,View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		LocalFileAdapter.OnSelectionChangeListener, FileActionBar.OnActionBarClickListener {

	protected View rootView;

	protected StickyGridHeadersGridView gridView;

	protected LocalFileAdapter adapter;

	/**
	 * Set by subclass factories and saved across recreation by them; the base class only holds it.
	 */
	protected ArrayList<String> selectedFiles;

	protected LocalFileCallback fileListener;

	protected ModeListener modeListener;

	protected FileActionBar actionBar;
	
	protected SelectionListener selectionListener;

	protected ImageView emptyImage;
	protected TextView emptyTip;

	protected boolean selectMode = false;

	void setModeListener(ModeListener modeListener) {
		this.modeListener = modeListener;
	}

	public void setFileListener(LocalFileCallback fileListener) {
		this.fileListener = fileListener;
	}

	/**
	 * Registers this fragment for the adapter's selection and empty-state callbacks, so binding
	 * must come before onCreate and before the view is built.
	 */
	protected void bindAdapter(LocalFileAdapter adapter) {
		this.adapter = adapter;
		adapter.setOnSelectionChangeListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a subclass could not bind an adapter (no file list or no activity), creation stops
		// here with a RuntimeException.
		if (adapter == null) {
			throw new RuntimeException("GridLocalFragment should bind Adapter before onCreate");
		}
		// The host activity must implement LocalFileCallback; otherwise this cast throws
		// ClassCastException.
		setFileListener((LocalFileCallback) getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.file_manager_grid_fragment, null);
		gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
		gridView.setHeadersIgnorePadding(true);
		// Starting visibility follows the current count; later changes arrive through
		// onEmptyStateChanged.
		gridView.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);

		gridView.setOnTouchListener(this);

		actionBar = (FileActionBar) rootView.findViewById(R.id.action_bar);
		emptyImage = (ImageView) rootView.findViewById(R.id.iv_local_file_null_bg);
		emptyTip = (TextView) rootView.findViewById(R.id.tv_local_file_null_tip);
		actionBar.setOnActionBarClickListener(this);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on every resume so file changes made elsewhere are shown.
		adapter.notifyDataSetChanged();
	}

	protected void applyColumnCount(int column) {
		gridView.setNumColumns(column);

		// The screen width minus the side padding and the gaps between columns is split evenly,
		// then divided by the scale and truncated. With 1080 px width, 22 px padding each side, a
		// 13 px gap and 3 columns: (1080 - 44 - 26) / 3 / 1 = 336.67, giving 336.
		int width = (int) (((float) ScreenUtils.getScreenWidth(getActivity())
				- (gridView.getPaddingLeft() + gridView.getPaddingRight()) - getColumnGap() * (column - 1))
				/ column / getItemWidthScale());

		adapter.setGridHeight(width);
	}

	public void setActionMode(boolean b) {
		if (actionBar != null) {
			actionBar.setVisibility(b ? View.VISIBLE : View.GONE);
			// Each show or hide resets the bar's select-all state to off.
			actionBar.setAllSelectedState(false);
		}
		if (adapter != null) {
			adapter.setSelectionMode(b);
		}
	}

	public boolean isSelectMode() {
		if (adapter == null) {
			Logger2.log("LorreNo.GridLocalFragment", "adapter is null");
			return false;
		} else {
			return adapter.isSelectionMode();
		}
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setDisplayFlags(boolean hideTag, boolean showPlayTag) {
		if (adapter != null) {
			adapter.setDisplayFlags(hideTag, showPlayTag);
		}
	}

	@Override
	public void onShare() {

	}

	@Override
	public void onExport() {

	}

	/**
	 * Any data enables editing for the mode listener. An empty list hides the grid.
	 */
	@Override
	public void onEmptyStateChanged(boolean empty) {
		if (modeListener != null) {
			modeListener.onEditEnableChanged(!empty);
		}
		if (empty) {
			gridView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onSelectedCountChanged(int count) {
		// Only while the bar is shown; button 1 is active when at least one item is selected.
		if ((actionBar != null) && (actionBar.getVisibility() != View.GONE)) {
			actionBar.animateButton(1, count > 0);
		}
	}

	@Override
	public void onSelectAll() {
		// Each call flips select-all, and the adapter follows the bar's new state.
		boolean selected = !actionBar.getAllSelectedState();
		actionBar.setAllSelectedState(selected);
		adapter.setAllSelected(selected);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (position >= 0) {
			if (adapter.isSelectionMode()) {
				adapter.toggleSelection(position);
				if (selectionListener != null) {
					selectionListener.onSelectAllChanged(adapter.isAllSelected());
				}
			} else {
				// The tapped cell's path and grid position are recorded so a later show-press
				// knows which frame to clear.
				gridView.setTag(R.id.file_selected_item,adapter.getItemPath(position));
				lastPressedPosition = gridView.pointToPosition((int) view.getX(), (int) view.getY());

				openItem(position);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Start loading images
			LocalImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// Pause loading images
			LocalImageLoader.pause();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
	/**
	 * -1 means no cell is highlighted yet.
	 */
	private int lastPressedPosition = -1;
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		int position = gridView.pointToPosition(x, y);
		// The grid position is converted for the adapter lookup, while relPosition indexes the
		// grid's visible child views.
		int realPosition = gridView.toAdapterPosition(position);
		int relPosition = position - gridView.getFirstVisiblePosition();

		curItem:
		if(lastPressedPosition != position ) {
			View preItem = null;
			View curItem = null;
			// The old cell can only be reached as a child view while it is still on screen;
			// otherwise its frame is not reset here.
			if (lastPressedPosition >= gridView.getFirstVisiblePosition() && lastPressedPosition <= gridView.getLastVisiblePosition()) {
				preItem = gridView.getChildAt(lastPressedPosition - gridView.getFirstVisiblePosition());
			}
			curItem = gridView.getChildAt(relPosition);
			if (curItem == null || curItem.findViewById(R.id.frame_view) == null) {
				Logger2.log("LorreNo.GridLocalFragment", "curItem is null");
				break curItem;
			}
			if (preItem != null && preItem.findViewById(R.id.frame_view) != null) {
				preItem.findViewById(R.id.frame_view).setBackgroundResource(R.drawable.frame_transparent_grey_bg_1px);
			} else {
				Logger2.log("LorreNo.GridLocalFragment", "preItem is null");
			}
			curItem.findViewById(R.id.frame_view).setBackgroundResource(R.drawable.frame_transparent_orange_bg_2dp);
			gridView.setTag(R.id.file_selected_item,adapter.getItemPath(realPosition));
			// Equals position. It is stored so a second press on the same cell does nothing.
			lastPressedPosition=gridView.getFirstVisiblePosition()+relPosition;
		}

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}
	/**
	 * Built with this fragment as listener when the fragment is constructed.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);
	@Override
	public boolean onTouch(View v,MotionEvent event) {
		// When the detector reports the event as unhandled, the grid keeps its own scrolling and
		// item-click handling.
		return gestureDetector==null ? false : gestureDetector.onTouchEvent(event);
	}
	/**
	 * Divides the computed column width; a value above 1 passes a smaller height than width to
	 * setGridHeight.
	 */
	protected abstract float getItemWidthScale();
	protected abstract float getColumnGap();
	/**
	 * Receives the adapter position of a tap made outside selection mode.
	 */
	protected abstract void openItem(int position);
	public abstract void handleBack();

	/**
	 * Implemented by the host. It hears select-all changes after each toggle and mode changes
	 * after a deletion.
	 */
	public interface SelectionListener {

		void onSelectModeChanged(boolean selectMode);

		void onSelectAllChanged(boolean selectedAll);

	}

	/**
	 * Told whether editing is possible, which is true only while the adapter holds data.
	 */
	interface ModeListener {

		void onEditEnableChanged(boolean enabled);

	}



	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}
}
