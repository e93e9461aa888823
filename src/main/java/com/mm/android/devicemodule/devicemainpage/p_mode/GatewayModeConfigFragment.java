/*
 * Lets the user edit which items are armed for a scene mode, using an expandable list of groups.
 * initData gives an ArmingPresenter the activity's intent and then asks it to load. The presenter
 * fills the list through showGroups, or shows an empty state through setEditable. Flipping a
 * switch in ApModeAdapter reports the index and new state to selectTab. The enabled state of the
 * right title button acts as an unsaved-changes flag: while it is enabled, back and the left title
 * button ask for confirmation before finishing.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.adapter.ApModeAdapter;
import com.mm.android.devicemodule.devicemainpage.contract.DetailTabContract;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.devicemodule.devicemainpage.presenter.ArmingPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class GatewayModeConfigFragment<T extends DetailTabContract.DetailTabPresenter> extends BaseMvpFragment<T> implements DetailTabContract.DetailTabView, CommonTitle.OnTitleClickListener {

    protected CommonTitle title;

    protected View emptyContainer;
    protected ImageView emptyImage;
    protected TextView emptyText;
    protected ExpandableListView apList;
    protected ApModeAdapter adapter;

    @Override
    protected void initData() {
        mPresenter.onNewIntent(getActivity().getIntent());
        mPresenter.loadData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_arc_mode_config, viewGroup, false);
    }

    @Override
    public void initPresenter() {
        // The cast to T is unchecked, so T must be a type that ArmingPresenter satisfies.
        mPresenter = (T) new ArmingPresenter(this);
    }

    @Override
    protected void initView(View view) {
        initTitle(view);

        emptyContainer = view.findViewById(R.id.empty_container);
        emptyImage = (ImageView) view.findViewById(R.id.empty_iv);
        emptyText = (TextView) view.findViewById(R.id.empty_tv);
        apList = (ExpandableListView) view.findViewById(R.id.ap_list);
        adapter = new ApModeAdapter(getActivity(), R.layout.mode_ap_group, R.layout.mode_ap_item);
        adapter.setSwitchListener(new ApModeAdapter.OnApSwitchListener() {
            @Override
            public void onSwitchChanged(int index, boolean show) {
                // The index reported by the adapter is passed on unchanged to selectTab.
                mPresenter.selectTab(index, show);
            }
        });
        apList.setAdapter(adapter);
        apList.setGroupIndicator(null);
        // Groups stay expanded, so group clicks are consumed.
        apList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The page starts in the empty state with the no-device image and the "no ap" text, until
        // showGroups swaps in the list.
        setEditable(true);
    }

    protected void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.common_title);
        title.setTitleBar(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, 0);
        // This runs before the click listener is attached and leaves the title button disabled.
        // Leaving the page before any change therefore skips the exit dialog.
        setLoading(false);
        title.setOnTitleClickListener(this);
    }

    @Override
    public void showTitle(String name) {
        title.setTitleTextCenter(name);
    }

    @Override
    public void showGroups(List<ApGroup> groups) {
        apList.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        adapter.replaceGroups(groups);
        // Every group is expanded after the data is replaced. Because group clicks are consumed,
        // no group can then be collapsed.
        for (int i = 0; i < groups.size(); i++) {
            apList.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean loading) {
        // The loading flag is passed straight through as the enabled state of title button index
        // 2. For example, setLoading(true) enables that button.
        title.setButtonEnabled(loading, 2);
    }

    @Override
    public void setEditable(boolean empty) {
        // Either way the list is hidden. True shows the no-device image with the "no ap" text;
        // false shows the no-internet image and tip.
        apList.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(empty ? R.drawable.mobile_common_common_pic_nodevice : R.drawable.mobile_common_common_pic_nointernet);
        emptyText.setText(empty ? R.string.device_manager_no_ap : R.string.mobile_common_img_no_internet_tip);
    }

    private void showExitDialog() {
        LCAlertDialog alarmDeviceListDialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.device_manager_not_saved_tip).setRightButton(R.string.device_manager_exit, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int button, boolean state) {
                // The activity is checked again at click time, because the fragment may have been
                // detached while the dialog was open.
                if (null != getActivity()) {
                    getActivity().finish();
                }
            }
        }).setLeftButton(R.string.common_cancel, null).build();
        if (null != getActivity()) {
            alarmDeviceListDialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onCommonTitleClick(int index) {
        switch (index) {
            case CommonTitle.ID_LEFT:
                // An enabled right button means there are unsaved changes, so exit is confirmed
                // first; otherwise the activity finishes at once.
                if (title.getTextViewRight().isEnabled()) {
                    showExitDialog();
                } else if (null != getActivity()) {
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                // The right button only notifies the presenter; this class does nothing further
                // with the tap.
                mPresenter.onPageShown();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // Returns true once the exit dialog is shown, so the host activity does not also navigate
        // back. Otherwise the base class decides.
        if (title.getTextViewRight().isEnabled()) {
            showExitDialog();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

}
