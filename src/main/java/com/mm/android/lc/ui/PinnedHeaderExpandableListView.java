package com.mm.android.lc.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose header view stretches when pulled down, with a floating toast view placed
 * by scroll position. Scroll events are intercepted and then forwarded.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
    /**
     * Interface definition for a callback to be invoked when the group is changed.
     */
    public interface OnGroupSelectChangedListener {

        public void onHeaderRatio(float ratio);

        public void onScrollState(int scrollState);

        public void onGroupChanged(int previousGroup, int currentGroup);

    }

    private OnGroupSelectChangedListener groupSelectListener;
    private View headerView;
    private View toastView;
    private int headerHeight;
    private int toastWidth;
    private int toastHeight;
    private ExpandableListAdapter adapter;
    ViewGroup.LayoutParams emptyLayoutParams = new ViewGroup.LayoutParams(0, 0);

    private int currentGroup = -1;

    public void setOnGroupSelectChangedListener(OnGroupSelectChangedListener listener) {
        groupSelectListener = listener;
    }

    /**
     * The constructor.
     * @param context The context.
     * @param attrs The attribute set.
     */
    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListeners();
    }

    /**
     * The constructor.
     * @param context The context.
     * @param attrs The attribute set.
     * @param defStyle The default style.
     */
    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerListeners();
    }

    /**
     * Calls super so the overridden setOnScrollListener does not store the internal listener as
     * the external one.
     */
    private void registerListeners() {
        // We take on the responsibility of notifying the listener of scroll events.
        // We will notify it of the events we have intercepted.
        super.setOnScrollListener(internalScrollListener);
        // The group click listener always returns true, so tapping a group row never expands or
        // collapses it.
        super.setOnGroupClickListener(groupClickListener);
    }

    /**
     * Register a callback to be invoked when the list is scrolled.
     * We intercept the scroll events as we want to change the displayed views in response.
     * @param listener The listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Keep a reference to the listener and notify events to that
        // listener when we have intercepted them.
        externalScrollListener = listener;
    }

    /**
     * Set the adapter to use.
     * @param adapter The adapter.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    /**
     * Set the toast view of the list.
     * @param toastView The toast view.
     */
    public void setToastView(View toastView) {
        this.toastView = toastView;
        this.toastView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Change the views according to the scroll position.
     * @param groupPosition The group position.
     * @param childPosition The child position.
     */
    private void updatePinnedHeader(int groupPosition, int childPosition) {
        // Runs on every scroll with the group and child of the first visible row. It does nothing
        // while there is no adapter or no group.
        if (null == adapter || adapter.getGroupCount() == 0) {
            return;
        }
        if (null != groupClickListener) {
            // onGroupChanged fires only when the top group changes. The first call reports -1 as
            // the previous group.
            if (this.currentGroup != groupPosition) {
                if (groupSelectListener != null) {
                    groupSelectListener.onGroupChanged(this.currentGroup, groupPosition);
                }
                this.currentGroup = groupPosition;
            }
            // getChildVisibility returns 0, the same value as View.VISIBLE, when the top row is a
            // group's last child or a collapsed group row. Only then is the ratio reported.
            if (getChildVisibility(groupPosition, childPosition) == View.VISIBLE) {
                View toastLayout = getChildAt(0);
                int totalHeight = toastLayout.getHeight();
                if (0 != totalHeight) {
                    // The share of the top row still on screen, e.g. bottom 30 of height 120 gives
                    // 0.25.
                    float ratio = (float) toastLayout.getBottom() / totalHeight;
                    if (groupSelectListener != null) {
                        groupSelectListener.onHeaderRatio(ratio);
                    }
                }
            }
        }
        if (toastEnabled) {
            // State 0 puts the toast's top at the top edge of the first visible row. State 2 puts
            // it just below that row. State 1 hides it.
            int state = getHeaderState(groupPosition, childPosition);
            switch (state) {
                case 0:
                case 2:
                    View topChild = getChildAt(0);
                    int bottom = topChild.getBottom();

                    // shift up by the first child's height
                    if (state == 0) {
                        bottom = bottom - topChild.getHeight();
                    }
                    toastView.layout(0, bottom, toastWidth, bottom + toastHeight);
                    toastVisible = true;
                    break;

                case 1:
                    toastVisible = false;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Get the visibility of the child.
     * @param groupPosition The group position.
     * @param childPosition The child position.
     * @return The visibility of the child.
     */
    private int getChildVisibility(int groupPosition, int childPosition) {
        if (groupPosition != -1 && childPosition == adapter.getChildrenCount(groupPosition) - 1) {
            return 0;
        }
        // childPosition -1 means the row is a group row, not a child.
        if (childPosition == -1 && !isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    /**
     * Get the state of the header.
     * @param groupPosition The group position.
     * @param childPosition The child position.
     * @return 2 without a group, 0 on the first group's row, 1 otherwise.
     */
    public int getHeaderState(int groupPosition, int childPosition) {
        // A group of -1 means the first visible row belongs to no group, e.g. a list header view.
        if (groupPosition == -1) {
            return 2;
        } else if (groupPosition == 0 && childPosition == -1) {
            return 0;
        }
        return 1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header height is fixed once, while headerHeight is 0, at 9/16 of the measured width:
        // 1080 wide gives 607.
        if (headerView != null && headerHeight == 0) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerHeight = headerView.getMeasuredWidth() * 9 / 16;
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            if (null != params) {
                params.height = headerHeight;
            } else {
                // If the header has no layout params, the shared emptyLayoutParams is filled in
                // and used.
                emptyLayoutParams.height = headerHeight;
                emptyLayoutParams.width = headerView.getWidth();
                params = emptyLayoutParams;
            }
            headerView.setLayoutParams(params);
        }

        // The toast size is measured only once, while toastHeight is 0.
        if (toastView != null && toastHeight == 0) {
            measureChild(toastView, widthMeasureSpec, heightMeasureSpec);
            toastWidth = toastView.getMeasuredWidth();
            toastHeight = toastView.getMeasuredHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (toastView != null && toastEnabled && toastVisible) {
            // Drawn after the children so the toast sits on top of them.
            drawChild(canvas, toastView, getDrawingTime());
        }
    }

    @Override
    public void addHeaderView(View view) {
        // Only one header is kept; adding another removes the previous one.
        if (this.headerView != null) {
            removeHeaderView(this.headerView);
        }
        this.headerView = view;
        super.addHeaderView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pulling down from a fully shown header stretches it by half the drag, so a 200 px drag
        // adds 100 px. Moving back above the start point snaps it back to headerHeight and ends
        // the stretch.
        boolean handled = true;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (headerDragging) {
                    float currentY = ev.getY();
                    float syy = currentY - touchDownY;
                    if (syy <= 0) {
                        ViewGroup.LayoutParams params = headerView.getLayoutParams();
                        params.height = headerHeight;
                        headerView.setLayoutParams(params);
                        headerDragging = false;
                        break;
                    }
                    float icScale = syy / 2 + headerHeight;
                    ViewGroup.LayoutParams params = headerView.getLayoutParams();
                    params.height = (int) icScale;
                    headerView.setLayoutParams(params);
                    // While stretching, the move is consumed and not passed on, so the list does
                    // not scroll.
                    return handled;
                } else if (headerView != null) {
                    int currentHeaderHeight = headerView.getBottom();
                    // A stretch starts only when the header's bottom equals headerHeight, meaning
                    // it is fully shown at the top. The anchor Y is taken from this first move.
                    if (headerHeight == currentHeaderHeight) {
                        headerDragging = true;
                        touchDownY = ev.getY();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, a stretched header animates back to headerHeight.
                if (headerDragging) {
                    headerDragging = false;
                    animateHeaderRestore();
                }
                break;

            default:
                break;
        }
        handled = super.onTouchEvent(ev);
        return handled;
    }

    private void animateHeaderRestore() {
        // Animates the height back to headerHeight over 200 ms. It does nothing when the header is
        // already shorter.
        int currentHeight = headerView.getHeight();
        if (currentHeight < headerHeight) {
            return;
        }
        ValueAnimator scaleAnimator = ObjectAnimator.ofInt(currentHeight, headerHeight);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.setDuration(200).start();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                params.height = height;
                headerView.setLayoutParams(params);
            }
        });
    }

    private boolean toastEnabled = false;
    private boolean toastVisible = false;

    private float touchDownY;
    private boolean headerDragging  = false;

    private OnScrollListener externalScrollListener = null;

    private OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (null != groupSelectListener) {
                groupSelectListener.onScrollState(scrollState);
            }
            // Pass through to external listener as long as the adapter has groups.
            if (externalScrollListener != null
                && adapter != null
                && adapter.getGroupCount() != 0) {
                externalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Turns the first visible flat position into group and child; child is -1 on a group
            // row.
            long flatPosition = getExpandableListPosition(firstVisibleItem);
            int groupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
            int childPosition = ExpandableListView.getPackedPositionChild(flatPosition);
            // update the pinned view
            updatePinnedHeader(groupPosition, childPosition);

            // Pass through to external listener as long as the adapter has groups.
            if (externalScrollListener != null
                && adapter != null
                && adapter.getGroupCount() != 0) {
                externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    private OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };
}
