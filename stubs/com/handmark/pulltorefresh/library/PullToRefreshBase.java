/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served): a vertical
 * LinearLayout that wraps a scrollable Android view (getRefreshableView) between a header and a
 * footer. Pulling the wrapped view past its start (or end) shows the header (or footer); releasing
 * it once pulled past the header's own height starts a refresh and calls the listener, and
 * onRefreshComplete hides it again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.lc.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the wrapped view may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL
    }

    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pulled distance is divided by this before the header grows, so a pull feels heavy. */
    private static final float FRICTION = 2.0f;

    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final FrameLayout refreshableViewWrapper;
    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshed: PULL_FROM_START, PULL_FROM_END, or DISABLED when idle. */
    private Mode currentMode = Mode.DISABLED;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animationStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /** True when the wrapped view shows its very start, so a pull from the start may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very end, so a pull from the end may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    /** Children declared inside the layout tag go into the wrapped view when it is a ViewGroup. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh from code, as if the start (or, when only the end may be pulled, the end)
     * had been pulled and released: the header or footer shows its refreshing label and the
     * listener is called. Does nothing while a refresh runs or when the mode allows no pull.
     */
    public final void setRefreshing(boolean doScroll) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        startRefresh(mode.showHeader() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
    }

    /** Ends the running refresh: header and footer fold away and pulling works again. */
    public final void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        currentMode = Mode.DISABLED;
        header.setPulledHeight(0);
        footer.setPulledHeight(0);
    }

    /**
     * Whether a fling past the wrapped view's end shows the header or footer. This stand-in shows
     * them only for a pull, so there is nothing to switch.
     */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** Labels set through the answer go to the header, the footer, or both. */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.pullLabel = label;
                if (includeEnd) footer.pullLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshingLabel = label;
                if (includeEnd) footer.refreshingLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.releaseLabel = label;
                if (includeEnd) footer.releaseLabel = label;
            }
        };
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getY() - initialY;
                if (diff > touchSlop && mode.showHeader() && isReadyForPullStart()) {
                    beingDragged = true;
                    currentMode = Mode.PULL_FROM_START;
                } else if (diff < -touchSlop && mode.showFooter() && isReadyForPullEnd()) {
                    beingDragged = true;
                    currentMode = Mode.PULL_FROM_END;
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return mode.showHeader() && isReadyForPullStart() || mode.showFooter() && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    return onInterceptTouchEvent(event);
                }
                int pulled = Math.round(Math.abs(event.getY() - initialY) / FRICTION);
                activeLayout().setPulledHeight(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && activeLayout().isPastRelease()) {
                    startRefresh(currentMode);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }

    private LoadingLayout activeLayout() {
        return currentMode == Mode.PULL_FROM_END ? footer : header;
    }

    private void startRefresh(Mode from) {
        refreshing = true;
        currentMode = from;
        activeLayout().showRefreshing();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** The header or footer: a spinner and a label, as tall as the pull (0 when folded). */
    private static final class LoadingLayout extends LinearLayout {
        CharSequence pullLabel;
        CharSequence releaseLabel;
        CharSequence refreshingLabel;
        private final ProgressBar progress;
        private final TextView label;
        private final int releaseHeight;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            pullLabel = context.getString(R.string.ptr_pull_label);
            releaseLabel = context.getString(R.string.ptr_release_label);
            refreshingLabel = context.getString(R.string.ptr_refreshing_label);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            label = new TextView(context);
            addView(progress);
            addView(label);
            releaseHeight = Math.round(56 * context.getResources().getDisplayMetrics().density);
        }

        void setPulledHeight(int height) {
            progress.setVisibility(GONE);
            label.setText(height >= releaseHeight ? releaseLabel : pullLabel);
            setHeight(height);
        }

        boolean isPastRelease() {
            return getLayoutParams().height >= releaseHeight;
        }

        void showRefreshing() {
            progress.setVisibility(VISIBLE);
            label.setText(refreshingLabel);
            setHeight(releaseHeight);
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }
    }
}
