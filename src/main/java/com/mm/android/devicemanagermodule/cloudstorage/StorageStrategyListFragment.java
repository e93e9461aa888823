/*
 * Lists the cloud-storage plans owned by one channel. Once the view exists, the channel id is read
 * from the CHANNEL_UUID argument and the list request runs through the channel provider. The
 * handler stores the returned list and calls refreshList, which either shows the empty-state
 * layout or binds a new StorageStrategyAdapter to the list view.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.AppContext;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.BusinessErrorTip;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class StorageStrategyListFragment extends BaseFragment {
    private View rootView;
    private LinearLayout noComboLayout;
    private ListView comboListView;
    private StorageStrategyAdapter comboAdapter;
    /**
     * Stays null if the request fails, which refreshList treats the same as an empty list.
     */
    private List<StorageStrategyInfo> strategyList;
    private String channelUuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_storage_combo,
                container, false);
        initTitle(rootView);
        initViews(rootView);
        return rootView;
    }

    /**
     * The back button only finishes the activity and sets no result.
     */
    private void initTitle(View rootView) {
        CommonTitle commonTitle = (CommonTitle) rootView.findViewById(R.id.title);

        commonTitle.initView(R.drawable.common_title_back, 0, R.string.storage_strategy_mine_service);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int value) {
                switch (value) {
                    case CommonTitle.ID_LEFT:
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initViews(View rootView) {
        noComboLayout = (LinearLayout) rootView.findViewById(R.id.no_combo_layout);
        comboListView = (ListView) rootView.findViewById(R.id.could_storage_combo);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();
    }

    /**
     * getArguments() must be non-null; if CHANNEL_UUID is absent, the request is still made with a
     * null id.
     */
    private void loadArguments() {
        if (getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
        }
        requestStrategies(channelUuid);
    }


    /**
     * Shows a progress dialog and requests the channel's plans. msg.what 1 carries the list in
     * msg.obj, and anything else toasts the error text for msg.arg1.
     */
    private void requestStrategies(String channelId) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        BusinessHandler businessHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply is ignored, dialog cancel included, when the fragment has no activity
                // or is not visible, so views are touched only while it is shown.
                if (getActivity() == null || !isVisible()) {
                    return;
                }

                cancleProgressDialog();
                if (msg.what == 1) {
                    strategyList = (List<StorageStrategyInfo>) msg.obj;
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
                // Runs on failure too, so a failed load shows the empty-state layout along with
                // the toast.
                refreshList();
            }
        };

        ProviderManager.getChannelProvider().getStorageStrategyList(channelId, businessHandler);
    }

    /**
     * A null or empty list shows the empty-state layout. Otherwise that layout is hidden, and a
     * fresh adapter over the list, built with AppContext.context, replaces any earlier one.
     */
    private void refreshList() {
        if (strategyList == null || strategyList.size() == 0) {
            noComboLayout.setVisibility(View.VISIBLE);
        } else {
            noComboLayout.setVisibility(View.GONE);
            comboAdapter = new StorageStrategyAdapter(R.layout.device_storage_combo_item, strategyList, AppContext.context);
            comboListView.setAdapter(comboAdapter);
        }
    }

}
