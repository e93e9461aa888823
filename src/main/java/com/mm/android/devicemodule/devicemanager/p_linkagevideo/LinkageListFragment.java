/*
 * Shows the linkages set on one AP and lets the user add, open or delete them. onCreate resolves
 * the AP from the device and AP ids through DeviceModelImpl and closes the activity if none is
 * found. onActivityCreated then loads the list through the AP provider, and linkageCallback fills
 * linkages and the adapter. The add button opens AddLinkageActivity with index -1, and an OK
 * result from it triggers a reload. Tapping a row opens the preview settings screen, and the swipe
 * menu deletes a row at once, putting it back on most failures.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.LinkageInfoAdapter;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkageListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeItemAdapter.OnItemChildClickListener {

    private View rootView;
    private CommonTitle titleBar;
    private ListView listView;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;

    private DHAp apInfo;
    /**
     * Shared with LinkageInfoAdapter by reference, so it is cleared and refilled in place and the
     * adapter is notified rather than replaced.
     */
    private List<LinkageInfo> linkages = new ArrayList<>();
    private LinkageInfoAdapter adapter;

    protected DeviceModelImpl model;

    /**
     * Records a statistics event each time a fragment is made here, then stores the ids onCreate
     * uses to look up the AP.
     */
    public static LinkageListFragment newInstance(String deviceId, String apId) {
        ProviderFactory.getStatisticsProvider().recordEvent("device_fittings_setLinkage", "device_fittings_setLinkage");
        LinkageListFragment fragment = new LinkageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("ap_id", apId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AP comes from the local model, not a request; if the arguments are missing or the
        // lookup gives null, the host activity closes.
        if (null != getArguments() && getArguments().containsKey("ap_id")) {
            String deviceId = getArguments().getString("device_id");
            String apId = getArguments().getString("ap_id");
            model = new DeviceModelImpl();
            apInfo = model.getAp(deviceId, apId);
        }
        if (null == apInfo && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading here means the views from onViewCreated already exist when linkageCallback
        // updates them.
        loadLinkages();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_linkage_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews();
        initTitle();
    }

    private void initViews() {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        listView = (ListView) rootView.findViewById(R.id.alarm_set_linkage_listview);
        listView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_alarm_set_linkage_layout);
    }

    private void initTitle() {
        // An offline AP gets the disabled add icon and button 2 disabled; any other status, or no
        // AP, keeps it enabled.
        if (null != apInfo && (DHAp.ApStatus.offline.name().equalsIgnoreCase(apInfo.getApStatus()))) {
            titleBar.setupTitle(R.drawable.mobile_common_title_back, R.drawable.home_icon_adddevice_disable, R.string.device_manager_linkage_list);
            titleBar.setButtonEnabled(false, 2);
        } else {
            titleBar.setupTitle(R.drawable.mobile_common_title_back, R.drawable.home_icon_adddevice, R.string.device_manager_linkage_list);
            titleBar.setButtonEnabled(true, 2);
        }

        titleBar.setOnTitleClickListener(new CommonTitle.CommonTitleListener() {
            @Override
            public void onCommonTitleClick(int i) {
                switch (i) {
                    case CommonTitle.ID_LEFT:
                        getActivity().finish();
                        break;
                    case CommonTitle.ID_RIGHT:
                        // At most four linkages are allowed: with 4 or more, a limit toast is
                        // shown and the add screen is not opened.
                        if (linkages != null && linkages.size() >= 4) {
                            toast(R.string.device_manager_ap_linkage_max_limit);
                            return;
                        }
                        // -1 表示新增联动
                        openAddLinkage(-1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void loadLinkages() {
        if (null == apInfo) {
            return;
        }
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        ProviderFactory.getDHApNetProvider().enableLinkage(apInfo.getDeviceId(), apInfo.getApId(), linkageCallback);
    }


    /**
     * Shows the content layout when linkages is non-null and non-empty, and otherwise the empty
     * layout.
     */
    protected void updateContentVisibility() {
        if (linkages != null && (linkages == null || linkages.size() != 0)) {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter once over linkages and afterwards only notifies it; the adapter is
     * marked interactive only while the AP status equals online, ignoring case.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new LinkageInfoAdapter(R.layout.item_linkage_list, linkages, getActivity(), this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setInteractive(DHAp.ApStatus.online.name().equalsIgnoreCase(apInfo.getApStatus()));
    }

    /**
     * Passes the list, the AP and the index under the keys AddLinkageActivity reads; request code
     * 1 is matched in onActivityResult to reload.
     */
    private void openAddLinkage(int linkageIndex) {
        Intent intent = new Intent(getActivity(), AddLinkageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result_object_list", (Serializable) linkages);
        bundle.putSerializable("DHAP_INFO", apInfo);
        bundle.putInt("result_objcet_index", linkageIndex);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadLinkages();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes linkages directly, which holds because the adapter is built over
        // that same list.
        LinkageInfo info = linkages.get(position);
        openPreviewSettings(info, info.getLinkDeviceId(), info.getLinkChannelId());
    }

    @Override
    public void onItemChildClick(int id, int groupPosition, final int position) {
        // Only the swipe menu's ll_menu child starts a deletion; other child ids are ignored.
        if (id == R.id.ll_menu) {
            confirmDelete(position);
        }
    }

    private void confirmDelete(final int position) {
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string.device_manager_ap_delete_linkage_tip))
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        deleteLinkage(position);
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Removes the row from the list and the screen before the request and sends a one-item list
     * holding that entry. On failure with any code but 3028, the error is toasted and the entry
     * returns to its old position; with 3028 it stays removed. Visibility is updated last because
     * the list may now be empty.
     */
    private void deleteLinkage(final int position) {
        showProgressDialog(R.layout.mobile_common_progressdialog_layout);
        final LinkageInfo removed = linkages.get(position);
        List<LinkageInfo> deleteInfo = new ArrayList<>();
        deleteInfo.add(removed);
        linkages.remove(removed);
        adapter.notifyDataSetChanged();
        ProviderFactory.getDHApNetProvider().setLinkages(apInfo.getDeviceId(), apInfo.getApId(), deleteInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    refreshList();
                } else {
                    if (msg.arg1 != 3028) {
                        toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                        // 删除失败,恢复已移除的联动
                        linkages.add(position, removed);
                    }
                    refreshList();
                }
                updateContentVisibility();
            }
        });
    }

    /**
     * Replies after detach are ignored. On success obj is the AP's linkage list, copied into
     * linkages so the adapter keeps the same list; on failure arg1 becomes a toast and the old
     * rows stay.
     */
    protected BusinessHandler linkageCallback = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            dissmissProgressDialog();
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                List<LinkageInfo> linkageInfos = (List<LinkageInfo>) msg.obj;
                linkages.clear();
                linkages.addAll(linkageInfos);
                refreshList();
                updateContentVisibility();
            } else {
                toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
            }
        }
    };

    /**
     * Same route and extras as in AddLinkageFragment, here for an existing row; this fragment
     * reloads only for request code 1, so no reload follows this screen.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (linkageCallback != null) {
            linkageCallback.cancle();
            linkageCallback.removeCallbacksAndMessages(null);
            linkageCallback = null;
        }
    }
}
