/*
 * Lists video messages in a pull-to-refresh list, optionally narrowed to one device and channel
 * given in the fragment arguments. initPresenter creates an AlarmMessagePresenter3 and hands it
 * the arguments. onViewCreated then requests the first page, pull-up requests more, and
 * onDataLoaded replaces the list. New-video events that pass the device and channel filter raise a
 * banner count, which pull-down or a banner tap resets. Row taps open the playback screen. A child
 * click inside a row goes through the presenter, and its answer in showMessageDetail removes the
 * item. showEmptyState swaps in an empty view with an optional shop link.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.VideoMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmMessageContract;
import com.mm.android.messagemodule.ui.mvp.presenter.AlarmMessagePresenter3;
import com.mm.android.messagemodule.utils.AlarmMessageParser;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 视频消息列表
 */
public class PushVideoMessageFragment<E extends AlarmMessageContract.AlarmDetailPresenter> extends BaseMessageFragment<E, VideoMessageInfo>
        implements View.OnClickListener, AdapterView.OnItemClickListener, AlarmMessageContract.MessageDetailView, SwipeItemAdapter.OnItemChildClickListener {

    /**
     * Number of matching new-video events since the last reset, written into the banner text.
     */
    protected int newMessageCount;
    protected TextView newMessageNumView;
    protected View newMessageLayout;
    protected FrameLayout emptyView;

    /**
     * Empty strings mean no filter; initData overwrites them only when the matching argument keys
     * are present.
     */
    protected String deviceSnCode = "";
    protected String channelIndex = "";

    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (isVisible() && event instanceof DataMessageEvent) {
            switch (event.getEventType()) {
                case "event_message_new_video_message":
                    // The event data is read as a JSON string and parsed for its device and
                    // channel ids.
                    String message = (String) ((DataMessageEvent) event).getData();
                    try {
                        AlarmMessageParser messageParser = new AlarmMessageParser.Builder(message).build();
                        String eventDeviceSnCode = messageParser.getDeviceId();
                        String eventChannelIndex = messageParser.getChannelId();

                        // Without a complete filter every event counts; with one, both ids must
                        // match. For example, when filtered to device "A" and channel "1", an
                        // event from "A"/"2" is ignored.
                        if (TextUtils.isEmpty(deviceSnCode) || TextUtils.isEmpty(channelIndex)) {
                            increaseNewMessageCount();
                        } else if (TextUtils.equals(eventDeviceSnCode, deviceSnCode)
                                && TextUtils.equals(eventChannelIndex, channelIndex)) {
                            increaseNewMessageCount();
                        }
                    } catch (JSONException e) {
                        // A payload that fails to parse is logged and not counted.
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key keeps the empty default, which leaves onMessageEvent unfiltered.
            if (arguments.containsKey("DEVICE_SNCODE")) {
                deviceSnCode = arguments.getString("DEVICE_SNCODE");
            }
            if (arguments.containsKey("CHANNEL_INDEX")) {
                channelIndex = arguments.getString("CHANNEL_INDEX");
            }
        }
    }

    protected void initView(View rootView) {
        initViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestMessages();
    }

    @Override
    public void onDestroyView() {
        // Posted before super tears the view down, and only when the adapter holds no rows, so
        // listeners learn the list ended empty.
        if (adapter != null && adapter.getCount() == 0) {
            EventBus.getDefault().post(new DataMessageEvent("event_message_no_video_message"));
        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        initEmptyView(rootView);

        setupListView(rootView);

        initNewMessageViews(rootView);
    }

    protected void initEmptyView(View rootView) {
        emptyView = (FrameLayout) rootView.findViewById(R.id.video_message_empty);

        LinearLayout shopTip = (LinearLayout) rootView.findViewById(R.id.ll_lorreno_tip);
        // The shop tip row is shown only when the function-control provider enables it.
        shopTip.setVisibility(ProviderFactory.getFuncControlProvider().isShopTipEnabled() ? View.VISIBLE : View.GONE);
        TextView shopView = (TextView) rootView.findViewById(R.id.lorreno_shop);
        // setFlags replaces all existing paint flags with underline alone, which is why
        // anti-aliasing is switched back on right after.
        shopView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        shopView.getPaint().setAntiAlias(true);
        shopView.setText(R.string.message_module_message_center_lorreno_shop);
        shopView.setOnClickListener(this);

    }

    protected void setupListView(View rootView) {
        ListView refreshableView = refreshView.getRefreshableView();
        refreshableView.setCacheColorHint(0);
        refreshableView.setDivider(new ColorDrawable());
        refreshableView.setOnItemClickListener(this);
        // Item taps go to onItemClick, and rows are separated by the module's divider drawable at
        // a height of 1 pixel.
        refreshableView.setDivider(getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
        refreshableView.setDividerHeight(1);
    }

    protected void initNewMessageViews(View rootView) {
        newMessageNumView = (TextView) rootView.findViewById(R.id.unknow_message_num);
        // The banner and its dismiss button both route clicks to onClick.
        newMessageLayout = rootView.findViewById(R.id.unknow_new_layout);
        View dissmiss = rootView.findViewById(R.id.dissmiss);
        dissmiss.setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }


    @Override
    public void initPresenter() {
        // Unchecked cast to the type parameter; the presenter receives this fragment as its view
        // and gets the arguments at once, before any list request.
        mPresenter = (E) new AlarmMessagePresenter3<>(this);
        mPresenter.loadDetail(getArguments());
    }

    protected void requestMessages() {
        // Passes the runtime class's simple name, so a subclass is identified by its own name.
        mPresenter.showMessage(getClass().getSimpleName());
    }

    @Override
    protected void showEmptyState() {
        // The empty state disables both pull directions so the empty screen cannot be refreshed by
        // dragging; onPageLoaded and onLoadFailed restore BOTH.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPageLoaded(int isEnd) {
        // The pull mode is restored before super runs, and the empty view is hidden afterwards so
        // it does not cover the list.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        super.onPageLoaded(isEnd);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onLoadFailed() {
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        super.onLoadFailed();
        emptyView.setVisibility(View.GONE);
    }

    protected void requestMoreMessages() {
        mPresenter.showTitle(getClass().getSimpleName());
    }

    protected void resetNewMessageCount() {
        // Hides the banner, then zeroes the count so the next matching event starts again at one.
        updateNewMessageView(View.GONE);
        newMessageCount = 0;
    }

    protected void increaseNewMessageCount() {
        // The count rises even if the view update is skipped, so a later update shows the full
        // total.
        newMessageCount += 1;
        updateNewMessageView(View.VISIBLE);
    }

    protected void updateNewMessageView(int visibility) {
        // No UI update without a live activity; getString needs the fragment to be attached.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (newMessageNumView != null) {
            newMessageNumView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
        }
        if (newMessageLayout != null) {
            newMessageLayout.setVisibility(visibility);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position minus one indexes the adapter, so row 1 maps to item 0.
        VideoMessageInfo videoMessageInfo = adapter.getItem(position - 1);
        // The playback route receives an alarm-message object, so the video message's fields are
        // copied into one and its single picture URL is wrapped in a one-element list.
        UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
        alarmMessageInfo.setDeviceId(videoMessageInfo.getDeviceSnCode());
        alarmMessageInfo.setChildId(videoMessageInfo.getChanneIndex());
        alarmMessageInfo.setTime(videoMessageInfo.getTime());
        alarmMessageInfo.setId(videoMessageInfo.getId());
        alarmMessageInfo.setRegion(videoMessageInfo.getRegion());
        alarmMessageInfo.setRecordId(videoMessageInfo.getRecordId());
        alarmMessageInfo.setToken(videoMessageInfo.getToken());
        alarmMessageInfo.setName(videoMessageInfo.mChannelName);
        alarmMessageInfo.setRegion(videoMessageInfo.getRegion());
        ArrayList<String> picurlArray = new ArrayList<>();
        picurlArray.add(videoMessageInfo.mPicUrl);
        alarmMessageInfo.setPicurlArray(picurlArray);

        Bundle bundle = new Bundle();
        // The extras mark this as message playback with message switching off, and carry the
        // message id separately from the object.
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        bundle.putSerializable("MESSAGE_INFO", alarmMessageInfo);
        bundle.putLong("message_id", videoMessageInfo.getId());

        ARouter.getInstance()
                .build("/playModule/activity/MediaPlayActivity")
                .with(bundle)
                .navigation();
    }

    @Override
    public void onResume() {
        if (adapter != null) {
            ((VideoMessageAdapter) adapter).hasOpenItem();
        }
        super.onResume();
    }

    @Override
    protected void onPullRefresh() {
        resetNewMessageCount();
        requestMessages();
    }

    @Override
    protected void onPullLoadMore() {
        requestMoreMessages();
    }

    @Override
    protected SwipeItemAdapter<VideoMessageInfo> createAdapter(ArrayList<VideoMessageInfo> dataList) {
        return new VideoMessageAdapter(R.layout.message_module_listitem_video_msg, dataList, getActivity(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_fragment_videotap_message;
    }

    @Override
    protected void onDataLoaded(Object obj) {
        List<VideoMessageInfo> videoMessageInfoList = (List<VideoMessageInfo>) obj;
        if (videoMessageInfoList != null && videoMessageInfoList.size() != 0) {
            VideoMessageInfo messageInfo = videoMessageInfoList.get(0);
            // The id of the first loaded item is saved under the video-message type name before
            // the list is replaced; an empty or null page saves nothing.
            MessageUtils.saveTime(UniMessageInfo.MsgType.VideoMessage.name(), messageInfo.getId(), getContext());
        }
        // The whole list is replaced, not appended to.
        adapter.replaceItems(videoMessageInfoList);
        ((VideoMessageAdapter) adapter).hasOpenItem();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.unknow_new_layout) {
            // Tapping the banner clears the count, calls reloadList and then onPullRefresh, which
            // clears the count again and requests the first page.
            resetNewMessageCount();
            reloadList();
            onPullRefresh();
        } else if (viewId == R.id.dissmiss) {
            // Dismiss only hides the banner and keeps the count, so the next matching event shows
            // the running total.
            newMessageLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.lorreno_shop) {
            openShop();
        }

    }

    protected void openShop() {
        String url = getShopUrl();
        Bundle bunlde = new Bundle();
        bunlde.putString("url", url);
        bunlde.putBoolean("IS_SUPORT_SHARE", true);
        ProviderFactory.getAPPProvider().startWebActivity(getActivity(), bunlde);
    }

    protected String getShopUrl() {
        // The product URL from the app provider selects the shop string resource. An empty URL, or
        // one that contains none of the three host fragments, falls back to the default. The
        // checks run in order and the first match wins, so a URL containing "func.shop.example"
        // yields the func resource.
        String website = ProviderFactory.getAPPProvider().getProduceUrl();
        int websiteId = R.string.message_module_lorreno_shop_website;
        if (TextUtils.isEmpty(website)) {
            return getResources().getString(websiteId);
        }

        if (website.contains("www.shop.example")) {
            websiteId = R.string.message_module_lorreno_shop_website;
        } else if (website.contains("func.shop.example")) {
            websiteId = R.string.message_module_lorreno_shop_website_func;
        } else if (website.contains("dvl.shop.example")) {
            websiteId = R.string.message_module_lorreno_shop_website_dvl;
        }

        return getResources().getString(websiteId);

    }

    @Override
    public void onItemChildClick(int groupPosition, int viewType, int childPosition) {
        // The progress dialog is shown before the lookup, and childPosition is used as the adapter
        // index as it is, without the shift applied in onItemClick.
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
        VideoMessageInfo videoMessageInfo = adapter.getItem(childPosition);
        if (videoMessageInfo == null) return;
        requestPlayback(videoMessageInfo);
    }

    protected void requestPlayback(VideoMessageInfo videoMessageInfo) {
        // The presenter handles the item, and its answer comes back through showMessageDetail.
        mPresenter.onDetailLoaded(videoMessageInfo);
    }

    @Override
    public void showMessageDetail(UniMessageInfo messageInfo) {
        // Removes the returned message if it is still listed, matched through the list's equals.
        // When that leaves the list empty, the pull-up handler runs to load more rows.
        if (adapter.getItems() != null && adapter.getItems().contains(messageInfo)) {
            adapter.getItems().remove(messageInfo);
        }
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            onPullUpToRefresh(refreshView);
        }
    }

}
