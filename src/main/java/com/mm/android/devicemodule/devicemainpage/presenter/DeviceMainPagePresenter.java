/*
 * Drives a device list screen. It reads the push (do-not-disturb) setting, loads devices from the
 * model in batches, and hands the view either a device list or a flattened channel list. It also
 * runs per-channel live-share queries. A refresh starts in onPageShown, whose success callback
 * redraws from cache and calls pullDeviceList. That handler fetches further batches, then posts a
 * cache-refresh event and calls selectAll. disturbEnabled, listMode and pullCount are shared
 * across these callbacks, and createModel must set model before any other method runs.
 */
package com.mm.android.devicemodule.devicemainpage.presenter;

import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.base.callback.MessageListHandler;
import com.mm.android.devicemodule.devicemainpage.contract.ChannelListContract;
import com.mm.android.devicemodule.devicemainpage.advertise.HomeAdvertiseStore;
import com.mm.android.devicemodule.devicemainpage.model.main.DeviceMainPresenter;
import com.mm.android.devicemodule.devicemainpage.model.main.DeviceMainPresenterImpl;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper.ListMode;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper.ListSortState;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceMainPagePresenter<T extends ChannelListContract.ChannelListView, F extends DeviceMainPresenter>
        extends BasePresenter2<T> implements ChannelListContract.ChannelListPresenter {

    /**
     * Local copy of the push switch. stopAll overwrites it from the push provider and
     * loadPushConfig from the server status, so the initial true only matters before loadData
     * runs.
     */
    protected boolean disturbEnabled = true;

    protected F model;
    protected BusinessCallback refreshTask;
    protected MessageListHandler listTask;
    protected ListMode listMode = DeviceMainPageHelper.ListMode.DEVICE;
    ListSortState sortState = ListSortState.SORT_ENABLE;
    /**
     * Counts batches in the current pull. pullDeviceList resets it to 1 and shouldFinish raises
     * it, never past maxPullCount.
     */
    protected int pullCount = 0;
    protected final int maxPullCount = 3;

    /**
     * Backs hasSelection, getExpireTime and getSearchKeyword.
     */
    HomeAdvertiseStore tokenCache = new HomeAdvertiseStore();


    public DeviceMainPagePresenter(T viewRef) {
        super(viewRef);
        // createModel runs inside the constructor, so an overriding subclass version runs before
        // that subclass's own field initializers have executed.
        createModel();
    }

    @Override
    public void loadData() {
        // stopAll first shows the cached push state, loadPushConfig then replaces it
        // asynchronously with the server value, and updateListMode redraws the list in the saved
        // mode.
        stopAll();
        loadPushConfig();
        updateListMode();
    }

    private void updateListMode() {
        // The saved value is a ListMode ordinal written by retry; any value other than CHANNEL's
        // ordinal falls back to DEVICE.
        if (ListMode.CHANNEL.ordinal() == model.getSavedMode()) {
            listMode = ListMode.CHANNEL;
        } else {
            listMode = ListMode.DEVICE;
        }
        model.getDeviceLiteList();
        selectAll();
    }


    @SuppressWarnings("unchecked")
    protected void createModel() {
        // The cast is unchecked, so a subclass whose F is not DeviceMainPresenterImpl must
        // override this to supply its own model.
        model = (F) new DeviceMainPresenterImpl();
    }


    public void pullDeviceList(final boolean refresh, List<DHDeviceLite> liteDevices) {
        // Restarts the batch counter for this pull; the handler below closes over refresh and
        // reads pullCount on each message.
        pullCount = 1;
        listTask = new MessageListHandler(viewRef) {
            @Override
            public void onStart() {
                // A refresh pull sets the flags (true, false), the same pair onPageShown uses; a
                // non-refresh pull sets (false, true).
                model.setDeviceFlags(refresh, !refresh);
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            public void onFinished() {
                Logger2.log("28140", "queryContinue ");
                // Requests the next batch with the same handler, so later results keep flowing
                // through shouldFinish and onResult.
                model.loadDevices(model.getDeviceLites(false), listTask);
            }

            @Override
            public void onDataLoaded(List datas) {

            }

            @Override
            public boolean shouldFinish(Message msg) {
                Logger2.log("28140", "mPullCount: " + pullCount);
                // Only refresh pulls can continue. pullCount starts at 1, and two full batches
                // raise it to 2 and then 3, after which this check fails, so a refresh gets at
                // most two continuations. A batch counts as full when it holds at least MAX_COULUM
                // devices and lite devices remain.
                if (refresh && pullCount < maxPullCount) {
                    List<DHDevice> list = (List<DHDevice>) msg.obj;
                    List<DHDeviceLite> deviceLites = model.getDeviceLites(false);
                    if (null != list && list.size() >= DeviceMainPageHelper.MAX_COULUM && null != deviceLites
                            && deviceLites.size() > 0) {
                        Logger2.log("28140", "mPullCount++ ");
                        pullCount++;
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onResult(boolean bSuccess, Message msg) {
                if (msg.what == 1) {
                    List<DHDevice> list = (List<DHDevice>) msg.obj;
                    // The no-more-data toast is suppressed only for the first batch of a refresh.
                    // For example, a refresh with pullCount 1 and a null list shows nothing, while
                    // the same null list on a later batch or a non-refresh pull shows the toast.
                    if (null == list && (!refresh || pullCount != 1)) {
                        viewRef.get().showToastInfo(R.string.device_list_no_more_data);
                    }
                    syncShareStatus();
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                }

                viewRef.get().hideLoading();
                // Posted on success and failure alike, after which selectAll redraws from the
                // model.
                EventBus.getDefault().post(new DeviceActionEvent(DeviceActionEvent.refreshAllDeviceListCacheAction));
                selectAll();
            }
        };
        // With no lite devices nothing is requested, so the loading state is cleared and the toast
        // is shown here instead of in onResult.
        if (null != liteDevices && liteDevices.size() > 0) {
            model.loadDevices(liteDevices, listTask);
        } else {
            viewRef.get().hideLoading();
            viewRef.get().showToastInfo(R.string.device_list_no_more_data);
        }
    }


    @Override
    public void onPageShown() {
        refreshTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                model.setDeviceFlags(true, false);
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // Redraws at once from cached devices before the batched pull starts, then
                    // clears the stored login refresh flag.
                    model.getCachedDevices();
                    selectAll();
                    pullDeviceList(true, model.getDeviceLites(true));
                    PreferenceHelper.getInstance(viewRef.get().getContextInfo()).putBoolean("LOGIN_NEED_TO_REFRESH", false);
                } else {
                    viewRef.get().hideLoading();
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                }
            }
        };
        model.loadAllDevices(refreshTask);
    }


    @Override
    public void setEditMode(boolean enabled) {
        // The lite list depends on enabled. When editing ends, that same list is pulled again as a
        // non-refresh load, so shouldFinish never continues it.
        List<DHDeviceLite> liteList = model.getDeviceLites(enabled);
        model.toDevices(liteList);
        selectAll();

        if (!enabled) {
            pullDeviceList(enabled, liteList);
        }
    }

    @Override
    public void searchChannels(String text) {
        selectAll();
    }


    @Override
    public void onPause() {
        // Shows the empty state only when push is on and the model reports no dialog is needed;
        // otherwise it sends the toggle request that onResume builds.
        if (disturbEnabled && !model.shouldShowDialog()) {
            viewRef.get().showEmpty();
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        viewRef.get().showProgressDialog();

        BusinessCallback callback = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {

            }

            @Override
            public void handleBusinessFinally(Message msg) {
                viewRef.get().cancelProgressDialog();
                if (msg.what == 1 && msg.arg1 == 0) {
                    // msg.obj is the Boolean outcome of the change. On true the local flag flips
                    // (a true flag, sent as 0, becomes false), and the new state goes to the view,
                    // a toast and the push provider.
                    if ((Boolean) msg.obj) {
                        disturbEnabled = !disturbEnabled;
                        viewRef.get().showLoading(disturbEnabled);
                        viewRef.get().showToastInfo(disturbEnabled ? R.string.device_disturb_state_off
                                : R.string.device_disturb_state_on);
                        ProviderFactory.getPushConfigProvider().setPushEnabled(disturbEnabled);
                    } else {
                        viewRef.get().showToastInfo(R.string.device_disturb_state_failed);
                    }
                } else {
                    String errCode = ErrorMessages.getLocalizedMessage(msg.arg1, viewRef.get().getContextInfo());
                    viewRef.get().showToastInfo(errCode);
                }
            }
        };

        // The push time window is stored per user under msg_push_time plus the user id, and
        // defaults to the whole day.
        long userId = ProviderFactory.getUserProvider().getUserId();
        String timePeriod = PreferenceHelper.getInstance(viewRef.get().getContextInfo())
                .getString("msg_push_time" + userId, "00:00-23:59");
        // The value sent is the inverse of the current flag: 0 when disturbEnabled is true, 1 when
        // false. The flag itself only changes after the callback reports success.
        model.setDeviceProperty(disturbEnabled ? 0 : 1, timePeriod, callback);
    }

    public void loadPushConfig() {
        BusinessCallback callback = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {

            }

            @Override
            public void handleBusinessFinally(Message msg) {
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniPushConfigInfo pushInfo = (UniPushConfigInfo) msg.obj;
                    // Status 1 turns the flag on and any other status turns it off. The config is
                    // saved in the push provider, which stopAll reads on the next loadData.
                    disturbEnabled = pushInfo.getStatus() == 1;
                    ProviderFactory.getPushConfigProvider().savePushConfig(pushInfo);
                    viewRef.get().showLoading(disturbEnabled);
                } else {
                    // Error code 23029 fails without a toast; every other failure shows a
                    // localized message.
                    if (23029 != msg.arg1) {
                        String errCode = ErrorMessages.getLocalizedMessage(msg.arg1, viewRef.get().getContextInfo());
                        viewRef.get().showToastInfo(errCode);
                    }
                }
            }
        };

        model.loadProperties(callback);
    }

    @Override
    public void stopAll() {
        // Synchronous read of the provider's stored switch, so the view reflects it before any
        // network reply arrives.
        disturbEnabled = ProviderFactory.getPushConfigProvider().isPushEnabled();
        viewRef.get().showLoading(disturbEnabled);
    }

    @Override
    public void setShowAll(boolean checked) {
        if (checked) {
            model.markDialogShown();
        }
    }

    @Override
    public void retry() {
        // Toggles between the two modes, redraws, and persists the ordinal that updateListMode
        // reads on the next loadData.
        if (listMode == ListMode.DEVICE) {
            listMode = ListMode.CHANNEL;
            viewRef.get().showToastInfo(R.string.device_list_mode_channel_tip);
        } else {
            listMode = ListMode.DEVICE;
            viewRef.get().showToastInfo(R.string.device_list_mode_device_tip);
        }
        selectAll();
        model.saveMode(listMode.ordinal());
    }

    @Override
    public void refreshDevices() {
        // Uses the same channel set that decides canAdd in selectAll. Channel-less devices, K5 or
        // K8 devices and doorbells outside PaaS are therefore excluded.
        DeviceMainPageHelper.openMediaPlayerForChannels(getChannelList());
    }

    public boolean hasIhgDevice() {
        // In PaaS mode the result is always false; otherwise one online device whose catalog
        // equals IHG, ignoring case, is enough.
        if (!DeviceCapabilities.isPaasMode()) {
            List<DHDevice> onlineList = model.getOnlineDevices();
            for (DHDevice device : onlineList) {
                if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ListSortState getSortState() {
        // A null list or one with zero or one entry hides sorting, a list above MAX_COULUM
        // disables it, and anything in between enables it; for example a single device hides it.
        // The result is also stored in sortState.
        if ((model.getDeviceLiteList()) == null || (model.getDeviceLiteList().size() <= 1)) {
            sortState = ListSortState.SORT_HIDE;
        } else {
            sortState = (model.getDeviceLiteList().size() > DeviceMainPageHelper.MAX_COULUM) ?
                    ListSortState.SORT_DISABLE : ListSortState.SORT_ENABLE;
        }
        return sortState;
    }


    @Override
    public DHDevice getDevice(DataInfo data) {
        if (data instanceof DHDevice) {
            return (DHDevice) data;
        } else if (data instanceof DHChannel) {
            return ((DHChannel) data).getDhDevice();
        }
        return null;
    }

    @Override
    public DHChannel getChannel(DataInfo data) {
        // A DHChannel whose device has no channels also yields null, because this check runs
        // before the type check.
        DHDevice device = getDevice(data);
        if (device == null || device.getChannels() == null ||
                (device.getChannels() != null && device.getChannels().size() == 0)) {
            return null;
        }
        if (data instanceof DHDevice) {
            // A device maps to its first channel.
            return device.getChannels().get(0);
        } else if (data instanceof DHChannel) {
            return (DHChannel) data;
        }
        return null;
    }


    @Override
    public void applyFilter(String token, String advertiseUrl, boolean disabled) {
        BusinessCallback callback = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Success is ignored. On failure the view is finished first, then the localized
                // error is shown.
                if (msg.what != 1) {
                    viewRef.get().finishView();
                    viewRef.get().showToastInfo(ErrorMessages.getLocalizedMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.closeCamera(token, advertiseUrl, disabled, callback);
    }

    @Override
    public void clearSelection() {
        model.clearDeviceCache();
    }

    @Override
    public void setChannelSelection(boolean restart, boolean animate) {
        // Passes both flags straight through, the same call the load callbacks make in onStart.
        model.setDeviceFlags(restart, animate);
    }


    @Override
    public void setChannelChecked(boolean checked, final DHChannel channel) {
        viewRef.get().showProgressDialog();

        BusinessCallback callback = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (1 == msg.what) {
                    UniPublicLiveInfo result = (UniPublicLiveInfo) msg.obj;
                    // A share counts as open only with a non-empty page and a positive expiry;
                    // otherwise the cached expiry is reset to 0 and the row is updated instead of
                    // shown.
                    if (null != result && null != result.getPage() && !result.getPage().equals("") && result.getPublicExpire() > 0) {
                        saveLiveToken(channel, result.getToken(), result.getPublicExpire());
                        viewRef.get().showChannel(channel);
                    } else {
                        saveLiveToken(channel, null, 0);
                        viewRef.get().updateChannel(channel);
                    }
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                }
            }
        };
        // The channel id must be a decimal integer string, here and in the three queries below, or
        // Integer.parseInt throws NumberFormatException before any request is sent.
        model.queryDeviceChannel(DeviceChecks.getChannelKey(channel), Integer.parseInt(channel.getChannelId()), callback);
    }

    @Override
    public void selectChannel(final DHChannel channel) {
        viewRef.get().showProgressDialog();
        BusinessCallback callback = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (1 == msg.what) {
                    UniPublicLiveInfo result = (UniPublicLiveInfo) msg.obj;
                    if (null != result) {
                        // On success the returned token is stored with expiry 0.
                        saveLiveToken(channel, result.getToken(), 0);
                        viewRef.get().showToastInfo(R.string.device_live_share_close_live_success);
                    } else {
                        viewRef.get().showToastInfo(R.string.device_live_share_close_live_failed);
                    }
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                }
            }
        };
        model.queryDeviceSetting(DeviceChecks.getChannelKey(channel), Integer.parseInt(channel.getChannelId()), 0, callback);
    }

    @Override
    public void playChannel(final DHChannel channel, final long timestamp) {
        viewRef.get().showProgressDialog();
        BusinessCallback callback = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (1 == msg.what) {
                    UniPublicLiveInfo result = (UniPublicLiveInfo) msg.obj;
                    if (null != result && null != result.getPage()) {
                        viewRef.get().showChannelInfo(result.getPage(), channel.getPicUrl(), timestamp);
                        saveLiveToken(channel, result.getToken(), result.getPublicExpire());
                    } else {
                        viewRef.get().showToastInfo(R.string.device_live_share_set_end_time_failed);
                    }

                    // showNoNetwork runs after both success branches; on failure it runs only when
                    // arg1 is not 2.
                    viewRef.get().showNoNetwork();
                } else {
                    if (2 == msg.arg1) {
                        viewRef.get().showToastInfo(R.string.device_live_share_video_failed);
                    } else {
                        viewRef.get().showNoNetwork();
                        viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                    }
                }
            }
        };
        model.queryDeviceData(DeviceChecks.getChannelKey(channel), Integer.parseInt(channel.getChannelId()), timestamp, callback);
    }

    @Override
    public void seekChannel(final DHChannel channel, final long timestamp) {
        viewRef.get().showProgressDialog();
        BusinessCallback callback = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {

            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (1 == msg.what) {
                    UniPublicLiveInfo result = (UniPublicLiveInfo) msg.obj;
                    if (null != result && null != result.getPage()) {
                        viewRef.get().showChannelInfo(result.getPage(), channel.getPicUrl(), timestamp);
                        saveLiveToken(channel, result.getToken(), result.getPublicExpire());
                    } else {
                        saveLiveToken(channel, null, 0);
                        viewRef.get().showToastInfo(R.string.device_live_share_url_invalid);
                    }
                    viewRef.get().showNoNetwork();
                } else {
                    // Error 3015 resets the cached expiry to 0 before the usual error handling.
                    if (msg.arg1 == 3015) {
                        saveLiveToken(channel, null, 0);
                    }
                    if (2 == msg.arg1) {
                        viewRef.get().showToastInfo(R.string.mobile_common_share_result_failed);
                    } else {
                        viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                        viewRef.get().showNoNetwork();
                    }
                }
            }
        };
        // The live token cached by saveLiveToken is sent back with the seek; without cached
        // channel extras an empty string is passed.
        DHChannelExtra dhChannelExtra = ProviderFactory.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());
        model.queryDeviceRecord(DeviceChecks.getChannelKey(channel), dhChannelExtra != null ? dhChannelExtra.getLiveToken() : "", Integer.parseInt(channel.getChannelId()), timestamp, callback);
    }

    public void saveLiveToken(DHChannel channel, String token, long expireTime) {
        // With a token both expiry and token are written. With null only the expiry is passed, so
        // saveLiveToken(channel, null, 0) sets the expiry to 0 without supplying a token.
        if (null != token) {
            ProviderFactory.getDeviceCacheManager().updatePublicLiveInfo(channel.getDeviceId(), channel.getChannelId(), expireTime, token);
        } else {
            ProviderFactory.getDeviceCacheManager().updatePublicExpire(channel.getDeviceId(), channel.getChannelId(), expireTime);
        }
    }

    @Override
    public boolean hasSelection() {
        return tokenCache.isAdvertiseEnabled();
    }

    public long getExpireTime() {
        return tokenCache.getAdvertiseId();
    }

    @Override
    public String getSearchKeyword() {
        return tokenCache.getAdvertiseUrl();
    }

    @Override
    public void setRefreshing(boolean asynchronous) {
        // The advertise id from tokenCache is passed as the id argument, with no callback.
        ProviderFactory.getAdvertiseProvider().updateAdvertise(getExpireTime(), asynchronous, null);
    }

    public void syncShareStatus() {
        // Registers a listener only when hasIhgDevice finds an IHG device; the listener's handlers
        // are all empty.
        if (hasIhgDevice()) {
            BusinessCallback callback = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {

                }

                @Override
                protected void onCompleted() {

                }

                @Override
                protected void handleBusinessFinally(Message msg) {
                }
            };
            ProviderFactory.getDHDeviceCustomProvider().addKeyListener(callback);
        }
    }


    @Override
    public void selectAll() {
        List<DHDevice> deviceList = getDevices();
        // canAdd is true when at least one device contributes channels under getChannelList's
        // rules, and showMode when any online device is multi-channel. getChannelList calls
        // getDevices again, so the ordering work is repeated.
        boolean canAdd = getChannelList().size() != 0;
        boolean showMode = hasShareableDevice();

        List<DataInfo> items = new ArrayList<>();
        // Both branches pass the same flags; only the items differ, either the devices themselves
        // or the channels flattened by toChannelList.
        if (listMode == ListMode.DEVICE) {
            items.addAll(deviceList);
            viewRef.get().showChannels(items, hasIhgDevice(), getSortState(), canAdd);
        } else {
            items.addAll(toChannelList(deviceList));
            viewRef.get().showChannels(items, hasIhgDevice(), getSortState(), canAdd);
        }
        viewRef.get().setListMode(listMode, showMode);
    }


    @Override
    public List<DHDevice> getDevices() {
        List<DHDevice> deviceList = model.getOnlineDevices();
        // Applies only when sorting is enabled. Online devices whose ids are absent from
        // getDeviceNames keep their online order and come first, then getDeviceList is appended.
        // For example, online A, B, C with names B and C gives A followed by the model's list.
        // Duplicate ids collapse to the last device, placed at the first one's position.
        if (ListSortState.SORT_ENABLE.equals(getSortState())) {
            List<String> deviceIds = model.getDeviceNames();
            Map<String, DHDevice> finalDiffDevices = new LinkedHashMap<>();
            for (DHDevice device : deviceList) {
                finalDiffDevices.put(device.getDeviceId(), device);
            }
            for (String did : deviceIds) {
                if (finalDiffDevices.containsKey(did)) {
                    finalDiffDevices.remove(did);
                }
            }
            deviceList = new ArrayList<>();
            deviceList.addAll(finalDiffDevices.values());
            deviceList.addAll(model.getDeviceList());
        }
        return deviceList;
    }

    private List<DHChannel> toChannelList(List<DHDevice> deviceList) {
        List<DHChannel> items = new ArrayList<>();
        for (DHDevice device : deviceList) {
            // A device reporting zero channels or an empty channel list becomes one placeholder
            // channel with id 0 that points back to the device, so every device keeps a row in
            // channel mode.
            if (device.getChannelNum() == 0 || device.getChannels().size() == 0) {
                DHChannel placeholder = new DHChannel();
                placeholder.setDeviceId(device.getDeviceId());
                placeholder.setDhDevice(device);
                placeholder.setChannelId("0");
                items.add(placeholder);
            } else {
                items.addAll(device.getChannels());
            }
        }
        return items;
    }

    private List<DHChannel> getChannelList() {
        List<DHChannel> items = new ArrayList<>();
        for (DHDevice device : getDevices()) {
            // && binds tighter than ||, so only doorbells that are not PaaS are skipped, alongside
            // channel-less and K5 or K8 devices.
            if (device.getChannelNum() == 0 || DeviceMainPageHelper.isK5OrK8Model(device) ||
                    DeviceChecks.isDoorbell(device) && !DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType())) {
                continue;
            }
            items.addAll(device.getChannels());
        }
        return items;
    }

    private boolean hasShareableDevice() {
        // Stops at the first multi-channel online device; an empty list gives false.
        List<DHDevice> onlineList = model.getOnlineDevices();
        boolean showMode = false;
        for (DHDevice device : onlineList) {
            if (DeviceChecks.isMultiChannelDevice(device)) {
                showMode = true;
                break;
            }
        }
        return showMode;
    }


    @Override
    public boolean isSameChannel(String deviceId, String channelId) {
        DHAp dhAp = ProviderFactory.getDeviceCacheManager().getAp(deviceId, channelId);
        // True only when an AP is cached for the pair, its type is not AlarmBell and its io type
        // is in, both compared ignoring case.
        return dhAp != null && !dhAp.getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name()) && DHAp.IoType.in.name().equalsIgnoreCase(dhAp.getIoType());
    }


    @Override
    public void onDestroy() {
        model.release();
    }
}
