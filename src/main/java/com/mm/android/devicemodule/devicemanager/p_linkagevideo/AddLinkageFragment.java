/*
 * Lets the user pick a device channel to link to an AP, either as a new linkage or as a
 * replacement for the entry at a given index of the existing list. After the view is created it
 * asks the AP provider for candidate devices, passing the current list and index, and shows them
 * or an empty layout. A PTZ pick opens the preview settings screen; any other pick, once
 * confirmed, is written straight to the AP. Either success path sets RESULT_OK and finishes the
 * host activity, which makes the list screen reload.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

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
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.LinkageDeviceAdapter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.LinkageDeviceInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class AddLinkageFragment extends BaseFragment implements LinkageDeviceAdapter.OnLinkageClickListener {

    private View rootView;
    private CommonTitle titleBar;
    private LinearLayout emptyLayout;
    private ListView deviceListView;
    private LinkageDeviceAdapter deviceAdapter;

    /**
     * Holds the candidates from the last query; the adapter gets a copy, so a change here needs a
     * new adapter from initAdapter.
     */
    private List<LinkageDeviceInfo> linkageDevices = new ArrayList<>();
    private DHAp apInfo;
    private List<LinkageInfo> linkageInfos;
    /**
     * -1 means a new linkage; any other value is the position in linkageInfos whose device and
     * channel are being replaced.
     */
    private int linkageIndex = -1;
    private boolean isNewLinkage = false;

    /**
     * Uses the same bundle keys as the host activity's extras, including the spelling of the index
     * key, because onCreateView reads them back by those names.
     */
    public static AddLinkageFragment newInstance(DHAp dhAp, ArrayList<LinkageInfo> linkageInfos, int linkageIndex) {
        AddLinkageFragment fragment = new AddLinkageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHAP_INFO", dhAp);
        bundle.putSerializable("result_object_list", linkageInfos);
        bundle.putInt("result_objcet_index", linkageIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments are read only when the AP key is present; otherwise linkageIndex keeps -1 and
        // the screen behaves as a new linkage.
        if (null != bundle && bundle.containsKey("DHAP_INFO")) {
            apInfo = (DHAp) bundle.getSerializable("DHAP_INFO");
            linkageInfos = (List<LinkageInfo>) bundle.getSerializable("result_object_list");
            linkageIndex = bundle.getInt("result_objcet_index");
        }

        if (linkageIndex == -1) {
            isNewLinkage = true;
        }

        rootView = inflater.inflate(R.layout.fragment_add_linkage, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // initViews must run first, since initTitle and the query callback use the views it looks
        // up.
        initViews();
        initTitle();
        loadLinkages();
    }

    private void initViews() {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_alarm_set_linkage_layout);
        deviceListView = (ListView) rootView.findViewById(R.id.alarm_set_linkage_devices_listview);
    }

    /**
     * Builds a fresh adapter over a copy of linkageDevices, with this fragment as the click
     * listener.
     */
    private void initAdapter() {
        List<LinkageDeviceInfo> linkageDeviceInfos = new ArrayList<>(linkageDevices);
        deviceAdapter = new LinkageDeviceAdapter(R.layout.item_linkage_device_list, linkageDeviceInfos, getActivity(), this);
        deviceListView.setAdapter(deviceAdapter);
    }

    private void initTitle() {
        titleBar.setupTitle(R.drawable.mobile_common_title_back, 0, R.string.device_manager_add_linkage_title);
        titleBar.setOnTitleClickListener(new CommonTitle.CommonTitleListener() {
            @Override
            public void onCommonTitleClick(int i) {
                switch (i) {
                    case CommonTitle.ID_LEFT:
                        getActivity().finish();
                    default:
                        break;
                }
            }
        });

    }

    private void loadLinkages() {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        // The progress dialog shown here is dismissed in queryCallback.
        ProviderFactory.getDHApNetProvider().sortLinkages(linkageInfos, linkageIndex, queryCallback);
    }

    /**
     * Returns true when nothing is shown, which tells queryCallback to skip building an adapter.
     */
    private boolean updateEmptyState() {
        if (linkageDevices.isEmpty()) {
            deviceListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return true;
        } else {
            emptyLayout.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
            return false;
        }
    }

    @Override
    public void onLinkageClick(LinkageDeviceInfo linkageDevice, int position) {
        // PTZ devices go straight to saveLinkage, which opens the preview screen; other devices
        // first pass a confirm dialog, because saving them writes to the AP at once.
        if (linkageDevice.isPTZ()) {
            saveLinkage(linkageDevice);
            return;
        }
        showConfirmDialog(linkageDevice);
    }

    /**
     * The title joins the formatted tip, which holds the device name, with the AP name and a
     * question mark; only the right button saves.
     */
    private void showConfirmDialog(final LinkageDeviceInfo linkageDevice) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string.device_manager_ap_linkage_confirm_tip, linkageDevice.getName()) + apInfo.getApName() + "?")
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        saveLinkage(linkageDevice);
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * When editing, the entry at linkageIndex supplies the old ids: for example, index 2 copies
     * the device and channel of linkageInfos.get(2) into the old fields.
     */
    private void saveLinkage(LinkageDeviceInfo linkageDevice) {
        LinkageInfo linkageInfo = new LinkageInfo();
        linkageInfo.setLinkDeviceId(linkageDevice.getDeviceId());
        linkageInfo.setLinkChannelId(linkageDevice.getChannelId());
        linkageInfo.setHasPreset(false);

        if (!isNewLinkage) {
            LinkageInfo lastInfo = linkageInfos.get(linkageIndex);
            linkageInfo.setOldLinkDeviceId(lastInfo.getLinkDeviceId());
            linkageInfo.setOldLinkChannelId(lastInfo.getLinkChannelId());
        }

        if (linkageDevice.isPTZ()) {
            // 如果是云台,无论是否有预置点,都要都要进入预览界面设置联动
            linkageInfo.setHasPreset(true);
            openPreviewSettings(linkageInfo, linkageDevice.getDeviceId(), linkageDevice.getChannelId());
        } else {
            // 不具备预置点功能,直接保存到AP
            linkageInfo.setHasPreset(false);
            saveLinkageToAp(linkageInfo);
        }

    }

    /**
     * apInfo supplies both the parent device id and the AP id; saveCallback closes the dialog and
     * handles the outcome.
     */
    private void saveLinkageToAp(LinkageInfo linkageInfo) {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        ProviderFactory.getDHApNetProvider().setLinkage(apInfo.getDeviceId(), apInfo.getApId(), linkageInfo, saveCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 29295 is the request code openPreviewSettings uses; an OK result from the preview screen
        // is passed on to the list screen.
        if (requestCode == 29295 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Navigation starts on the activity with request code 29295, so the result reaches
     * AddLinkageActivity, which forwards it to onActivityResult here.
     */
    private void openPreviewSettings(LinkageInfo linkageInfo, String deviceId, String channelId) {
        ARouter.getInstance().build("/playModule/activity/PreviewSettingActivity")
                .withSerializable("linkage_info", linkageInfo)
                .withString("channel_id", channelId)
                .withString("device_id", deviceId)
                .withString("ap_id", apInfo.getApId())
                .withString("ap_parent_id", apInfo.getDeviceId())
                .withBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
                .navigation(getActivity(), 29295);
    }

    /**
     * Replies that arrive after the fragment is detached are ignored. On success (what == 1) obj
     * holds the candidate list, which replaces linkageDevices; on failure arg1 is the error code
     * shown as a toast, and the previous list stays.
     */
    private BusinessHandler queryCallback = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            dissmissProgressDialog();
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                List<LinkageDeviceInfo> devices = (List<LinkageDeviceInfo>) msg.obj;
                linkageDevices.clear();
                linkageDevices.addAll(devices);
            } else {
                toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
            }

            if (!updateEmptyState()) {
                initAdapter();
            }
        }
    };

    /**
     * On success obj is a Boolean: true reports success and finishes with RESULT_OK, while false
     * only closes the progress dialog and leaves the screen open.
     */
    private BusinessHandler saveCallback = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            dissmissProgressDialog();
            if (msg.what == 1) {
                boolean result = (boolean) msg.obj;
                if (result) {
                    toast(R.string.device_manager_linkage_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else {
                // 这几个错误码显示对应的错误信息,其余显示联动失败
                if (msg.arg1 == 11 || msg.arg1 == 12) {
                    toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                } else if (msg.arg1 == 8003 || msg.arg1 == 3009) {
                    toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                } else {
                    toast(R.string.device_manager_linkage_failed);
                }
            }
        }
    };
}
