/*
 * Recommend-page section whose header holds a BannerView and whose body is a single placeholder
 * row. The banner list passed to the constructor is given to the BannerView when the header holder
 * is created. onBindHeader and bindContentViewHolder do nothing, so no banner data is rebound when
 * views are reused.
 */
package com.mm.android.lc.recommend.sectioned;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.lc.recommend.banner.BannerItem;
import com.mm.android.lc.recommend.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

public class BannerSection extends RecommendSection {

    private List<BannerItem> banners = new ArrayList<>();

    public BannerSection(List<BannerItem> banners) {
        super(R.layout.layout_banner, R.layout.layout_recommend_empty);
        // Keeps the caller's list itself, replacing the empty default.
        this.banners = banners;
    }

    @Override
    public int getContentCount() {
        // Always one content row, so when loaded the section counts that row plus any header, even
        // with an empty banner list.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(View view) {
        return new PlaceholderViewHolder(view);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        BannerViewHolder bannerViewHolder = new BannerViewHolder(view);
        // Banners are set only here, once per created holder, so a later change to the list is not
        // pushed to holders that already exist.
        bannerViewHolder.bannerView.setBanners(banners);
        return bannerViewHolder;
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder) {

    }

    static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            bannerView = (BannerView) itemView.findViewById(R.id.home_recommended_banner);
        }
    }

}
