/*
 * Sound localization settings page that shows one setting item for the channel passed in. The item
 * is a SoundLocalizePresenter exposed as a SettingOption, bound by data binding to the included
 * "smart_locate" layout, and then started. The back title button hands control to the activity's
 * back handling.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicesetting.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SoundLocalizePresenter;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SmartLocateFragment<T extends PresenterLifecycle>
        extends BaseManagerFragment<T>
        implements MvpView, CommonTitle.OnTitleClickListener {

    protected CommonTitle title;
    protected View rootView;

    public static SmartLocateFragment newInstance(DHChannel channel) {
        SmartLocateFragment fragment = new SmartLocateFragment();
        Bundle args = new Bundle();
        // initData reads the channel back under this same key.
        args.putSerializable("DHCHANNEL_INFO", channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initData binds the setting item inside this root view.
        rootView = inflater.inflate(R.layout.fragment_smart_locate, container, false);
        return rootView;
    }

    @Override
    protected View initTitle(View rootView) {
        title = (CommonTitle) rootView.findViewById(R.id.smart_locate_title);
        title.initView(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_sound_localization);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initData() {
        // Without arguments there is no channel, so no item is bound and the section stays as
        // inflated.
        if (getArguments() == null) {
            return;
        }
        SettingOption presenter = new SoundLocalizePresenter<>(this, (DHChannel) getArguments().getSerializable("DHCHANNEL_INFO"));
        // The item view must already be inflated when data binding attaches to it, which holds
        // because onCreateView runs before initData.
        DeviceSettingItemBinding binding = DataBindingUtil.bind(rootView.findViewById(R.id.smart_locate));
        binding.setItem(presenter);
        // The task is started after the binding is set, so what the presenter publishes reaches
        // the bound item.
        presenter.startTask();
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i){
            case CommonTitle.ID_LEFT:
                if (null != getActivity()) {
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }

}
