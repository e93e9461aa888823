/*
 * Lists the user's plug fittings with each plug's on/off, online and power state, and shows this
 * month's and the total power consumption above the list. Each resume, and each
 * DEVICE_LIST_CHANGED broadcast, fetches the fitting list; on success refreshAll reads the device
 * cache, requests consumption (handled by businessCallback) and reads the JACK fittings. It then
 * posts MSG_SWITCH_STATE_LIST to uiHandler, which switches between the empty and content layouts
 * and starts queryPlugPower at index 0. Each finished plug comes back as MSG_POWER_ITEM, is stored
 * in powerCache and starts the next index. currentPower, currentUuid and the two ready flags
 * describe the single query in flight, and resumed halts the chain while paused.
 */
package com.mm.android.lc.fittingmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Pull-to-refresh is wired as a listener, but both pull handlers only toggle the refreshing
 * indicator and reload nothing.
 */
public class PlugListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private final String tag = "PlugListFragment";
    /**
     * Number of daily slots read from the consumption month list: longer lists are cut to 30 and
     * shorter ones padded with zeros.
     */
    private final int maxDays = 30;

    private View rootView;
    private TextView monthPowerText, totalPowerText;
    private LinearLayout emptyLayout;
    private RelativeLayout contentLayout;
    private AlertDialog noBoxDialog;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Day of month captured in subscribePower; showPowerUsage sums only entries before this day.
     */
    private int currentDay = 0;
    private PermissionHelper permissionRequester;
    /**
     * Replaced as a whole by loadFittingList; if that fetch throws, the previous list stays in
     * place.
     */
    private List<FittingInfo> fittingList = new ArrayList<>();
    private final PlugListAdapter adapter = new PlugListAdapter();
    /**
     * Keyed by fitting uuid; cleared whenever a non-empty list message is handled and filled one
     * plug at a time as each query completes. Rows whose uuid is absent show the null power texts.
     */
    private final HashMap<String, PowerStats> powerCache = new HashMap<>();
    /**
     * Uuid of the plug whose query is in flight; MSG_POWER_ITEM stores the result under it.
     */
    private String currentUuid;
    /**
     * Set when the power reply of the current query arrives, whether it succeeded or not.
     */
    private boolean powerReady = false;
    /**
     * Set when the status reply of the current query arrives, whether it succeeded or not.
     */
    private boolean statsReady = false;
    /**
     * Cleared in onPause so queryPlugPower stops chaining; onResume reloads, which restarts the
     * chain from index 0.
     */
    private boolean resumed = true;
    /**
     * Identity of the in-flight query: callbacks and MSG_POWER_ITEM compare against it and drop
     * anything from an older query.
     */
    private PowerStats currentPower;
    private ArrayList<DHDevice> devices = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields (list, cache, query state) across activity
        // recreation; only the views are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_pluglist_fragment, container, false);

        // Used by the no-box dialog's OK button to ask for the camera permission.
        permissionRequester = new PermissionHelper(this);
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Every resume triggers a full reload behind a progress dialog.
        reloadFittings();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Consumption arrives later through businessCallback, while the fitting list is read
     * synchronously and ends by posting the list message.
     */
    private void refreshAll() {
        loadDevices();
        subscribePower();
        loadFittingList();
    }

    private void reloadFittings() {
        // Dismissed when the list message is handled after a successful fetch, or when the fetch
        // fails.
        showProgressDialog(R.layout.common_progressdialog_layout);

        FittingManager2.getInstance().getFittingList(new BusinessHandler() {
            @Override
            public void handleBusiness(android.os.Message paramAnonymousMessage) {
                Logger2.debug(tag, "********reflushFitting what:" + paramAnonymousMessage.what);
                if (getActivity() == null) {
                    dissmissProgressDialog();
                    return;
                }
                // On success the progress dialog stays up; MSG_SWITCH_STATE_LIST dismisses it once
                // the list is handled.
                if (paramAnonymousMessage.what == 1) {
                    refreshAll();
                    return;
                }
                dissmissProgressDialog();
                if (isVisible()) {
                    int resId = ErrorMessages.getErrorMessageId(paramAnonymousMessage.arg1);
                    // Error code 11 is shown as a TopToast offset by the action bar height; every
                    // other code uses a plain toast, and both are skipped when the fragment is not
                    // visible.
                    if (paramAnonymousMessage.arg1 == 11) {
                        TopToast.show(getActivity(), resId, getActivity().getActionBar().getHeight());
                    } else {
                        toast(resId);
                    }
                }
            }
        });
    }

    private void initViews(View rootView) {
        monthPowerText = (TextView) rootView.findViewById(R.id.pluglist_fragment_month_power);
        totalPowerText = (TextView) rootView.findViewById(R.id.pluglist_fragment_all_power);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.pluglist_fragment_rtlayout);
        contentLayout.setVisibility(View.VISIBLE);

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_layout);
        refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        listView = refreshListView.getRefreshableView();
        // A zero cache hint plus an empty ColorDrawable divider of height 10 leaves plain gaps
        // between rows.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setDividerHeight(10);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setAdapter(adapter);

        initDialog();
    }

    private void loadDevices() {
        // Snapshot of all cached devices, taken first on each refresh.
        devices = (ArrayList<DHDevice>) ProviderFactory.getDeviceCacheManager().listAllDevices();
    }

    private void loadFittingList() {
        try {
            // Synchronous read of JACK fittings; a BusinessException is only printed, and the list
            // message is still sent with the old list.
            fittingList = FittingManager2.getInstance().getFittingsByType(DeviceInfo.DeviceType.JACK);
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        // The list message is handled on a later turn of uiHandler's loop, so the adapter refresh
        // below runs before layouts switch and power queries start.
        uiHandler.sendEmptyMessage(MSG_SWITCH_STATE_LIST);
        adapter.notifyDataSetChanged();
    }


    /**
     * Reads fittingList directly, so the list shown always tracks the fragment's current field.
     */
    public class PlugListAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getFittingAt(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
            return fittingList == null ? 0 : fittingList.size();
        }

        /**
         * Returns null only for a null list; out-of-range positions are left to the list's own
         * get.
         */
        public FittingInfo getFittingAt(int position) {
            return fittingList == null ? null : fittingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final FittingInfo fitting = getFittingAt(position);
            ItemViewHolder holder;

            // Inflates a row and caches its child views in a holder on first use; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.activity_pluglist_item, null);
                holder = new ItemViewHolder();
                holder.stateIcon = (ImageView) convertView
                        .findViewById(R.id.pluglist_item_state);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.pluglist_item_name);
                holder.detailText = (TextView) convertView
                        .findViewById(R.id.pluglist_item_detail);
                holder.switchIcon = (ImageView) convertView
                        .findViewById(R.id.pluglist_item_switch);
                holder.powerText = (TextView) convertView.findViewById(R.id.pluglist_item_power);
                holder.statisticsText = (TextView) convertView.findViewById(R.id.pluglist_item_statistics);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // On/off icons are set first so the offline branch below can override them.
            if (fitting.getState() == FittingInfo.State.on) {
                holder.stateIcon
                        .setImageResource(R.drawable.socket_icon_on);
                holder.switchIcon.setImageResource(R.drawable.socket_on);
            } else {
                holder.stateIcon
                        .setImageResource(R.drawable.socket_icon_off);
                holder.switchIcon.setImageResource(R.drawable.socket_off);
            }

            holder.nameText
                    .setText(fitting.getName());

            // Offline plugs get offline icons and a non-clickable switch regardless of their
            // on/off state.
            if ("online".equals(fitting.getLineState())) {
                holder.switchIcon.setClickable(true);
            } else {
                holder.stateIcon.setImageResource(R.drawable.socket_icon_offline);
                holder.switchIcon.setImageResource(R.drawable.socket_offline);
                holder.switchIcon.setClickable(false);
            }

            // Cached power is an integer string and statistics a two-decimal string, both filled
            // into the format resources.
            if (powerCache.containsKey(fitting.getUuid())) {
                holder.powerText.setText(getString(R.string.ap_manager_plug_list_power, powerCache.get(fitting.getUuid()).power));
                holder.statisticsText.setText(getString(R.string.ap_manager_plug_list_statistics, powerCache.get(fitting.getUuid()).statistics));
            } else {
                holder.powerText.setText(getString(R.string.ap_manager_plug_list_power_null));
                holder.statisticsText.setText(getString(R.string.ap_manager_plug_list_statistics_null));
            }

            // Offline rows always show the null texts, even if an older cached value exists for
            // that uuid.
            if (!"online".equals(fitting.getLineState())) {
                holder.powerText.setText(getString(R.string.ap_manager_plug_list_power_null));
                holder.statisticsText.setText(getString(R.string.ap_manager_plug_list_statistics_null));
            }

            // A fresh listener per bind captures this row's fitting, so a recycled view acts on
            // the item now shown in it.
            holder.switchIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    ProviderFactory.getStatisticsProvider().onEvent("fitting_plug_opeation", "fitting_plug_opeation");
                    if ("online".equals(fitting.getLineState())) {
                        // The reply goes to switchCallback, which forwards it to uiHandler as
                        // MSG_SWITCH_SUCCESS or MSG_SWITCH_FAILED.
                        FittingManager2.getInstance().isFittingEnabled(fitting.getUuid(), switchCallback);
                    } else {
                        PlugListFragment.this.toast(R.string.bec_device_offline);
                    }
                }
            });

            return convertView;
        }

        class ItemViewHolder {
            ImageView stateIcon;
            TextView nameText;
            TextView detailText;
            ImageView switchIcon;

            TextView powerText;
            TextView statisticsText;
        }
    }

    // Queries plugs one after another; the next query starts once both results of the current one arrived.
    private void queryPlugPower(final int index) {
        // The chain ends past the last item or while paused; nothing resumes it except a new list
        // message.
        if (index >= fittingList.size() || !resumed) return;
        final FittingInfo info = fittingList.get(index);
        // Offline plugs are skipped by recursing straight to the next index, without any query or
        // cache entry.
        if (!"online".equals(info.getLineState())) {
            queryPlugPower(index + 1);
            return;
        }
        // A fresh holder per query; making it currentPower lets the two callbacks and
        // MSG_POWER_ITEM recognise replies that belong to this query.
        final PowerStats holder = new PowerStats();
        currentPower = holder;
        currentUuid = info.getUuid();
        // Both flags reset so MSG_POWER_ITEM is posted only once both replies arrived; for
        // example, power first sets powerReady only, then the status reply finds both set and
        // posts.
        powerReady = false;
        statsReady = false;
        FittingManager2.getInstance().getFittingPower(info.getUuid(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply belonging to an earlier query is dropped.
                if (holder != currentPower) return;
                powerReady = true;
                // On failure power keeps its "--" default, but the reply still counts as arrived.
                if (msg.what == 1) {
                    // The reply carries a Double, truncated toward zero: 12.9 becomes "12".
                    int power = ((Double) msg.obj).intValue();
                    currentPower.power = String.valueOf(power);
                }
                if (powerReady && statsReady) {
                    uiHandler.obtainMessage(MSG_POWER_ITEM, index, 0, holder).sendToTarget();
                }
            }
        });
        FittingManager2.getInstance().getFittingStatus(info.getUuid(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (holder != currentPower) return;
                statsReady = true;
                if (msg.what == 1) {
                    FittingInfo.FittingStatus status = (FittingInfo.FittingStatus) msg.obj;
                    // Two decimals in the default locale, e.g. 3.14159 becomes "3.14".
                    currentPower.statistics = String.format("%.2f", status.getPower());
                }
                if (powerReady && statsReady) {
                    uiHandler.obtainMessage(MSG_POWER_ITEM, index, 0, holder).sendToTarget();
                }
            }
        });
    }

    /**
     * Result of one plug's queries; "--" is what a failed reply leaves shown.
     */
    private class PowerStats {
        String power = "--";
        String statistics = "--";
    }

    private void subscribePower() {

        Calendar c = Calendar.getInstance();
        // Captured just before the request, so showPowerUsage sums relative to this day.
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        FittingManager2.getInstance().getUserPowerConsumption(businessCallback);
    }

    /**
     * Copies up to 30 daily values into a zero-filled array, then sums indexes below currentDay -
     * 1: on day 5 entries 0 to 3 are summed, on day 1 the sum is 0. The month text gets that sum
     * and the total text info.getTotal, both with two decimals.
     */
    private void showPowerUsage(UserPowerConsumptionInfo info) {
        List<Double> month = info.getMonth();
        double[] list = new double[maxDays];
        Arrays.fill(list, 0);

        // The copy length is capped at 30, and a shorter list leaves the remaining slots at zero.
        int n = Math.min(month.size(), maxDays);
        for (int i = 0; i < n; i++) {
            list[i] = month.get(i);
        }

        double maxValue = 0;
        float sum = 0f;
        float[] rotateValues = new float[maxDays];
        for (int i = 0; i < maxDays; i++) {
            double val = list[i];
            maxValue = Math.max(maxValue, val);
            rotateValues[maxDays - 1 - i] = (float) val;
            if (i < currentDay - 1) {
                sum += val;
            }
            Logger2.debug(tag, "******lable " + i + " consumption:" + val);
        }
        monthPowerText.setText(formatFloat(sum, 2));
        totalPowerText.setText(formatFloat((float) info.getTotal(), 2));
    }

    /**
     * Builds the pattern "%.Nf" for N digits, e.g. 2 gives "%.2f" and 12.5f becomes "12.50"; a
     * negative count returns an empty string.
     */
    public String formatFloat(float f, int pointNum) {
        if (pointNum < 0) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("%.").append(pointNum).append("f");
        return String.format(sb.toString(), f);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View paramView, int position, long paramLong) {
        Object object = parent.getItemAtPosition(position);
        // Rows whose item is null or not a FittingInfo are ignored.
        if ((object == null) || (!(object instanceof FittingInfo))) {
            return;
        }

        FittingInfo fitting = (FittingInfo) object;
        // Only online plugs open PlugActivity, with the fitting passed under SWITCH_DEVICE_KEY;
        // offline ones just toast.
        if ("online".equals(fitting.getLineState())) {
            Intent localIntent = new Intent(getActivity(), PlugActivity.class);
            localIntent.putExtra(PlugActivity.SWITCH_DEVICE_KEY, fitting);
            startActivity(localIntent);
        } else {
            toast(R.string.bec_device_offline);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Marks refreshing and completes at once; no data is fetched.
        refreshListView.setRefreshing();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same as pull-down: the indicator is closed straight away with nothing loaded.
        refreshListView.setRefreshing();
        refreshListView.onRefreshComplete();
    }

    /**
     * Builds the no-box dialog: cancel only dismisses, OK dismisses and asks for the camera
     * permission, and only once it is granted routes to the device add activity.
     */
    private void initDialog() {
        View localDefaultOKView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_default_imageview, null);
        TextView title = (TextView) localDefaultOKView.findViewById(R.id.default_content);
        TextView cancel = (TextView) localDefaultOKView.findViewById(R.id.default_cancel);
        TextView ok = (TextView) localDefaultOKView.findViewById(R.id.default_ok);

        title.setText(R.string.add_null_no_box_plug);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                noBoxDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                noBoxDialog.dismiss();
                permissionRequester.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        new PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                                        .navigation();
                            }
                        });
            }
        });
        noBoxDialog = new AlertDialog.Builder(getActivity()).setView(localDefaultOKView).create();
        // Not cancelable, so only its two buttons close it.
        noBoxDialog.setCancelable(false);
    }

    @Override
    protected IntentFilter createBroadCast() {
        // The only action listened for is DEVICE_LIST_CHANGED.
        IntentFilter paramIntentFilter = new IntentFilter();
        paramIntentFilter.addAction("DEVICE_LIST_CHANGED");
        return paramIntentFilter;
    }

    @Override
    protected void onReceive(Context paramContext, Intent paramIntent) {
        if ("DEVICE_LIST_CHANGED".equals(paramIntent.getAction())) {
            // Refetches the list without a progress dialog; failures are ignored, and success runs
            // the same refreshAll as a resume.
            FittingManager2.getInstance().getFittingList(new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isAdded() && getActivity() != null && msg.what == 1) {
                        refreshAll();
                    }
                }
            });
        }
    }

    /**
     * Message codes understood by uiHandler.
     */
    private final int MSG_SWITCH_STATE_LIST = 1;
    private final int MSG_SWITCH_SUCCESS = 2;
    private final int MSG_SWITCH_FAILED = 3;
    private final int MSG_POWER_ITEM = 4;

    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped.
            if (!isAdded()) return;
            switch (msg.what) {
                case MSG_SWITCH_STATE_LIST:
                    dissmissProgressDialog();
                    // A non-empty list clears the cache and starts the per-plug chain at index 0;
                    // an empty list shows the empty layout instead.
                    if (fittingList.size() > 0) {
                        contentLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        powerCache.clear();
                        queryPlugPower(0);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    ((PlugListActivity) getActivity()).setRightVisible(
                            fittingList.size() > 0);
                    break;
                case MSG_SWITCH_SUCCESS:
                    Logger2.debug(tag, "successSwitchJack");
                    // The reply object is a Boolean; only true redraws the list.
                    boolean enabled = (Boolean) msg.obj;
                    if (enabled) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_SWITCH_FAILED:
                    Logger2.debug(tag, "failedSwitchJack");
                    PlugListFragment.this.toast(R.string.ap_manager_switch_fail);
                    break;
                case MSG_POWER_ITEM:
                    // A message from an earlier query is dropped.
                    if (msg.obj != currentPower) break;
                    // currentUuid still matches currentPower here, since the identity check above
                    // passed.
                    powerCache.put(currentUuid, currentPower);
                    int index = msg.arg1;
                    // Starts the next plug before redrawing, so the chain keeps moving while this
                    // row updates.
                    queryPlugPower(index + 1);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Handles the consumption reply: success fills both power texts, failure logs and dismisses
     * the progress dialog.
     */
    private final BusinessHandler businessCallback = new BusinessHandler() {

        @Override
        public void handleBusiness(Message msg) {
            // Replies that arrive after the fragment is detached are ignored.
            if (!isAdded() || getActivity() == null) {
                return;
            }

            if (msg.what == 1) {
                UserPowerConsumptionInfo localObject = (UserPowerConsumptionInfo) msg.obj;
                showPowerUsage(localObject);

            } else {
                Logger2.debug(tag, "failedGetPowerList");
                dissmissProgressDialog();
            }
        }
    };

    /**
     * Forwards the enabled-state reply to uiHandler: what 1 passes its object on as
     * MSG_SWITCH_SUCCESS, what 2 becomes MSG_SWITCH_FAILED, and other codes are dropped.
     */
    private final BusinessHandler switchCallback = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded()) {
                return;
            }

            if (msg.what == 1) {
                uiHandler.obtainMessage(MSG_SWITCH_SUCCESS, msg.obj).sendToTarget();
            } else if (msg.what == 2) {
                uiHandler.sendEmptyMessage(MSG_SWITCH_FAILED);
            }
        }
    };
}
