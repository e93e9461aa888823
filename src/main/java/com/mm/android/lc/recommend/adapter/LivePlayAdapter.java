/*
 * Shows live or recorded video activities as RecyclerView cards with a cover, a name and a play
 * count. A tap routes through ARouter to the media play screen with the activity id. The adapter's
 * live type decides which of the two detail flags is set. Each card's cover is resized to half the
 * screen width at a 16:9 ratio. The list is the caller's own instance, and the data methods change
 * it without notifying the view.
 */
package com.mm.android.lc.recommend.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.ActivityInfo;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LivePlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ActivityInfo> datas;
    private Context mContext;
    /**
     * Fixed at construction; it decides the flags for every tap: Being marks a live entry, and any
     * other value marks history.
     */
    private ActivityInfo.LiveType mType;

    private final DisplayImageOptions options = getOptions();

    public LivePlayAdapter(Context context, List<ActivityInfo> datas, ActivityInfo.LiveType type) {
        this.datas = datas;
        this.mContext = context;
        this.mType = type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null when the parent has no context; otherwise it inflates the live item layout.
        RecyclerView.ViewHolder holder = null;
        Context context;
        if ((context = parent.getContext()) != null) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_live_layout, parent, false);
            holder = new ItemVieHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemVieHolder itemHolder = (ItemVieHolder) holder;
        if (datas.size() > position) {
            final ActivityInfo info = datas.get(position);
            ImageLoader.getInstance().displayImage(info.getCoverUrl(), itemHolder.mCover, options);
            adapterPicSize(itemHolder.mCover);
            itemHolder.title.setText(info.getName());
            itemHolder.mNun.setText(String.valueOf(info.getPlayTimes()));
            itemHolder.mParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ACTIVITY_ID", info.getActivityId());
                    // The two flags are always opposites, so the play screen gets exactly one of
                    // them set.
                    bundle.putBoolean("IS_DISCOVERY_DETAIL_BEING", mType == ActivityInfo.LiveType.Being);
                    bundle.putBoolean("IS_DISCOVERY_DETAIL_HISTORY", mType != ActivityInfo.LiveType.Being);
                    ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity").with(bundle).navigation();
                }
            });

        }
    }

    /**
     * Requires the cover's layout params to be RelativeLayout params. Example: with a 1080 px
     * screen and 9 dp = 27 px, width = 540 - 27 = 513, and height = 513 * 9 / 16 = 4617 / 16 = 288
     * (integer division).
     */
    private void adapterPicSize(ImageView mCover) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCover.getLayoutParams();
        int width = mContext.getResources().getDisplayMetrics().widthPixels / 2 - ScreenUtils.dp2px(mContext, 9);
        int ratio = 9;
        int h = (width * ratio) / 16;
        layoutParams.width = width;
        layoutParams.height = h;
        mCover.setLayoutParams(layoutParams);
    }

    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.common_defaultcover_small)
                .showImageOnFail(R.drawable.common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ItemVieHolder extends RecyclerView.ViewHolder {

        RelativeLayout mParentView;
        ImageView mCover;
        TextView mNun;
        TextView title;

        public ItemVieHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View itemView) {
            mParentView = itemView.findViewById(R.id.living_layout);
            mCover = itemView.findViewById(R.id.cover);
            mNun = itemView.findViewById(R.id.num_tv);
            title = itemView.findViewById(R.id.title);
        }
    }


    public void clearData() {
        datas.clear();
    }

    /**
     * Passing the adapter's own list returns early, because clearing it first would lose all its
     * items.
     */
    public void replaceData(List<ActivityInfo> emptyData) {
        if (emptyData == datas) {
            return;
        }
        clearData();
        addData(emptyData);
    }

    public void addData(List<ActivityInfo> emptyData) {
        this.datas.addAll(emptyData);
    }

}
