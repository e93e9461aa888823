/*
 * Binds one recommendation block to a RecyclerView as a header row plus up to four content cells
 * built from a RecommendInfo result. The constructor keeps the result's head and body.
 * getContentCount caps the cell count, and bindContentViewHolder fills each cell from the body
 * item at its position or with a placeholder. onBindHeader sets the title, a background picked by
 * sectionIndex and an optional click-through. Each click target opens its link through
 * CommonWebActivity.startWebActivityWithShare using the stored context.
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
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.lc.recommend.RecommendDataLoader;
import com.mm.android.mobilecommon.entity.RecommendInfo;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 直播Section
 */

public class LivingSection extends RecommendSection {

    /**
     * Items in display order; only the first four are ever counted as cells.
     */
    private List<RecommendInfo.ResultBean.BodyBean> body;

    private RecommendInfo.ResultBean.HeadBean head;
    private Context context;

    /**
     * Stays 0 when the constructor gets a negative index, so the modulo in onBindHeader never
     * produces a negative list index.
     */
    private int sectionIndex;

    /**
     * Runs before the constructor body; one options object serves every cell bind of this section.
     */
    private final DisplayImageOptions displayOptions = buildImageOptions();

    /**
     * data must be non-null; the two layout ids go to RecommendSection, which marks this section
     * as having a header.
     */
    public LivingSection(Context context, RecommendInfo.ResultBean data, int sectionIndex) {
        super(R.layout.layout_home_recomment_head, R.layout.layout_recommend_living);
        this.context = context;

        head = data.getHead();
        body = data.getBody();

        if (sectionIndex >= 0) {
            this.sectionIndex = sectionIndex;
        }

    }

    @Override
    public int getContentCount() {
        // At most four cells: a body of 6 gives 4, a body of 3 gives 3, an empty body gives 0.
        return body.size() <= 4 ? body.size() : 4;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(View view) {
        return new LivingHolder(view);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        LivingHolder livingHolder = (LivingHolder) holder;
        // Padding is applied before the data check, so placeholder cells get the same spacing as
        // filled ones.
        applyPadding(livingHolder.layout, position);

        // A position past the end of body gets the default cover and a count of "0" instead of an
        // item.
        if (body.size() <= position) {
            livingHolder.cover.setImageResource(R.drawable.discover_default_live);
            livingHolder.watchView.setText("0");

        } else {
            // Declared final so the click listener below can capture this item.
            final RecommendInfo.ResultBean.BodyBean bodyBean = body.get(position);
            // The image loads asynchronously; displayOptions puts the default cover in place while
            // loading, for an empty URI and on failure.
            ImageLoader.getInstance().displayImage(bodyBean.getCover(), livingHolder.cover, displayOptions);
            livingHolder.title.setText(bodyBean.getTitle());
            livingHolder.watchView.setText(String.valueOf(bodyBean.getBrowseCount()));

            // Each bind sets a fresh listener, replacing the one left by whatever item this
            // recycled view showed before.
            livingHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWebActivity.startWebActivityWithShare(context, bodyBean.getLink());
                }
            });
        }
    }

    /**
     * Even positions get 10dp left and 6dp right, odd ones 6dp left and 10dp right, with 15dp
     * below; position 2 takes the even case and position 3 the odd one, so neighbouring cells
     * mirror each other.
     */
    private void applyPadding(ConstraintLayout layout, int position) {
        if (position % 2 == 0) {
            layout.setPadding(ScreenUtils.dp2px(context, 10), 0, ScreenUtils.dp2px(context, 6), ScreenUtils.dp2px(context, 15));
        } else {
            layout.setPadding(ScreenUtils.dp2px(context, 6), 0, ScreenUtils.dp2px(context, 10), ScreenUtils.dp2px(context, 15));
        }
    }


    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new LivingHeadHolder(view);
    }


    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder) {
        LivingHeadHolder headHolder = (LivingHeadHolder) holder;
        headHolder.title.setText(head.getTitle());
        // Gives the header a 6dp bottom margin before the content cells.
        CommonUtils.setViewMargins(headHolder.parentLayout, 0, 0, 0, ScreenUtils.dp2px(context, 6));

        // Background cycles through BG_IMAGES by section index: with three entries, sectionIndex 4
        // picks entry 1.
        headHolder.titleBg.setImageResource(RecommendDataLoader.BG_IMAGES.get(sectionIndex % RecommendDataLoader.BG_IMAGES.size()));
        // When the head allows more, the more group is shown and the whole header opens
        // getMoreLink on click.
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
     * Header views are looked up once when the holder is created and reused on every bind.
     */
    static class LivingHeadHolder extends RecyclerView.ViewHolder {
        TextView title;

        Group moreGroup;
        ImageView titleBg;
        ConstraintLayout parentLayout;

        public LivingHeadHolder(View itemView) {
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
     * Cell views are resolved once per holder; layout is both the padding target and the click
     * target.
     */
    static class LivingHolder extends RecyclerView.ViewHolder {

        ConstraintLayout layout;

        TextView watchView;

        TextView title;

        ImageView cover;


        public LivingHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            layout = (ConstraintLayout) itemView.findViewById(R.id.living_layout);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            watchView = (TextView) itemView.findViewById(R.id.watch_view);
            title = (TextView) itemView.findViewById(R.id.title);

        }
    }

    /**
     * Caches images in memory and on disk, honours EXIF orientation and stretches each image to
     * the exact view size.
     */
    private DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.discover_default_live)
                .showImageForEmptyUri(R.drawable.discover_default_live)
                .showImageOnFail(R.drawable.discover_default_live)
                .cacheInMemory(true)

                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    
}
