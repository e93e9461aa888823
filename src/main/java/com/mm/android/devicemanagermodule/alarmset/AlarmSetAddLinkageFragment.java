/*
 * Lets the user pick a device to link to an alarm peripheral, either adding a new linkage or
 * replacing the one at a given index of the passed-in list. The arguments set apUuid, the linkage
 * list and the index. loadDevices then fetches candidate devices and shows either the list or the
 * empty layout. A tap on a device either confirms and saves through setLinkage, or, for PTZ
 * devices, opens the media play screen to set a preset. Both success paths end the host activity
 * with RESULT_OK.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.Linkage;
import com.android.business.entity.LinkageDeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class AlarmSetAddLinkageFragment extends BaseFragment implements LinkageDeviceAdapter.LinkageClickListener {

    private View rootView;
    private LinkageDeviceAdapter adapter;

    private CommonTitle title;
    private ListView deviceListView;
    private LinearLayout noLinkageLayout;
    /**
     * Cached peripheral looked up by apUuid; its name is used in the confirm dialog title and in
     * the video-settings bundle.
     */
    private AlarmPeripheralInfo apInfo;
    /**
     * Full linkage list of the peripheral, passed in by the caller; stays null when the arguments
     * lack "ap_uuid". It is sent to getLinkageDevices and, with index, locates the linkage being
     * replaced.
     */
    private List<Linkage> linkageList;
    /**
     * Candidate devices from the last successful load; cleared and refilled in place, and copied
     * into each new adapter.
     */
    private List<LinkageDeviceInfo> devices = new ArrayList<>();

    private String apUuid;
    /**
     * Position in linkageList of the linkage being edited; -1, which is also the value kept when
     * no arguments are given, means a new linkage is being added.
     */
    private int index = -1;
    private boolean isNewLinkage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read only when they carry "ap_uuid"; otherwise apUuid and linkageList stay
        // null and index stays -1, so the request is treated as a new linkage.
        if (getArguments() != null && getArguments().containsKey("ap_uuid")) {
            Bundle arguments = getArguments();
            apUuid = arguments.getString("ap_uuid");
            linkageList = (List<Linkage>) arguments.getSerializable("result_object_list");
            index = arguments.getInt("result_objcet_index");
        }

        try {
            // A failure of the cache lookup finishes the host activity.
            apInfo = ProviderManager.getApCacheProvider().findAlarmPeripheral(apUuid);
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        // Example: index 2 means the user tapped the third existing linkage, so the save will
        // carry that linkage's device and channel ids as the old ids; index -1 means nothing is
        // replaced.
        if (index == -1) {
            isNewLinkage = true;
        } else {
            isNewLinkage = false;
        }

        rootView = inflater.inflate(R.layout.fragment_alarm_set_add_linkage, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initTitle and before loadDevices, whose callback toggles
        // deviceListView and noLinkageLayout.
        initViews();
        initTitle();
        loadDevices();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        title = (CommonTitle) rootView.findViewById(R.id.common_title);
        noLinkageLayout = (LinearLayout) rootView.findViewById(R.id.no_alarm_set_linkage_layout);
        deviceListView = (ListView) rootView.findViewById(R.id.alarm_set_linkage_devices_listview);
    }

    /**
     * 刷新adapter
     */
    private void initAdapter() {
        // The adapter gets its own copy of devices, and each successful non-empty load builds a
        // new adapter that replaces the previous one.
        ArrayList<LinkageDeviceInfo> items = new ArrayList<>(devices);
        adapter = new LinkageDeviceAdapter(R.layout.listitem_alarm_set_add_linkage, items, getActivity(), this);
        deviceListView.setAdapter(adapter);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        title.initView(R.drawable.common_title_back, 0,
                R.string.alarm_set_linkage_devices);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;
                }
            }
        });

    }

    /**
     * 连接设备列表接口
     */
    private void loadDevices() {
        // The progress dialog is dismissed in the callback only while the fragment is still added;
        // results that arrive after it is detached are dropped.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getApProvider().getLinkageDevices(linkageList, index, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && getActivity() != null) {
                    dissmissProgressDialog();
                    // msg.what == 1 marks success, with the device list in msg.obj; on failure the
                    // error tip for msg.arg1 is shown and devices keeps its previous contents.
                    if (msg.what == 1) {
                        List<LinkageDeviceInfo> deviceList = (List<LinkageDeviceInfo>) msg.obj;
                        devices.clear();
                        devices.addAll(deviceList);
                    } else {
                        toast(ErrorMessages.getErrorTip(msg.arg1, getActivity()));
                    }
                    // The adapter is built only when there is something to show; an empty result
                    // just swaps in the empty layout.
                    if (!updateListVisibility()) {
                        initAdapter();
                    }
                }
            }
        });
    }

    /**
     * 是否显示列表，如果没有设备则不显示
     *
     * return不显示或者显示
     */
    private boolean updateListVisibility() {
        // Returns true when devices is empty, after hiding the list and showing the no-linkage
        // layout; returns false after doing the reverse.
        boolean isEmpty = false;
        if (devices.isEmpty()) {
            deviceListView.setVisibility(View.GONE);
            noLinkageLayout.setVisibility(View.VISIBLE);
            isEmpty = true;
        } else {
            noLinkageLayout.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
        }
        return isEmpty;
    }

    @Override
    public void onLinkageClick(LinkageDeviceInfo deviceInfo, int position) {
        // PTZ devices skip the confirm dialog because they go on to the preset screen instead of
        // being saved right away.
        if (deviceInfo.isPTZ()) {
            linkDevice(deviceInfo);
        } else {
            confirmLinkDevice(deviceInfo);
        }
    }

    /**
     * 二次确认框
     *
     * @param deviceInfo
     */
    private void confirmLinkDevice(final LinkageDeviceInfo deviceInfo) {
        if (getActivity() != null) {
            // The title is the formatted confirm tip with the device name, followed by the
            // peripheral name and a question mark; Cancel does nothing and Confirm links the
            // device.
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.ap_linkage_confirm_tip, deviceInfo.getName()) + apInfo.getApName() + "?")
                    .setLeftButton(R.string.common_cancel, null)
                    .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            linkDevice(deviceInfo);
                        }
                    })
                    .build();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        }
    }

    /**
     * 关联设备
     *
     * @param deviceInfo:设备
     */
    private void linkDevice(LinkageDeviceInfo deviceInfo) {
        String channelUUid = deviceInfo.getChannelUUid();
        // The new Linkage carries the chosen device and channel ids; when editing, the ids of the
        // linkage at index are also set as its old device and channel ids.
        Linkage linkage = new Linkage();
        linkage.setLinkDeviceId(deviceInfo.getDeviceId());
        linkage.setLinkChannelId(deviceInfo.getChannelId());
        linkage.setHasPreset(false);
        if (!isNewLinkage) {
            Linkage linkage2 = linkageList.get(index);
            linkage.setOldLinkDeviceId(linkage2.getLinkDeviceId());
            linkage.setOldLinkChannelId(linkage2.getLinkChannelId());
        }
        // For PTZ devices hasPreset becomes true and the linkage is handed to the media play
        // screen instead of being saved here; every other device is saved at once with hasPreset
        // false.
        if (deviceInfo.isPTZ()) {
            //ptz单独处理
            linkage.setHasPreset(true);
            openVideoSettings(linkage, channelUUid, deviceInfo.getName());
        } else {
            linkage.setHasPreset(false);
            saveLinkage(linkage);
        }
    }

    /**
     * 保存关联信息
     *
     * @param linkage
     */
    private void saveLinkage(Linkage linkage) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getApProvider().setLinkage(apUuid, linkage, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && getActivity() != null) {
                    dissmissProgressDialog();
                    // On success with a true result the activity finishes with RESULT_OK so that
                    // its caller can reload. Error codes 11, 12, 8003 and 3009 show their own
                    // error tip, and any other failure shows the generic linkage-failed message.
                    if (msg.what == 1) {
                        boolean result = (Boolean) msg.obj;
                        if (result) {
                            toast(R.string.ap_linkage_success);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } else if (msg.arg1 == 11 || msg.arg1 == 12) {
                        toast(ErrorMessages.getErrorTip(msg.arg1, getActivity()));
                    } else if (msg.arg1 == 8003 || msg.arg1 == 3009) {
                        toast(ErrorMessages.getErrorTip(msg.arg1, getActivity()));
                    } else {
                        toast(R.string.ap_linkage_fail);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 29295 is the request code used in openVideoSettings; a RESULT_OK from the media play
        // screen is passed on by finishing this screen with RESULT_OK too.
        if (requestCode == 29295) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Packs the peripheral id and name, the pending linkage, the channel UUID, the device name and
     * a flag marking linkage video setup, then opens the media play activity through ARouter for a
     * result with request code 29295.
     */
    private void openVideoSettings(Linkage linkage, String ChannelUuid, String linkDeviceName) {
        Bundle bundle = new Bundle();
        bundle.putString("ap_uuid", apUuid);
        bundle.putString("ap_name", apInfo.getApName());
        bundle.putSerializable("linkage_info", linkage);
        bundle.putString("CHANNEL_UUID", ChannelUuid);
        bundle.putString("link_device_name", linkDeviceName);
        bundle.putBoolean("IS_LINKAGE_VIDEO_SETTINT", true);
        ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity")
                .with(bundle).navigation(getActivity(), 29295);
    }

}
