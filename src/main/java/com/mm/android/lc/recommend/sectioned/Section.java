package com.mm.android.lc.recommend.sectioned;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link SectionedRecyclerViewAdapter} section can display all types of items: section header, loading, error,
 * loaded content and section footer.
 * <br/><br/>
 * Each {@link SectionedRecyclerViewAdapter} section returns a {@link State}
 * that determines what type of view to display: loading, error or loaded content.
 */
public abstract class Section {

    /**
     * LOADING-loading view
     * FAILED-error view
     * LOADED-loaded content
     */
    public enum State {
        LOADING,
        LOADED,
        FAILED
    }

    /**
     * A new section starts as LOADED and shows its content rows until its state is changed.
     */
    private State state = State.LOADED;

    /**
     * Package-private so the adapter and sections in this package can set these flags directly.
     */
    boolean visible = true;
    boolean hasFooter = false;
    boolean hasHeader = false;

    int itemCount;

    /**
     * Boxed ids are null until assigned.
     */
    Integer loadingLayoutId, failedLayoutId;

    Integer headerLayoutId, footerLayoutId, itemLayoutId;

    /**
     * Package-private constructor: only classes in this package can extend Section directly.
     */
    Section() {
    }

    /**
     * Get current section's state
     *
     * @return Section's state
     */
    public final State getState() {
        return state;
    }

    /**
     * Get current section's visibility
     *
     * @return Section's visibility
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Current section has a footer or not
     *
     * @return true: shows footer, false: doesn't show footer
     */
    public final boolean hasFooter() {
        return hasFooter;
    }

    /**
     * Current section has a header or not
     *
     * @return true: shows header, false: doesn't show header
     */
    public final boolean hasHeader() {
        return hasHeader;
    }

    /**
     * Get current section's loading layout id
     *
     * @return section's loading layout id
     */
    public final Integer getLoadingLayoutId() {
        return loadingLayoutId;
    }

    /**
     * Get current section's failed layout id
     *
     * @return section's failed layout id
     */
    public final Integer getFailedLayoutId() {
        return failedLayoutId;
    }

    /**
     * Get the loaded items count
     *
     * @return loaded items count
     */
    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Get current section's header layout id
     *
     * @return section's header layout id
     */
    public final Integer getHeaderLayoutId() {
        return headerLayoutId;
    }

    /**
     * Get current section's footer layout id
     *
     * @return section's footer layout id
     */
    public final Integer getFooterLayoutId() {
        return footerLayoutId;
    }

    /**
     * The layout of the section's content rows.
     */
    public final Integer getItemLayoutId() {
        return itemLayoutId;
    }

    /**
     * show specific view on the viewholder according to section state
     */
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is passed only in LOADED. Loading and failed states each occupy a single
        // row, so their binders take no position.
        switch (state) {
            case LOADING:
                onBindLoading(holder);
                break;
            case LOADED:
                bindContentViewHolder(holder, position);
                break;
            case FAILED:
                onBindFailed(holder);
                break;
            default:
                // Reached only if State gains a value without a case here.
                throw new IllegalStateException("Invalid state");
        }
    }

    /**
     * Get currents total count including header, footer and state view.
     *
     * @return current total count
     */
    public final int getTotalCount() {
        // This count uses getContentCount(), not the itemCount field. Example: LOADED with 3
        // items, a header and a footer gives 5; LOADING with only a header gives 2.
        int count;

        switch (state) {
            case LOADING:
            case FAILED:
                // Loading and failed show one state row, whatever the content count is.
                count = 1;
                break;
            case LOADED:
                count = getContentCount();
                break;
            default:
                throw new IllegalStateException("Invalid state");
        }

        if (hasFooter) {
            count += 1;
        }

        if (hasHeader) {
            count += 1;
        }

        return count;
    }

    /**
     * Override this to return a configured viewholder for the header.
     *
     * @param view inflated view
     * @return the ViewHolder
     */
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    /**
     * Override this to bind the header viewholder when the view comes into the screen
     *
     * @param holder The ViewHolder
     */
    public void onBindHeader(RecyclerView.ViewHolder holder) {
    }

    /**
     * Override this to return a configured viewholder for the footer.
     *
     * @param view inflated the view
     * @return the ViewHolder
     */
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    /**
     * Override this to bind the footer viewholder when the view comes into the screen
     *
     * @param holder ViewHolder
     */
    public void onBindFooter(RecyclerView.ViewHolder holder) {
    }

    /**
     * Should return a viewholder for your loading view.
     * Override this to return a setup viewholder.
     * Set {@link Section#loadingLayoutId} to change the layout resource.
     *
     * @param view return the view
     * @return the ViewHolder
     */
    public RecyclerView.ViewHolder createLoadingViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    /**
     * Override this to bind the loading viewholder when the view comes into the screen
     *
     * @param holder ViewHolder
     */
    public void onBindLoading(RecyclerView.ViewHolder holder) {
    }

    /**
     * Should return a viewholder for your failed view.
     * Override this to return a setup viewholder.
     * Set {@link Section#failedLayoutId} to change the layout resource.
     *
     * @param view inflated the view
     * @return the ViewHolder
     */
    public RecyclerView.ViewHolder createFailedViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    /**
     * Override this to bind the failed viewholder when the view comes into the screen
     *
     * @param holder ViewHolder
     */
    public void onBindFailed(RecyclerView.ViewHolder holder) {
    }

    /**
     * Get current section content count
     *
     * @return content count
     */
    public abstract int getContentCount();

    /**
     * Should return a viewholder for your content view.
     * Override this to return a setup viewholder.
     *
     * @param view inflated the view
     * @return ViewHolder
     */
    public abstract RecyclerView.ViewHolder createContentViewHolder(View view);

    /**
     * Binds the content item at the given position when the section is loaded
     *
     * @param holder ViewHolder
     */
    public abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);

}
