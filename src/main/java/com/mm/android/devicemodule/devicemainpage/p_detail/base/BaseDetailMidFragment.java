/*
 * Renders a device detail page: a toolbar with title and settings, a header image that follows
 * scene or offline state, a row of operation buttons and status icons, and an expandable list of
 * child channels and APs. A DeviceMainPresenter created in initPresenter holds the device, and
 * initData hands it the device from the "DEVICE_INFO" argument. The presenter then calls back view
 * methods such as setChildGroups, refreshTitleBar, setOfflineState and updateCountDown to draw
 * state. Subclasses decide through five abstract has* checks which controls appear and which are
 * dimmed offline. Bus events, header clicks and child-list callbacks are forwarded to the
 * presenter, dialogs, routes or pop windows, and the last pop window opened is dismissed when the
 * view is destroyed.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.base;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.base.views.BasePopupWindow;
import com.mm.android.devicemodule.base.views.VideoEncryptInputDialog;
import com.mm.android.devicemodule.devicemainpage.contract.MainPageContract;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceMidExpandChildAdapter;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildDeviceInfo;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.devicemodule.devicemainpage.presenter.DeviceMainPresenter;
import com.mm.android.devicemodule.devicemainpage.p_mode.GatewayModeChangeActivity;
import com.mm.android.devicemodule.devicemainpage.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract base for the page, acting as four listeners at once: click listener for the header
 * controls, password listener for the encryption dialog, MVP view for the presenter, and child
 * click listener for the adapter. Subclasses supply the five has* answers, which are read again on
 * each updateButtonVisibility and setOfflineState call.
 */
public abstract class BaseDetailMidFragment<T extends MainPageContract.MainPagePresenter> extends BaseMvpFragment<T> implements View.OnClickListener, VideoEncryptInputDialog.OnPasswordListener, MainPageContract.MainPageView, DeviceMidExpandChildAdapter.ChildClickListener {
    protected ExpandableListView childList;
    /**
     * Built in initAdapter; setChildGroups fills it and refreshChildList redraws it.
     */
    protected DeviceMidExpandChildAdapter adapter;
    protected View stateLayout;
    protected ImageView simStateButton;
    protected ImageView netaccessStateButton;
    protected ImageView electricStateButton;
    protected TextView ignoreAlarmSoundButton;
    protected TextView talkButton;
    protected TextView sirenButton;
    protected TextView modeButton;
    protected TextView titleText;
    protected TextView sirenCountdownText;
    protected LinearLayout sirenCountdownContainer;
    protected LinearLayout operationContainer;
    protected RelativeLayout sirenContainer;
    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar;
    protected ImageView settingImage;
    protected ImageView headerBackground;
    protected TextView offlineText;
    protected ProgressBar progressBar;
    /**
     * Created in initView; builds each popup from the device and an optional channel or AP.
     */
    PopWindowFactory popWindowFactory;
    /**
     * Only the most recent pop window is kept: opening another replaces the reference, and
     * onDestroyView dismisses whichever one is held.
     */
    BasePopupWindow popWindow;
    /**
     * Used to request RECORD_AUDIO before the talk action runs.
     */
    PermissionHelper permissionHelper;
    /**
     * Created lazily on the first showKeyInputDialog and reused after that; it stays null until
     * then, which is why every caller that touches it checks for null.
     */
    private VideoEncryptInputDialog encryptInputDialog;
    /**
     * True until the first onResume ends, so that resume skips the refresh.
     */
    private boolean firstResume = true;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String action = event.getAction();
        if (event instanceof DeviceActionEvent) {
            // This action is matched ignoring case and refreshes without checking any device id.
            if (DeviceActionEvent.refreshSingleDeviceSyncAction.equalsIgnoreCase(action)) {
                mPresenter.refreshDevice();
            } else if (DeviceActionEvent.refreshSingleDeviceByIdSyncAction.equals(action)) {
                String devId = ((DeviceActionEvent) event).getExtras().getString("device_id");
                if (mPresenter.isCurrentDevice(devId)) {
                    mPresenter.refreshDevice();
                }
            } else if (DeviceActionEvent.refreshSingleDeviceByIdCacheAction.equals(action)) {
                String devId = ((DeviceActionEvent) event).getExtras().getString("device_id");
                if (mPresenter.isCurrentDevice(devId)) {
                    // The cache action refreshes by id instead of through refreshDevice.
                    // postDeviceDetailEvent posts this same action when the activity finishes.
                    mPresenter.refreshDeviceById(devId);
                }
            } else if (DeviceActionEvent.apPairSucceed2MidAction.equals(action)) {
                // The linkage dialog is offered only when DeviceCapabilities.isPaasMode() is true,
                // the device is current, and the presenter reports that it contains the AP.
                if (DeviceCapabilities.isPaasMode()) {
                    Bundle bundle = ((DeviceActionEvent) event).getExtras();
                    String deviceId = bundle.getString("device_id");
                    String apId = bundle.getString("ap_id");
                    if (mPresenter.isCurrentDevice(deviceId)) {
                        if (mPresenter.containsAp(deviceId, apId)) {
                            showApPairSucceedDialog(deviceId, apId);
                        }
                    }
                }
            }
        } else if (event instanceof DataMessageEvent) {
            // Compared by enum name ignoring case, so an action of "away" matches Away.
            if (UniAlarmMessageType.Disarm.name().equalsIgnoreCase(action) || UniAlarmMessageType.Away.name().equalsIgnoreCase(action) || UniAlarmMessageType.Home.name().equalsIgnoreCase(action)) {
                String deviceId = ((DataMessageEvent) event).getExtras().getString("device_id");
                if (mPresenter.isCurrentDevice(deviceId)) {
                    mPresenter.refreshDevice();
                }
            }
        }
    }

    /**
     * Asks whether to go to linkage settings for the paired AP. Confirm opens device settings on
     * the DEV_LINKAGE page for that AP as an AP child; cancel has a null listener.
     */
    private void showApPairSucceedDialog(final String deviceId, final String apId) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.device_ap_pair_succeed_goto_linkage_tip)
                .setCancelButton(R.string.device_ap_pair_succeed_goto_linkage_no, null)
                .setConfirmButton(R.string.device_ap_pair_succeed_goto_linkage_yes, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        DeviceMainPageHelper.openDeviceSettings(getActivity(), deviceId, apId, DeviceMainPageHelper.ChildType.AP, Constants.DeviceSettingType.DEV_LINKAGE);
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every subclass shares this one layout; initView looks up its views by id.
        return inflater.inflate(R.layout.fragment_detail_mid, container, false);
    }

    @Override
    protected void initView(View view) {
        popWindowFactory = new PopWindowFactory();
        permissionHelper = new PermissionHelper(this);
        initChildList(view);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
        toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        // keep the toolbar below the status bar
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        int statusbarHeight = UiUtils.getStatusBarHeight(getActivity());
        // The margin equals the status bar height in pixels from UiUtils; for example, a 24 px bar
        // gives a topMargin of 24.
        params.topMargin = statusbarHeight;
        toolbar.setLayoutParams(params);
        settingImage = (ImageView) view.findViewById(R.id.setting_img);
        titleText = (TextView) view.findViewById(R.id.title);
        operationContainer = (LinearLayout) view.findViewById(R.id.operation_container);
        headerBackground = (ImageView) view.findViewById(R.id.dev_header_bg);
        offlineText = (TextView) view.findViewById(R.id.offlineTxt);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        stateLayout = view.findViewById(R.id.state_ll);
        simStateButton = (ImageView) view.findViewById(R.id.sim_state_btn);
        netaccessStateButton = (ImageView) view.findViewById(R.id.netaccess_state_btn);
        electricStateButton = (ImageView) view.findViewById(R.id.electric_state_btn);
        ignoreAlarmSoundButton = (TextView) view.findViewById(R.id.ignore_alarm_sound_btn);
        talkButton = (TextView) view.findViewById(R.id.talk_btn);
        sirenButton = (TextView) view.findViewById(R.id.siren_btn);
        sirenContainer = (RelativeLayout) view.findViewById(R.id.siren_container);
        sirenCountdownText = (TextView) view.findViewById(R.id.siren_countdown_txt);
        sirenCountdownContainer = (LinearLayout) view.findViewById(R.id.siren_countdown_container);
        modeButton = (TextView) view.findViewById(R.id.mode_btn);
        settingImage.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation finishes the host activity instead of popping the fragment, so
                // onPause then sees isFinishing() as true and posts the refresh event.
                getActivity().finish();
            }
        });
    }

    protected void initChildList(View rootView) {
        // Passing null to setGroupIndicator removes the default group arrow. The adapter is then
        // built in initAdapter, so overriding initAdapter changes the adapter without touching the
        // list lookup.
        childList = ((ExpandableListView) rootView.findViewById(R.id.child_list));
        childList.setGroupIndicator(null);
        initAdapter();
    }

    protected void initAdapter() {
        adapter = new DeviceMidExpandChildAdapter(getActivity());
        // The adapter reports child taps back through onChildClick.
        adapter.setClickListener(this);
        childList.setAdapter(adapter);
    }

    @Override
    public void initPresenter() {
        // Always builds a DeviceMainPresenter bound to this view and casts it to T; the cast is
        // not checked at runtime because of generic erasure.
        this.mPresenter = (T) new DeviceMainPresenter<>(this);
    }

    @Override
    protected void initData() {
        // The device from the "DEVICE_INFO" argument reaches the presenter before
        // updateButtonVisibility, which calls loadSirenState and isSharedDevice. With no
        // arguments, no device is selected and the buttons are still set up.
        if (getArguments() != null) {
            mPresenter.selectDevice((DHDevice) getArguments().getSerializable("DEVICE_INFO"));
        }
        updateButtonVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped. Every later resume re-fetches the device by the id in the
        // "DEVICE_INFO" argument, not by the id the presenter holds at that moment.
        if (!firstResume) {
            if (getArguments() != null && getArguments().getSerializable("DEVICE_INFO") != null) {
                mPresenter.refreshDeviceById(((DHDevice) getArguments().getSerializable("DEVICE_INFO")).getDeviceId());
            }
        }
        firstResume = false;
    }

    /**
     * Shows or hides each control from the has* answers and attaches this as the click listener
     * only to shown controls. A false hasMode or hasStateIcons leaves the mode button or state row
     * at the layout's own visibility instead of hiding it. The operation row appears when any of
     * the four operation checks holds; the state icons do not count toward it.
     */
    private void updateButtonVisibility() {
        if (hasIgnoreAlarmSound()) {
            ignoreAlarmSoundButton.setVisibility(View.VISIBLE);
            ignoreAlarmSoundButton.setOnClickListener(this);
        } else {
            ignoreAlarmSoundButton.setVisibility(View.GONE);
        }

        if (hasTalk()) {
            talkButton.setVisibility(View.VISIBLE);
            talkButton.setOnClickListener(this);
        } else {
            talkButton.setVisibility(View.GONE);
        }

        if (hasSiren()) {
            sirenContainer.setVisibility(View.VISIBLE);
            sirenContainer.setOnClickListener(this);
            // Siren state is requested only when the siren control is shown.
            mPresenter.loadSirenState();
        } else {
            sirenContainer.setVisibility(View.GONE);
        }

        if (hasMode()) {
            modeButton.setVisibility(View.VISIBLE);
            modeButton.setOnClickListener(this);
        }

        if (hasStateIcons()) {
            stateLayout.setVisibility(View.VISIBLE);
            simStateButton.setOnClickListener(this);
            netaccessStateButton.setOnClickListener(this);
            electricStateButton.setOnClickListener(this);
        }

        if (hasIgnoreAlarmSound() || hasTalk() || hasSiren() || hasMode()) {
            operationContainer.setVisibility(View.VISIBLE);
        } else {
            operationContainer.setVisibility(View.GONE);
        }

        // Settings stay enabled whenever isPaasMode() is true; otherwise they are disabled for a
        // shared device.
        settingImage.setEnabled(DeviceCapabilities.isPaasMode() || !mPresenter.isSharedDevice());
    }

    /**
     * Each has* answer is read in updateButtonVisibility and again in setOfflineState, which dims
     * or restores only the controls whose check returns true.
     */
    public abstract boolean hasIgnoreAlarmSound();

    public abstract boolean hasTalk();

    public abstract boolean hasSiren();

    public abstract boolean hasMode();

    /**
     * Governs the SIM, network and power icon row. refreshTitleBar draws those icons from device
     * abilities without consulting this check.
     */
    public abstract boolean hasStateIcons();

    @Override
    public void setChildGroups(List<ChildGroup> itemList) {
        // The device is passed to the adapter before the new groups replace the old ones. All
        // groups then start collapsed until onDeviceSwitched expands them.
        adapter.setDevice(mPresenter.getDevice());
        adapter.replaceGroups(itemList);
        adapter.collapseAll();
    }

    @Override
    public void refreshChildList() {
        // Redraws rows from the adapter's current groups without replacing them.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyChildView() {
        adapter.collapseAll();
    }

    @Override
    public void onDeviceSwitched() {
        // Expands groups 0 to getGroupCount()-1. With 3 groups it expands 0, 1 and 2; with none it
        // does nothing.
        for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            childList.expandGroup(i);
        }
    }

    @Override
    public void setDeviceName(String deviceName) {
        titleText.setText(deviceName);
    }

    @Override
    public void setRefreshingState(boolean isSwipeEnabled) {
        // The parameter only toggles the progress bar: true shows it, and false removes it from
        // the layout.
        progressBar.setVisibility(isSwipeEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSceneMode(String groupName) {
        // Matched by enum name ignoring case. A name other than Home, Away or Disarm leaves the
        // current background unchanged.
        if (DHDevice.SceneMode.Home.name().equalsIgnoreCase(groupName)) {
            headerBackground.setImageResource(R.drawable.middlepage_background_home);
        } else if (DHDevice.SceneMode.Away.name().equalsIgnoreCase(groupName)) {
            headerBackground.setImageResource(R.drawable.middlepage_background_leave);
        } else if (DHDevice.SceneMode.Disarm.name().equalsIgnoreCase(groupName)) {
            headerBackground.setImageResource(R.drawable.middlepage_background_disarm);
        }
    }

    @Override
    public void refreshTitleBar() {
        // Redraws the three state icons from device abilities. "SIMCA" draws the SIM icon, "WIFI"
        // or "SIMCA" draws the network icon, and "Electric" draws the power icon. An icon whose
        // ability is absent is left untouched.
        DHDevice device = mPresenter.getDevice();
        if (device.hasAbility("SIMCA")) {
            if (device.getNetworkSignal() == null) {
                // Without a network signal, the gateway icon is drawn with false and an empty
                // intensity.
                DeviceMainPageHelper.setGatewayIcon(simStateButton, false, "", device.getStatus());
            } else {
                String type = device.getNetworkSignal().getType();
                // isNet is true when the signal type is empty or equals NOSIM's type string
                // ignoring case. Its negation is passed on, so a NOSIM signal is drawn with false.
                boolean isNet = TextUtils.isEmpty(type) || DHDevice.SignalType.NOSIM.getSignalTypeStr().equalsIgnoreCase(type);
                DeviceMainPageHelper.setGatewayIcon(simStateButton, !isNet, device.getNetworkSignal().getIntensity(), device.getStatus());
            }
        }
        if (device.hasAbility("WIFI") || device.hasAbility("SIMCA")) {
            setNetworkStatusIcon(netaccessStateButton, device.getNetworkAccessType(), device.getWifiLinkEnable(), device.getWifiIntensity(), device.getStatus());
        }
        if (device.hasAbility("Electric")) {
            // The minimum electric value from the device's electric info picks the level image in
            // setElectricIcon.
            setElectricIcon(electricStateButton, device.getElectricType(), device.getElectricInfo().getMinElectric(), device.getStatus());
        }
    }

    /**
     * Public and static, so it needs no fragment instance. An offline status takes priority and
     * draws the no-network image at half opacity. Otherwise the access type picks the wired, Wi-Fi
     * or data image, and linkState and IWS matter only for Wi-Fi.
     */
    public static void setNetworkStatusIcon(ImageView imageView, String type, String linkState, String IWS, String status) {
        imageView.setVisibility(View.VISIBLE);
        // Any status other than "offline" ignoring case, null included, counts as online.
        boolean isOffline = "offline".equalsIgnoreCase(status);
        imageView.setEnabled(!isOffline);
        imageView.setAlpha(isOffline ? 0.5f : 1f);
        if (isOffline) {
            imageView.setImageResource(R.drawable.middlepage_gatewaybtn_nonetwork);
        } else {
            // An empty type disables the icon and draws no-network; none of the named types then
            // matches, so that image stays. A non-empty type other than LAN, Wifi or SIMCard
            // leaves the image unchanged and the icon enabled.
            if (TextUtils.isEmpty(type)) {
                imageView.setEnabled(false);
                imageView.setImageResource(R.drawable.middlepage_gatewaybtn_nonetwork);
            }
            if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(type)) {
                imageView.setImageResource(R.drawable.middlepage_gatewaybtn_wirenetwork);
            } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(type)) {
                setWifiIcon(imageView, linkState, IWS, status);
            } else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(type)) {
                imageView.setImageResource(R.drawable.middlepage_gatewaybtn_datenetwork);
            }
        }
    }

    public static void setWifiIcon(ImageView imageView, String linkState, String IWS, String status) {
        imageView.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        // Only a link state equal to exist's name, ignoring case, counts as linked; null or any
        // other value draws the warning image.
        boolean isExist = DHDevice.LinkEnable.exist.name().equalsIgnoreCase(linkState);
        imageView.setEnabled(!isOffline);
        imageView.setAlpha(isOffline ? 0.5f : 1f);
        if (!isExist || isOffline) {
            imageView.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_warning);
        } else {
            // "2" or "3" gives normal, and "4" or "5" gives more. Any other string, such as "1" or
            // "0", gives less. IWS is compared as text, so "3" and " 3" differ.
            switch (IWS) {
                case "2":   // 2 格
                case "3":   // 3 格
                    imageView.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_normal);
                    break;
                case "4":   // 4 格
                case "5":   // 5 格
                    imageView.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_more);
                    break;
                default:
                    imageView.setImageResource(R.drawable.middlepage_gatewaybtn_wifi_less);
                    break;
            }
        }
    }

    /**
     * Checks in order: offline, then a minElectric of -1, then the electric type. Type names are
     * compared case-sensitively with equals, so "Battery" falls through to the final warning
     * image.
     */
    public static void setElectricIcon(ImageView imageView, String electricType, int minElectric, String status) {
        imageView.setVisibility(View.VISIBLE);
        boolean isOffline = "offline".equalsIgnoreCase(status);
        imageView.setEnabled(!isOffline);
        imageView.setAlpha(isOffline ? 0.5f : 1f);
        if (isOffline) {
            imageView.setImageResource(R.drawable.middlepage_gatewaybtn_electric_warning_d);
        } else if (minElectric == -1) {
            imageView.setImageResource(R.drawable.middlepage_gatewaybtn_electric_warning_n);
        } else if (TextUtils.isEmpty(electricType) || "battery".equals(electricType)) {
            // For a battery or empty type, 80 or more gives more and 21 to 79 gives normal; for
            // example, 50 gives normal.
            if (minElectric >= 80) {
                imageView.setImageResource(R.drawable.middlepage_gatewaybtn_electric_more);
            } else if (minElectric > 20 && minElectric < 80) {
                imageView.setImageResource(R.drawable.middlepage_gatewaybtn_electric_normal);
            }
            // This is a separate check, not an else, so 20 and below (for example 20 or -5) draws
            // less. A value of exactly -1 never reaches this point.
            if (minElectric <= 20) {
                imageView.setImageResource(R.drawable.middlepage_gatewaybtn_electric_less);
            }
        } else if ("adapter".equals(electricType)) {
            // The adapter image ignores minElectric entirely.
            imageView.setImageResource(R.drawable.middlepage_gatewaybtn_electric_adapter);
        } else if ("batteryAdapter".equals(electricType)) {
            // At 100 or more it draws already; below that, for example at 99, it draws charge.
            if (minElectric >= 100) {
                imageView.setImageResource(R.drawable.middlepage_gatewaybtn_electric_already);
            } else {
                imageView.setImageResource(R.drawable.middlepage_gatewaybtn_electric_charge);
            }
        } else {
            imageView.setImageResource(R.drawable.middlepage_gatewaybtn_electric_warning_n);
        }
    }

    @Override
    public void setTalkState(boolean isRefreshing) {
        // Talk state lives in the button's selected flag, and onPause reads it back.
        talkButton.setSelected(isRefreshing);
    }

    @Override
    public void updateCountDown(int index) {
        // A positive index shows that number in place of the siren button; for example, 5 shows
        // "5". Zero or below hides the countdown and brings the siren button back.
        if (index > 0) {
            sirenCountdownText.setText(index + "");
            sirenCountdownContainer.setVisibility(View.VISIBLE);
            sirenButton.setVisibility(View.GONE);
        } else {
            sirenCountdownContainer.setVisibility(View.GONE);
            sirenButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOfflineState(boolean isEnable) {
        // True dims to half opacity and disables only the controls this page has, then sets the
        // offline background; false restores them and the default background. Calling false after
        // showSceneMode therefore replaces the scene background.
        if (isEnable) {
            if (hasSiren()) {
                sirenButton.setEnabled(false);
                sirenButton.setAlpha(0.5f);
            }
            if (hasIgnoreAlarmSound()) {
                ignoreAlarmSoundButton.setEnabled(false);
                ignoreAlarmSoundButton.setAlpha(0.5f);
            }
            if (hasTalk()) {
                talkButton.setEnabled(false);
                talkButton.setAlpha(0.5f);
            }
            if (hasMode()) {
                modeButton.setEnabled(false);
                modeButton.setAlpha(0.5f);
            }
            if (hasStateIcons()) {
                stateLayout.setEnabled(false);
                stateLayout.setAlpha(0.5f);
            }
            headerBackground.setImageResource(R.drawable.middlepage_background_offline);
        } else {
            if (hasSiren()) {
                sirenButton.setEnabled(true);
                sirenButton.setAlpha(1f);
            }
            if (hasIgnoreAlarmSound()) {
                ignoreAlarmSoundButton.setEnabled(true);
                ignoreAlarmSoundButton.setAlpha(1f);
            }
            if (hasTalk()) {
                talkButton.setEnabled(true);
                talkButton.setAlpha(1f);
            }
            if (hasMode()) {
                modeButton.setEnabled(true);
                modeButton.setAlpha(1f);
            }
            if (hasStateIcons()) {
                stateLayout.setEnabled(true);
                stateLayout.setAlpha(1f);
            }
            headerBackground.setImageResource(R.drawable.middlepage_background);
        }
    }

    @Override
    public void finishRefresh() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches header clicks by view id, using the presenter's device at click time. Talk
        // requests RECORD_AUDIO and, once granted, calls removeDevice with an empty string. The
        // siren control shows a confirm dialog when isSirenOn is false and calls onPageShown at
        // once when it is true.
        int btnId = v.getId();
        DHDevice device = mPresenter.getDevice();
        if (btnId == R.id.ignore_alarm_sound_btn) {
            mPresenter.ignoreAlarmSound();
        } else if (btnId == R.id.talk_btn) {
            permissionHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    mPresenter.removeDevice("");
                }
            });
        } else if (btnId == R.id.siren_container) {
            if (!mPresenter.isSirenOn()) {
                showSirenDialog();
            } else {
                mPresenter.onPageShown();
            }
        } else if (btnId == R.id.mode_btn) {
            GatewayModeChangeActivity.launch(getActivity(), device);
        } else if (btnId == R.id.setting_img) {
            // Exactly one channel opens settings for channel "0"; any other count, such as 4 or 0,
            // passes "-1".
            String channelId = mPresenter.getDevice().getChannelNum() == 1 ? "0" : "-1";
            DeviceMainPageHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channelId, DeviceMainPageHelper.ChildType.CHANNEL,
                    Constants.DeviceSettingType.DEV_SETTING);
        } else if (btnId == R.id.sim_state_btn) {
            // Pop windows opened here are kept in popWindow, so onDestroyView dismisses them.
            popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.SIGNAL, device, null, null);
        } else if (btnId == R.id.netaccess_state_btn) {
            // The pop window kind follows the network access type. An unmatched type opens nothing
            // and leaves popWindow as it was.
            if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.LAN, device, null, null);
            } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, device, null, null);
            } else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.SIMCARD, device, null, null);
            }
        } else if (btnId == R.id.electric_state_btn) {
            popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.POWER, device, null, null);
        }
    }

    @Override
    public void onChildClick(int position, ChildDeviceInfo item, DeviceMainPageHelper.ChildType childType, DeviceMidExpandChildAdapter.ChildClickType clickType) {
        DHChannel channel = null;
        DHAp ap = null;
        switch (clickType) {
            case DELETE:
                // DELETE, ITEM_CLICK, ADD and ALARM_STATE do nothing for a null item; CLEAR never
                // reads the item.
                if (item != null) {
                    showDeleteChildDialog(position, item);
                }
                break;
            case CLEAR:
                showClearDialog(childType);
                break;
            case ITEM_CLICK:
                if (item != null) {
                    // ITEM_CLICK acts only when item.isEnabled() returns false. A channel opens
                    // the media player at its parsed id; any other child type opens that child's
                    // settings as an AP.
                    if (!item.isEnabled()) {
                        if (childType == DeviceMainPageHelper.ChildType.CHANNEL) {
                            // The child id is parsed as an int, so a non-numeric id throws
                            // NumberFormatException.
                            DeviceMainPageHelper.openMediaPlayer(mPresenter.getDevice(), Integer.parseInt(item.getChildId()), false);
                        } else {
                            DeviceMainPageHelper.openDeviceSettings(getActivity(), mPresenter.getDevice().getDeviceId(), item.getChildId(),
                                    DeviceMainPageHelper.ChildType.AP, Constants.DeviceSettingType.DEV_SETTING);
                        }
                    }
                }
                break;
            case ADD:
                if (item != null) {
                    if (childType == DeviceMainPageHelper.ChildType.CHANNEL) {
                        // A channel group with a child count of exactly 6 shows the limit dialog.
                        // Any other count, such as 5, routes to the add activity with
                        // hub_pair_param true and the item's model name.
                        if (item.getChildCount() == 6) {
                            showHubMaxIpcDialog();
                        } else {
                            ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                                    .withBoolean("hub_pair_param", true)
                                    .withString("device_param", item.getDeviceId())
                                    .withString("hub_type_param", item.getModelName()).navigation();
                        }
                    } else {
                        // Non-channel adds route to the same activity with hub_pair_param false
                        // and is_device_detail_param true.
                        ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                                .withString("device_param", item.getDeviceId())
                                .withBoolean("is_device_detail_param", true)
                                .withBoolean("hub_pair_param", false).navigation();
                    }
                }
                break;
            case WIFI_STATE:
                // Only the channel or AP at position is passed, and the other stays null; for any
                // other child type both are null.
                if (childType == DeviceMainPageHelper.ChildType.CHANNEL) {
                    channel = mPresenter.getDevice().getChannels().get(position);
                } else if (childType == DeviceMainPageHelper.ChildType.AP) {
                    ap = mPresenter.getDevice().getAps().get(position);
                }
                popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, mPresenter.getDevice(), channel, ap);
                break;
            case POWER_STATE:
                if (childType == DeviceMainPageHelper.ChildType.CHANNEL) {
                    channel = mPresenter.getDevice().getChannels().get(position);
                } else if (childType == DeviceMainPageHelper.ChildType.AP) {
                    ap = mPresenter.getDevice().getAps().get(position);
                }
                popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.POWER, mPresenter.getDevice(), channel, ap);
                break;
            case ALARM_STATE:
                if (item != null) {
                    // ALARM_STATE always opens settings as a CHANNEL child with the item's id,
                    // whatever childType is.
                    DeviceMainPageHelper.openDeviceSettings(getActivity(), mPresenter.getDevice().getDeviceId(), item.getChildId(),
                            DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                }
                break;
            default:
                break;
        }
    }

    private void showHubMaxIpcDialog() {
        // Its single confirm button only dismisses. It is shown with a null tag on the activity's
        // fragment manager, while the other dialogs here use getFragmentManager().
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.mobile_common_hub_max_ipc)
                .setMessage(R.string.mobile_common_hub_add_new_ipc_tip)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
                        lcAlertDialog.dismiss();
                    }
                }).create().show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void showKeyInputDialog() {
        // A single dialog instance is reused, and it is non-cancelable, so back press or an
        // outside touch does not close it. The show guard avoids adding the same fragment again
        // while it is added, visible or being removed.
        if (encryptInputDialog == null) {
            encryptInputDialog = new VideoEncryptInputDialog(this, R.string.mobile_common_custom_video_encryption, R.string.mobile_common_input_video_password_tip);
            encryptInputDialog.setCancelable(false);
        }
        if (!(encryptInputDialog.isAdded() || encryptInputDialog.isVisible() || encryptInputDialog.isRemoving())) {
            encryptInputDialog.show(getActivity().getSupportFragmentManager(), encryptInputDialog.getClass().getName());
        }
    }

    @Override
    public void showTalkingView() {
        // Reaching the talking view clears and dismisses the password dialog through the same path
        // as cancel.
        onCancelClick();
    }

    @Override
    public void onCancelClick() {
        // clearPassword runs before dismiss, so the reused instance starts from that cleared state
        // the next time it is shown.
        if (encryptInputDialog != null) {
            encryptInputDialog.clearPassword();
            encryptInputDialog.dismiss();
        }
    }

    @Override
    public void onConfirm(int i, String encryptPsw) {
        // The entered password goes to removeDevice, the same call the talk button makes with an
        // empty string.
        mPresenter.removeDevice(encryptPsw);
    }

    @Override
    public void showTalkTip(int messageId) {
        if (encryptInputDialog != null) {
            // Errors are shown only if the dialog was ever created; otherwise the message id is
            // dropped.
            encryptInputDialog.showError(messageId);
        }
    }


    /**
     * The message text depends on whether the child is a channel or an AP. Confirm calls addChild
     * with the item's position, child id, device id and child type.
     */
    public void showDeleteChildDialog(final int position, final ChildDeviceInfo item) {
        int dialogContent;
        if (item.getChildType() == DeviceMainPageHelper.ChildType.CHANNEL) {
            dialogContent = R.string.device_mid_delete_camera_dialog_content;
        } else {
            dialogContent = R.string.device_mid_delete_ap_dialog_content;
        }
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.device_mid_delete_dialog_title)
                .setMessage(dialogContent)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        mPresenter.addChild(position, item.getChildId(), item.getDeviceId(), item.getChildType());
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Confirm calls addChild with position -1 and an empty child id for the current device and the
     * given childType. The message is the AP text for every type.
     */
    public void showClearDialog(final DeviceMainPageHelper.ChildType childType) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.device_mid_clear_dialog_title)
                .setMessage(R.string.device_mid_clear_aps_dialog_content)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        mPresenter.addChild(-1, "", mPresenter.getDevice().getDeviceId(), childType);
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Confirm calls onPageShown, the same call the siren control makes when isSirenOn is already
     * true.
     */
    public void showSirenDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.common_hint)
                .setMessage(R.string.device_mid_start_siren_tips)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        mPresenter.onPageShown();
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The talk button's selected state is set only by setTalkState, so this repeats the same
        // removeDevice("") call the talk button makes, but only while that state is on.
        if (talkButton.isSelected()) {
            mPresenter.removeDevice("");
        }
        // When the activity is finishing, for example after toolbar navigation, the device id is
        // posted so that handlers of the cache refresh action can reload it.
        if (getActivity() != null && getActivity().isFinishing()) {
            postDeviceDetailEvent();
        }
    }

    private void postDeviceDetailEvent() {
        // Builds the same refreshSingleDeviceByIdCacheAction event that onMessageEvent handles,
        // with the id under "device_id".
        DeviceActionEvent event = new DeviceActionEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", mPresenter.getDevice().getDeviceId());
        event.setExtras(bundle);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses and drops the held pop window so it does not outlive the view. Windows whose
        // reference was already replaced in popWindow are not reached here.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

}
