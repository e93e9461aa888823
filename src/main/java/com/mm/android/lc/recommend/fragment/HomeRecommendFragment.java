/*
 * Builds the home recommendation page as a sectioned two-column grid with pull-to-refresh. On
 * start it shows cached data from RecommendDataLoader and then requests fresh data; the handler's
 * result replaces recommendInfo and the sections are rebuilt in onFirstVisible. While a request is
 * in flight, the loading flag makes the list swallow touches. LoadSir switches between the list
 * and an empty page depending on whether the result has any beans.
 */
package com.mm.android.lc.recommend.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.RecommendDataLoader;
import com.mm.android.lc.recommend.banner.BannerItem;
import com.mm.android.lc.recommend.sectioned.BannerSection;
import com.mm.android.lc.recommend.sectioned.LivingSection;
import com.mm.android.lc.recommend.sectioned.PlatSection;
import com.mm.android.lc.recommend.sectioned.SectionedRecyclerViewAdapter;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.RecommendInfo;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.loadsir.HomeRecommendEmptyCallback;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.PullToRefreshRecyclerView;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends RxLazyFragment implements PullToRefreshBase.OnRefreshListener {
    PullToRefreshRecyclerView refreshLayout;
    CommonTitle commonTitle;

    RecyclerView recyclerView;
    /**
     * True from the start of requestData until the handler gets a reply; setupTouchBlock reads it.
     */
    private boolean loading;
    private SectionedRecyclerViewAdapter adapter;
    private RecommendInfo recommendInfo;
    private BusinessHandler messageHandler;
    private RecommendDataLoader dataManager;
    private LoadService loadService;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovert_layout;
    }

    @Override protected void bindViews(View view) {
        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.recycle);
        commonTitle = (CommonTitle) view.findViewById(R.id.title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        dataManager = new RecommendDataLoader();
        setupTitle();
        initViews();
        initListeners();
        initLoadSir();
        showProgressDialog(R.layout.common_progressdialog_layout);
        loadData();
        requestData();
    }

    /**
     * The Convertor decides the page from a RecommendInfo: null or empty beans give the empty
     * callback, anything else the success state. Reload from the empty page only puts the
     * pull-to-refresh view into its refreshing state if it is not already refreshing.
     */
    private void initLoadSir() {
        // 初始化loadSir
        loadService = new LoadSir.Builder()
                .addCallback(new HomeRecommendEmptyCallback())
                .setDefaultCallback(HomeRecommendEmptyCallback.class)
                .build()
                .register(recyclerView, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);
                    }
                }, new Convertor<RecommendInfo>() {
                    @Override
                    public Class<? extends com.kingja.loadsir.callback.Callback> map(RecommendInfo recommendInfo) {
                        return (recommendInfo.getBeans() == null || recommendInfo.getBeans().isEmpty())
                                ? HomeRecommendEmptyCallback.class
                                : SuccessCallback.class;
                    }
                });
    }

    /**
     * If reading the cache fails, recommendInfo stays null and onFirstVisible leaves the list
     * untouched. The progress dialog is dismissed in either case.
     */
    private void loadData() {
        try {
            recommendInfo = dataManager.loadAllFromCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dissmissProgressDialog();
        onFirstVisible();
    }

    private void setupTitle() {
        commonTitle.initView(0, 0, R.string.discovery_main);

        // Only for app type 0 is the title replaced by the icon name of the cached tab at index 3.
        // The list must hold at least four entries. An empty name keeps the default title.
        if(ProviderFactory.getAPPProvider().getAppType()==0){
            TabListInfo.TabListBean tabListBean= TabListInfo.getTabListFormCache(getActivity()).get(3);
            String iconName= tabListBean.getIconName();
            if(!TextUtils.isEmpty(iconName)){
                commonTitle.setTitleTextCenter(iconName);
            }
        }
    }

    @Override protected void initViews() {
        // Pull from the start only; this page has no load-more.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override protected void initListeners() {
        // recyclerView is only obtained here, which is why this must run before initLoadSir.
        recyclerView = refreshLayout.getRefreshableView();

        recyclerView.setBackgroundResource(R.color.c43);

        adapter = new SectionedRecyclerViewAdapter();
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // Each row has two spans. Items of a PlatSection always take the full row. In other
        // sections, item view types 0 and 1 also take the full row, and any other type takes one
        // span. For example, two items of type 2 in a LivingSection sit side by side.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                int rt = 2;
                if (!(adapter.getSectionForPosition(position) instanceof PlatSection)) {
                    switch (adapter.getSectionItemViewType(position)) {
                        case 0:
                        case 1:
                            break;
                        default:
                            rt = 1;
                            break;
                    }
                }
                return rt;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // 设置滚动阻断器
        setupTouchBlock();
    }

    /**
     * Rebuilds every section from recommendInfo, in the order of its beans. Each section gets its
     * bean's index in that list. Types other than Banner, Plat and Living add no section. It runs
     * after the cache load and after each successful request.
     */
    @Override protected void onFirstVisible() {
        if (recommendInfo != null) {
            adapter.removeAllSections();
            for (int index = 0; index < recommendInfo.getBeans().size(); index++) {
                RecommendInfo.ResultBean item = recommendInfo.getBeans().get(index);
                RecommendInfo.RecommendType type = item.getType();
                switch (type) {
                    case Banner:
                        adapter.addSection(new BannerSection(toBannerItems(item.getBody())));
                        break;
                    case Plat:
                        adapter.addSection(new PlatSection(getActivity(), item, index));
                        break;
                    case Living:
                        adapter.addSection(new LivingSection(getActivity(), item, index));
                        break;
                }
            }
            adapter.notifyDataSetChanged();
            // Switches LoadSir to the empty page or the list, using the Convertor from
            // initLoadSir.
            loadService.showWithConvertor(recommendInfo);
        }
    }

    /**
     * Each body entry becomes one banner item made from its cover and link, in the same order.
     */
    private List<BannerItem> toBannerItems(List<RecommendInfo.ResultBean.BodyBean> body){
        List<BannerItem> rt=new ArrayList<>();
        for(RecommendInfo.ResultBean.BodyBean item:body){
            rt.add(new BannerItem(item.getCover(),item.getLink()));
        }
        return rt;
    }

    /**
     * The handler is created once and reused for every refresh. The reply ends the refresh
     * animation and clears loading. what 1 carries a new RecommendInfo in obj; anything else shows
     * the error message for the code in arg1.
     */
    private void requestData() {
        if (messageHandler == null) {
            messageHandler = new BusinessHandler() {
                @Override public void handleBusiness(Message msg) {
                    // Replies that arrive after the fragment is detached are dropped, so no views
                    // are touched without an activity.
                    if (HomeRecommendFragment.this.isAdded() && HomeRecommendFragment.this.getActivity() != null) {
                        refreshLayout.onRefreshComplete();
                        loading = false;
                        if (msg.what == 1) {
                            recommendInfo = (RecommendInfo) msg.obj;
                            onFirstVisible();
                        } else {
                            toast(ErrorMessages.getErrorMessage(msg.arg1));
                        }
                    }
                }
            };
        }
        loading = true;
        dataManager.loadAsync(messageHandler);
    }

    /**
     * Returning loading consumes every touch while a request is running, so the list cannot be
     * scrolled or tapped until the reply arrives.
     */
    private void setupTouchBlock() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return loading;
            }
        });
    }

    /**
     * A pull from the top issues a new request with the same shared handler.
     */
    @Override public void onRefresh(PullToRefreshBase refreshView) {
        requestData();
    }
}
