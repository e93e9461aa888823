/*
 * Backs a channel's alarm-reminder settings screen. It looks up the device and channel in the
 * cache, reads each setting through asynchronous channel-provider calls, and writes settings back
 * when the user toggles them. The settings are motion detection, sensitivity, header detection,
 * smart tracking, zoom focus, smart locate and alarm message reminder. Each setting keeps a Status
 * (Loading, Success, Failed, forbidden, Offline) plus a SwitchState, which the view reads through
 * getters after the presenter asks it to refresh that row. The constructor runs initData before
 * start can do anything useful, and callbacks drop their results once the view is inactive. Some
 * fetches chain: zoom focus is read only after smart tracking reports on, and switching motion
 * detection on re-reads the rows it gates.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.AppContext;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceInfoConverter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RemindSettingPresenter implements IRemindSettingViewData, RemindSettingContract.Presenter, Serializable {
    private RemindSettingContract.View mRemindSettingView;
    private DHDevice mDevice;
    /**
     * Every Status starts as Loading and keeps that value until start or a provider callback
     * replaces it, so the view can show a pending state on its first refresh.
     */
    private Status mSensibilityStatus = Status.Loading;
    private Status mDetectStatus = Status.Loading;
    private Status mSmartTrackStatus = Status.Loading;
    private Status mZoomFocusStatus = Status.Loading;
    private Status mSmartLocateStatus = Status.Loading;
    private Status mMotionDetectStatus = Status.Loading;
    private Status mAlarmMsgRemindStatus = Status.Loading;
    /**
     * Display strings for the sensitivity row, indexed by mIndex; initData picks which resource
     * array fills it.
     */
    private List<String> mRemindSensibilityList;
    private String mChannelId;
    private String mDeviceId;
    private SwitchState mDetect = SwitchState.Off;
    private SwitchState mLocate = SwitchState.Off;
    private SwitchState mTrack = SwitchState.Off;
    private SwitchState mZoomFocus = SwitchState.Off;
    /**
     * Motion detection starts On, so the visibility checks that require it (header detect, smart
     * track, zoom focus, alarm message reminder) pass during start, before the real value has
     * arrived.
     */
    private SwitchState mMotionDetect = SwitchState.On;
    private SwitchState mAlarmMsgRemind = SwitchState.On;
    protected DHChannel mChannel;
    /**
     * -1 means no sensitivity value is known yet; getRemindSensibilityStateText then yields an
     * empty string because the index fails its range check.
     */
    private int mIndex = -1;
    /**
     * Set from the boolean returned by a successful remind-plan write; when true, the view is
     * asked to show its remind dialog.
     */
    private boolean mIsDefaultRemindSetting = false;

    public RemindSettingPresenter(String deviceId, String channelId, RemindSettingContract.View remindSettingView) {
        mRemindSettingView = remindSettingView;
        mChannelId = channelId;
        mDeviceId = deviceId;
        // initData runs synchronously here, so the cached channel and device are already resolved
        // when the view later calls start.
        initData();
    }

    public void initData() {
        try {
            // With either id empty, mChannel and mDevice stay null, and start then only refreshes
            // the views without issuing any provider calls.
            if(TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mChannelId)) {
                return;
            }

            mChannel = ProviderFactory.getDeviceCacheManager().getChannel(mDeviceId, mChannelId);
            if(mChannel != null) {
                // The device is looked up only once the channel is found, so a null mChannel
                // always leaves mDevice null as well.
                mDevice = ProviderFactory.getDeviceCacheManager().getDevice(mDeviceId);

                if(mDevice != null) {
                    // The same MobileDetect test later decides whether start reads the stall or
                    // the sensitivity range, so mIndex always indexes the matching array.
                    String[] stalls = hasMobileDetectAbility()
                            ? ProviderFactory.getAppProvider().getAppContext().getResources().getStringArray(R.array.remind_stall_display_list)
                            : ProviderFactory.getAppProvider().getAppContext().getResources().getStringArray(R.array.remind_sensibility_display_list);
                    mRemindSensibilityList = Arrays.asList(stalls);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, which can leave mChannel set while mDevice or the
            // list stays null.
            e.printStackTrace();
        }
    }

    public void setRemaindSettingStatus(boolean status) {
        // PaaS devices switch reminders through the motion-detect enable call; every other device
        // goes through the remind-plan status call.
        if (isPaasDevice()) {
            setMotionDetecteEnableAsync(status);
        } else {
            setRemindPlanStatusAsync(status);
        }
    }

    public void goRemaindPlan() {
        Class<?> target = isPaasDevice() ? AlarmPlanNewActivity.class : AlarmPlanActivity.class;
        // Request code 2 marks the plan screen and code 1 the sensitivity screen, so the view can
        // tell the two results apart.
        mRemindSettingView.goToActivityForResult(getIntent(), target, 2);
    }

    public void goRemaindSettingSensibility() {
        mRemindSettingView.goToActivityForResult(getIntent(), RemindSensibilityActivity1.class, 1);
    }

    /**
     * Builds the extras shared by the plan and sensitivity screens. mIndex is passed as it stands,
     * so -1 reaches the next screen when no sensitivity value was read.
     */
    private Intent getIntent() {
        Intent intent = new Intent();
        intent.putExtra("PAAS_FLAG", false);
        intent.putExtra("has_mobile_detect_ability", hasMobileDetectAbility());
        intent.putExtra("channel_id", mChannelId);
        intent.putExtra("device_id", mDeviceId);
        // The same bit-128 test on the channel authority as isRemindSettingEnable, handed to the
        // next screen as a boolean.
        intent.putExtra("REMIND_EANBLE", UiUtils.hasFlag(DeviceInfoConverter.getChannelAuthority(mChannel), 128));
        intent.putExtra("REMIND_SENSIBILITY_INDEX", mIndex);
        return intent;
    }

    public void goRemaindRegion() {
        // The region screen is opened through the media-play route, and IS_REMIND_REGION tells it
        // which mode to use.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mDeviceId);
        bundle.putString("channel_id", mChannelId);
        bundle.putBoolean("IS_REMIND_REGION", true);
        mRemindSettingView.goToMediaPlay(bundle);
    }

    public void setHeaderDetectStatus(boolean status) {
        // Each public toggle delegates to an async writer that shows loading and changes local
        // state only after a successful provider result.
        setHeaderDetectAsync(status);
    }

    public void setSmartTrackStatus(boolean status) {
        setSmartTrackAsync(status);
    }

    public void setZoomFocusStatus(boolean status) {
        setZoomFocusAsync(status);
    }

    public void setSmartLocateStatus(boolean status) {
        setSmartLocateAsync(status);
    }

    public void setAlarmMsgRemind(boolean status) {
        setAlarmMsgRemindAsync(status);
    }

    @Override
    public void start() {
        // Without both the cached channel and device, every status stays Loading, and the view is
        // only refreshed at the end.
        if(mChannel != null && mDevice != null) {
            // isMotionDetectVisible always returns true, so this branch depends only on the device
            // being PaaS and online; any other device has its motion row marked Offline.
            if (isMotionDetectVisible() &&
                    !mDevice.isNonPaasDevice() && isDeviceOnLine()) {
                if (!mDevice.isNonPaasDevice()) {
                    // Devices with the MobileDetect ability read motion detection through the
                    // mobileDetect ability switch; others use the plain motion-detect enable call.
                    if (hasMobileDetectAbility()) {
                        transferGetMobileDetectEnableAsync();
                    } else {
                        transferGetMotionDetectEnableAsync();
                    }
                }
            } else {
                mMotionDetectStatus = Status.Offline;
            }

            // Each remaining row follows one pattern. If it is visible and isEnable holds, its
            // value is fetched. Otherwise it is marked forbidden when the device is online, or
            // Offline when it is not.
            if(isRemindSensibilityVisible() && isEnable()) {
                // Matching initData's choice of array: stall-capable channels read the region
                // stall, and the others read the sensitivity range.
                if(hasMobileDetectAbility()) {
                    getMotionDetectStallAsync();
                } else {
                    getMotionDetectSensitiveAsync();
                }
            } else {
                if(isDeviceOnLine()) {
                    mSensibilityStatus = Status.forbidden;
                } else {
                    mSensibilityStatus = Status.Offline;
                }
            }

            // The visibility check here sees the initial mMotionDetect value of On, because the
            // motion-detect fetch issued above has not returned yet.
            if (isHeaderDetectVisible() && isEnable()) {
                getHeaderDetectAsync();
            } else {
                if (isDeviceOnLine()) {
                    mDetectStatus = Status.forbidden;
                } else {
                    mDetectStatus = Status.Offline;
                }
            }

            if(isSmartTrackVisible() && isEnable()) {
                getSmartTrackAsync();
            } else {
                if(isDeviceOnLine()) {
                    mSmartTrackStatus = Status.forbidden;
                } else {
                    mSmartTrackStatus = Status.Offline;
                }
            }

            if(isSmartLocateVisible() && isEnable()) {
                getSmartLocateAsync();
            } else {
                if(isDeviceOnLine()) {
                    mSmartLocateStatus = Status.forbidden;
                } else {
                    mSmartLocateStatus = Status.Offline;
                }
            }

            if(isAlarmMsgRemindVisible() && isEnable()) {
                getAlarmMsgRemindAsync();
            } else {
                if(isDeviceOnLine()) {
                    mAlarmMsgRemindStatus = Status.forbidden;
                } else {
                    mAlarmMsgRemindStatus = Status.Offline;
                }
            }
        }
        // Runs before any async result arrives, so fetched rows are first drawn as Loading and
        // then refreshed one by one by their callbacks.
        mRemindSettingView.refreshAllViews();
    }

    public boolean getRemindStatus() {
        // Compares the channel's stored remind-status string with the name of RemindStatus.on; it
        // yields false when there is no channel.
        return mChannel != null ? DHChannel.RemindStatus.on.name().equals(mChannel.getRemindStatus()) : false;
    }

    public boolean isDefaultRemindSetting() {
        return mIsDefaultRemindSetting;
    }

    public Status getRemindSensibilityStatus() {
        return mSensibilityStatus;
    }

    /**
     * Maps the sensitivity Status to text. Failed, Offline and forbidden use fixed strings, and
     * Success picks the list entry at mIndex. For example, a Success status with mIndex 2 and a
     * three-entry list shows the third string, while mIndex -1 shows "".
     */
    public String getRemindSensibilityStateText() {
        String stateText = "";
        if (mSensibilityStatus == Status.Failed) {
            stateText = AppContext.context.getResources().getString(R.string.common_failed);
        } else if (mSensibilityStatus == Status.Offline) {
            stateText = AppContext.context.getResources().getString(R.string.common_offline);
        } else if (mSensibilityStatus == Status.Success) {
            // Guards both ends of the index, since mIndex can be -1 or come from setPosition
            // without a check.
            if (mRemindSensibilityList != null
                    && mRemindSensibilityList.size() > mIndex
                    && mIndex >= 0) {
                stateText = mRemindSensibilityList.get(mIndex);
            }
        } else if(mSensibilityStatus == Status.forbidden) {
            stateText = AppContext.context.getResources().getString(R.string.bec_common_forbidden);
        }
        return stateText;
    }

    public boolean isRemindSensibilityVisible() {
        // The sensitivity row is shown if either the device or the channel reports the MDS
        // ability.
        return (mDevice != null && mDevice.hasAbility("MDS")) ||
               (mChannel != null && mChannel.hasAbility("MDS"));
    }

    public boolean isRemindSettingEnable() {
        return UiUtils.hasFlag(DeviceInfoConverter.getChannelAuthority(mChannel), 128);
    }

    public void setPosition(int stall) {
        // Stores the index chosen by the caller without checking its range; the range is enforced
        // only when the text is built.
        mIndex = stall;
    }

    /**
     * Shared result path for the motion-detect write. Nothing is updated, not even the loading
     * indicator, once the view is inactive.
     */
    private void handleMotionDetectEnableResult(final boolean status, Message msg) {
        if (mRemindSettingView.isViewActive()) {
            mRemindSettingView.hideLoading();
            // what == 1 is the success code in every provider callback here; any other value
            // carries an error code in arg1.
            if (msg.what == 1) {
                mMotionDetect = status ? SwitchState.On : SwitchState.Off;
                // Keeps the cached channel's remind status in step with the new switch, so
                // getRemindStatus reflects the write immediately.
                mChannel.setRemindStatus(status ? DHChannel.RemindStatus.on.name() : DHChannel.RemindStatus.off.name());
                // Switching motion detection off also forces header detect to Off with a Success
                // status, because its row is hidden while motion detection is off.
                if (!status) {
                    mDetectStatus = Status.Success;
                    mDetect = SwitchState.Off;
                }
                // Several rows have visibility tied to mMotionDetect, so all of them are redrawn
                // after it changes.
                mRemindSettingView.refreshMotionDetectView();
                mRemindSettingView.refreshRemindPlanView();
                mRemindSettingView.refreshHeaderDetectView();
                mRemindSettingView.refreshSmartTrackView();
                mRemindSettingView.refreshZoomFocusView();
                mRemindSettingView.refreshAlarmMsgRemindView();
                if (isDefaultRemindSetting()) {
                    mRemindSettingView.showRemindDialog();
                }
                // After switching on, the dependent rows become visible and are re-read, because
                // their values may be stale or were never fetched.
                if (status) {
                    if (isHeaderDetectVisible() && isEnable()) {
                        getHeaderDetectAsync();
                    }
                    if (isSmartTrackVisible() && isEnable()) {
                        getSmartTrackAsync();
                    }
                    if(isAlarmMsgRemindVisible() && isEnable()) {
                        getAlarmMsgRemindAsync();
                    }
                }
            } else {
                mRemindSettingView.showErrorTip(msg.arg1);
            }
        }
    }

    private void setMotionDetecteEnableAsync(final boolean status) {
        mRemindSettingView.showLoading();
        // The status flag is final so the callback can apply the requested value once the write
        // succeeds.
        ProviderManager.getChannelProvider().setMotionDetectEnable(mDeviceId, mChannelId, status, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handleMotionDetectEnableResult(status, msg);
            }
        });
    }

    /**
     * Reads the header-detect ability switch into mDetect and mDetectStatus.
     */
    private void getHeaderDetectAsync() {
        ProviderManager.getChannelProvider().getAbilitySwitch(mDeviceId, mChannelId, DeviceInfo.AbilitysSwitch.headerDetect.name(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean status = (boolean)msg.obj;
                    mDetectStatus = Status.Success;
                    mDetect = status ? SwitchState.On : SwitchState.Off;
                } else {
                    // Error code 4 marks the row forbidden; every other error marks it Failed.
                    if(msg.arg1 == 4) {
                        mDetectStatus = Status.forbidden;
                    } else {
                        mDetectStatus = Status.Failed;
                    }
                }
                mRemindSettingView.refreshHeaderDetectView();
            }
        });
    }

    private void getSmartTrackAsync() {
        ProviderManager.getChannelProvider().getAbilitySwitch(mDeviceId, mChannelId,
                DeviceInfo.AbilitysSwitch.smartTrack.name(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean status = (boolean)msg.obj;
                    mSmartTrackStatus = Status.Success;
                    mTrack = status ? SwitchState.On : SwitchState.Off;
                    // Zoom focus is read only when tracking is on, because isZoomFocusVisible
                    // requires mTrack to be On; with tracking off, zoom focus keeps its earlier
                    // Status.
                    if(status) {
                        getZoomFocusAsync();
                    }
                } else {
                    if(msg.arg1 == 4) {
                        mSmartTrackStatus = Status.forbidden;
                    } else {
                        mSmartTrackStatus = Status.Failed;
                    }
                }
                mRemindSettingView.refreshSmartTrackView();
                // The zoom-focus row is redrawn too, since its visibility depends on the mTrack
                // value just set.
                mRemindSettingView.refreshZoomFocusView();
            }
        });
    }

    /**
     * Reads the autoZoomFocus ability switch, using the same success and error mapping as the
     * other readers.
     */
    private void getZoomFocusAsync() {
        ProviderManager.getChannelProvider().getAbilitySwitch(mDeviceId, mChannelId,
                DeviceInfo.AbilitysSwitch.autoZoomFocus.name(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean status = (boolean)msg.obj;
                    mZoomFocusStatus = Status.Success;
                    mZoomFocus = status ? SwitchState.On : SwitchState.Off;
                } else {
                    if(msg.arg1 == 4) {
                        mZoomFocusStatus = Status.forbidden;
                    } else {
                        mZoomFocusStatus = Status.Failed;
                    }
                }
                mRemindSettingView.refreshZoomFocusView();
            }
        });
    }

    /**
     * Remind-plan write for non-PaaS devices. On success it updates the cached channel's remind
     * status and records whether the device answered with its default setting.
     */
    private void setRemindPlanStatusAsync(final boolean status) {
        mRemindSettingView.showLoading();
        ProviderManager.getChannelProvider().setRemindPlanStatus(mDeviceId, mChannelId, status, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                mRemindSettingView.hideLoading();
                if (msg.what == 1) {
                    mChannel.setRemindStatus(status ? DHChannel.RemindStatus.on.name() : DHChannel.RemindStatus.off.name());
                    // msg.obj carries a boolean here, which decides whether the remind dialog is
                    // shown.
                    mIsDefaultRemindSetting = (boolean) msg.obj;
                    mRemindSettingView.refreshRemindPlanView();
                    mRemindSettingView.refreshMotionDetectView();
                    if (isDefaultRemindSetting()) {
                        mRemindSettingView.showRemindDialog();
                    }
                } else {
                    // On failure this path shows a fixed toast, unlike the other writers, which
                    // pass msg.arg1 to showErrorTip.
                    mRemindSettingView.showToast(R.string.live_set_failed);
                }
            }
        });
    }

    /**
     * Header-detect write. mDetect changes only when the provider returns true, so a false result
     * redraws the row with its previous state.
     */
    private void setHeaderDetectAsync(final boolean status) {
        mRemindSettingView.showLoading();
        ProviderManager.getChannelProvider().setAbilitySwitch(mDeviceId, mChannelId, DeviceInfo.AbilitysSwitch.headerDetect.name(), status, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                mRemindSettingView.hideLoading();
                if (msg.what == 1) {
                    boolean result = (boolean)msg.obj;
                    if(result) {
                        mDetect = status ? SwitchState.On : SwitchState.Off;
                    }
                    mRemindSettingView.refreshHeaderDetectView();
                } else {
                    mRemindSettingView.showErrorTip(msg.arg1);
                }
            }
        });
    }

    private void setSmartTrackAsync(final boolean status) {
        mRemindSettingView.showLoading();
        ProviderManager.getChannelProvider().setAbilitySwitch(mDeviceId, mChannelId,
                DeviceInfo.AbilitysSwitch.smartTrack.name(), status, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                mRemindSettingView.hideLoading();
                if (msg.what == 1) {
                    boolean result = (boolean)msg.obj;
                    // As with the other writers, only a true result moves the local switch to the
                    // requested value.
                    if(result) {
                        mTrack = status ? SwitchState.On : SwitchState.Off;
                    }
                    mRemindSettingView.refreshSmartTrackView();
                    mRemindSettingView.refreshZoomFocusView();
                    // Turning tracking on makes zoom focus potentially visible, so its value is
                    // fetched when its row can show and the device is enabled.
                    if(status && isZoomFocusVisible() && isEnable()) {
                        getZoomFocusAsync();
                    }
                } else {
                    mRemindSettingView.showErrorTip(msg.arg1);
                }
            }
        });
    }

    /**
     * Zoom-focus write. It uses the autoZoomFocus switch name and refreshes only its own row.
     */
    private void setZoomFocusAsync(final boolean status) {
        mRemindSettingView.showLoading();
        ProviderManager.getChannelProvider().setAbilitySwitch(mDeviceId, mChannelId,
                DeviceInfo.AbilitysSwitch.autoZoomFocus.name(), status, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                mRemindSettingView.hideLoading();
                if (msg.what == 1) {
                    boolean result = (boolean)msg.obj;
                    if(result) {
                        mZoomFocus = status ? SwitchState.On : SwitchState.Off;
                    }
                    mRemindSettingView.refreshZoomFocusView();
                } else {
                    mRemindSettingView.showErrorTip(msg.arg1);
                }
            }
        });
    }

    /**
     * Smart-locate write. Its row does not depend on motion detection, so only that row is
     * refreshed.
     */
    private void setSmartLocateAsync(final boolean status) {
        mRemindSettingView.showLoading();
        ProviderManager.getChannelProvider().setAbilitySwitch(mDeviceId, mChannelId,
                DeviceInfo.AbilitysSwitch.smartLocate.name(), status, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                mRemindSettingView.hideLoading();
                if (msg.what == 1) {
                    boolean result = (boolean)msg.obj;
                    if(result) {
                        mLocate = status ? SwitchState.On : SwitchState.Off;
                    }
                    mRemindSettingView.refreshSmartLocateView();
                } else {
                    mRemindSettingView.showErrorTip(msg.arg1);
                }
            }
        });
    }

    /**
     * Reads the smartLocate switch. Code 4 maps to forbidden, and other errors map to Failed.
     */
    private void getSmartLocateAsync() {
        ProviderManager.getChannelProvider().getAbilitySwitch(mDeviceId, mChannelId,
                DeviceInfo.AbilitysSwitch.smartLocate.name(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean status = (boolean) msg.obj;
                    mSmartLocateStatus = Status.Success;
                    mLocate = status ? SwitchState.On : SwitchState.Off;
                } else {
                    if (msg.arg1 == 4) {
                        mSmartLocateStatus = Status.forbidden;
                    } else {
                        mSmartLocateStatus = Status.Failed;
                    }
                }
                mRemindSettingView.refreshSmartLocateView();
            }
        });
    }

    /**
     * Reads the sensitivity range enum and uses its ordinal as the list index; for example, the
     * second enum constant gives mIndex 1, which selects the second display string.
     */
    private void getMotionDetectSensitiveAsync() {
        ProviderManager.getChannelProvider().getSensitiveRange(mDeviceId, mChannelId, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    ChannelInfo.SensitiveRange range = (ChannelInfo.SensitiveRange) msg.obj;
                    mIndex = range.ordinal();
                    mSensibilityStatus = Status.Success;
                } else {
                    // Errors are shown to the user and also mark the row Failed, so its text reads
                    // the common failed string.
                    mRemindSettingView.showErrorTip(msg.arg1);
                    mSensibilityStatus = Status.Failed;
                }
                mRemindSettingView.refreshSensibilityView();
            }
        });
    }

    /**
     * Reads the motion-region info, whose stall is 1-based.
     */
    private void getMotionDetectStallAsync() {
        ProviderManager.getChannelProvider().getMotionRegionInfo(mDeviceId, mChannelId, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    MotionRegionInfo regionInfo = (MotionRegionInfo) msg.obj;
                    // Converts the 1-based stall to a 0-based list index; for example, stall 3
                    // becomes mIndex 2, the third entry of the stall array.
                    mIndex = regionInfo.getStall() - 1;
                    mSensibilityStatus = Status.Success;
                } else {
                    mRemindSettingView.showErrorTip(msg.arg1);
                    mSensibilityStatus = Status.Failed;
                }
                mRemindSettingView.refreshSensibilityView();
            }
        });
    }

    /**
     * Reads motion detection through the motion-detect enable call; used by start for devices
     * without MobileDetect.
     */
    private void transferGetMotionDetectEnableAsync() {
        ProviderManager.getChannelProvider().getMotionDetectEnable(mDeviceId, mChannelId, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean status = (boolean) msg.obj;
                    mMotionDetectStatus = Status.Success;
                    mMotionDetect = status ? SwitchState.On : SwitchState.Off;
                } else {
                    if(msg.arg1 == 4) {
                        mMotionDetectStatus = Status.forbidden;
                    } else {
                        mMotionDetectStatus = Status.Failed;
                    }
                }
                // The motion value gates the plan, header-detect, smart-track and alarm-message
                // rows, so all of them are redrawn after it arrives.
                mRemindSettingView.refreshMotionDetectView();
                mRemindSettingView.refreshRemindPlanView();
                mRemindSettingView.refreshHeaderDetectView();
                mRemindSettingView.refreshSmartTrackView();
                mRemindSettingView.refreshAlarmMsgRemindView();
            }
        });
    }

    /**
     * Same result handling as transferGetMotionDetectEnableAsync, but the value comes from the
     * mobileDetect ability switch.
     */
    private void transferGetMobileDetectEnableAsync() {
        ProviderManager.getChannelProvider().getAbilitySwitch(mDeviceId, mChannelId, DeviceInfo.AbilitysSwitch.mobileDetect.name(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean status = (boolean) msg.obj;
                    mMotionDetectStatus = Status.Success;
                    mMotionDetect = status ? SwitchState.On : SwitchState.Off;
                } else {
                    if(msg.arg1 == 4) {
                        mMotionDetectStatus = Status.forbidden;
                    } else {
                        mMotionDetectStatus = Status.Failed;
                    }
                }
                mRemindSettingView.refreshMotionDetectView();
                mRemindSettingView.refreshRemindPlanView();
                mRemindSettingView.refreshHeaderDetectView();
                mRemindSettingView.refreshSmartTrackView();
                mRemindSettingView.refreshAlarmMsgRemindView();
            }
        });
    }

    /**
     * Reads the alarm-message reminder boolean through the channel provider's unlockChannel call
     * and stores it in mAlarmMsgRemind.
     */
    private void getAlarmMsgRemindAsync() {
        ProviderManager.getChannelProvider().unlockChannel(mDeviceId, mChannelId, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean status = (boolean) msg.obj;
                    mAlarmMsgRemindStatus = Status.Success;
                    mAlarmMsgRemind = status ? SwitchState.On : SwitchState.Off;
                } else {
                    if (msg.arg1 == 4) {
                        mAlarmMsgRemindStatus = Status.forbidden;
                    } else {
                        mAlarmMsgRemindStatus = Status.Failed;
                    }
                }
                mRemindSettingView.refreshAlarmMsgRemindView();
            }
        });
    }

    /**
     * Writes the alarm-message reminder through the provider's setChannelRecord call; the local
     * switch follows only on a true result.
     */
    private void setAlarmMsgRemindAsync(final boolean status) {
        mRemindSettingView.showLoading();
        ProviderManager.getChannelProvider().setChannelRecord(mDeviceId, mChannelId, status, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mRemindSettingView.isViewActive()) {
                    return;
                }
                mRemindSettingView.hideLoading();
                if (msg.what == 1) {
                    boolean result = (boolean)msg.obj;
                    if(result) {
                        mAlarmMsgRemind = status ? SwitchState.On : SwitchState.Off;
                    }
                    mRemindSettingView.refreshAlarmMsgRemindView();
                } else {
                    mRemindSettingView.showErrorTip(msg.arg1);
                }
            }
        });
    }

    /**
     * True when the device reports the MDW ability; false when there is no device.
     */
    public boolean isRemindRegionVisible() {
        return (mDevice != null && mDevice.hasAbility("MDW")) ||
                (mDevice != null && mDevice.hasAbility("MDW"));
    }

    public boolean isHeaderDetectVisible() {
        // Requires both the HeaderDetect ability on the device and motion detection being On.
        return ((mDevice != null && mDevice.hasAbility("HeaderDetect"))
                || (mDevice != null && mDevice.hasAbility("HeaderDetect")))
                && mMotionDetect == SwitchState.On;
    }

    public Status getHeaderDetectStatus() {
        return mDetectStatus;
    }

    public boolean isShareFrom() {
        return mDevice != null && mDevice.isShare();
    }

    public SwitchState getHeaderDetect() {
        return mDetect;
    }

    public boolean isSmartTrackVisible() {
        // Requires both the SmartTrack ability and motion detection being On.
        return ((mDevice != null && mDevice.hasAbility("SmartTrack"))
                || (mDevice != null && mDevice.hasAbility("SmartTrack")))
                && mMotionDetect == SwitchState.On;
    }

    public Status getSmartTrackStatus() {
        return mSmartTrackStatus;
    }

    public SwitchState getSmartTrack() {
        return mTrack;
    }

    public boolean isZoomFocusVisible() {
        // Chains three conditions: the ZoomFocus ability, smart tracking being visible (so motion
        // detection is On), and tracking itself switched On.
        return ((mDevice != null && mDevice.hasAbility("ZoomFocus"))
                || (mDevice != null && mDevice.hasAbility("ZoomFocus")))
                && isSmartTrackVisible() && mTrack == SwitchState.On;
    }

    public Status getZoomFocusStatus() {
        return mZoomFocusStatus;
    }

    public SwitchState getZoomFocus() {
        return mZoomFocus;
    }

    public boolean isSmartLocateVisible() {
        // Depends only on the SmartLocate ability, so this row stays visible whatever the
        // motion-detect state.
        return (mDevice != null && mDevice.hasAbility("SmartLocate"))
                || (mDevice != null && mDevice.hasAbility("SmartLocate"));
    }

    public Status getSmartLocateStatus() {
        return mSmartLocateStatus;
    }

    public SwitchState getSmartLocate() {
        return mLocate;
    }

    public SwitchState getMotionDetect() {
        return mMotionDetect;
    }

    public Status getMotionDetectState() {
        return mMotionDetectStatus;
    }

    public boolean isMotionDetectVisible() {
        // Always true, so start decides whether to read motion detection only from the PaaS and
        // online checks.
        return true;
    }

    public boolean isAlarmMsgRemindVisible() {
        // The alarm-message row appears only for PaaS devices with motion detection On.
        return isPaasDevice() && mMotionDetect == SwitchState.On;
    }

    public boolean isEnable() {
        // The gate every fetch in start and in the callbacks uses: the device must be online and
        // not forbidden.
        return (isDeviceOnLine() && !isForbidden());
    }

    public Status getAlarmMsgRemindStatus() {
        return mAlarmMsgRemindStatus;
    }

    public SwitchState getAlarmMsgRemind() {
        return mAlarmMsgRemind;
    }

    public boolean isDeviceOnLine() {
        // A missing device counts as offline; only the exact status string "online" passes.
        return mDevice != null && "online".equals(mDevice.getStatus());
    }

    public boolean isForbidden() {
        return (isShareFrom() && (!isShareFrom()
                || !UiUtils.hasFlag(DeviceInfoConverter.getChannelAuthority(mChannel), 128)));
    }

    public boolean isPaasDevice() {
        // A null device is treated as non-PaaS, so setRemaindSettingStatus then takes the
        // remind-plan path.
        return mDevice != null && !mDevice.isNonPaasDevice();
    }

    public boolean hasMobileDetectAbility() {
        // mChannel is dereferenced directly, so this expects the channel to have been resolved by
        // initData.
        return mChannel.hasAbilityInDevice("MobileDetect");
    }

    public List<String> getStallData() {
        // Returns the array chosen in initData; it is null when the channel or device was not
        // found.
        return mRemindSensibilityList;
    }
}
