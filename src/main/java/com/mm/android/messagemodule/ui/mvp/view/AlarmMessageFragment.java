/*
 * Shows one device channel's alarm messages for a single day in a pull-to-refresh list, and keeps
 * an unread-alarm banner for pushes that arrive meanwhile. Arguments built by newInstance are read
 * in initArguments into a start-to-23:59:59 time window and the device, channel and type fields,
 * which later decide swipe deletion and how a tapped row opens. Loading, deleting and marking go
 * through the presenter, which answers through showAlarmList, onDataLoaded and showRefreshing.
 * Edit mode, select-all, delete, mark and refresh requests come in as EventBus codes in
 * onMessageEvent, and this fragment posts its own codes back to report edit-mode permission,
 * selection counts and deletions.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageCenter;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmMessageContract;
import com.mm.android.messagemodule.ui.mvp.presenter.AlarmMessagePresenter;
import com.mm.android.messagemodule.utils.AlarmMessageParser;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class AlarmMessageFragment<T extends AlarmMessageContract.AlarmListPresenter> extends BaseMessageFragment<T, UniAlarmMessageInfo>
        implements View.OnClickListener, AdapterView.OnItemClickListener, AlarmMessageContract.AlarmListView,
        SwipeItemAdapter.OnItemChildClickListener {

    /**
     * Bundle keys written by newInstance and read back by initArguments; the device type uses the
     * literal key "deviceType" instead of a field.
     */
    public static String childIdKey = "childId";
    public static String childNameKey = "childName";
    public static String deviceIdKey = "deviceId";
    public static String alarmTimeKey = "alarmTime";
    /** The alarm message screen's extras: the device and its channel (or AP). */
    public static final String DEVICE_ID = "DEVICE_ID";
    /**
     * Alias that holds the same string as DEVICE_ID, so either name reads the same extra.
     */
    public static final String KEY_DEVICE_SNCODE = DEVICE_ID;
    public static final String CHANNEL_ID = "CHANNEL_ID";
    /**
     * Alias that holds the same string as CHANNEL_ID.
     */
    public static final String KEY_CHANNEL = CHANNEL_ID;

    //获取时间
    protected String startTime = null;
    /**
     * Both bounds stay null until initArguments runs, then hold the day window as "yyyy-MM-dd
     * HH:mm:ss" text.
     */
    protected String endTime = null;
    protected String childId;
    protected String deviceId;
    protected String deviceType;
    protected String childName;
    protected BusinessHandler requestTask;
    protected TextView newMessageNumView;
    protected View newLayout;
    /**
     * Pushed alarms for this device and channel since the last reset; the banner text shows this
     * number, and setEditMode uses it to decide whether to bring the banner back.
     */
    protected int newMessageCount;

    @Override
    public void initPresenter() {
        // The presenter is built around this view and given the fragment arguments straight away,
        // before any view exists.
        mPresenter = (T)new AlarmMessagePresenter(this);
        ((AlarmMessageContract.AlarmListPresenter) mPresenter).loadAlarmListWithArgs(getArguments());
    }

    @Override
    public UniAlarmMessageInfo getAlarmMessage() {
        // Returns the first adapter item, or null when there is no adapter or the list is empty.
        UniAlarmMessageInfo alarmAlarmMessage = null;
        if(adapter != null) {
            List<UniAlarmMessageInfo> alarms = adapter.getItems();
            if(alarms != null && !alarms.isEmpty()) {
                alarmAlarmMessage = alarms.get(0);
            }
        }
        return alarmAlarmMessage;
    }

    @Override
    public UniAlarmMessageInfo getSelectedAlarm() {
        // Despite the name, this does not look at checkbox state: it returns the last adapter
        // item, or null when there is none.
        UniAlarmMessageInfo selected = null;
        if(adapter != null) {
            List<UniAlarmMessageInfo> alarms = adapter.getItems();
            if(alarms != null && !alarms.isEmpty()) {
                selected = alarms.get(alarms.size() - 1);
            }
        }
        return selected;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events are dropped while the fragment is detached or hidden, so a background page does
        // not react to edit or delete requests.
        if(isUnavailable()) {
            return;
        }
        if(!(event instanceof DataMessageEvent)) {
            return;
        }
        String key = event.getCode();
        switch (key) {
            case "event_message_editmode":
                // A missing bundle leaves the edit state as it is; a bundle without the "edit"
                // flag turns edit mode off.
                Bundle edit = ((DataMessageEvent) event).getBundle();
                if(edit != null) {
                    setEditMode(edit.getBoolean("edit", false));
                }
                break;
            case "event_message_select_all":
                ProviderFactory.getStatisticsProvider().logEvent("B10_message_select_alarm_message_all", "B10_message_select_alarm_message_all");
                Bundle selectAll = ((DataMessageEvent) event).getBundle();
                if(selectAll != null) {
                    setSelectAll(selectAll.getBoolean("selectAll", false));
                }
                break;
            case "event_message_delete":
                if(adapter != null) {
                    // Delete runs only when at least one row is checked; the all-selected flag
                    // lets the presenter and showAlarmList clear the whole list instead of
                    // removing rows one by one.
                    List<UniAlarmMessageInfo> selections = ((AlarmMessageAdapter) adapter).getSelectedMessages();
                    if(selections != null && selections.size() != 0) {
                        ProviderFactory.getStatisticsProvider().logEvent("B06_message_delete_alarm_message_by_edit", "B06_message_delete_alarm_message_by_edit");
                        deleteMessages(((AlarmMessageAdapter) adapter).isAllSelected(), selections);
                    }
                }
                break;
            case "event_message_mark":
                if(adapter != null) {
                    List<UniAlarmMessageInfo> selections = ((AlarmMessageAdapter) adapter).getSelectedMessages();
                    if(selections != null && !selections.isEmpty()) {
                        markMessages(selections);
                    }
                }
                break;
            case "event_message_new_alarm_message":
                // The event payload is the raw pushed JSON text, which onNewAlarmMessage parses to
                // match device and channel.
                String content = (String) ((DataMessageEvent) event).getData();
                onNewAlarmMessage(content);
                break;
            case "event_message_new_alarm_message_refresh":
                showRefreshing();
                break;
            case "event_refresh_sub_message_page":
                // Every item whose id matches is flagged as a stopped SOS alarm, which later makes
                // handleSosItemClick open the detail screen instead of treating it as live.
                long msgId = ((DataMessageEvent) event).getId();
                if(adapter != null) {
                    List<UniAlarmMessageInfo> items = adapter.getItems();
                    for(int i = 0; i < items.size(); ++i) {
                        UniAlarmMessageInfo info = items.get(i);
                        if(info.getId() == msgId) {
                            info.setStopSosAlarm(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(View view) {
        initViews(view);
    }

    @Override
    protected void initData() {
        initArguments();
    }

    public static AlarmMessageFragment newInstance(Date alrmTime, String childId, String deviceId, String deviceType, String childName) {
        AlarmMessageFragment fragment = new AlarmMessageFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(alarmTimeKey, alrmTime);
        bundle.putString(childIdKey, childId);
        bundle.putString(deviceIdKey, deviceId);
        bundle.putString(childNameKey, childName);
        bundle.putString("deviceType", deviceType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the view exists, so the adapter and refresh view are ready when the
        // presenter answers.
        loadMessages();
    }

    protected void initArguments() {
        if(getArguments() != null) {
            childId = getArguments().getString(childIdKey);
            deviceId = getArguments().getString(deviceIdKey);
            deviceType = getArguments().getString("deviceType");
            childName = getArguments().getString(childNameKey);

            // Builds the query window. A given alarm time of 14:30:05 gives start 14:30:05 and end
            // 23:59:59 on that day; with no time, start is today at 00:00:00 and end today at
            // 23:59:59.
            Date time = (Date) this.getArguments().getSerializable(alarmTimeKey);
            Calendar cal = Calendar.getInstance();
            if(time != null) {
                cal.setTime(time);
            } else {
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                time = cal.getTime();
            }
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

            Date date = cal.getTime();
            this.startTime = DateUtils.formatDate(time , "yyyy-MM-dd HH:mm:ss");
            this.endTime = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");

            // Swipe permission is published once the ids are known, so listeners can match the
            // adapter's swipe setting.
            publishSweepEnable(deviceType, deviceId, childId);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setupListView();
        bindViews(view);
        disableEditMode();
    }

    protected void setupListView() {
        // The refreshable view wraps the real ListView; click and divider settings go on that
        // inner list.
        ListView list = refreshView.getRefreshableView();
        list.setCacheColorHint(0);
        list.setDivider(new ColorDrawable());
        list.setOnItemClickListener(this);
        list.setDivider(getResources().getDrawable(R.drawable.message_module_message_list_item_divider));
        list.setDividerHeight(1);
    }

    protected void bindViews(View view) {
        newMessageNumView = (TextView) view.findViewById(R.id.unknow_message_num);
        newLayout = view.findViewById(R.id.unknow_new_layout);
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
        newLayout.setOnClickListener(this);
    }

    protected void loadMessages() {
        ((AlarmMessageContract.AlarmListPresenter) mPresenter).loadData();
    }

    protected void loadMore() {
        ((AlarmMessageContract.AlarmListPresenter) mPresenter).showTitle(this.getClass().getSimpleName());
    }

    protected void loadLatest() {
        ((AlarmMessageContract.AlarmListPresenter) mPresenter).showMessage(this.getClass().getSimpleName());
    }

    protected void setEditMode(boolean editable) {

        // The adapter is told first so rows redraw with or without checkboxes before the pull mode
        // changes.
        if(adapter != null) {
            ((AlarmMessageAdapter) adapter).setEditMode(editable);
            adapter.notifyDataSetChanged();
        }
        finishRefresh();
        // While editing, only pull-from-end stays on and the banner is hidden; on leaving edit
        // mode both pulls return and the banner comes back only if pushes were counted meanwhile.
        if(editable) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            updateNewMessageTip(View.GONE);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            if(newMessageCount > 0) {
                updateNewMessageTip(View.VISIBLE);
            }
        }
    }

    protected void setSelectAll(boolean selected) {
        if(adapter != null) {
            ((AlarmMessageAdapter) adapter).setAllSelected(selected);
        }
    }

    /**
     * Deletion goes to the presenter, which calls back showAlarmList with the same flag and list
     * once it is done.
     */
    protected void deleteMessages(boolean deleteAll, List<UniAlarmMessageInfo> messages) {
        ((AlarmMessageContract.AlarmListPresenter) mPresenter).onAlarmPageLoaded(deleteAll, messages);
    }

    @Override
    public void showAlarmList(boolean deleteAll, List<UniAlarmMessageInfo> messages) {
        ((AlarmMessageAdapter) adapter).deleteSelected();
        EventBus.getDefault().post(new DataMessageEvent("event_message_delete_change"));
        EventBus.getDefault().post(new DataMessageEvent("event_message_exit_editmode"));
        setEditMode(false);

        // With all rows selected the list is cleared outright; otherwise only the given messages
        // are removed, matched by their equals.
        if(deleteAll) {
            adapter.clearItems();
        } else {
            adapter.getItems().removeAll(messages);
        }
        // The list is told in every case (an emptied one too, or it asks for the rows it had). An
        // emptied list also disables editing and triggers a fresh load.
        adapter.notifyDataSetChanged();
        if(adapter.getCount() == 0) {
            disableEditMode();
            showRefreshing();
        }
    }

    protected void markMessages(List<UniAlarmMessageInfo> messages) {
        ((AlarmMessageContract.AlarmListPresenter) mPresenter).onAlarmsLoaded(messages);
        setEditMode(false);
    }

    protected void playMessage(UniAlarmMessageInfo message) {
        // Opens the media player by route path, passing the message as a serializable extra and
        // flagging message playback.
        ARouter.getInstance()
                .build("/playModule/activity/MediaPlayActivity")
                .withSerializable("MESSAGE_INFO", message)
                .withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support", true)
                .navigation();
    }

    protected void openPeripheralDetail(UniAlarmMessageInfo message) {
        // Opens the peripheral detail screen with the message and this page's device type; the SOS
        // variant below adds the dealt flag.
        Intent intent = new Intent(this.getActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", message);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("is_message_switch_support", true);
        this.startActivity(intent);
    }

    protected void openPeripheralDetailWithSosState(UniAlarmMessageInfo message, boolean isSOSDealt) {
        Intent intent = new Intent(this.getActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", message);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("IS_S0S_MSG_DEALT", isSOSDealt);
        intent.putExtra("is_message_switch_support", true);
        this.startActivity(intent);
    }

    protected boolean hasItems() {
        return adapter != null && adapter.getCount() > 0;
    }

    protected void onNewAlarmMessage(String message) {
        // Only pushes for this page's device and channel count. The count still rises in edit
        // mode, but the banner waits until setEditMode(false) shows it. Unparseable JSON is logged
        // and ignored.
        try {
            AlarmMessageParser parser = new AlarmMessageParser.Builder(message).build();
            String deviceId = parser.getDeviceId();
            String childId = parser.getChannelId();

            if(this.deviceId.equals(deviceId) && this.childId.equals(childId)) {
                newMessageCount += 1;
                if(adapter == null || !((AlarmMessageAdapter) adapter).editMode) {
                    updateNewMessageTip(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRefreshing() {
        // The delayed task switches to pull-from-start so setRefreshing runs the top refresh, then
        // restores both directions; the 200 ms delay lets the previous refresh finish first.
        finishRefresh();
        if(refreshView != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshView.setRefreshing(true);
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200L);
        }
    }

    protected void finishRefresh() {
        if(refreshView != null) {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * The banner is hidden before the count is cleared, so its text is written with the old number
     * while it disappears.
     */
    protected void resetNewMessageCount() {
        updateNewMessageTip(View.GONE);
        newMessageCount = 0;
    }

    protected void updateNewMessageTip(int viewStatus) {
        // No view work is done once the activity is gone or finishing, since a push can arrive
        // late.
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            if(newMessageNumView != null) {
                newMessageNumView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, new Object[]{Integer.valueOf(this.newMessageCount)}));
            }
            if(newLayout != null) {
                newLayout.setVisibility(viewStatus);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List row positions run one ahead of adapter indices here, so the decrement maps a row to
        // its item.
        position--;
        if(((AlarmMessageAdapter) adapter).editMode) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_checkbox);
            if(null != checkBox) {
                checkBox.toggle();
            }
            int selectCount = ((AlarmMessageAdapter) adapter).getSelectedMessages().size();
            int totalCount = this.adapter.getCount();
            EventBus.getDefault().post(new DataMessageEvent("event_message_selectcount_change", selectCount, totalCount));
        } else if(!this.adapter.closeOpenItem() && !UiUtils.isFastClick()) {
            UniAlarmMessageInfo message = this.adapter.getItem(position);
            // An unread item is marked read through markMessages, which also leaves edit mode,
            // before the message is opened.
            if(message.getReadType() != UniMessageInfo.ReadType.Readed) {
                List<UniAlarmMessageInfo> reads = new ArrayList<>();
                reads.add(message);
                markMessages(reads);
            }
            UniChannelLatestMessageInfo.ChildType childType = MessageCenter.getChildType(deviceType);
            // For child types other than Ap and BoxChild, only alarm types that MessageUtils says
            // should notify open anything: electric alarms go to the general detail screen and the
            // rest to playback. Ap and BoxChild pages send SOS alarms to the SOS handler and open
            // other alarms only when they have linkage.
            if(!(childType == UniChannelLatestMessageInfo.ChildType.Ap || childType == UniChannelLatestMessageInfo.ChildType.BoxChild)) {
                if(MessageUtils.shouldNotify(message.getAlarmMessageType())) {
                    if(MessageUtils.isElectricAlarm(message.getAlarmMessageType())) {
                        Intent intent = new Intent();
                        intent.setClass(this.getActivity(), DetailActivity.class);
                        intent.putExtra("general_message_detail", true);
                        intent.putExtra("MESSAGE_INFO", message);
                        this.startActivity(intent);
                    } else {
                        ProviderFactory.getStatisticsProvider().logEvent("B02_message_see_alarm_message_detail_form_message", "B02_message_see_alarm_message_detail_form_message");
                        playMessage(message);
                    }
                }
            } else if(MessageUtils.isSosAlarm(message)) {
                handleSosItemClick(message);
            } else {
                if(message.hasLinkage()) {
                    openPeripheralDetail(message);
                }
            }
        }
    }

    private void handleSosItemClick(UniAlarmMessageInfo infoMessage) {
        // Age is in whole seconds from server time, so a delta of 89,999 ms counts as 89 and is
        // still under the 90 second limit.
        long timeDelta = System.currentTimeMillis() - infoMessage.getServerTime();
        long alarmLiftTime = timeDelta / 1000L;
        boolean isSOSDealt = false;

        // An SOS alarm younger than 90 seconds that is not stopped yet is handled as a live alarm
        if(!infoMessage.isStopSosAlarm() && alarmLiftTime < 90L) {
            // A live alarm is saved again as a general alarm message and no screen opens from
            // here.
            infoMessage.mMsgType = UniMessageInfo.MsgType.GeneralAlarmMessage;
            ProviderFactory.getMessageProvider().saveMessage(infoMessage, false);
        } else {
            // Past the limit, or once stopped, the detail screen opens; the dealt flag is true
            // only for a stopped alarm still under 90 seconds, so at 120 seconds it is false even
            // if stopped.
            if(infoMessage.isStopSosAlarm() && alarmLiftTime < 90L) {
                isSOSDealt = true;
            }

            openPeripheralDetailWithSosState(infoMessage, isSOSDealt);
        }
    }

    @Override
    protected void onPullRefresh() {
        // A pull on a hidden or detached page just ends the spinner so the header does not stay
        // stuck.
        if(isUnavailable()) {
            finishRefresh();
        } else {
            // Pull-down clears the new-message counter before asking the presenter for data.
            resetNewMessageCount();
            loadMore();
        }
    }

    @Override
    protected void onPullLoadMore() {
        if(isUnavailable()) {
            finishRefresh();
        } else {
            loadLatest();
        }
    }

    @Override
    protected SwipeItemAdapter<UniAlarmMessageInfo> createAdapter(ArrayList<UniAlarmMessageInfo> datas) {
        // Swipe deletion follows the same rule that publishSweepEnable sends out, using the device
        // and channel ids read from the arguments.
        AlarmMessageAdapter adapter = new AlarmMessageAdapter(R.layout.message_module_listitem_alarm_msg, datas, deviceType, getActivity(), this);
        adapter.setSwipeEnabled(checkSweepEnable(deviceType, deviceId, childId));
        return adapter;
    }

    @Override
    public void onItemChildClick(int ViewType, int event, int position) {
        // Swipe delete of one row: a progress dialog is shown and the presenter is asked to delete
        // just that message, never all.
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
        UniAlarmMessageInfo message = adapter.getItem(position);
        List<UniAlarmMessageInfo> deleteList = new ArrayList<>();
        deleteList.add(message);
        deleteMessages(false, deleteList);
        ProviderFactory.getStatisticsProvider().logEvent("B05_message_delete_alarm_message_by_swipe", "B05_message_delete_alarm_message_by_swipe");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unknow_new_layout) {
            // Tapping the banner reloads, clears the counter and runs a pull refresh, then posts
            // the refresh code that this class's own onMessageEvent answers with showRefreshing.
            reloadList();
            resetNewMessageCount();
            onPullRefresh();

            EventBus.getDefault().post(new DataMessageEvent("event_message_new_alarm_message_refresh"));
        } else if (id == R.id.dissmiss) {
            // Dismiss only hides the banner; the count is kept and can show again when edit mode
            // ends.
            newLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_alarm_message_layout;
    }

    @Override
    protected void onDataLoaded(Object data) {
        if(adapter != null) {
            // The loaded data must be a list of alarm messages; it replaces the adapter contents
            // before swipe state is rechecked and rows redraw.
            adapter.replaceItems((List<UniAlarmMessageInfo>) data);
            ((AlarmMessageAdapter)adapter).hasOpenItem();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void disableEditMode() {
        // Listeners are told editing is forbidden, and only pull-down stays on, before the base
        // class does its own work.
        EventBus.getDefault().post(new DataMessageEvent("event_message_forbid_editmode"));
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.disableEditMode();
    }

    @Override
    protected void enableEditMode() {
        EventBus.getDefault().post(new DataMessageEvent("event_message_allow_editmode"));
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        super.enableEditMode();
    }

    @Override
    public void onResume() {
        if(adapter != null) {
            ((AlarmMessageAdapter)adapter).hasOpenItem();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending request is cancelled and dropped so it cannot deliver into a destroyed
        // fragment.
        if(requestTask != null) {
            requestTask.cancle();
            requestTask = null;
        }
        finishRefresh();
    }

    protected boolean isUnavailable() {
        // Detached or hidden counts as unavailable; events and pulls are then ignored or ended at
        // once.
        return getActivity() == null
                || !isVisible();
    }

    protected void publishSweepEnable(String deviceType, String deviceId, String channelId) {
        Bundle result = new Bundle();
        result.putBoolean("enable", checkSweepEnable(deviceType, deviceId, channelId));
        EventBus.getDefault().post(new DataMessageEvent("event_message_sweep_enable", result));
    }

    protected boolean checkSweepEnable(String deviceType, String deviceId, String channelId) {
        // Swipe defaults to allowed. With a device type, it is allowed only when the cached device
        // exists and is not shared from another account. Otherwise it is turned off only when the
        // channel exists with a share state other than 4; a missing channel or a thrown exception
        // leaves it allowed.
        boolean isSweepEnable = true;
        try {
            if(!TextUtils.isEmpty(deviceType)) {
                UniDeviceInfo device = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(deviceId);
                isSweepEnable = device != null && !device.isShareFrom();
            } else {
                UniChannelInfo channel = (UniChannelInfo) ProviderFactory.getChannelCacheProvider().getChannelByKey(deviceId, channelId);
                if(channel != null && channel.getShareState() != 4) {
                    isSweepEnable = false;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        return isSweepEnable;
    }
}
