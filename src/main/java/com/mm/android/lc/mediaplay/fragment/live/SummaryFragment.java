/*
 * Shows the summary tab of an activity passed in the fragment arguments: its begin time, address,
 * one HTML description, its play and like counts, and a horizontal strip of its lives. Arguments
 * are read in onCreate, which also registers for play-count updates; onViewCreated then builds the
 * strip adapter and fills every view from the shared activityInfo. Likes need a login, go through
 * LiveManager2, and write the result back into activityInfo before the views are refreshed.
 * Picking a live in the strip posts a switch event on EventBus, and onDestroy frees the WebView
 * and drops the event registration.
 */
package com.mm.android.lc.mediaplay.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.CommonWebActivity;
import com.android.business.entity.ActivityInfo;
import com.android.business.entity.DescriptionInfo;
import com.android.business.entity.LiveInfo;
import com.android.business.live.LiveManager2;
import com.android.business.oauth.OAuthManager;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SummaryFragment extends BaseFragment implements View.OnClickListener,SummaryLiveRvAdapter.OnItemClickListener{

    private TextView playTimesView;
    private TextView likeTimesView;
    private TextView likeView;
    private TextView liveTimeView;
    private TextView liveAddressView ;
    private RecyclerView recyclerView;
    private View liveLayout;
    private ImageView arrowView;
    private WebView webView;
    private LinearLayout contentLayout;

    /**
     * True while the live strip is shown; the arrow button reads it to choose between hiding and
     * showing.
     */
    private boolean expanded = true;

    private SummaryLiveRvAdapter adapter;

    private EventEngine liveSwitchEngine;

    /**
     * Picks which entry of the description list the WebView shows.
     */
    private int tabIndex;

    /**
     * When true, the begin-time line is hidden.
     */
    private boolean isHistory;
    
    /**
     * Kept so a rebuilt adapter starts with the live the user last picked.
     */
    private int selectedIndex = 0;
    
    private EventEngine updatePlayTimesEngine;
    
    /**
     * Shared by all refresh methods and the callbacks; the play-count event can swap it for a new
     * object.
     */
    private ActivityInfo activityInfo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflateView(inflater);
        initViews(rootView);
        return rootView;
    }

    /**
     * The activity, tab index and history flag all come from arguments. Without an activity the
     * host activity is finished, because every view depends on it.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            if(bundle.containsKey("discovery_activity")) {
                activityInfo = (ActivityInfo) bundle.getSerializable("discovery_activity");
            }
            if(bundle.containsKey("discovery_live_tab_index")) {
                tabIndex = bundle.getInt("discovery_live_tab_index");
            }
            if(bundle.containsKey("IS_DISCOVERY_DETAIL_HISTORY")) {
                isHistory = bundle.getBoolean("IS_DISCOVERY_DETAIL_HISTORY");
            }
        }
        if(activityInfo == null) {
            exitActivity();
        }
        liveSwitchEngine = EventEngine.getEventEngine("Live_Switch");
        updatePlayTimesEngine = EventEngine.getEventEngine("Update_Play_Times");
        // Registered here and unregistered in onDestroy, so updates are heard for the whole life
        // of the fragment, even while no view exists.
        updatePlayTimesEngine.register(eventHandler);
    }
    
    private View inflateView(LayoutInflater inflater) {
        // No parent is given, so the root layout attributes in the XML are not applied here.
        return inflater.inflate(R.layout.fragment_summary, null);
    }
    
    private void initViews(View rootView) {
        bindViews(rootView);
        setupRecyclerView(rootView);
    }
    
    private void bindViews(View rootView) {
        playTimesView = (TextView) rootView.findViewById(R.id.tv_summary_play_times);

        likeTimesView = (TextView) rootView.findViewById(R.id.tv_summary_like_times);
        likeTimesView.setOnClickListener(this);

        likeView = (TextView) rootView.findViewById(R.id.tv_summary_like);
        likeView.setOnClickListener(this);
        
        liveTimeView = (TextView) rootView.findViewById(R.id.tv_summary_live_time);
        liveTimeView.setVisibility(isHistory?View.GONE:View.VISIBLE);

        liveAddressView= (TextView) rootView.findViewById(R.id.tv_summary_live_address);
        liveLayout = rootView.findViewById(R.id.ll_summary_live);

        arrowView = (ImageView) rootView.findViewById(R.id.iv_summary_arrow);
        arrowView.setOnClickListener(this);
        
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_summary_content);

        // The WebView is built in code and added to the content layout so releaseWebView can later
        // remove and destroy it.
        webView = new WebView(getActivity());
        // Single-column layout with both scrollbars off keeps the description fitted to the width
        // inside the page.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        contentLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    private void setupRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_live_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Lives are laid out side by side in one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before refreshLiveListVisibility, because that calls
        // updateLiveList, which uses the adapter without a null check.
        setupAdapter();
        refreshDetails();
        refreshLiveListVisibility();
        refreshPlayTimes();
        refreshLikeState();
        // Like status is fetched only for a logged-in user; otherwise the counts from the
        // arguments stay on screen.
        if(ProviderFactory.getAccountProvider().isLogin()) {
            loadLikeStatus();
        }
    }

    private void setupAdapter() {
        if(activityInfo != null) {
            List<LiveInfo> liveInfoList = activityInfo.getLiveInfoList();
            adapter = new SummaryLiveRvAdapter(liveInfoList);
            // Restores the last picked live so the highlight stays the same after the view is
            // rebuilt.
            adapter.setSelectedIndex(selectedIndex);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    /**
     * When the list is the same object the adapter already holds, nothing is copied and only a
     * redraw happens.
     */
    private void updateLiveList(List<LiveInfo> liveInfoList) {
        adapter.setLiveInfoList(liveInfoList);
        adapter.notifyDataSetChanged();
    }
    
    private void refreshDetails() {
        if(activityInfo != null) {
            // The begin time is scaled by 1000, treating it as seconds, and shown as year, month,
            // day, hour and minute.
            liveTimeView.setText(liveTimeView.getResources().getString(R.string.discovery_live_detail_summary_time, DateUtils.formatDate(activityInfo.getBeginTime()*1000L, "yyyy年MM月dd日 HH:mm")));
            liveAddressView.setText(activityInfo.getAddress());
            List<DescriptionInfo> descriptionInfoList = activityInfo.getDescriptionList();
            if(descriptionInfoList!=null) {
                // tabIndex must fall inside the description list; a null entry leaves the WebView
                // blank.
                DescriptionInfo descriptionInfo = descriptionInfoList.get(tabIndex);
                if(descriptionInfo != null) {
                    // The HTML is loaded with no base URL; a null or empty content loads an empty
                    // page.
                    webView.loadDataWithBaseURL(null, TextUtils.isEmpty(descriptionInfo.getContent()) ? "" : descriptionInfo.getContent(), "text/html", "UTF-8", null);
                    webView.setWebViewClient(new WebViewClient(){
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Every link the page opens is signed by OAuthManager and shown in
                            // CommonWebActivity instead of in this WebView.
                            if(url != null) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), CommonWebActivity.class);
                                url = OAuthManager.getInstance().signUrl(url);
                                intent.putExtra("url", url);
                                getActivity().startActivity(intent);
                            }
                            // Returning true for every URL, null included, stops the WebView from
                            // navigating away from the description.
                            return true;
                        }
                    });
                }
            }
        }
    }
    
    private void refreshLikeState() {
        if(activityInfo != null) {
            likeTimesView.setText(String.valueOf(activityInfo.getLikeTimes()));
            // Once the activity is liked, both like views show as selected and stop taking taps,
            // so a user can't like it twice.
            likeView.setSelected(activityInfo.isClickedFlag());
            likeView.setEnabled(!activityInfo.isClickedFlag());
            likeView.setClickable(!activityInfo.isClickedFlag());
            likeTimesView.setEnabled(!activityInfo.isClickedFlag());
            likeTimesView.setClickable(!activityInfo.isClickedFlag());
        }
    }
    
    private void refreshPlayTimes() {
        if(activityInfo != null) {
            playTimesView.setText(String.valueOf(activityInfo.getPlayTimes()));
        }
    }
    
    private void refreshLiveListVisibility() {
        if(activityInfo != null) {
            List<LiveInfo> liveInfoList = activityInfo.getLiveInfoList();
            if(liveInfoList != null) {
                // The strip is shown only when there are two or more lives; one live hides it, and
                // a null list leaves it as it was.
                if(liveInfoList.size() > 1) {
                    liveLayout.setVisibility(View.VISIBLE);
                    updateLiveList(liveInfoList);
                } else {
                    liveLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request and result pair reloads the like status.
        if(requestCode == 10086 && resultCode == 10087) {
            loadLikeStatus();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_summary_like|| v.getId() == R.id.tv_summary_like_times) {
            // The statistics event is logged before the login check, so it counts taps from users
            // who are not logged in too.
            ProviderFactory.getStatisticsProvider().onEvent("G04_discovery_live_like", "G04_discovery_live_like");

            if(!ProviderFactory.getAccountProvider().isLogin()) {
                // A user who is not logged in is sent to login and no like is sent.
                ProviderFactory.getAccountProvider().startLogin(getActivity());
            } else {
                likeActivity();
            }
        } else if(v.getId() == R.id.iv_summary_arrow) {
            if(expanded) {
                hideLiveList();
            } else {
                showLiveList();
            }
        }
    }
    
    private void showLiveList() {
        int size = (int) recyclerView.getResources().getDimension(R.dimen.discovery_live_rl_item_size);
        // Slides the strip from one item height below its place up to its resting position.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, size, Animation.ABSOLUTE, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the slide starts so the list is seen as it moves in.
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        liveLayout.startAnimation(animation);
        arrowView.setImageResource(R.drawable.home_icon_unfoldarrow);
        // The flag flips at once rather than when the animation ends, so a second tap during the
        // slide starts the opposite one.
        expanded = true;
    }
    
    private void hideLiveList() {
        int size = (int) recyclerView.getResources().getDimension(R.dimen.discovery_live_rl_item_size);
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, size);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only after the slide ends, so the list stays visible while it moves out.
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        liveLayout.startAnimation(animation);
        arrowView.setImageResource(R.drawable.home_icon_foldarrow);
        expanded = false;
    }

    private BusinessHandler likeCallback;
    
    private void likeActivity() {
        if(activityInfo != null) {
            // The callback is made once and reused for later likes.
            if(likeCallback == null) {
                likeCallback = new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The progress dialog is closed before the detached check, so it is
                        // dismissed even if the fragment has left.
                        dissmissProgressDialog();
                        if(!isAdded()||getActivity()==null) {
                            return;
                        }
                        // On success (what equal to 1) obj holds the new like count as a Long, and
                        // the activity is marked as liked.
                        if(msg.what == 1) {
                            activityInfo.setLikeTimes((Long)msg.obj);
                            activityInfo.setClickedFlag(true);
                            refreshLikeState();
                        } else {
                            // On failure arg1 carries the error code that is turned into a
                            // message.
                            toast(ErrorMessages.getErrorMessage(msg.arg1));
                        }
                    }
                };
            }
            // A progress dialog covers the request until the callback runs.
            showProgressDialog(R.layout.common_progressdialog_layout);
            LiveManager2.getInstance().queryCount(activityInfo.getActivityId(), likeCallback);
        }
    }
    
    private BusinessHandler loadLikeCallback;
    
    private void loadLikeStatus() {
        if(activityInfo != null) {
            // Like likeCallback, this one is made once and reused; no progress dialog is shown for
            // this fetch.
            if (loadLikeCallback == null) {
                loadLikeCallback = new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if(!isAdded()||getActivity()==null) {
                            return;
                        }
                        if(msg.what == 1) {
                            ActivityInfo info = (ActivityInfo)msg.obj;
                            if(info != null) {
                                // Only the liked flag and like count are copied from the fetched
                                // activity; a null result changes nothing.
                                activityInfo.setClickedFlag(info.isClickedFlag());
                                activityInfo.setLikeTimes(info.getLikeTimes());
                                refreshLikeState();
                            }
                        } else {
                            toast(ErrorMessages.getErrorMessage(msg.arg1));
                        }
                    }
                };
            }
            LiveManager2.getInstance().queryActivityDetail(activityInfo.getActivityId(), loadLikeCallback);
        }
    }
    
    /**
     * Replaces the whole activityInfo with the one carried by the event, so later like and play
     * refreshes read the new object. A null activity from the event skips the list update.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event e) {
            if(e.getEventId() == R.id.discovery_update_play_times && e.containsKey("discovery_activity")) {
                activityInfo = (ActivityInfo)e.getSerializable("discovery_activity");
                refreshPlayTimes();
                if(activityInfo != null) {
                    updateLiveList(activityInfo.getLiveInfoList());
                }
            }
        }
    };
    
    @Override
    public void onItemClick(View view, int position) {
        if(adapter != null) {
            // The adapter redraws with the new highlight before the switch event goes out.
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
            selectedIndex = position;
            Event event = Event.obtain(R.id.discovery_live_switch);
            event.putInt("discovery_live_index", selectedIndex);
            // Posted on the default EventBus with the chosen index under the discovery_live_index
            // key.
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is freed before the fragment itself is torn down.
        releaseWebView();
        super.onDestroy();
        // Pairs with the register call in readArguments.
        updatePlayTimesEngine.unregister(eventHandler);
    }
    
    private void releaseWebView() {
        // Setting the field to null after destroy lets a second call, such as onDestroy after
        // exitActivity, do nothing.
        if(webView != null) {
            if(contentLayout != null) {
                // The WebView is taken out of its parent before it is destroyed.
                contentLayout.removeView(webView);
            }
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
    }
    
    private void exitActivity() {
        // When called from readArguments the WebView does not exist yet, so only the finish takes
        // effect.
        releaseWebView();
        getActivity().finish();
    }
}
