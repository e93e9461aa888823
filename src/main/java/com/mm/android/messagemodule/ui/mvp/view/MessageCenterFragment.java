/*
 * Drives the message-center tab: a header row of push-category entries with badge dots sits above
 * a pull-to-refresh list of per-channel latest alarm messages, and the presenter does all loading
 * and calls back through the view methods here. Three atomic flags shared with the presenter
 * record whether a load is running and whether a general or an alarm refresh is pending. EventBus
 * events and visibility changes consult those flags, either querying at once or deferring until
 * the fragment is shown again. A map of the latest message per push type, keyed by type name,
 * feeds the header clicks and badge updates.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.ChannelMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.PushCenterContract;
import com.mm.android.messagemodule.ui.mvp.presenter.MessageCenterPresenter;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.CommonEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import q.rorbin.badgeview.QBadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterFragment<T extends PushCenterContract.PushCenterPresenter> extends BaseMvpFragment<T>
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        PushCenterContract.PushCenterView, SwipeItemAdapter.OnItemChildClickListener {

    protected final int maxMessageTypes = 3;
    //消息队列是否正在获取数据
    protected AtomicBoolean isDataLoading = new AtomicBoolean(false);
    //是否有新的消息
    protected AtomicBoolean hasNewMessage = new AtomicBoolean(false);
    /**
     * Starts true, so the first time the fragment becomes visible an alarm query runs even before
     * any alarm event has arrived.
     */
    protected AtomicBoolean hasNewAlarmMessage = new AtomicBoolean(true);
    protected CommonTitle commonTitle;
    //列表控件
    protected PullToRefreshListView refreshLayout;
    //消息列表适配器
    protected ChannelMessageAdapter adapter;
    protected ListView listView;
    protected LinearLayout emptyLayout;
    //用户推送
    protected LinearLayout personalPushLayout;
    //系统消息按钮
    protected LinearLayout systemLayout;
    protected boolean isCloudMode;
    //云相册
    protected LinearLayout cloudAlbumLayout;
    //移动侦测
    protected LinearLayout videoMessageLayout;
    protected QBadgeView personalBadge;
    protected QBadgeView systemBadge;
    protected QBadgeView cloudAlbumBadge;
    protected QBadgeView videoMessageBadge;
    //HashMap 最新消息对象缓存
    protected HashMap<String, UniPushCenterMessageInfo> messageInfoMap = new HashMap<>();
    /**
     * Set from onHiddenChanged and forced to true in onItemClick; while true, new-message events
     * only raise the pending flags instead of querying.
     */
    protected boolean isHidden = false;
    /**
     * Bound to the Looper of the thread that constructs the fragment; the delayed refresh
     * runnables in startAutoRefresh and completeRefreshDelayed run on it.
     */
    protected Handler handler = new Handler();
    /**
     * Cleared by the first setUserVisibleHint call that gets past its guard, so only that call
     * starts an auto refresh.
     */
    protected boolean isFirstVisible = true;

    @Nullable
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only DataMessageEvent codes are handled; any other event type is passed to the base
        // class alone.
        if (event instanceof CommonEvent.DataMessageEvent) {
            String action = event.getCode();
            switch (action) {
                case "event_message_new_system_message":
                case "event_message_new_personal_message":
                case "event_message_new_video_message":
                case "event_message_new_lorreno_message":
                case "event_message_new_nice_day":
                    // A new message arriving while a load runs is dropped rather than queued. When
                    // visible, a query runs only if none is already pending; when hidden, the
                    // pending flag is set so onHiddenChanged or setUserVisibleHint runs the query
                    // later.
                    if (!isDataLoading.get()) {
                        if (!isHidden) {
                            if (!hasNewMessage.get()) {
                                queryNewMessages();
                            }
                        } else {
                            hasNewMessage.set(true);

                        }
                    }
                    break;
                case "event_message_no_video_message":
                    // Resets the cached video entry to an empty title and time 0 and hides its
                    // badge dot, without a query.
                    UniPushCenterMessageInfo finalMessageInfo = messageInfoMap.get(UniMessageInfo.MsgType.VideoMessage.name());
                    finalMessageInfo.setTime(0L);
                    finalMessageInfo.mContentTitle = "";
                    updateBadge(videoMessageBadge, false);
                    break;
                case "event_message_delete_change":
                case "event_message_new_alarm_message":
                    // Same gating as the new-message branch, but using the alarm flag: a deletion
                    // change re-queries alarm data, while a new alarm passes the channel id
                    // carried in the event data to the presenter's removeChannel.
                    if (!isDataLoading.get()) {
                        if (!isHidden) {
                            if (!hasNewAlarmMessage.get()) {
                                if ("event_message_delete_change".equalsIgnoreCase(action)) {
                                    LogHelper.log("QueryByStepHandler", "EVENT_MESSAGE_DELETE_CHANGE mHasAlarmNewMsg.get()" + hasNewAlarmMessage.get());
                                    queryAlarmMessages();
                                } else {
                                    String channelId = (String) ((CommonEvent.DataMessageEvent) event).getData();
                                    mPresenter.removeChannel(channelId);
                                }
                            }
                        } else {
                            hasNewAlarmMessage.set(true);
                        }
                    }
                    break;
                case "event_message_clear_cache":
                    mPresenter.clearList();
                    break;
                case "event_message_device_deleted":
                    mPresenter.markAllRead();
                    break;
                case "event_message_alarm_message_result":
                    if (!isDataLoading.get()) {
                        // Reuses the visibility path: it marks the fragment shown and runs
                        // whichever alarm or general queries are pending.
                        onHiddenChanged(false);
                    }
                    break;
            }
        }
    }

    /**
     * 推送消息导航栏点击监听器
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Fast repeated taps are ignored. Each header entry maps to its cached latest-message
            // entry and a statistics event name, and the name stays "message_systemMessage" if no
            // branch matches.
            if (!UiUtils.isFastClick()) {
                UniPushCenterMessageInfo finalMessageInfo = null;
                String clickEvent = "message_systemMessage";

                int viewId = view.getId();
                if (viewId == R.id.personal_push_ll) {
                    ProviderFactory.getStatisticsProvider().onEvent("B18_meesage_go_to_person", "B18_meesage_go_to_person");
                    finalMessageInfo = messageInfoMap.get(UniMessageInfo.MsgType.UserPushMessage.name());
                    clickEvent = "message_personMessage";
                } else if (viewId == R.id.system_ll) {
                    ProviderFactory.getStatisticsProvider().onEvent("B19_meesage_go_to_system", "B19_meesage_go_to_system");
                    finalMessageInfo = messageInfoMap.get(UniMessageInfo.MsgType.SystemMessage.name());
                    clickEvent = "message_systemMessage";
                } else if (viewId == R.id.videomessage_ll) {
                    finalMessageInfo = messageInfoMap.get(UniMessageInfo.MsgType.VideoMessage.name());
                    clickEvent = "message_personMessage";
                } else if (viewId == R.id.cloudalbum_ll) {
                    finalMessageInfo = messageInfoMap.get(UniMessageInfo.MsgType.CloudAlbum.name());
                    clickEvent = "message_personMessage";
                }

                // A missing cache entry makes the tap do nothing. Otherwise the entry's id is
                // saved, its badge is hidden and its type marked read, and other screens are told
                // the unread count changed before navigating.
                if (finalMessageInfo != null) {
                    MessageUtils.saveTime(finalMessageInfo.mMsgType.name(), finalMessageInfo.getId(), getContext());
                    showPushMessage(finalMessageInfo, false);
                    MessageUtils.markRead(finalMessageInfo.mMsgType);
                    ProviderFactory.getStatisticsProvider().onEvent(clickEvent, clickEvent);
                    EventBus.getDefault().post(new com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent("event_message_pushcenter_unread_change"));
                    // Cloud album opens the timeline screen; every other type opens the shared
                    // message list with the type name and request code 10088.
                    if (finalMessageInfo.mMsgType == UniMessageInfo.MsgType.CloudAlbum) {
                        ARouter.getInstance().build("/TimeLineModule/activity/TimeLineListActivity").navigation();
                    } else {
                        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity").
                                withString(MessageConstant.KEY_MESSAGE_TYPE, finalMessageInfo.mMsgType.name()).navigation(getActivity(), 10088);
                    }

                }
            }

        }

    };

    @Override
    public void hideRefresh() {
        if (refreshLayout != null) {
            refreshLayout.onRefreshComplete();
        }
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_fragment_message_center, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        initContentViews(view);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void showLoadingState(boolean loading) {
        // The presenter reports load state through these setters: showLoadingState drives the
        // pending-general flag, setRefreshing the pending-alarm flag and setLoadingMore the
        // loading flag.
        hasNewMessage.set(loading);
    }

    @Override
    public void setRefreshing(boolean loading) {
        hasNewAlarmMessage.set(loading);
    }

    @Override
    public void setLoadingMore(boolean loading) {
        isDataLoading.set(loading);
    }

    @Override
    public void initPresenter() {
        this.mPresenter = (T) new MessageCenterPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置下各个消息的最新消息
        mPresenter.updateLatestMessages(messageInfoMap);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Both pending queries are replayed only on becoming visible; when hidden they stay
        // pending.
        if (!hidden && hasNewAlarmMessage.get()) {
            LogHelper.log("QueryByStepHandler", "onHiddenChanged mHasAlarmNewMsg.get()" + hasNewAlarmMessage.get());
            queryAlarmMessages();
        }
        if (!hidden && hasNewMessage.get()) {
            queryNewMessages();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map must be loaded before the header can be clicked, and the channel list query runs
        // once here. The auto refresh starts here only when app type is not 1; in that mode
        // setUserVisibleHint starts it instead.
        loadMessageInfoMap();
        isCloudMode = ProviderFactory.getAPPProvider().getAppType() == 1;
        queryChannelMessages();
        if (!isCloudMode)
            startAutoRefresh();
    }

    protected void loadPushCenterData() {
        // Pull-to-refresh ends here, handing ongoing loading to the presenter's polling.
        mPresenter.startPolling();
    }

    /**
     * 获取各个消息的最近一条消息
     */
    protected void loadMessageInfoMap() {
        this.messageInfoMap = mPresenter.getLatestMessages();
    }

    protected void initContentViews(View view) {
        initTitle(view);
        initRefreshList(view);
        initHeaderView();
        // Starts with an empty adapter so list callbacks and getChannelList have an adapter before
        // showChannelList delivers data.
        setChannelAdapter(new ArrayList<UniChannelLatestMessageInfo>());
    }

    /**
     * 初始化标题栏
     */
    protected void initTitle(View rootView) {
        commonTitle = (CommonTitle) rootView.findViewById(R.id.title);
        commonTitle.initView(0, 0, R.string.message_message_title);
        // Only for app type 0 does the title take the cached tab list's second entry's icon name,
        // and only when that name is non-empty.
        boolean isCloud = ProviderFactory.getAPPProvider().getAppType() == 0;
        if (isCloud && getActivity() != null) {
            List<TabListInfo.TabListBean> tabList = TabListInfo.getTabListFormCache(getActivity());
            String deviceManage = tabList.get(1).getIconName();
            if (!TextUtils.isEmpty(deviceManage)) {
                commonTitle.setTitleTextCenter(deviceManage);
            }
        }
    }

    /**
     * 初始化刷新列表
     */
    protected void initRefreshList(View rootView) {
        refreshLayout = (PullToRefreshListView) rootView.findViewById(R.id.refresh_layout);
        // Only pull-from-start is enabled, so the pull-up labels set below are configured but
        // never shown in this mode.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(this);
        // 下拉刷新
        refreshLayout.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        refreshLayout.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        refreshLayout.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        //上拉加载
        refreshLayout.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        refreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        refreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        listView = refreshLayout.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(1);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_message_lv);
    }

    private void initHeaderView() {

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.message_module_message_center_head, null);
        // Added as a non-selectable header, which shifts list positions in onItemClick.
        listView.addHeaderView(headerView, null, false);
        personalPushLayout = (LinearLayout) headerView.findViewById(R.id.personal_push_ll);
        TextView personalPushTitle = (TextView) headerView.findViewById(R.id.personal_pull_tv);
        applyTextColor(personalPushTitle);
        personalBadge = createBadge(personalPushTitle);
        View yJView = headerView.findViewById(R.id.divider);
        // The divider is shown only for app type 1.
        boolean showDivider = ProviderFactory.getAPPProvider().getAppType() == 1;
        yJView.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        systemLayout = (LinearLayout) headerView.findViewById(R.id.system_ll);
        TextView systemAlarmTitle = (TextView) headerView.findViewById(R.id.system_tv);
        applyTextColor(systemAlarmTitle);
        systemBadge = createBadge(systemAlarmTitle);
        cloudAlbumLayout = (LinearLayout) headerView.findViewById(R.id.cloudalbum_ll);

        cloudAlbumBadge = createBadge((TextView) headerView.findViewById(R.id.cloudalbum_tv));

        videoMessageLayout = (LinearLayout) headerView.findViewById(R.id.videomessage_ll);
        videoMessageBadge = createBadge((TextView) headerView.findViewById(R.id.videomessage_tv));


        //不支持用户推送，隐藏用户推送和系统消息
        boolean businessSwitchBean = ProviderFactory.getAPPProvider().isPushCenterEnabled();

        // Personal push and system entries are both shown only when the push center is enabled;
        // the video message and cloud album entries are always set to GONE below.
        personalPushLayout.setVisibility(businessSwitchBean ? View.VISIBLE : View.GONE);
        systemLayout.setVisibility(businessSwitchBean ? View.VISIBLE : View.GONE);

        ProviderFactory.getAPPProvider().isVideoMessageEnabled();
        videoMessageLayout.setVisibility(View.GONE);

        ProviderFactory.getAPPProvider().isCloudAlbumEnabled();
        cloudAlbumLayout.setVisibility(View.GONE);

        //设置页面跳转电事件监听器
        personalPushLayout.setOnClickListener(itemClickListener);
        systemLayout.setOnClickListener(itemClickListener);
        cloudAlbumLayout.setOnClickListener(itemClickListener);
        videoMessageLayout.setOnClickListener(itemClickListener);
    }

    /**
     * A blank single-space text draws the badge as a plain dot; hiding passes false to skip the
     * hide animation.
     */
    private void updateBadge(QBadgeView badge, boolean visible) {
        if (visible)
            badge.setBadgeText(" ");
        else
            badge.hide(false);

    }

    /**
     * Badges start visible as a 6-size dot with no padding at the target's top end. For titles
     * longer than three characters, half the width of the text after the third character becomes a
     * horizontal offset in pixels (the false flag means no dp conversion); e.g. a suffix measuring
     * 80 px gives an offset of 40.
     */
    private QBadgeView createBadge(TextView targetView) {
        QBadgeView badgeView = new QBadgeView(getContext());
        badgeView.bindTarget(targetView);
        badgeView.setBadgeText(" ");
        badgeView.setBadgeTextSize(6, true);
        badgeView.setBadgePadding(0, true);
        badgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
        String str = targetView.getText().toString();
        if (str.length() > 3) {
            String substring = str.substring(3);
            float v = targetView.getPaint().measureText(substring) / 2;
            badgeView.setGravityOffset((int) v, 0, false);
        }
        return badgeView;
    }

    /**
     * 通知栏消息文字颜色
     *
     * @param targetView
     */
    private void applyTextColor(TextView targetView) {
        // Applies the custom color only for app type 1 while attached to an activity; otherwise
        // the layout's color remains.
        boolean isCloud = ProviderFactory.getAPPProvider().getAppType() == 1;

        if (isCloud && getActivity() != null) {
            targetView.setTextColor(getActivity().getResources().getColor(R.color.c41));
        }
    }

    /**
     * 设置通道消息列表
     */
    protected void setChannelAdapter(List<UniChannelLatestMessageInfo> messageList) {
        // The fragment is passed as the adapter's child-click listener, which routes swipe-item
        // button taps to onItemChildClick.
        adapter = new ChannelMessageAdapter(R.layout.message_module_listitem_alarm_msg_channel,
                messageList, getActivity(), this);
        listView.setAdapter(adapter);
    }

    @Override
    public void showRefresh() {
        if (adapter != null) {
            // Empties the list while a reload is underway; showChannelList refills it.
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取用户推送消息
     */
    protected void queryNewMessages() {
        mPresenter.loadData();
    }

    /**
     * 获取通道消息
     */
    protected void queryAlarmMessages() {
        // The alarm query is carried out by the presenter's stopPolling call.
        mPresenter.stopPolling();
    }

    /**
     * 获取通道消息列表
     */
    protected void queryChannelMessages() {
        mPresenter.refreshList();
    }


    @Override
    public void showChannelList(List<UniChannelLatestMessageInfo> messageList) {
        // The empty placeholder shows for a null or zero-length list; the adapter is refilled
        // either way.
        emptyLayout.setVisibility(messageList != null && messageList.size() > 0 ? View.GONE : View.VISIBLE);
        if (adapter != null) {
            adapter.replaceItems(messageList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新的监听响应
     *
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        //列表刷新回调
        resetAdapterState();
        // Order on pull: close any swiped-open row, clear system notifications, then hand off to
        // the presenter's polling.
        clearMessageCache();
        loadPushCenterData();
    }

    protected void resetAdapterState() {
        if (adapter != null) {
            adapter.closeOpenItem();
        }
    }

    protected void clearMessageCache() {
        MessageUtils.clearNotifications(getActivity());
    }


    /**
     * 打开点击的通道消息
     *
     * @param parent
     * @param view
     * @param position 位置
     * @param id       点击的id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap while a row is swiped open only closes that row and is consumed.
        if (adapter.closeOpenItem())
            return;
        if (UiUtils.isFastClick())
            return;
        ProviderFactory.getStatisticsProvider().onEvent("B01_message_see_alarm_message_list",
                "B01_message_see_alarm_message_list");
        // 减去列表头部
        position -= 2;
        if (position < 0 || position > adapter.getCount() - 1) return;
        UniChannelLatestMessageInfo channelMessageInfo = adapter.getItem(position);
        mPresenter.openChannel(channelMessageInfo);
        // Marking the fragment hidden makes events that arrive while the channel screen is open
        // defer their queries; the alarm-result event later runs them through
        // onHiddenChanged(false).
        isHidden = true;
    }

    @Override
    public void onItemChildClick(int itemPosition, int viewType, int adapterPosition) {
        // Unlike onItemClick, the adapter position is used as given, with no header offset.
        UniChannelLatestMessageInfo channelMessageInfo = adapter.getItem(adapterPosition);
        if (channelMessageInfo == null)
            return;
        mPresenter.openChannelAt(channelMessageInfo, adapterPosition);
        ProviderFactory.getStatisticsProvider().onEvent("B08_message_delete_alarm_message_list", "B08_message_delete_alarm_message_list");
    }

    @Override
    public boolean isViewActive() {
        return super.isViewActive() || !isVisible();
    }

    @Override
    public List<UniChannelLatestMessageInfo> getChannelList() {
        // Returns null until setChannelAdapter has run.
        return adapter == null ? null : adapter.getItems();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When app type is not 1, only calls that make the fragment visible continue; with app
        // type 1 every call continues. The first call that continues starts an auto refresh, and
        // later ones replay pending alarm and general queries.
        if (!isCloudMode && !isVisibleToUser)
            return;
        if (isFirstVisible) {
            isFirstVisible = false;
            startAutoRefresh();
        } else {
            if (hasNewAlarmMessage.get()) {
                LogHelper.log("QueryByStepHandler", "setUserVisibleHint mHasAlarmNewMsg.get()" + hasNewAlarmMessage.get());
                queryAlarmMessages();
            }
            if (hasNewMessage.get()) {
                queryNewMessages();
            }
        }

    }

    protected void startAutoRefresh() {
        //如果正在刷新，需要重置状态
        if (refreshLayout.isRefreshing()) {
            completeRefreshDelayed();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Puts the pull-to-refresh header into its refreshing state after a short delay.
                refreshLayout.setRefreshing(true);
            }
        }, 200L);
    }

    protected void completeRefreshDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.onRefreshComplete();
            }
        }, 200);
    }

    @Override
    public void showPushMessage(UniPushCenterMessageInfo messageInfo, boolean redPointState) {
        // The incoming message's id is copied into the cached entry of its type, so a later header
        // click saves that id. Then the matching badge is shown or hidden according to
        // redPointState; a type with no case leaves every badge unchanged.
        QBadgeView targetBadge = null;
        switch (messageInfo.mMsgType) {
            case UserPushMessage:
                UniPushCenterMessageInfo personalPushMessage = messageInfoMap.get(UniMessageInfo.MsgType.UserPushMessage.name());
                personalPushMessage.setId(messageInfo.getId());
                targetBadge = personalBadge;
                break;
            case SystemMessage:
                UniPushCenterMessageInfo systemPushMessage = messageInfoMap.get(UniMessageInfo.MsgType.SystemMessage.name());
                systemPushMessage.setId(messageInfo.getId());
                targetBadge = systemBadge;
                break;
            case VideoMessage:
                UniPushCenterMessageInfo videoMessage = messageInfoMap.get(UniMessageInfo.MsgType.VideoMessage.name());
                videoMessage.setId(messageInfo.getId());
                targetBadge = videoMessageBadge;
                break;
            case CloudAlbum:
                UniPushCenterMessageInfo cloudAlbum = messageInfoMap.get(UniMessageInfo.MsgType.CloudAlbum.name());
                cloudAlbum.setId(messageInfo.getId());
                targetBadge = cloudAlbumBadge;
                break;
        }
        if (targetBadge != null)
            updateBadge(targetBadge, redPointState);
    }
}
