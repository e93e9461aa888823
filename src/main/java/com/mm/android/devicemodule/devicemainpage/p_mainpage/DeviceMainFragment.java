/*
 * Shows the user's devices and channels in a pull-to-refresh list and turns taps, title-bar clicks
 * and event-bus messages into calls on a presenter; the presenter answers through the view methods
 * here (showChannels, hideLoading, showChannel, showChannelInfo and others). The fragment and the
 * presenter share the list state: the adapter is created lazily on the first showChannels call and
 * discarded in unInit. A Handler created in onCreate carries the delayed refresh start and stop
 * posts, and onDestroyView cancels anything still queued. Live-share actions run as chains of
 * dialogs: a menu or prompt, then a duration picker, then a presenter call.
 */
package com.mm.android.devicemodule.devicemainpage.p_mainpage;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.base.views.BasePopupWindow;
import com.mm.android.devicemodule.devicemainpage.contract.ChannelListContract;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceAdapter;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemainpage.presenter.DeviceMainPagePresenter;
import com.mm.android.devicemodule.devicemainpage.views.EndTimeSettingNoDaysDialog;
import com.mm.android.devicemodule.devicemainpage.views.LCSharePopupWindow;
import com.mm.android.devicemodule.devicemainpage.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.ContentForceReadDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.TabListInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic over the presenter type so subclasses can narrow it. The fragment is its own click,
 * pull-to-refresh, contract view, adapter and title listener, so every user action comes back into
 * one of its methods.
 */
public class DeviceMainFragment<T extends ChannelListContract.ChannelListPresenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        ChannelListContract.ChannelListView,
        DeviceAdapter.ChannelClickListener, CommonTitle.OnTitleClickListener {

    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected LinearLayout tipContainer;
    protected CommonTitle commonTitle;
    protected View footerView;
    protected TextView sortButton;
    protected TextView refreshTip;
    protected DeviceAdapter deviceAdapter;
    protected PermissionHelper permissionHelper;
    /**
     * Builds the popups for list-item actions; optionsPopWindow and statePopWindow hold the last
     * option and state popups so unInit can dismiss them.
     */
    PopWindowFactory popWindowFactory;
    BasePopupWindow optionsPopWindow;
    BasePopupWindow statePopWindow;
    /**
     * Created in onCreate; carries the 500 ms refresh-start and 200 ms refresh-stop posts and is
     * emptied in onDestroyView.
     */
    Handler handler;
    /**
     * Holds the last created duration picker, shared by showEndTimeDialog and setLiveShareTime;
     * their confirm listeners read the duration through this field, and showNoNetwork and unInit
     * dismiss it.
     */
    EndTimeSettingNoDaysDialog endTimeDialog;

    /**
     * Inflated only outside PaaS mode; removeHeader checks it for null before touching the list's
     * headers.
     */
    private View headerView;
    private View familyContainer;
    private LCSharePopupWindow sharePopupWindow;

    /**
     * Lets onResume skip selectAll on the very first resume and call it on every later one.
     */
    private boolean isFirstResume = true;

    /**
     * Dispatches device events by their code; the constant-first equals calls in the earlier
     * branches tolerate a null code. Each branch reads its extras under fixed keys such as
     * device_id and channel_id.
     */
    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof DeviceActionEvent) {
            String type = baseEvent.getCode();
            if (DeviceActionEvent.channelCoverUpdateAction.equals(type)) {
                Bundle b = ((DeviceActionEvent) baseEvent).getExtras();
                String deviceId = b.getString("device_id");
                String channelId = b.getString("channel_id");
                // The adapter may not exist yet (no data shown) or may already be gone after
                // unInit, so the cover cache is cleared only when it is present.
                if (deviceAdapter != null) {
                    deviceAdapter.clearCoverCache(deviceId, channelId);
                }
            } else if (DeviceActionEvent.logoutAction.equals(type)) {
                mPresenter.clearSelection();
            } else if (DeviceActionEvent.deleteDeviceAction.equals(type)) {
                String deviceId = ((DeviceActionEvent) baseEvent).getExtras().getString("device_id");
                // Asks the presenter to search channels by the id of the deleted device.
                mPresenter.searchChannels(deviceId);
            } else if (DeviceActionEvent.sortCompleteAction.equals(type)) {
                checkSelection();
            } else if (DeviceActionEvent.liveShareAction.equals(type)) {
                Bundle b = ((DeviceActionEvent) baseEvent).getExtras();
                // An encrypted channel gets a dialog that leads to the encryption settings;
                // otherwise the flag, which is then always false, goes to setChannelChecked with
                // the channel. A missing channel extra does nothing.
                boolean isEncrypt = b.getBoolean("deviceEncryptParam", false);
                DHChannel channel = (DHChannel) b.getSerializable("DATA_CHANNEL");
                if (channel != null) {
                    if (isEncrypt) {
                        showEncryptionShareDialog(channel);
                    } else {
                        mPresenter.setChannelChecked(isEncrypt, channel);
                    }
                }
            } else if (DeviceActionEvent.refreshAllDeviceList.equals(type)) {
                // Reloads through the same presenter call that a pull-down uses.
                mPresenter.onPageShown();
            } else if (DeviceActionEvent.apPairSucceed2MainAction.equals(type)) {
                // Only in PaaS mode, and only when the presenter's isSameChannel accepts the
                // device and AP pair, is the linkage prompt offered.
                if (DeviceCapabilities.isPaasMode()) {
                    Bundle b = ((DeviceActionEvent) baseEvent).getExtras();
                    String deviceId = b.getString("device_id");
                    String apId = b.getString("ap_id");
                    if (mPresenter.isSameChannel(deviceId, apId)) {
                        showApLinkageDialog(deviceId, apId);
                    }
                }
            } else if (type.equals(DeviceActionEvent.addDevice)) {
                // Puts the list into its refreshing state from code, as if the user had pulled.
                refreshListView.setRefreshing();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onViewCreated, because startRefresh posts to it straight away.
        handler = new Handler();
        popWindowFactory = new PopWindowFactory();
        permissionHelper = new PermissionHelper(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_device_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load by putting the list into the refreshing state after a short delay;
        // refreshListView has to be set up by then.
        startRefresh();
    }

    @Override
    protected void initView(View rootView) {
        // Title, list and tip container are looked up from the root view in this order; the later
        // setup code expects these fields to be set.
        initTitle(rootView);
        initListView(rootView);
        initTipView(rootView);
    }

    protected void initTitle(View rootView) {
        commonTitle = (CommonTitle) rootView.findViewById(R.id.common_title);
        // The app provider's default title is used unless PaaS mode forces the device title.
        int titleText = ProviderFactory.getAPPProvider().getDefaultTitle();
        if (DeviceCapabilities.isPaasMode()) {
            titleText = R.string.device_title;
        }
        // No left icon at first (0); the left icon is only set later by updateRefreshIcon and
        // updateLeftIcon.
        commonTitle.initView(0, R.drawable.common_nav_add_n, titleText);

        // For app type 0 the first cached tab's icon name replaces the title when it is not empty;
        // this needs the cached tab list to have at least one entry.
        if (ProviderFactory.getAPPProvider().getAppType() == 0) {
            String title = TabListInfo.getTabListFormCache(getActivity()).get(0).getIconName();
            if (!TextUtils.isEmpty(title)) {
                commonTitle.setTitleTextCenter(title);
            }
        }
        // Initial states of the second icons; showLoading later swaps the right one and
        // setListMode the left one.
        commonTitle.setIconRight2(R.drawable.common_icon_message_off);
        commonTitle.setIconLeft2(R.drawable.common_icon_normalmode);
        commonTitle.setOnTitleClickListener(this);
    }

    protected void initListView(View rootView) {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.device_list);
        refreshListView.setOnRefreshListener(this);
        // The proxy flags (true, false) select the labels for pulling from the top; (false, true)
        // below selects those for pulling from the bottom.
        refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        listView = refreshListView.getRefreshableView();
        refreshTip = (TextView) rootView.findViewById(R.id.refresh_tip);

        // The footer holds the sort button and the family container; it is inflated without a
        // parent and then attached to the list.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_item, null);
        // The footer is added before any adapter is set, because showChannels attaches the adapter
        // only later; older Android releases refuse footers added after setAdapter.
        listView.addFooterView(footerView, null, true);
        listView.setFooterDividersEnabled(false);
        sortButton = (TextView) footerView.findViewById(R.id.sort_btn);
        sortButton.setOnClickListener(this);

        familyContainer = footerView.findViewById(R.id.lc_family_container);
        // Outside PaaS mode the plugin and sensor entries route to onClick; in PaaS mode the whole
        // family container is hidden.
        if (!DeviceCapabilities.isPaasMode()) {
            headerView = getActivity().getLayoutInflater().inflate(R.layout.list_header_item, null);
            familyContainer.findViewById(R.id.tv_home_plugin).setOnClickListener(this);
            familyContainer.findViewById(R.id.tv_home_sensor).setOnClickListener(this);
        } else {
            familyContainer.setVisibility(View.GONE);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating refresh tip appears only while a refresh runs and the list is
                // scrolled away from its top. For example, firstVisibleItem 3 during a refresh
                // shows it, while scrolling back to 0 or the refresh ending hides it.
                if (firstVisibleItem != 0 && refreshListView.isRefreshing()) {
                    setTipVisible(true);
                } else {
                    setTipVisible(false);
                }
            }
        });
    }


    private void checkSelection() {
        if (mPresenter.hasSelection()) {
        }
    }

    /**
     * Removes the header only when it was inflated and the list reports any header at all, then
     * always passes the flag on to the presenter's setRefreshing.
     */
    private void removeHeader(boolean isShowHeader) {
        if (null != headerView) {
            if (listView.getHeaderViewsCount() != 0) {
                listView.removeHeaderView(headerView);
            }
        }
        mPresenter.setRefreshing(isShowHeader);
    }

    protected void initTipView(View rootView) {
        tipContainer = (LinearLayout) rootView.findViewById(R.id.device_tip_container);
    }

    /**
     * Called lazily from showChannels; the fragment becomes the adapter's click listener, so item
     * taps arrive in onItemClick and onCameraStateChanged.
     */
    protected void initAdapter() {
        deviceAdapter = new DeviceAdapter(getActivity());
        deviceAdapter.setClickListener(this);
    }

    @Override
    public void initPresenter() {
        // Unchecked cast; because of erasure the runtime only checks it against the
        // ChannelListPresenter bound, so subclasses that narrow T must keep a matching presenter.
        mPresenter = (T) new DeviceMainPagePresenter(this);
    }

    @Override
    protected void initData() {
        // Loads the data first; only outside PaaS mode is the selection then checked.
        mPresenter.loadData();
        if (!DeviceCapabilities.isPaasMode()) {
            checkSelection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because the initial load already runs from startRefresh and
        // initData; later returns to the page call selectAll.
        if (!isFirstResume) {
            mPresenter.selectAll();
        }
        isFirstResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unInit may queue a hideLoading post; the removeCallbacksAndMessages call after it drops
        // that post together with any pending startRefresh post, so none runs against a destroyed
        // view.
        unInit();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void unInit() {
        // The presenter is torn down first, then each open popup or dialog is dismissed and its
        // field nulled so no window outlives the view.
        mPresenter.onDestroy();
        if (optionsPopWindow != null) {
            optionsPopWindow.dismiss();
            optionsPopWindow = null;
        }
        if (statePopWindow != null) {
            statePopWindow.dismiss();
            statePopWindow = null;
        }
        if (endTimeDialog != null) {
            endTimeDialog.dismiss();
            endTimeDialog = null;
        }
        if (sharePopupWindow != null) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
        if (refreshListView != null && refreshListView.isRefreshing()) {
            hideLoading();
        }
        // Nulling the adapter makes the next showChannels create a new one and attach it again.
        if (deviceAdapter != null) {
            deviceAdapter.clearItems();
            deviceAdapter = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reloads through onPageShown and shows the disabled left icon until
        // hideLoading restores it.
        mPresenter.onPageShown();
        updateLeftIcon(R.drawable.home_icon_playall_disable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up does not load more; it only leaves edit mode.
        mPresenter.setEditMode(false);
        updateLeftIcon(R.drawable.home_icon_playall_disable);
    }


    /**
     * Changes nothing while the left icon is hidden; when it is visible, index 0 is enabled only
     * while no refresh is running.
     */
    private void updateLeftIcon(int iconRes) {
        if (commonTitle.isIconLeftVisible()) {
            commonTitle.setIconLeft(iconRes);
            commonTitle.setIconEnable(!refreshListView.isRefreshing(), 0);
        }
    }

    @Override
    public void showChannels(List<DataInfo> data, boolean isSearchMode, DeviceMainPageHelper.ListSortState
            sortState, boolean showRefreshIcon) {
        // A non-empty list allows pulling from both ends; an empty or null list allows pulling
        // from the top only.
        if (null != data && data.size() != 0) {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            tipContainer.setVisibility(View.GONE);
            // The first data creates the adapter and attaches it; after that the items are
            // replaced and the adapter is notified.
            if (deviceAdapter == null) {
                initAdapter();
                deviceAdapter.replaceItems(data);
                listView.setAdapter(deviceAdapter);
            } else {
                deviceAdapter.replaceItems(data);
                deviceAdapter.notifyDataSetChanged();
            }
        } else {
            // The empty-state tip is shown only outside search mode, so an empty search result
            // shows a bare list.
            if (!isSearchMode) {
                tipContainer.setVisibility(View.VISIBLE);
                familyContainer.setVisibility(View.GONE);
            }
            // With no adapter yet, the null or empty data is handed to a new adapter so the list
            // still gets one attached.
            if (deviceAdapter == null) {
                initAdapter();
                deviceAdapter.replaceItems(data);
                listView.setAdapter(deviceAdapter);
            } else {
                deviceAdapter.clearItems();
                deviceAdapter.notifyDataSetChanged();
            }
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        // updateSortButton sets the family container's visibility again from the search flag, so
        // it decides the final state in both branches.
        updateSortButton(sortState, isSearchMode);
        updateRefreshIcon(showRefreshIcon);
    }

    protected void updateRefreshIcon(boolean showRefreshIcon) {
        // While refreshing, the disabled icon is chosen and index 0 is disabled; if
        // showRefreshIcon is false the icon is 0 and so cleared whatever the refresh state.
        int iconRes = refreshListView.isRefreshing() ? R.drawable.home_icon_playall_disable : R.drawable.home_icon_playall;
        commonTitle.setIconEnable(!refreshListView.isRefreshing(), 0);
        commonTitle.setIconLeft(!showRefreshIcon ? 0 : iconRes);
    }


    /**
     * The family container is visible only in search mode. A disabled sort state still shows the
     * button at half opacity; onClick then shows a hint instead of opening sorting.
     */
    protected void updateSortButton(DeviceMainPageHelper.ListSortState sortState, boolean isSearchMode) {
        if (isSearchMode) {
            familyContainer.setVisibility(View.VISIBLE);
        } else {
            familyContainer.setVisibility(View.GONE);
        }
        switch (sortState) {
            case SORT_HIDE:
                sortButton.setVisibility(View.GONE);
                break;
            case SORT_ENABLE:
                sortButton.setVisibility(View.VISIBLE);
                sortButton.setAlpha(1.0f);
                break;
            case SORT_DISABLE:
                sortButton.setVisibility(View.VISIBLE);
                sortButton.setAlpha(0.5f);
                break;
        }
    }

    /**
     * If a refresh is already running, hideLoading first completes it after 200 ms; at 500 ms the
     * list is completed again and set refreshing. Calling onRefreshComplete first resets the
     * list's state so that setRefreshing takes effect.
     */
    public void startRefresh() {
        if (refreshListView.isRefreshing()) {
            hideLoading();
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                refreshListView.onRefreshComplete();
                refreshListView.setRefreshing(true);
            }
        }, 500L);
    }

    @Override
    public void hideLoading() {
        // Delayed by 200 ms; the null check covers a post that runs after the list reference is
        // gone. After completion, updateLeftIcon restores the normal icon and enables it, since
        // the list no longer reports refreshing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != refreshListView) {
                    refreshListView.onRefreshComplete();
                    setTipVisible(false);
                    updateLeftIcon(R.drawable.home_icon_playall);
                }
            }
        }, 200L);
    }

    /**
     * A limited account never gets to adding: outside PaaS mode it sees the login dialog, in PaaS
     * mode nothing happens. Other accounts need camera permission before openDeviceAdd is called;
     * deviceId is null when the privacy dialog starts this.
     */
    public void checkPermissionAndAdd(final String deviceId) {
        if (ProviderFactory.getAccountProvider().isLimitedAccount()) {
            if (!DeviceCapabilities.isPaasMode()) {
                showWeixinLoginDialog();
            }
        } else {
            permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    DeviceMainPageHelper.openDeviceAdd(deviceId);
                }
            });
        }
    }

    @Override
    public void showLoading(boolean isShowTip) {
        // Swaps the right second title icon between its on and off drawables according to the
        // flag.
        commonTitle.setIconRight2(isShowTip ? R.drawable.common_icon_message_on : R.drawable.common_icon_message_off);
    }

    @Override
    public void showEmpty() {
        // The left button only closes the dialog. The right button calls setShowAll(true) when the
        // never-remind box is ticked, and calls the presenter's onResume either way.
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_hint)
                .setMessage(R.string.device_disturb_tip)
                .setNeverRemindText(R.string.device_disturb_not_remind_tip)
                .setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                    }
                })
                .setRightButton(R.string.device_disturb_ok, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            mPresenter.setShowAll(true);
                        }
                        mPresenter.onResume();
                    }
                })
                .build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void finishView() {
        // The adapter is absent before the first data arrives and after unInit, so the notify is
        // guarded.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setListMode(DeviceMainPageHelper.ListMode mode, boolean showExpandIcon) {
        // The icon reflects the current list mode; 0 clears it when no expand icon should show.
        if (showExpandIcon) {
            commonTitle.setIconLeft2(mode == DeviceMainPageHelper.ListMode.DEVICE ?
                    R.drawable.common_icon_normalmode : R.drawable.common_icon_bigpicturemode);
        } else {
            commonTitle.setIconLeft2(0);
        }
    }


    /**
     * Acts only on a real change: showing when the tip is GONE, or hiding when it is VISIBLE.
     * Repeated onScroll calls with the same value therefore neither restart the animation nor
     * repeat the presenter call.
     */
    public void setTipVisible(boolean isVisible) {
        if ((isVisible && refreshTip.getVisibility() == View.GONE) || (!isVisible && refreshTip.getVisibility() == View.VISIBLE)) {
            TranslateAnimation animation = isVisible ? DeviceMainPageHelper.createSlideDownAnimation() : DeviceMainPageHelper.createSlideUpAnimation();
            refreshTip.setAnimation(animation);
            refreshTip.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            mPresenter.setChannelSelection(isVisible, isVisible);
        }
    }

    @Override
    public void onCommonTitleClick(int mode) {

        // Each of the four title positions maps to one action; any other mode is ignored.
        switch (mode) {
            case CommonTitle.ID_LEFT:
                mPresenter.refreshDevices();
                break;
            case CommonTitle.ID_LEFT2:
                mPresenter.retry();
                break;
            case CommonTitle.ID_RIGHT:
                showPrivacyDialog();
                break;
            case CommonTitle.ID_RIGHT2:
                mPresenter.onPause();
                break;
        }
    }

    private void showPrivacyDialog() {
        // Needs an attached activity for the resources and the fragment manager; when detached
        // nothing is shown.
        if (null != getActivity()) {
            final ContentForceReadDialog dialog = ContentForceReadDialog.newInstance(getResources().getString(R.string.mobile_common_privacy_agreement));
            dialog.setListener(new ContentForceReadDialog.OnContentReadListener() {
                @Override
                public void onGiveUp() {
                    dialog.dismiss();
                }

                @Override
                public void onAgree() {
                    dialog.dismiss();
                    // Agreeing starts adding without a device id; giving up only closes the
                    // dialog.
                    checkPermissionAndAdd(null);
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    private void showApLinkageDialog(final String deviceId, final String apId) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.device_ap_pair_succeed_goto_linkage_tip)
                .setLeftButton(R.string.device_ap_pair_succeed_goto_linkage_no, null)
                .setRightButton(R.string.device_ap_pair_succeed_goto_linkage_yes, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // Opens the settings of the paired AP on the linkage page.
                        DeviceMainPageHelper.openDeviceSettings(getActivity(), deviceId, apId, DeviceMainPageHelper.ChildType.AP, Constants.DeviceSettingType.DEV_LINKAGE);
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    private void showWeixinLoginDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.device_login_weixin_add_device_content)
                .setLeftButton(R.string.device_login_weixin_add_device_cancel, null)
                .setRightButton(R.string.device_login_weixin_bind_phone_tip, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // Request code 3000 is passed to the account provider's login-for-result
                        // call.
                        ProviderFactory.getAccountProvider().finishLoginForResult(getActivity(), 3000);
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    private void showEncryptionShareDialog(final DHChannel channel) {
        // No dialog for a missing channel; the confirm action needs its device and channel ids.
        if (channel == null) {
            return;
        }
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).
                setMessage(R.string.device_live_encryption_share_message)
                .setTitle(R.string.device_live_encryption_share_title)
                .setRightButton(R.string.device_live_encryption_ok, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        Bundle bundle = new Bundle();
                        bundle.putString("device_id", channel.getDeviceId());
                        bundle.putString("channel_id", channel.getChannelId());
                        ProviderFactory.getAPPProvider().goDeviceEncryptSetting(getActivity(), bundle);
                    }
                }).setLeftButton(R.string.common_cancel, null).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Resolves the tapped row to its device and channel through the presenter; the device must be
     * non-null since its id is read first. The channel can be null, which the MORE_OPTIONS branch
     * handles.
     */
    @Override
    public void onItemClick(int position, int childIndex, DeviceMainPageHelper.ClickType clickType) {
        //获取当前位置的设备实体
        DataInfo item = deviceAdapter.getDataInfo(position);
        final DHDevice device = mPresenter.getDevice(item);
        final DHChannel channel = mPresenter.getChannel(item);
        final String deviceId = device.getDeviceId();

        switch (clickType) {
            case PREVIEW:// 播放视频
                DeviceMainPageHelper.openMediaPlayer(device, childIndex, false);
                break;
            case ADD_ARC:
                checkPermissionAndAdd(deviceId);
                break;
            // Some option cases reroute by calling this method again with a detail or settings
            // click type. For example, a single-channel device that is not ARC or AGW and whose
            // row has no channel goes to DEV_SETTINGS; a multi-channel device in DEVICE list mode
            // goes to DEV_MID_DETAIL.
            case MORE_OPTIONS:
                if (!DeviceCapabilities.isArcOrAgwDevice(device)) {
                    if (DeviceChecks.isMultiChannelDevice(device)) {
                        if (deviceAdapter.getListMode().equals(DeviceMainPageHelper.ListMode.DEVICE)) {
                            onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.DEV_MID_DETAIL);
                        } else {
                            optionsPopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.DEVOPTIONS, device, channel, null);
                        }
                    } else {
                        if (null == channel) {
                            onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.DEV_SETTINGS);
                        } else {
                            optionsPopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.DEVOPTIONS, device, channel, null);

                        }
                    }
                } else {
                    // For ARC or AGW devices, the options popup is shown only when channels are
                    // configured; otherwise the detail page opens.
                    if (DeviceCapabilities.hasChannelsConfigured(device)) {
                        optionsPopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.DEVOPTIONS, device, channel, null);
                    } else {
                        onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.ARC_MID_DETAIL);
                    }
                }
                break;
            case PLAY_ALL:
                // Child index -1 is passed to the player for play-all.
                DeviceMainPageHelper.openMediaPlayer(device, -1, false);
                break;
            case ARC_MID_DETAIL:
            case DEV_MID_DETAIL:// 详情界面
                // Both detail click types open the same routed detail activity with the device as
                // a serializable extra.
                ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity").withSerializable("DEVICE_INFO", device).navigation();
                break;
            case DEV_SETTINGS: {
                // Falls back to "-1" when the device has no channels, otherwise uses the first
                // channel's id; a device with channels A and B opens settings for A.
                String cid = "-1";
                if (device.getChannels() != null && device.getChannels().size() > 0) {
                    cid = device.getChannels().get(0).getChannelId();
                }
                DeviceMainPageHelper.openDeviceSettings(getActivity(), device.getDeviceId(), cid,
                        DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
            }
            break;
            case AP_SETTINGS:
                String gid;
                // An index at or beyond the AP count opens nothing; with 2 APs, only childIndex 0
                // or 1 opens settings.
                if (childIndex < device.getAps().size()) {
                    gid = device.getAps().get(childIndex).getApId();
                    DeviceMainPageHelper.openDeviceSettings(getActivity(), device.getDeviceId(), gid,
                            DeviceMainPageHelper.ChildType.AP, Constants.DeviceSettingType.DEV_SETTING);
                }
                break;
            case HELP:
                ProviderFactory.getDHDeviceCustomProvider().goHelp(getActivity());
                break;
            case WIFI_STATE:
                // With the SIMCA ability, the popup follows the network access type, compared
                // ignoring case; an unknown type shows nothing. Without the ability the Wi-Fi
                // popup is always used.
                if (device.hasAbility("SIMCA")) {
                    if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                        popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.LAN, device, channel, null);
                    } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                        popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, device, channel, null);
                    } else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType())) {
                        popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.SIMCARD, device, channel, null);
                    }
                } else {
                    popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.WIFI, device, channel, null);
                }
                break;
            case POWER_STATE:
                // Power and lock popups share statePopWindow, so a newer one replaces the
                // reference to the older.
                statePopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.POWER, device, channel, null);
                break;
            case LOCK_STATE:
                statePopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.LOCK, device, channel, null);
                break;
            case CLOUD_STATE:
                String channelId = channel.getChannelId();
                DeviceMainPageHelper.openDeviceSettings(getActivity(), device.getDeviceId(), channelId,
                        DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_CLOUD_STORAGE);
                break;
        }
    }

    @Override
    public void onCameraStateChanged(String deviceId, String channelId, boolean isSelected, DeviceMainPageHelper.ClickType clickType) {
        // Only camera selection changes reach the presenter as a filter update; every other click
        // type is ignored here.
        switch (clickType) {
            case CAMERA_ACTION:
                mPresenter.applyFilter(deviceId, channelId, isSelected);
                break;
            default:
                break;
        }
    }

    @Override
    public void showChannel(final DHChannel channel) {
        // Three menu entries (set time, close sharing, cancel) are built in this order; only the
        // cancel entry uses the bottom-edge background and a different colour.
        List<CommonMenu4Lc> menus = new ArrayList<CommonMenu4Lc>();
        CommonMenu4Lc menu = new CommonMenu4Lc();
        menu.setStringId(R.string.device_live_share_set_live_time_menu);
        menu.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        menu.setDrawId(R.drawable.device_greyline_btn);
        menu.setColorId(R.color.c32);
        menus.add(menu);

        menu = new CommonMenu4Lc();
        menu.setStringId(R.string.device_live_share_close_live_share_menu);
        menu.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        menu.setDrawId(R.drawable.device_greyline_btn);
        menu.setColorId(R.color.c32);
        menus.add(menu);

        menu = new CommonMenu4Lc();
        menu.setStringId(R.string.common_cancel);
        menu.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        menu.setDrawId(R.drawable.device_greyline_bottom_btn);
        menu.setColorId(R.color.c50);
        menus.add(menu);
        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();

        DHChannelExtra dhChannelExtra = ProviderFactory.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());
        // The cached expiry is in seconds and is multiplied by 1000 for formatting; with no cached
        // extra it falls back to 0.
        long livePublicExpire = dhChannelExtra != null ? dhChannelExtra.getLivePublicExpire() : 0;
        bottomMenuDialog.setShareCloseInfo(R.layout.device_live_dialog_title_layout,
                DateUtils.formatDateTime(livePublicExpire * 1000));
        bottomMenuDialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {

            @Override
            public void onclick(CommonMenu4Lc menu) {
                // Menu entries are told apart by their string resource id; cancel has no action of
                // its own.
                if (menu.getStringId() == R.string.device_live_share_set_live_time_menu) {
                    setLiveShareTime(channel);
                } else if (menu.getStringId() == R.string.device_live_share_close_live_share_menu) {
                    closeLiveShare(channel);
                } else if (menu.getStringId() == R.string.common_cancel) {
                }
            }
        });
        Bundle bundle = new Bundle();
        // The list is built as an ArrayList, so the cast succeeds; the dialog receives the entries
        // through its arguments under BUTTON_KEY_LIST.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", (ArrayList<? extends Parcelable>) menus);
        bottomMenuDialog.setArguments(bundle);
        bottomMenuDialog.show(getActivity().getSupportFragmentManager(), bottomMenuDialog.getClass().getSimpleName());
        // Cancel options are applied after show on the same dialog instance.
        bottomMenuDialog.setCancelOnTouchOutside(true);
        bottomMenuDialog.setCancelable(true);
    }

    @Override
    public void updateChannel(final DHChannel channel) {
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
        // The stored preference skips the deadline prompt; otherwise confirming opens the duration
        // picker and saves the flag only when never-remind is ticked, while cancelling does
        // nothing.
        if (!preferenceHelper.getBoolean("media_play_is_never_remind_live_share_deadline", false)) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_hint)
                    .setNeverRemind(true)
                    .setNeverRemindText(R.string.device_live_share_share_never_remind)
                    .setMessage(R.string.device_live_share_set_valid_period_first)
                    .setLeftButton(R.string.common_cancel, null)
                    .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {

                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            showEndTimeDialog(channel);
                            if (isChecked) {
                                preferenceHelper.putBoolean("media_play_is_never_remind_live_share_deadline", true);
                            }
                        }
                    }).build();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        } else {
            showEndTimeDialog(channel);
        }
    }

    @Override
    public void showNoNetwork() {
        // Only dismisses the picker; the field keeps its reference until a new picker or unInit
        // replaces it.
        if (endTimeDialog != null) {
            endTimeDialog.dismiss();
        }
    }

    @Override
    public void showChannelInfo(String title, String content, long endTime) {

        // One share popup is reused, with only its title and content updated on later calls.
        if (sharePopupWindow == null) {
            sharePopupWindow = new LCSharePopupWindow(getActivity(), 0, title, content);
        } else {
            sharePopupWindow.setShareTitle(title);
            sharePopupWindow.setShareContent(content);
        }
        // A positive end time in seconds becomes milliseconds with the full title; 0 or less shows
        // the sub-title variant without setting an end time. Both anchor at the activity's main
        // view.
        if (endTime > 0) {
            sharePopupWindow.setEndTime(1000L * endTime);
            sharePopupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.FULL_TITLE);
            sharePopupWindow.showAtBottom(getActivity().findViewById(R.id.main));
        } else {
            sharePopupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            sharePopupWindow.showAtBottom(getActivity().findViewById(R.id.main));
        }
    }

    /**
     * Confirming with a positive duration extends the share through extendChannelShare; 0 or less
     * is ignored and nothing is sent.
     */
    private void showEndTimeDialog(final DHChannel channel) {
        endTimeDialog = new EndTimeSettingNoDaysDialog();
        endTimeDialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long liveTime = endTimeDialog.getSelectedDuration();
                if (liveTime > 0) {
                    extendChannelShare(channel, liveTime);
                }
            }
        });
        Bundle bundle = new Bundle();
        endTimeDialog.setArguments(bundle);
        endTimeDialog.show(getFragmentManager(), "EndTimeSettingDialog1");
    }

    /**
     * Same picker as showEndTimeDialog, but confirming sets the expiry through setChannelExpire,
     * and it is shown on the activity's support fragment manager.
     */
    public void setLiveShareTime(final DHChannel channel) {
        endTimeDialog = new EndTimeSettingNoDaysDialog();
        endTimeDialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long liveTime = endTimeDialog.getSelectedDuration();
                if (liveTime > 0) {
                    setChannelExpire(channel, liveTime);
                }
            }
        });
        Bundle bundle = new Bundle();
        endTimeDialog.setArguments(bundle);
        endTimeDialog.show(getActivity().getSupportFragmentManager(), "EndTimeSettingDialog1");
    }

    public void closeLiveShare(final DHChannel channel) {
        // Only the confirm button acts: it hands the channel to the presenter's selectChannel;
        // cancel just closes.
        new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_hint)
                .setMessage(R.string.device_live_close_seed_share_msg)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        mPresenter.selectChannel(channel);
                    }
                }).build().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void setChannelExpire(final DHChannel channel, long hours) {
        // A null channel sends nothing; the selected duration is passed to seekChannel unchanged.
        if (channel != null) {
            mPresenter.seekChannel(channel, hours);
        }
    }

    private void extendChannelShare(DHChannel channel, long extendHours) {
        // A null channel sends nothing; otherwise the duration goes to playChannel unchanged.
        if (channel != null) {
            mPresenter.playChannel(channel, extendHours);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids that match no branch are ignored.
        int id = v.getId();
        if (R.id.tv_home_plugin == id) {
            ProviderFactory.getDHDeviceCustomProvider().goPlugin();
        } else if (R.id.tv_home_sensor == id) {
            ProviderFactory.getDHDeviceCustomProvider().goSensor();
        } else if (R.id.sort_btn == id) {
            // Sorting opens only in SORT_ENABLE state, otherwise a hint toast is shown; the
            // presenter's device list must be an ArrayList at runtime for the cast, and the result
            // returns under REQUEST_CODE_DEVICE_SORT.
            if (DeviceMainPageHelper.ListSortState.SORT_ENABLE.equals(mPresenter.getSortState())) {
                ArrayList<DHDevice> dHDevices;
                dHDevices = (ArrayList<DHDevice>) mPresenter.getDevices();
                ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSortActivity")
                        .withSerializable("device_list_param", dHDevices)
                        .navigation(getActivity(), DeviceMainPageHelper.REQUEST_CODE_DEVICE_SORT);
            } else {
                showToastInfo(R.string.device_sort_disable_tip);
            }
        } else if (R.id.close_btn == id) {
            removeHeader(false);
        } else if (R.id.adv_img == id) {
            Bundle bundle = new Bundle();
            // Opens a web view using the presenter's search keyword as the url, then removes the
            // header one second later with the refreshing flag set.
            bundle.putString("url", mPresenter.getSearchKeyword());
            bundle.putBoolean("IS_SUPORT_SHARE", true);
            ProviderFactory.getAPPProvider().goWebView(getActivity(), bundle);
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeHeader(true);
                }
            }, 1000L);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Android can call this before the presenter exists, hence the null check; only in
            // PaaS mode is playback stopped, the list redrawn and everything reselected.
            if (mPresenter != null && DeviceCapabilities.isPaasMode()) {
                mPresenter.stopAll();
                finishView();
                mPresenter.selectAll();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the same stop, redraw and select-all sequence
        // runs, here regardless of mode.
        if (!hidden) {
            if (mPresenter != null) {
                mPresenter.stopAll();
                finishView();
                mPresenter.selectAll();
            }
        }
    }
}
