/*
 * Binds one recommendation block as a header row over up to four content cells from a
 * RecommendInfo result, each cell showing a cover, title, browse count and prize count. Cells are
 * bound from body items by position, positions past the body get placeholders, and clicks open
 * links through CommonWebActivity.startWebActivityWithShare. The header shows the title, a
 * background picked from RecommendDataLoader.BG_IMAGES and an optional more link. Unlike
 * LivingSection, cells get no extra padding and the header keeps its layout margins.
 */
package com.mm.android.lc.recommend.sectioned;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.CommonWebActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.RecommendDataLoader;
import com.mm.android.mobilecommon.entity.RecommendInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 资讯Section
 */

public class PlatSection extends RecommendSection {

    private List<RecommendInfo.ResultBean.BodyBean> body;

    private RecommendInfo.ResultBean.HeadBean head;
    private Context context;

    /**
     * Header background index; left at 0 when a negative value is passed, so the modulo in
     * onBindHeader never goes negative.
     */
    private int position;

    /**
     * Built before the constructor body runs and shared by every cell bind of this section.
     */
    private final DisplayImageOptions displayOptions = buildImageOptions();

    /**
     * data must be non-null; the layout ids go to RecommendSection, which sets up a header row.
     */
    public PlatSection(Context context, RecommendInfo.ResultBean data, int position) {
        super(R.layout.layout_home_recomment_head, R.layout.layout_recommend_plat);
        this.context = context;

        head = data.getHead();
        body = data.getBody();
        if (position >= 0) {
            this.position = position;
        }
    }

    @Override
    public int getContentCount() {
        // Caps cells at four: 7 items give 4, 2 items give 2, an empty body gives none.
        return body.size() <= 4 ? body.size() : 4;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(View view) {
        return new PlatHolder(view);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int index) {
        PlatHolder platHolder = (PlatHolder) holder;

        // Out-of-range index: default cover, and both counters reset to "0".
        if (body.size() <= index) {
            platHolder.cover.setImageResource(R.drawable.discover_default_information);
            platHolder.watchView.setText("0");
            platHolder.goodView.setText("0");
        } else {
            // Declared final so the click listener can capture it.
            final RecommendInfo.ResultBean.BodyBean bodyBean = body.get(index);
            ImageLoader.getInstance().displayImage(bodyBean.getCover(), platHolder.cover, displayOptions);

            platHolder.title.setText(bodyBean.getTitle());
            platHolder.watchView.setText(String.valueOf(bodyBean.getBrowseCount()));
            // Second counter comes from getPrizeCount, converted to text.
            platHolder.goodView.setText(String.valueOf(bodyBean.getPrizeCount()));

            // A new listener replaces whatever the recycled view held, so a click opens the link
            // of the item bound last.
            platHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWebActivity.startWebActivityWithShare(context, bodyBean.getLink());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new PlatHeadHolder(view);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder) {
        PlatHeadHolder headHolder = (PlatHeadHolder) holder;
        headHolder.title.setText(head.getTitle());


        // With four background entries, position 5 picks entry 1.
        headHolder.titleBg.setImageResource(RecommendDataLoader.BG_IMAGES.get(position % RecommendDataLoader.BG_IMAGES.size()));
        // The more group and the header click are driven only by the head's more flag.
        if (head.isMoreFlag()) {
            headHolder.moreGroup.setVisibility(View.VISIBLE);
            headHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWebActivity.startWebActivityWithShare(context, head.getMoreLink());
                }
            });
        } else {
            headHolder.moreGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Header views are resolved once per holder instead of on each bind.
     */
    static class PlatHeadHolder extends RecyclerView.ViewHolder {
        TextView title;

        Group moreGroup;
        ImageView titleBg;
        ConstraintLayout parentLayout;

        public PlatHeadHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            moreGroup = (Group) itemView.findViewById(R.id.more_group);
            title = (TextView) itemView.findViewById(R.id.title);
            titleBg = (ImageView) itemView.findViewById(R.id.title_bg);
            parentLayout = (ConstraintLayout) itemView.findViewById(R.id.parent_layout);

        }
    }

    /**
     * Cell views resolved once; layout carries the click listener.
     */
    static class PlatHolder extends RecyclerView.ViewHolder {

        ConstraintLayout layout;

        TextView watchView;
        TextView goodView;

        TextView title;

        ImageView cover;


        public PlatHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            layout = (ConstraintLayout) itemView.findViewById(R.id.plat_layout);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            watchView = (TextView) itemView.findViewById(R.id.watch_view);
            goodView = (TextView) itemView.findViewById(R.id.good_view);
            title = (TextView) itemView.findViewById(R.id.title);

        }
    }

    /**
     * The same default drawable stands in while loading, for an empty URI and on failure; images
     * are cached in memory and on disk and stretched to the view's size.
     */
    private DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.discover_default_information)
                .showImageForEmptyUri(R.drawable.discover_default_information)
                .showImageOnFail(R.drawable.discover_default_information)
                .cacheInMemory(true)

                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }
}
