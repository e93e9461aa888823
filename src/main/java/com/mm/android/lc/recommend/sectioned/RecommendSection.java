/*
 * Base for the recommendation sections: its constructors fill Section's item count or header and
 * item layout fields. The loading, failed and footer hooks are marked final, so every subclass
 * keeps Section's default handling of those states.
 */
package com.mm.android.lc.recommend.sectioned;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * UI适配
 */

public abstract class RecommendSection extends Section {


    /**
     * Sets itemCount alone, leaving the header and layout fields untouched.
     */
    public RecommendSection(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * A section with a header row above its content rows, each inflated from the layout given.
     */
    public RecommendSection(int headerLayoutId, int itemLayoutId) {
        // Both layouts are inflated by Section; hasHeader makes it reserve the header row.
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.hasHeader = true;
    }


    /*
     * 以下状态View沿用Section的默认处理，子类不可覆盖
     * */
    @Override
    public final void onBindLoading(RecyclerView.ViewHolder holder) {
        super.onBindLoading(holder);
    }

    @Override
    public final RecyclerView.ViewHolder createFailedViewHolder(View view) {
        return super.createFailedViewHolder(view);
    }

    @Override
    public final void onBindFailed(RecyclerView.ViewHolder holder) {
        super.onBindFailed(holder);
    }

    @Override
    public final RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return super.createFooterViewHolder(view);
    }
}
