/*
 * Shows a single linkage-siren setting row for an access point (DHAp). The access point is read
 * from the arguments in onCreate, and the host activity finishes if it is absent. initData builds
 * a LinkageSirenPresenter as a SettingOption, binds it to the row's data binding and starts its
 * task. onDestroyView unbinds the row again. The title bar handles back navigation, and initView
 * has nothing to set up.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicesetting.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.EmptyContract;
import com.mm.android.devicemodule.devicemanager.p_setting.items.LinkageSirenPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class LinkageScoutSirenFragment<T extends PresenterLifecycle> extends BaseManagerFragment<T>
        implements EmptyContract.View2, CommonTitle.OnTitleClickListener {

    /**
     * Kept from onCreateView because initTitle, initData and onDestroyView all look up their views
     * through this stored root.
     */
    private View rootView;

    private DHAp apInfo;

    protected CommonTitle titleBar;

    public static LinkageScoutSirenFragment newInstance(DHAp apInfo) {
        LinkageScoutSirenFragment fragment = new LinkageScoutSirenFragment();
        Bundle data = new Bundle();
        data.putSerializable("DHAP_INFO", apInfo);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is checked before the lookup. Whenever it is missing, apInfo stays null and the
        // check below finishes the activity.
        if (getArguments() != null && getArguments().containsKey("DHAP_INFO")) {
            this.apInfo = (DHAp) getArguments().getSerializable("DHAP_INFO");
        }

        if (apInfo == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_linkage_scout_siren, container, false);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected View initTitle(View rootView) {
        titleBar = (CommonTitle) this.rootView.findViewById(R.id.title);
        titleBar.setTitleContent(R.drawable.mobile_common_title_back, 0,
                R.string.device_manager_linkage_scout_siren);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initData() {

        if (getArguments() != null) {
            // The presenter reads the access point from the arguments again instead of using the
            // apInfo field.
            SettingOption item =
                    new LinkageSirenPresenter<>(this, (DHAp) getArguments().getSerializable("DHAP_INFO"));

            DeviceSettingItemBinding binding = DataBindingUtil.bind(rootView.findViewById(R.id.linkage_scout_siren));
            binding.setItem(item);
            // The task starts only after setItem, so the row is already bound to the item when it
            // runs.
            item.startTask();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Looks up the same binding created in initData and unbinds it so the row's views no
        // longer hold the item.
        DeviceSettingItemBinding binding = DataBindingUtil.getBinding(rootView.findViewById(R.id.linkage_scout_siren));
        binding.unbind();
    }

    @Override
    public void onCommonTitleClick(int itemIndex) {
        switch (itemIndex) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }
}
