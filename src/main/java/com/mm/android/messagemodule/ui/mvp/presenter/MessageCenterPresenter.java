package com.mm.android.messagemodule.ui.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.MessageListPresenter;
import com.mm.android.messagemodule.ui.mvp.contract.PushCenterContract;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.messagemodule.utils.AlarmMessageParser;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.MessageParams;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageControl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Describe : 消息首页控制器
 */
public class MessageCenterPresenter<T extends PushCenterContract.PushCenterView, F extends MessageControl> extends BasePresenter2<T> implements PushCenterContract.PushCenterPresenter {
    /**
     * Cast to F on creation in initApi. Every message read, write and release in this presenter
     * goes through this one instance.
     */
    protected F messageControl;
    protected StepQueryPresenter stepQuery;
    protected BusinessCallback pushCallback;
    /**
     * Counted down once by the push-center callback and, when logged in, once by the step query's
     * onLoadFinished. It is null outside a polling cycle, so any countDown after the wait ends is
     * skipped.
     */
    protected CountDownLatch latch;
    /**
     * Fed by refreshList. onNext must receive a List of UniChannelLatestMessageInfo, and errors
     * and completion are ignored.
     */
    Subscriber messageSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            updateChannels((List<UniChannelLatestMessageInfo>) o);
        }

        public void updateChannels(final List<UniChannelLatestMessageInfo> infos) {
            // While the view is inactive, the pushed list is dropped, not stored. It is neither
            // saved to messageControl nor counted in the unread total.
            if (((PushCenterContract.PushCenterView) viewRef.get()).isViewActive()) {
                messageControl.updateLatestChannelMessages(infos);
                notifyUnreadChanged();
                /* 更新列表UI */
                viewRef.get().showChannelList(messageControl.loadLatestChannelMessages(true, true));
            }
        }
    };
    /**
     * Start index of the next batch of at most 10 devices. It is advanced in buildParamsList and
     * reset to 0 only in onLoadFinished.
     */
    int currentIndex = 0;
    /**
     * Keys "deviceId$childId$childTypeOrdinal" still waiting for a result in the current batch.
     * The list is cleared per batch, and keys are removed as results arrive.
     */
    List<String> pendingUuids = new ArrayList<>();

    public MessageCenterPresenter(T t) {
        super(t);
        initApi();
    }


    protected void initApi() {
        messageControl = (F) ProviderFactory.getMessageControl();
    }

    @Override
    public void clearList() {
        /* 清空列表 */
        messageControl.setNotificationEnabled(false);
        messageControl.clearMessageCache();
        viewRef.get().showRefresh();
    }

    @Override
    public void openChannel(final UniChannelLatestMessageInfo messageInfo) {
        UniDeviceInfo deviceInfo = null;
        try {
            // A lookup error is treated the same as "not found": the device is then fetched from
            // the server.
            deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(messageInfo.getDeviceId());
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (deviceInfo != null) {
            openChannelWithDevice(messageInfo, deviceInfo);
        } else {
            openChannelRemote(messageInfo);
        }
    }

    private void openChannelWithDevice(final UniChannelLatestMessageInfo messageInfo, UniDeviceInfo deviceInfo) {
        /* 更新Box子通道apType */
        if (deviceInfo != null && UniDeviceInfo.DeviceType.BOX == deviceInfo.getType() && !messageInfo.getChildId().equals("0")) {
            messageInfo.setApType(UniChannelLatestMessageInfo.ChildType.BoxChild.name());
        }

        /* 打开消息详情页 */
        startChannelActivity(messageInfo);

        /* 清除未读消息 */
        messageControl.deleteMessagesByChannel(messageInfo.getUuid());
        // Runs after the activity is started, so unread counts drop only once the channel is
        // opened.
        notifyUnreadChanged();
    }

    private void startChannelActivity(UniChannelLatestMessageInfo messageInfo) {
        Intent intent = new Intent();
        intent.setClass(viewRef.get().getHostActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.CHANNEL_ID, messageInfo.getChildId());
        intent.putExtra(AlarmMessageFragment.DEVICE_ID, messageInfo.getDeviceId());
        intent.putExtra("CHANNEL_NAME", messageInfo.getName());
        intent.putExtra("deviceType", messageInfo.getApType());
        viewRef.get().getHostActivity().startActivity(intent);
    }

    private void openChannelRemote(final UniChannelLatestMessageInfo messageInfo) {
        ProviderFactory.getDeviceProvider().fetchDevice(messageInfo.getDeviceId(), true, new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }


            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                // what == 1 is success, with the UniDeviceInfo in obj. Any other result shows
                // "device not found" and opens nothing.
                if (msg.what == 1) {
                    UniDeviceInfo deviceInfo = (UniDeviceInfo) msg.obj;
                    openChannelWithDevice(messageInfo, deviceInfo);
                } else {
                    viewRef.get().showToastInfo(R.string.message_linkage_devicenotfound);
                }
            }

        });
    }

    @Override
    public void removeChannel(String msgParam) {
        // Turns one raw push payload into a latest-channel entry and stores it. A null payload is
        // ignored, and any parse or store failure is swallowed, leaving the list unchanged.
        if (msgParam == null) {
            return;
        }
        Logger2.log("32752", "message First page receive msg-> " + msgParam);
        try {
            AlarmMessageParser parser = new AlarmMessageParser.Builder(msgParam).build();
            boolean hasApType = parser.hasApType();
            // Same key format as appendPendingUuids, e.g. device "D1", channel "2", no ap type →
            // "D1$2$" plus the Channel ordinal.
            String id = parser.getDeviceId() + "$" + parser.getChannelId()
                    + "$" + (hasApType ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            UniChannelLatestMessageInfo msgInfo = new UniChannelLatestMessageInfo();
            msgInfo.setDeviceId(parser.getDeviceId());
            msgInfo.setAlarmMessageType(parser.getMsgType());
            msgInfo.setChildId(parser.getChannelId());
            msgInfo.setHasLinkage(parser.isLinkage());
            msgInfo.setId(parser.getMsgId());
            msgInfo.setToken(parser.getToken());
            msgInfo.setRemark(parser.getRemark());
            msgInfo.setChildType(hasApType ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            String channelName = parser.getChannelName();
            long time = parser.getTime();
            // Only app type 1 replaces the payload's channel name with the locally stored one. For
            // child id "-1" it uses the device name, and it also runs the time through
            // convertTime.
            if (ProviderFactory.getAppProvider().getAppType() == 1) {
                if (!parser.hasApType()) {
                    UniChannelInfo object = (UniChannelInfo) ProviderFactory.getChannelCacheProvider().getChannelByKey(parser.getDeviceId(), parser.getChannelId());
                    if (object != null) {
                        channelName = object.getName();
                    } else if ("-1".equalsIgnoreCase(msgInfo.getChildId())) {
                        channelName = parser.getDname();
                    }
                }
                time = DateUtils.convertTime(time);
            }
            String apType = parser.getApType();
            msgInfo.setApType(apType);
            msgInfo.setTitle(parser.getAlertTitle());
            msgInfo.setName(channelName);
            msgInfo.setTime(time);
            msgInfo.setTimeStr(DateUtils.formatTime(time, "yyyy-MM-dd HH:mm:ss"));
            List<UniChannelLatestMessageInfo> infos = new ArrayList<>();
            infos.add(msgInfo);
            messageControl.updateLatestChannelMessages(infos);
            messageControl.markMessageRead(id, -1);
            viewRef.get().showChannelList(messageControl.loadLatestChannelMessages(true, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void openChannelAt(final UniChannelLatestMessageInfo messageInfo, final int position) {
        // position must still index the view's list when the reply arrives, because the list is
        // read only then.
        messageControl.deleteChannelAlarmMessages(messageInfo.getChildType(), messageInfo.getDeviceId(), messageInfo.getChildId(),
                new BusinessCallback(viewRef) {
                    @Override
                    public void onStart() {
                        viewRef.get().showProgressDialog();
                    }

                    @Override
                    protected void onCompleted() {
                        viewRef.get().cancelProgressDialog();
                    }

                    @Override
                    public void handleBusinessFinally(Message msg) {
                        if (msg.what == 1) {
                            List<UniChannelLatestMessageInfo> channelList = viewRef.get().getChannelList();
                            // A null or empty list skips removal, but the unread event and the
                            // list refresh still happen.
                            if (channelList != null && channelList.size() > 0) {
                                UniChannelLatestMessageInfo info = channelList.get(position);
                                channelList.remove(info);
                                messageControl.saveLatestChannelMessage(info);
                            }
                            notifyUnreadChanged();
                            viewRef.get().showChannelList(channelList);
                        } else {
                            viewRef.get().showToastInfo(R.string.message_message_deletefailed);
                        }
                    }
                });
    }

    @Override
    public void markAllRead() {
        viewRef.get().showChannelList(messageControl.loadLatestChannelMessages(true, true));
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getLatestMessages() {
        HashMap<String, UniPushCenterMessageInfo> map = new HashMap<>();

        Context context = ProviderFactory.getAppProvider().getAppContext();

        // Always four entries keyed by MsgType name with time 0, so callers can look up every
        // type. CloudAlbum gets no title.
        for (int index = 0; index < 4; index++) {
            UniPushCenterMessageInfo pushMsgInfo = new UniPushCenterMessageInfo();
            pushMsgInfo.setTime(0);
            switch (index) {
                case 0:
                    pushMsgInfo.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    pushMsgInfo.mTitle = context.getString(R.string.message_module_personal);
                    break;
                case 1:
                    pushMsgInfo.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    pushMsgInfo.mTitle = context.getString(R.string.message_module_system);
                    break;
                case 2:
                    pushMsgInfo.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    pushMsgInfo.mTitle = context.getString(R.string.message_message_videomsg);
                    break;

                case 3:
                    pushMsgInfo.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
                    break;
            }
            map.put(pushMsgInfo.mMsgType.name(), pushMsgInfo);
        }
        return map;
    }

    @Override
    public void startPolling() {
        viewRef.get().setLoadingMore(true);
        // Two countdowns when logged in (push center plus step query) and one otherwise.
        // stopPolling starts no step query when logged out.
        latch = new CountDownLatch(ProviderFactory.getAccountProvider().isLogin() ? 2 : 1);
        new HandlerRunnable(null) {
            @Override
            public void doWork() throws BusinessException {
                //最多阻塞20S，等待查询结束
                try {
                    // The timeout is ignored: after 20 seconds the indicators are hidden even if a
                    // query never reported.
                    latch.await(20, TimeUnit.SECONDS);

                    Activity activity = viewRef.get().getHostActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewRef.get().setLoadingMore(false);
                                viewRef.get().cancelProgressDialog();
                                viewRef.get().hideRefresh();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Cleared even on interrupt, so callbacks arriving later do not count down a
                    // stale latch.
                    latch = null;
                }
            }
        };
        Logger2.log("QueryByStepHandler", "initMessage ");
        // The latch is created before either query starts, so a fast reply cannot miss it.
        stopPolling();
        loadData();
    }

    @Override
    public synchronized void stopPolling() {
        if (ProviderFactory.getAccountProvider().isLogin()) {
            List<UniDeviceInfo> devices = ProviderFactory.getDeviceCache().listDevices(true, true);
            if (stepQuery != null) {
                stepQuery.cancle();
                stepQuery.removeCallbacksAndMessages(null);
                stepQuery = null;
            }
            stepQuery = new StepQueryPresenter(viewRef);
            stepQuery.setDevices(devices);

            messageControl.sendMessages(buildParamsList(devices), stepQuery);
        }
    }

    /**
     * Takes devices [currentIndex, currentIndex+10). With 23 devices the batches end at 10, 20 and
     * 23, and hasMoreData then returns false. A null list returns nothing and leaves the index
     * unchanged. If the list has shrunk below the index, the index is clamped to its size.
     */
    protected List<MessageParams> buildParamsList(List<UniDeviceInfo> devices) {
        Logger2.log("QueryByStepHandler", "start getLatestMsgParamsList mCurIndex" + currentIndex);
        pendingUuids.clear();
        List<MessageParams> list = new ArrayList<>();
        if (devices != null) {
            int len = devices.size();
            int max = currentIndex + 10;
            if (max > len) {
                max = len;
            }
            UniDeviceInfo device;
            for (int index = currentIndex; index < max; index++) {
                device = devices.get(index);
                boolean isAp = ProviderFactory.getDeviceCache().containsDevice(device);
                MessageParams params = ProviderFactory.getChannelCacheProvider().getLatestMessageParams(device.getSnCode(), isAp);
                list.add(params);
                appendPendingUuids(params, isAp);
            }
            currentIndex = max;
            Logger2.log("QueryByStepHandler", "end getLatestMsgParamsList mCurIndex" + currentIndex);
        }
        return list;
    }

    protected void appendPendingUuids(MessageParams params, boolean isAp) {
        List<String> channelList = params.getChannelIds();
        List<String> apList = params.getApIds();
        // Channel keys are always added, AP keys only for AP devices. getChannelIds and getApIds
        // must not return null.
        for (int index = 0; index < channelList.size(); index++) {
            String uuid = params.getDeviceId() + "$" + channelList.get(index) + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingUuids.add(uuid);
        }

        if (isAp) {
            for (int index = 0; index < apList.size(); index++) {
                String uuid = params.getDeviceId() + "$" + apList.get(index) + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingUuids.add(uuid);
            }
        }
    }

    protected void updateChannelMessages(List<UniChannelLatestMessageInfo> messageInfos) {
        // The remaining pending keys are handed over before the update, so messageControl sees
        // which channels have not yet answered.
        messageControl.setMessageSource(pendingUuids);
        messageControl.updateLatestChannelMessages(messageInfos);
        viewRef.get().showChannelList(messageControl.loadLatestChannelMessages(true, true));
    }

    protected void notifyUnreadChanged() { /* 更新未读消息数 */
        EventBus.getDefault().post(new DataMessageEvent("event_message_unread_change"));
    }

    @Override
    public void loadData() {
        // Built once and reused by every later poll.
        if (pushCallback == null) {
            pushCallback = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().showLoadingState(false);
                }

                @Override
                public void handleBusinessFinally(Message msg) {
                    // Only what == 1 with arg1 == 0 updates the entries. The unread event and the
                    // countdown happen on any outcome, so a failure cannot hold the 20-second
                    // wait.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        updateLatestMessages((HashMap<String, UniPushCenterMessageInfo>) msg.obj);
                    }

                    EventBus.getDefault().post(new DataMessageEvent("event_message_pushcenter_unread_change"));
                    if (latch != null) {
                        latch.countDown();
                    }
                }
            };
        }
        messageControl.requestPushCenterMessages(pushCallback);
    }

    @Override
    public void updateLatestMessages(final HashMap<String, UniPushCenterMessageInfo> messages) {
        if (messages == null) {
            return;
        }
        for (Map.Entry<String, UniPushCenterMessageInfo> entry : messages.entrySet()) {
            UniPushCenterMessageInfo info = entry.getValue();
            // An id of 0 is never treated as new, so untouched placeholder entries clear their
            // flag.
            boolean isNewMessage = info.getId() != 0 && MessageUtils.isNewMessage(info.mMsgType.name(), info.getId(), ProviderFactory.getAppProvider().getAppContext());

            if (isNewMessage) {
                MessageUtils.addNewFlag(info.mMsgType);
            } else {
                MessageUtils.removeNewFlag(info.mMsgType);
            }

            viewRef.get().showPushMessage(info, isNewMessage);
        }
    }

    @Override
    public void refreshList() {
        if (ProviderFactory.getAccountProvider().isLogin()) {
            messageControl.subscribeToMessages(messageSubscriber);
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before release so no onNext reaches a released messageControl.
        if (messageSubscriber != null && !messageSubscriber.isUnsubscribed()) {
            messageSubscriber.unsubscribe();
        }
        messageControl.release();
    }

    /**
     * Runs the batched device query. It reads and writes the outer currentIndex and pendingUuids
     * directly.
     */
    class StepQueryPresenter extends MessageListPresenter<UniChannelLatestMessageInfo> {

        List<UniDeviceInfo> devices;

        StepQueryPresenter(WeakReference<T> viewRef) {
            super(viewRef);
        }


        @Override
        public void onStart() {
        }

        @Override
        public void onDataReceived(List<UniChannelLatestMessageInfo> result) {
            //更新进度
            Logger2.log("QueryByStepHandler", "update  mCurIndex" + currentIndex);
            for (UniChannelLatestMessageInfo item : result) {
                if (pendingUuids.contains(item.getUuid())) {
                    pendingUuids.remove(item.getUuid());
                }
            }
            updateChannelMessages(result);
        }

        @Override
        protected void onCompleted() {
        }

        @Override
        public void onLoadFinished(boolean isFailed, Message msg) {
            Logger2.log("QueryByStepHandler", "queryEnd");
            viewRef.get().setRefreshing(false);
            notifyUnreadChanged();
            if (isFailed) {
                viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
            } else {
                // On success an empty update still applies the final pending set and reloads the
                // list.
                updateChannelMessages(new ArrayList<UniChannelLatestMessageInfo>());
            }
            // Reset so the next poll starts again from the first device.
            currentIndex = 0;/* 所有任务都完成后 */
            if (latch != null) {
                latch.countDown();
            }
            Logger2.log("QueryByStepHandler", "queryEnd  mCurIndex" + currentIndex);
        }

        @Override
        public synchronized void onLoadComplete() {
            Logger2.log("QueryByStepHandler", "queryContinue mCurIndex" + currentIndex);
            stopPolling();
        }

        @Override
        public boolean hasMoreData() {
            // 有未完成的设备查询才继续查
            Logger2.log("QueryByStepHandler", "isNeedContinue mCurIndex" + currentIndex);
            if (devices != null) {
                Logger2.log("QueryByStepHandler", "isNeedContinue  devices.size() == " + devices.size());
                // Compares against the device list of this batch's query, which stopPolling
                // re-reads each round.
                return currentIndex < devices.size();
            }
            return false;
        }

        public void setDevices(List<UniDeviceInfo> devices) {
            this.devices = devices;
        }
    }


}
