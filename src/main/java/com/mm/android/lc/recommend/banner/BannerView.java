/*
 * Combines a horizontal RecyclerView, a page-snapping helper and a dot indicator into a
 * self-scrolling banner. setBanners rebuilds the adapter, jumps to a position well inside the
 * virtual list and updates the indicator whenever scrolling settles. When there is more than one
 * banner, a single-thread scheduler posts a step to the next card every 3 seconds. stopAutoScroll
 * ends that scheduler, and setBanners calls it before doing anything else.
 */
package com.mm.android.lc.recommend.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerView extends RelativeLayout {

    private RecyclerView recyclerView;

    private BannerIndicator indicator;

    private ScheduledExecutorService scheduler;

    private SmoothLinearLayoutManager layoutManager;

    private List<BannerItem> banners;

    private Context context;

    public BannerView(Context ctx) {
        this(ctx, null);
    }

    public BannerView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
        this.context = ctx;
    }

    public BannerView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        this.context = ctx;

        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_banner, this, true);
        recyclerView = findViewById(R.id.recycler);
        layoutManager = new SmoothLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        indicator = findViewById(R.id.indicator);
    }

    public void setBanners(List<BannerItem> list) {
        stopAutoScroll();
        // An empty list gets one blank item added to the caller's own list, so the default banner
        // is shown and auto-scroll stays off.
        if(list.size() == 0){
            list.add(new BannerItem("","")); // 给默认数据
        }
        banners = new ArrayList<>();
        banners.addAll(list);
        BannerAdapter adapter = new BannerAdapter(context, banners);
        recyclerView.setAdapter(adapter);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(banners.size()*10, ScreenUtils.dp2px(context, BannerAdapter.horizontalMarginDp));
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // The fling listener must be cleared before attaching, because attachToRecyclerView throws
        // when a fling listener is already set.
        recyclerView.clearOnScrollListeners();
        recyclerView.setOnFlingListener(null);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        indicator.setNumber(banners.size());
        indicator.setPosition(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    //当前中间item的位置位置
                    int position = layoutManager.findFirstVisibleItemPosition() + 1;
                    int i = position % banners.size();
                    indicator.setPosition(i);
                }
            }
        });
        // Auto-scroll runs only when there is more than one banner; a single banner also hides the
        // indicator.
        if(list != null && list.size() > 1){
            startAutoScroll();
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    public void startAutoScroll() {
        if (recyclerView != null && layoutManager != null) {
            // Each call creates a new scheduler, so each start should be paired with
            // stopAutoScroll.
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The timer runs on a background thread, so the scroll is posted to the
                    // RecyclerView's UI thread.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            //当前中间item的位置位置
                            int position = layoutManager.findFirstVisibleItemPosition() + 1;
                            // Scrolling to the card one past the centred one moves the carousel
                            // forward by one card on each tick.
                            recyclerView.smoothScrollToPosition(position + 1);
                        }
                    });
                }
            }, 3000, 3000, TimeUnit.MILLISECONDS);
        }
    }

    public void stopAutoScroll() {
        if (scheduler != null) {
            // Shutdown cancels the repeating ticks; the scheduler field still points to the
            // stopped scheduler.
            scheduler.shutdown();
        }
    }
}
