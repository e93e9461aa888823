/*
 * Smart tracking settings page for one channel. A SmartTrackPresenter is bound to the
 * "smart_track" item and started in initData. The page acts as SwitchContract.View2, so
 * setSwitchState decides whether the "auto_zoom" item is shown. The AutoZoomOption is created the
 * first time the switch is reported on, and bound and started only if its options report visible.
 * Both bindings are released in onDestroyView.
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
import com.mm.android.devicemodule.devicemanager.contract.SwitchContract;
import com.mm.android.devicemodule.devicemanager.p_setting.items.AutoZoomOption;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SmartTrackPresenter;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SmartTrackFragment<T extends PresenterLifecycle>
        extends BaseManagerFragment<T>
        implements SwitchContract.View2, CommonTitle.OnTitleClickListener {

    protected CommonTitle title;
    protected View rootView;
    protected View autoZoomView;
    /**
     * Created lazily and kept, so later switch changes only toggle visibility and do not start the
     * zoom task again.
     */
    protected AutoZoomOption autoZoomPresenter;

    public static SmartTrackFragment newInstance(DHChannel channel) {
        SmartTrackFragment fragment = new SmartTrackFragment();
        Bundle args = new Bundle();
        args.putSerializable("DHCHANNEL_INFO", channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_smart_track, container, false);
        return rootView;
    }

    @Override
    protected View initTitle(View rootView) {
        title = (CommonTitle) rootView.findViewById(R.id.smart_track_title);
        title.initView(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_smart_track);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initView(View view) {
        autoZoomView = rootView.findViewById(R.id.auto_zoom);
        // Hidden until setSwitchState reports tracking as enabled.
        autoZoomView.setVisibility(View.GONE);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initData() {
        // Without arguments there is no channel, so nothing is bound or started.
        if (getArguments() == null) {
            return;
        }
        SettingOption autoTrackOption = new SmartTrackPresenter<>(this, (DHChannel) getArguments().getSerializable("DHCHANNEL_INFO"));
        DeviceSettingItemBinding binding = DataBindingUtil.bind(rootView.findViewById(R.id.smart_track));
        binding.setItem(autoTrackOption);
        autoTrackOption.startTask();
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

    @Override
    public void setSwitchState(boolean enable) {
        if (enable) {
            if (autoZoomPresenter == null) {
                // setSwitchState reads the channel from the arguments directly, so it relies on
                // the arguments that initData also uses.
                autoZoomPresenter = new AutoZoomOption<>(this, (DHChannel) getArguments().getSerializable("DHCHANNEL_INFO"));
                if (autoZoomPresenter.getItemOptions().isVisible()) {
                    DeviceSettingItemBinding autoZoomBinding = DataBindingUtil.bind(autoZoomView);
                    autoZoomBinding.setItem(autoZoomPresenter);
                    autoZoomPresenter.startTask();
                }
            }

            // On every enable report the visibility follows the option's current isVisible value.
            // A disable report always hides the row.
            autoZoomView.setVisibility(autoZoomPresenter.getItemOptions().isVisible() ? View.VISIBLE : View.GONE);
        } else {
            autoZoomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DeviceSettingItemBinding bindingSmartTrack = DataBindingUtil.getBinding(rootView.findViewById(R.id.smart_track));
        // The smart track item is always bound in initData when arguments exist, so its binding is
        // looked up without a null check.
        bindingSmartTrack.unbind();
        // The auto zoom item is only bound once tracking was enabled and the option is available
        DeviceSettingItemBinding bindingAutoZoom = DataBindingUtil.getBinding(autoZoomView);
        if (bindingAutoZoom != null) {
            bindingAutoZoom.unbind();
        }
    }
}
