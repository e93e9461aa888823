/*
 * Shows one unbind application: the string passed under EXTRA_DEVICE_NAME, a status tip, and the
 * application's history in a ListView, and it lets the user phone customer service. onCreateView
 * reads applyId and deviceSn from the arguments and builds the adapter, then loadApplyStatus
 * fetches the history by applyId. The reply replaces the adapter's items, and the first entry sets
 * the tip text and its selected state. A "new unbind message" event whose JSON id equals applyId
 * stores its time in AppPrefs and reloads. The hot-wire view opens a confirm dialog that requests
 * CALL_PHONE before dialing.
 */
package com.mm.android.lc.unbinddevice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.device.DeviceManager;
import com.android.business.entity.UnbindApplyInfo;
import com.android.business.util2.AppPrefs;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindApplyQueryFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    /**
     * Argument keys; UnbindApplyFragment puts the apply id and device id under them when it opens
     * this screen.
     */
    public static final String EXTRA_APPLY_ID = "DEVICE_UNBIND_APPLYID";
    public static final String EXTRA_DEVICE_NAME = "DEVICE_SNCODE";
    public CommonTitle titleBar;
    public TextView deviceSnView, tipView, hotWireView;
    public ListView scheduleList;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DataMessageEvent) {
            if ("event_message_new_unbind_message".equalsIgnoreCase(event.getCode())) {
                Object object = ((DataMessageEvent) event).getData();
                if (object instanceof String) {
                    String text = (String) object;
                    try {
                        // The event data is a JSON string; text that is not JSON, or a missing id,
                        // throws JSONException, which is only logged.
                        JSONObject json = new JSONObject(text);
                        if (json.getLong("id") == applyId) {
                            // The event time is multiplied by 1000 to turn seconds into
                            // milliseconds, so 1600 becomes 1600000; optLong gives 0 when time is
                            // absent.
                            AppPrefs.setUnbindUpdateTime(json.optLong("time") * 1000);
                            loadApplyStatus();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stays 0 when the arguments carry no apply id.
     */
    private long applyId;
    private String deviceSn;
    private UnbindApplyQueryAdapter adapter;
    private PermissionHelper permissionRequester;

    private List<UnbindApplyInfo> applyInfos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_unbind_apply_query, container, false);
        initViews(mView);
        initTitle();
        // Must run before loadApplyStatus, which sends applyId and whose callback uses the adapter
        // built here.
        readArguments();
        loadApplyStatus();
        return mView;
    }

    private void initViews(View v) {
        titleBar = (CommonTitle) v.findViewById(R.id.title);
        deviceSnView = (TextView) v.findViewById(R.id.device_sn);
        tipView = (TextView) v.findViewById(R.id.unbind_success_tip);
        hotWireView = (TextView) v.findViewById(R.id.hot_wire);
        scheduleList = (ListView) v.findViewById(R.id.unbind_apply_schedule);
        permissionRequester = new PermissionHelper(this);
        hotWireView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // A key missing from the arguments leaves applyId at 0 or deviceSn null.
        if (args.containsKey(EXTRA_APPLY_ID)) {
            applyId = args.getLong(EXTRA_APPLY_ID);
        }

        if (args.containsKey(EXTRA_DEVICE_NAME)) {
            deviceSn = args.getString(EXTRA_DEVICE_NAME);
        }
        deviceSnView.setText(deviceSn);
        adapter = new UnbindApplyQueryAdapter(R.layout.item_unbind_apply_query, applyInfos, getActivity());
        scheduleList.setAdapter(adapter);
    }

    private void loadApplyStatus() {
        DeviceManager.getInstance().getUnbindAppliesByUser(applyId, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null && !isAdded()) {
                    return;
                }

                // what == 1 means success with the list in obj; otherwise arg1 holds an error code
                // that is shown as a toast.
                if (msg.what == 1) {
                    // applyInfos is replaced by the received list rather than refilled, and that
                    // list is passed to the adapter and to showStatus.
                    applyInfos = (List<UnbindApplyInfo>) msg.obj;
                    adapter.replaceItems(applyInfos);
                    adapter.notifyDataSetChanged();
                    showStatus(applyInfos);
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }
            }
        });
    }

    private void showStatus(List<UnbindApplyInfo> applyInfos) {
        // Only the first entry sets the tip; an empty list leaves the tip as it is.
        if (applyInfos.isEmpty()) {
            return;
        }
        UnbindApplyInfo applyInfo = applyInfos.get(0);
        // Only status 2 marks the tip selected and 0 and 1 clear it; other values keep the
        // previous selection while the text falls back to pending.
        switch (applyInfo.getStatus()) {
            case 0: // pending
                tipView.setSelected(false);
                break;
            case 1: // fail
                tipView.setSelected(false);
                break;
            case 2: // success
                tipView.setSelected(true);
                break;
        }
        tipView.setText(getStatusText(applyInfo.getStatus()));
    }

    /**
     * Same mapping as the adapter's: 0 pending, 1 fail, 2 success, and anything else pending.
     */
    private int getStatusText(int status) {
        int statusText = R.string.device_unbind_pending;
        switch (status) {
            case 0: // pending
                statusText = R.string.device_unbind_pending;
                break;
            case 1: // fail
                statusText = R.string.device_unbind_fail;
                break;
            case 2: // success
                statusText = R.string.device_unbind_success;
                break;
        }
        return statusText;
    }

    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_unbind_apply_query_title);
        titleBar.setOnTitleClickListener(this);
    }

    public void onHotWireClick() {
        showCallDialog();
    }

    private void showCallDialog() {
        LCAlertDialog builder = new LCAlertDialog.Builder(getActivity())
                .setMessage(R.string.about_custom_service_phone_call)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int button, boolean ischeck) {
                        // CALL_PHONE is requested only after the user confirms, and the call
                        // starts only in the granted callback, which is why the missing-permission
                        // lint check is suppressed there.
                        permissionRequester.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                            @Override
                            @SuppressLint("MissingPermission")
                            public void onPermissionGranted() {
                                String phone = getString(R.string.about_custom_service_phone1);
                                // ACTION_CALL dials the number from the string resource directly
                                // instead of opening the dialer.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        });
                    }
                }).create();
        // Shown through the child fragment manager and tagged with the dialog's class name.
        builder.show(getChildFragmentManager(), builder.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id){
            case CommonTitle.ID_LEFT:
                // Only the left title button is handled, and it closes the hosting activity.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_wire:
                onHotWireClick();
                break;
        }
    }
}
