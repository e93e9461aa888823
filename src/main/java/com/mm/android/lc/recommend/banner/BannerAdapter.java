/*
 * Feeds a horizontal banner carousel through a virtually endless adapter. getItemCount reports
 * Integer.MAX_VALUE, and bindBanner maps each position onto the real list with a modulo. Each card
 * is the screen width less a fixed margin on each side, so neighbouring cards can show at the
 * edges. Tapping a card that has a link opens it in a shareable web page.
 */
package com.mm.android.lc.recommend.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.business.CommonWebActivity;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter {

    public static int visibleCount = 7;

    /**
     * Used both for the card width here and for the starting scroll offset in BannerView, so the
     * two stay in step.
     */
    public static int horizontalMarginDp = 10;

    private List<BannerItem> banners;

    private Context context;

    public BannerAdapter(Context context, List<BannerItem> banners) {
        this.banners = banners;
        this.context = context;
    }

    /**
     * Example: on a 1080 px screen at density 3, 10 dp * 2 = 60 px, so each card is 1020 px wide.
     */
    public BannerViewHolder createBannerHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_item, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int px = ScreenUtils.dp2px(context, horizontalMarginDp * 2);
        lp.width = screenWidth - px;
        view.setLayoutParams(lp);
        return new BannerViewHolder(view);
    }

    public void bindBanner(@NonNull BannerViewHolder holder, int position) {
        if (banners != null && !banners.isEmpty()) {
            // Maps the virtual position to a real banner; with 3 banners, position 31 gives 31 % 3
            // = 1, the second banner.
            final BannerItem item = banners.get(position % banners.size());
            // New display options are built on every bind.
            ImageLoader.getInstance().displayImage(item.coverUrl, holder.imageView, getOptions());
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.link)) {
                        CommonWebActivity.startWebActivityWithShare(context, item.link);
                    }
                }
            });
        } else {
            // With no banners, an empty URI makes the image loader show the default banner
            // drawable.
            ImageLoader.getInstance().displayImage("", holder.imageView, getOptions());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindBanner((BannerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBannerHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A near-unlimited count lets the carousel scroll in either direction from the middle
        // start that BannerView sets.
        return Integer.MAX_VALUE;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public BannerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
        }
    }

    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.discover_default_banner)
                .showImageForEmptyUri(R.drawable.discover_default_banner)
                .showImageOnFail(R.drawable.discover_default_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }
}
