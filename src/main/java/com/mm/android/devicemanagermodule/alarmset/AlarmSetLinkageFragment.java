/*
 * Shows the linkages of one alarm peripheral and lets the user add, edit or delete them. onCreate
 * resolves apUuid and the cached peripheral, and onActivityCreated starts loadLinkages. Its
 * callback fills the shared linkages list, refreshes the adapter and toggles the empty and content
 * layouts. Adding a linkage or tapping a row opens AlarmSetAddLinkageActivity with request code 1,
 * and a RESULT_OK return reloads the list. Deletion removes the row locally before calling
 * updateLinkages, and most failures put it back.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.Linkage;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmSetLinkageFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeItemAdapter.OnItemChildClickListener {

    private View rootView;

    private CommonTitle title;
    private ListView listView;
    private LinkageAdapter adapter;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;

    /**
     * Cached peripheral; its online or offline status decides whether the add button and
     * swipe-to-delete are enabled. Stays null when no "ap_uuid" argument is given.
     */
    private AlarmPeripheralInfo apInfo;
    /**
     * Working list of linkages; it is only changed in place (clear, addAll, remove, add) and never
     * reassigned, so the instance handed to the adapter on first creation stays the one this
     * fragment edits.
     */
    private List<Linkage> linkages = new ArrayList<>();
    /**
     * Defaults to an empty string rather than null when the arguments carry no "ap_uuid".
     */
    private String apUuid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("ap_uuid")) {
            apUuid = getArguments().getString("ap_uuid");
            try {
                // A failure of the cache lookup finishes the host activity.
                apInfo = ProviderManager.getApCacheProvider().findAlarmPeripheral(apUuid);
            } catch (Exception e) {
                e.printStackTrace();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onViewCreated has bound the views that the load callback
        // updates.
        loadLinkages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alarmset_linkage, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initTitle();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        title = (CommonTitle) rootView.findViewById(R.id.common_title);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        listView = (ListView) rootView.findViewById(R.id.alarm_set_linkage_listview);
        listView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_alarm_set_linkage_layout);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // An offline peripheral gets a disabled add icon and setTitleEnabled(false, 2); any other
        // status, including a null apInfo, takes the enabled branch.
        if (apInfo != null && apInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.offline) {
            title.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice_disable, R.string.alarm_set_linkage);
            title.setTitleEnabled(false, 2);
        } else {
            title.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice, R.string.alarm_set_linkage);
            title.setTitleEnabled(true, 2);
        }
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;
                    case CommonTitle.ID_RIGHT:
                        // Adding is allowed while fewer than four linkages exist: with 3 the add
                        // screen opens with index -1, and with 4 the limit toast is shown instead.
                        if (linkages == null || linkages.size() < 4) {
                            openAddLinkage(-1);
                        } else {
                            toast(R.string.ap_linkage_max_limit);
                        }
                        break;
                }
            }
        });

    }

    /**
     * Fetches all linkages of apUuid. On success (msg.what == 1) the list is replaced in place and
     * the adapter and layouts are updated; on failure the error tip for msg.arg1 is shown and the
     * current list is left unchanged.
     */
    private void loadLinkages() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getApProvider().getLinkages(apUuid, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && getActivity() != null) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        List<Linkage> linages = (List<Linkage>) msg.obj;
                        linkages.clear();
                        linkages.addAll(linages);
                        refreshAdapter();
                        updateVisibility();
                    } else {
                        toast(ErrorMessages.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }

    protected void updateVisibility() {
        // With no linkages the empty layout is shown and the content hidden; with any linkage the
        // reverse applies.
        if (linkages == null || linkages.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshAdapter() {
        // The adapter is created on the first refresh; later refreshes only notify it, which
        // relies on linkages being edited in place.
        if (adapter == null) {
            adapter = new LinkageAdapter(R.layout.listitem_alarm_set_linkage, linkages, getActivity(), this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Swipe-to-delete is enabled only while the peripheral is online. A null apInfo leaves it
        // disabled.
        adapter.setSwipeEnabled(apInfo != null && apInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.online);
    }

    /**
     * 打开添加关联设备界面
     */
    private void openAddLinkage(int index) {
        // The bundle uses the same keys that AlarmSetAddLinkageFragment reads: the full list,
        // apUuid and the index, where -1 means add and a row position means edit that linkage. The
        // bundle is nested under "result_object" in the intent.
        Intent intent = new Intent(getActivity(), AlarmSetAddLinkageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result_object_list", (Serializable) linkages);
        bundle.putString("ap_uuid", apUuid);
        bundle.putInt("result_objcet_index", index);
        intent.putExtra("result_object", bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches openAddLinkage; only a RESULT_OK return triggers a reload from
        // the provider.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loadLinkages();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row edits that linkage: its position becomes the index of the linkage to
        // replace.
        openAddLinkage(position);
    }

    @Override
    public void onItemChildClick(int viewType, int id, int position) {
        // Only a click on the swipe menu view (R.id.ll_menu) starts deletion, and only after
        // confirmation.
        if (viewType == R.id.ll_menu) {
            confirmDelete(position);
        }
    }

    private void confirmDelete(final int position) {
        if (getActivity() != null) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.ap_weather_del_linkage))
                    .setLeftButton(R.string.common_cancel, null)
                    .setRightButton(R.string.common_title_del, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            deleteLinkage(position);
                        }
                    })
                    .build();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        }
    }

    private void deleteLinkage(final int position) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The linkage is removed from the list before the request and sent alone in ll. Example:
        // deleting position 1 of [A, B, C] leaves [A, C] and sends [B]. On a failure other than
        // 3028, B is put back at index 1 and the error tip is shown; with 3028 it stays removed.
        final Linkage linkage = linkages.get(position);
        final List<Linkage> ll = new ArrayList<Linkage>();
        ll.add(linkage);
        linkages.remove(linkage);
        ProviderManager.getApProvider().updateLinkages(apUuid, ll, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && getActivity() != null) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        refreshAdapter();
                    } else {
                        if (msg.arg1 != 3028) {
                            toast(ErrorMessages.getErrorTip(msg.arg1, getActivity()));
                            linkages.add(position, linkage);
                        }
                        refreshAdapter();
                    }
                    // Visibility is updated in every case, so removing the last linkage shows the
                    // empty layout.
                    updateVisibility();
                }
            }
        });
    }

}
