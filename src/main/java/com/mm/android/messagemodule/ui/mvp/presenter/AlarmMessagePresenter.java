/*
 * Presents the alarm history of one device child over a one-day window and keeps a local alarm
 * store in step with the cloud service. loadAlarmListWithArgs must run first: it fills the
 * identity and window fields that every other method reads, and until then they stay empty
 * strings. loadData shows what the store already holds. showMessage and showTitle page alarms from
 * the SaaS provider, save them with query flags into MessageProvider, then subscribe to unifiedApi
 * for the window. onAlarmPageLoaded and onAlarmsLoaded delete or clear alarms remotely and
 * locally. Results reach the view as handler messages: what 1 means success and what 2 means
 * failure, with 4003 in arg1 and arg2 when nothing came back.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageCenter;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmMessageContract.AlarmListPresenter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmMessageContract.AlarmListView;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Generic over the view contract and the MessageControl used as unifiedApi. The handlers
 * loadHandler and deleteHandler, and the fields viewRef, savedArgs and unifiedApi, come from
 * MessageListPresenter.
 */
public class AlarmMessagePresenter<T extends AlarmListView, E extends MessageControl> extends MessageListPresenter<T, E>
        implements AlarmListPresenter {

    /**
     * Child id read from the fragment arguments; queries, deletes and bindMessageInfo all pass it
     * along with deviceId.
     */
    protected String childId = "";

    protected String deviceId = "";

    protected String deviceType = "";

    /**
     * Name written onto every alarm by bindMessageInfo, whatever channel name the caller passes.
     */
    protected String channelName = "";

    /**
     * Window bounds in "yyyy-MM-dd HH:mm:ss". Remote calls re-format them with
     * DateUtils.formatTime, while local store calls use them as they are.
     */
    protected String startTime = "";

    protected String endTime = "";

    /**
     * Callback for loadData, built on first use and then reused by later calls.
     */
    protected BusinessCallback loadHandler2 = null;

    public AlarmMessagePresenter(T view) {
        super(view);
    }

    @Override
    public void loadAlarmListWithArgs(Bundle args) {
        // Stored even when null; a null bundle leaves every field at its previous value.
        this.savedArgs = args;
        if (savedArgs != null) {
            childId = savedArgs
                    .getString(AlarmMessageFragment.childIdKey);
            deviceId = savedArgs
                    .getString(AlarmMessageFragment.deviceIdKey);
            deviceType = savedArgs.getString("deviceType");
            channelName = savedArgs
                    .getString(AlarmMessageFragment.childNameKey);
            Date date = (Date) savedArgs
                    .getSerializable(AlarmMessageFragment.alarmTimeKey);
            Calendar calendar = Calendar.getInstance();
            Date startDate = null;
            // A supplied alarm time becomes the exact start of the window. Without one, the window
            // starts at midnight of the current day.
            if (date != null) {
                calendar.setTime(date);
                startDate = date;
            } else {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                startDate = calendar.getTime();
            }
            // The end is always 23:59:59 of the start's own day. For an alarm at 14:30:05 the
            // window is 14:30:05 to 23:59:59 on that day, and with no alarm time it is 00:00:00 to
            // 23:59:59.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            Date endDate = calendar.getTime();
            startTime = DateUtils.format(startDate, "yyyy-MM-dd HH:mm:ss");
            endTime = DateUtils.format(endDate, "yyyy-MM-dd HH:mm:ss");
        }
    }

    @Override
    public void showMessage(final String fragmentName) {
        super.showMessage(fragmentName);
        // Only the alarm history fragment triggers this load; other fragment names get only the
        // superclass behaviour.
        if (AlarmMessageFragment.class.getSimpleName().equals(fragmentName)) { // 告警历史
            // The outcome of doWork reaches loadHandler, both from the subscriber below and from
            // whatever HandlerRunnable does with it.
            new HandlerRunnable(loadHandler) {
                @Override
                public void doWork() throws BusinessException {
                    UniAlarmMessageInfo lastMessage = viewRef.get().getAlarmMessage();
                    // -1 means no anchor. Otherwise the id of the view's current alarm is sent as
                    // the since id, with -1 as the max id.
                    long sinceClientMessageId = -1;
                    if (lastMessage != null) {
                        sinceClientMessageId = lastMessage.getId();
                    }
                    List<UniAlarmMessageInfo> remoteList = queryMessages(MessageCenter.getChildType(deviceType).ordinal(), deviceId,
                            childId, DateUtils.formatTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.formatTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), -1, sinceClientMessageId);
                    // A view that closed during the network call is left alone. Nothing is stored
                    // and no subscription is made.
                    if (!viewRef.get().isViewActive()) {
                        return;
                    }
                    // saveMoreMessages reads the first and last elements, so it is only called
                    // with a non-empty page.
                    if (remoteList != null && !remoteList.isEmpty()) {
                        saveMoreMessages(remoteList, MessageCenter.getChildType(deviceType).ordinal(), sinceClientMessageId);
                    }
                    // The subscription posts each emitted list to loadHandler. An empty or null
                    // list is posted as a what 2 failure with 4003, and an error is posted as a
                    // bare what 2.
                    unifiedApi.subscribeMessages(MessageCenter.getChildType(deviceType).ordinal(), deviceId, childId,
                            startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {

                                @Override
                                public void onCompleted() { }

                                @Override
                                public void onError(Throwable throwable) {
                                    if (loadHandler != null) {
                                        loadHandler.obtainMessage(2)
                                                .sendToTarget();
                                    }
                                }

                                @Override
                                public void onNext(List<UniAlarmMessageInfo> messages) {
                                    handleLoadedAlarms(messages);
                                }

                                public void handleLoadedAlarms(List<UniAlarmMessageInfo> messages) {
                                    if (loadHandler != null) {
                                        if (messages == null || messages.isEmpty()) {
                                            loadHandler.obtainMessage(2, 4003, 4003, messages).sendToTarget();
                                        } else {
                                            loadHandler.obtainMessage(1, 0, 0, messages).sendToTarget();
                                        }
                                    }
                                }
                            });

                }
            };
        }
    }

    @Override
    public void showTitle(String fragmentName) {
        super.showTitle(fragmentName);
        if (AlarmMessageFragment.class.getSimpleName().equals(fragmentName)) {
            // Results of this refresh reach deleteHandler rather than loadHandler.
            new HandlerRunnable(deleteHandler) {
                @Override
                public void doWork() throws BusinessException {
                    // Without a selected alarm, the local anchor is searched up to the end of the
                    // window.
                    String localSinceDate = endTime;
                    long localMaxClientMessageId = -1;
                    UniAlarmMessageInfo lastMessage = viewRef.get().getSelectedAlarm();
                    if (lastMessage != null) {
                        // The anchor bound is one second before the selected alarm. A selection at
                        // 10:00:00 searches the store up to 09:59:59 and uses the selection's id
                        // as the max id.
                        localSinceDate = DateUtils.formatTime(DateUtils.parse(lastMessage.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000, "yyyy-MM-dd HH:mm:ss");
                        localMaxClientMessageId = lastMessage.getId();
                    }
                    // The stored alarm found between the window start and that bound supplies the
                    // since id; -1 if none is found.
                    UniAlarmMessageInfo localSinceAlarm = MessageProvider.getInstance().queryAlarmMessage(MessageCenter.getChildType(deviceType).ordinal(),
                            deviceId, childId, startTime, localSinceDate);
                    long localSinceClientMessageId = -1;
                    if (localSinceAlarm != null) {
                        localSinceClientMessageId = localSinceAlarm.getId();
                    }
                    List<UniAlarmMessageInfo> remoteList = queryMessages(MessageCenter.getChildType(deviceType).ordinal(), deviceId,
                            childId, DateUtils.formatTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                            DateUtils.formatTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), localMaxClientMessageId, localSinceClientMessageId);
                    if (!viewRef.get().isViewActive()) {
                        return;
                    }
                    // An empty page with no local anchor ends the refresh with a 4003 failure and
                    // no subscription. An empty page with an anchor still re-flags the stored
                    // range.
                    if (remoteList == null || remoteList.isEmpty()) {
                        if (localSinceClientMessageId == -1) {
                            if (deleteHandler != null) {
                                deleteHandler.obtainMessage(2, 4003,
                                        4003, remoteList).sendToTarget();
                            }
                            return;
                        } else {
                            replaceMessageRange(remoteList, MessageCenter.getChildType(deviceType).ordinal(),
                                    deviceId, childId, startTime, endTime, localMaxClientMessageId, localSinceClientMessageId);
                        }
                    } else {
                        if (localSinceClientMessageId == -1) {
                            saveRefreshedMessages(remoteList, MessageCenter.getChildType(deviceType).ordinal(), localMaxClientMessageId);
                        } else {
                            // 100 is the page size queryMessages requests. A short page is merged
                            // into the anchored range; a full page is saved as a fresh refresh.
                            if (remoteList.size() < 100) {
                                replaceMessageRange(remoteList, MessageCenter.getChildType(deviceType).ordinal(),
                                        deviceId, childId, startTime, endTime, localMaxClientMessageId, localSinceClientMessageId);
                            } else {
                                saveRefreshedMessages(remoteList, MessageCenter.getChildType(deviceType).ordinal(), localMaxClientMessageId);
                            }
                        }
                    }
                    // Unlike the load path, an empty list here is still posted as success after
                    // bindMessageInfo, which skips null or empty lists.
                    unifiedApi.subscribeMessages(MessageCenter.getChildType(deviceType).ordinal(), deviceId, childId,
                            startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {

                                @Override
                                public void onCompleted() { }

                                @Override
                                public void onError(Throwable throwable) {
                                    if (deleteHandler != null) {
                                        deleteHandler.obtainMessage(2)
                                                .sendToTarget();
                                    }
                                }

                                @Override
                                public void onNext(List<UniAlarmMessageInfo> messages) {
                                    handleRefreshedAlarms(messages);
                                }

                                public void handleRefreshedAlarms(List<UniAlarmMessageInfo> messages) {
                                    bindMessageInfo(deviceId, childId, channelName, messages);
                                    if (deleteHandler != null) {
                                        deleteHandler.obtainMessage(1, 0, 0, messages).sendToTarget();
                                    }
                                }

                            });

                }
            };
        }
    }

    /**
     * Needs a non-empty list, since the last element is read. The parameter receives the max id
     * from showTitle, not a since id.
     */
    protected boolean saveRefreshedMessages(List<UniAlarmMessageInfo> remoteList,
                                            int childType, long sinceClientMessageId) {
        MessageProvider provider = MessageProvider.getInstance();
        // The last element of the new batch gets the primary query flag.
        MessageUtils.setPrimaryQueryFlag(remoteList.get(remoteList.size() - 1));
        // The stored alarm at the given id keeps a secondary flag, persisted through
        // updateAlarmState before the batch is saved.
        UniAlarmMessageInfo lastMessage = provider.getAlarmMessage(childType, sinceClientMessageId);
        if (lastMessage != null) {
            // 标记上一次查询记录查询标志为次要标志值
            MessageUtils.keepSecondaryQueryFlag(lastMessage);
            MessageProvider.getInstance().updateAlarmState(childType,
                    lastMessage.getId(), lastMessage.getQueryFlag());
        }
        provider.saveAlarmMessages(childType, remoteList);
        return true;
    }

    /**
     * Re-flags both stored ends of a range: the since alarm as primary and the max alarm as
     * secondary. Missing alarms are skipped. Saving the page is optional, because showTitle calls
     * this with an empty list too.
     */
    protected boolean replaceMessageRange(List<UniAlarmMessageInfo> remoteList, int childType,
                                          String deviceId, String childId, String startTime, String endTime,
                                          long localMaxClientMessageId,
                                          long localSinceClientMessageId) {
        MessageProvider provider = MessageProvider.getInstance();
        UniAlarmMessageInfo sinceMessage = provider.getAlarmMessage(childType, localSinceClientMessageId);
        if (sinceMessage != null) {
            // 标记上一次查询记录查询标志为主要标志值
            MessageUtils.keepPrimaryQueryFlag(sinceMessage);
            MessageProvider.getInstance().updateAlarmState(childType,
                    sinceMessage.getId(), sinceMessage.getQueryFlag());
        }
        UniAlarmMessageInfo lastMessage = provider.getAlarmMessage(childType, localMaxClientMessageId);
        if (lastMessage != null) {
            // 标记上一次查询记录查询标志为次要标志值
            MessageUtils.keepSecondaryQueryFlag(lastMessage);
            MessageProvider.getInstance().updateAlarmState(childType,
                    lastMessage.getId(), lastMessage.getQueryFlag());
        }
        if (remoteList != null && !remoteList.isEmpty()) {
            provider.saveAlarmMessages(childType, remoteList);
        }
        // Runs after saving, against the same window that loadData reads.
        MessageProvider.getInstance().fetchAlarmMessages(childType, deviceId, childId, startTime, endTime);
        return true;
    }

    /**
     * Needs a non-empty list. The first element is flagged secondary. The last element is flagged
     * primary when there was no anchor.
     */
    protected boolean saveMoreMessages(List<UniAlarmMessageInfo> remoteList, int childType,
                                       long sinceClientMessageId) {
        MessageProvider provider = MessageProvider.getInstance();
        UniAlarmMessageInfo newMessage = remoteList.get(0);
        UniAlarmMessageInfo lastMessage = remoteList.get(remoteList.size() - 1);
        MessageUtils.setSecondaryQueryFlag(newMessage);
        if (sinceClientMessageId == -1) {
            MessageUtils.setPrimaryQueryFlag(lastMessage);
        } else {
            // A short page keeps the stored since alarm as primary.
            if (remoteList.size() < 100) {
                UniAlarmMessageInfo sinceMessage = provider.getAlarmMessage(childType, sinceClientMessageId);
                if (sinceMessage != null) {
                    // 标记上一次查询记录查询标志为主要标志值
                    MessageUtils.keepPrimaryQueryFlag(sinceMessage);
                    MessageProvider.getInstance().updateAlarmState(childType,
                            sinceMessage.getId(), sinceMessage.getQueryFlag());
                }
            } else {
                // A full page of 100 clears every stored alarm message before saving, and the new
                // page carries its own secondary and primary ends.
                MessageUtils.setSecondaryQueryFlag(newMessage);
                MessageUtils.setPrimaryQueryFlag(lastMessage);
                provider.clearAlarmMessages();
            }
        }
        provider.saveAlarmMessages(childType, remoteList);
        return true;
    }

    /**
     * AP children use the AP alarm endpoint and all others use the general one. Both ask for at
     * most 100 items with MessageCenter.timeout, and the page is bound to this device and child
     * before it is returned.
     */
    protected List<UniAlarmMessageInfo> queryMessages(int childType, String deviceId, String childId, String startDate, String endDate,
                                                      long maxClientMessageId, long sinceClientMessageId) throws BusinessException {
        List<UniAlarmMessageInfo> remoteList;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            remoteList = ProviderFactory.getSaasProvider()
                    .getApAlarmList(deviceId, childId, startDate, endDate,
                            maxClientMessageId, sinceClientMessageId, 100, MessageCenter.timeout);
        } else {
            remoteList = ProviderFactory.getSaasProvider()
                    .getAlarmList(deviceId, childId, startDate, endDate,
                            maxClientMessageId, sinceClientMessageId, 100, MessageCenter.timeout);
        }
        bindMessageInfo(deviceId, childId, channelName, remoteList);
        return remoteList;
    }

    /**
     * channelId becomes the child id. childType is set from the deviceType string field, not from
     * the numeric type the callers use.
     */
    protected void bindMessageInfo(String deviceId, String channelId, String channelName, List<UniAlarmMessageInfo> remoteList) {
        if (remoteList != null && !remoteList.isEmpty()) {
            for (UniAlarmMessageInfo info : remoteList) {
                info.setDeviceId(deviceId);
                info.setChildId(channelId);
                info.setName(channelName);
                info.setChildType(deviceType);
            }
        }
    }

    @Override
    public void loadData() {
        if (loadHandler2 == null) {
            loadHandler2 = new BusinessCallback<List<UniAlarmMessageInfo>>(viewRef) {

                @Override
                public void onStart() {
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().cancelProgressDialog();
                }

                @Override
                @SuppressWarnings("unchecked")
                public void handleBusinessFinally(Message message) {
                    // A successful load shows the stored list, then pulls to refresh from the
                    // cloud.
                    if (message.what == 1) {
                        // message.obj is the list from the local store, which can be null or
                        // empty.
                        viewRef.get().showData(message.obj, true);
                        viewRef.get().showRefreshing();
                    } else {
                        viewRef.get().showToastInfo(R.string.message_message_initfailed);
                    }
                }
            };
        }
        new HandlerRunnable(loadHandler2) {
            @Override
            public void doWork() throws BusinessException {
                // Reads the local store only; the remote refresh starts once the view shows
                // refreshing.
                List<UniAlarmMessageInfo> messages = MessageProvider.getInstance().fetchAlarmMessages(MessageCenter.getChildType(deviceType).ordinal(),
                        deviceId, childId, startTime, endTime);
                // Binding before posting makes stored rows carry the current device, child and
                // name.
                bindMessageInfo(deviceId, childId, channelName, messages);
                if (loadHandler2 != null) {
                    loadHandler2.obtainMessage(1, messages)
                            .sendToTarget();
                }
            }
        };
    }

    /**
     * restore true clears the whole window on the server and then deletes it locally. restore
     * false deletes only the given alarms by id.
     */
    @Override
    public void onAlarmPageLoaded(final boolean restore, final List<UniAlarmMessageInfo> messages) {
        Handler handler = new BusinessCallback<Void>(viewRef) {

            @Override
            public void onStart() {
                // The progress dialog shown here is cancelled in onCompleted.
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message message) {
                if (message.what == 1) {
                    // Shows the list passed in, not the shadowing local list built during
                    // re-flagging.
                    viewRef.get().showAlarmList(restore, messages);
                } else {
                    Logger2.log("Message", "error code:" + ErrorMessages.getErrorMessage(message.arg1));
                    viewRef.get().showToastInfo(R.string.message_message_deletefailed);
                }
            }
        };
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean success = false;

                if (restore) {
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageCenter.getChildType(deviceType).ordinal()) {
                        success = ProviderFactory.getSaasProvider().clearApAlarms(deviceId, childId,
                                DateUtils.formatTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime())
                                , DateUtils.formatTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageCenter.timeout);
                    } else {
                        success = ProviderFactory.getSaasProvider().clearAlarms(deviceId, childId,
                                DateUtils.formatTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss").getTime())
                                , DateUtils.formatTime(DateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageCenter.timeout);
                    }
                } else {
                    List<Long> mesIDList = new ArrayList<>();
                    // Needs a non-null list when restore is false.
                    for (UniAlarmMessageInfo info : messages) {
                        mesIDList.add(info.getId());
                    }
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageCenter.getChildType(deviceType).ordinal()) {
                        success = ProviderFactory.getSaasProvider().deleteApAlarms(deviceId, childId, mesIDList, MessageCenter.timeout);
                    } else {
                        success = ProviderFactory.getSaasProvider().deleteAlarms(deviceId, childId, mesIDList, MessageCenter.timeout);
                    }
                }

                // A rejected call posts what 2 and leaves the local store unchanged.
                if(!success) {
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    if (restore) {
                        MessageProvider.getInstance().deleteAlarmMessages(MessageCenter.getChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime);
                    } else {
                        // Deleted alarms are marked read locally rather than removed.
                        MessageProvider.getInstance().markAlarmMessagesRead(MessageCenter.getChildType(deviceType).ordinal(), messages);
                        // Shadows the parameter inside this block only. Re-flags the list returned
                        // by getAlarmMessages(true): a single alarm gets state 3, otherwise the
                        // first gets 2 and the last gets 1.
                        List<UniAlarmMessageInfo> messages = MessageProvider.getInstance().getAlarmMessages(true);
                        if (messages != null && !messages.isEmpty()) {
                            if (messages.size() == 1) {
                                MessageProvider.getInstance().updateAlarmState(MessageCenter.getChildType(deviceType).ordinal(), messages.get(0).getId(), 3);
                            } else {
                                MessageProvider.getInstance().updateAlarmState(MessageCenter.getChildType(deviceType).ordinal(), messages.get(0).getId(), 2);
                                MessageProvider.getInstance().updateAlarmState(MessageCenter.getChildType(deviceType).ordinal(), messages.get(messages.size() - 1).getId(), 1);
                            }
                        }
                    }
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        };
    }

    /**
     * Needs a non-null list. Deletes the alarms by child type through unifiedApi, then posts the
     * event that leaves edit mode, whatever the outcome of the delete.
     */
    @Override
    public void onAlarmsLoaded(List<UniAlarmMessageInfo> messages) {
        List<Long> mesIDList = new ArrayList<>();
        for (UniAlarmMessageInfo info : messages) {
            mesIDList.add(info.getId());
        }
        unifiedApi.deleteMessagesByType(MessageCenter.getChildType(deviceType).ordinal(), mesIDList);
        EventBus.getDefault().post(new DataMessageEvent("event_message_exit_editmode"));
    }

    /**
     * Empty, so any subscriptions made in showMessage or showTitle are not cancelled here.
     */
    @Override
    public void onDestroy() {
    }

}
