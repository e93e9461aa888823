/*
 * Shows a channel's alkaline and lithium battery levels as percentages. onCreate reads the channel
 * from the arguments, closing the activity if it is missing, and creates the model. initData
 * schedules the first fetch. Each fetch hides both rows and the reload button, shows progress and
 * asks DeviceManagerModel for the levels by device id. The shared callback then shows either both
 * rows with fresh percentages or the reload button with an error toast. The reload button starts
 * the same fetch again.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceElectricFragment extends BaseManagerFragment implements CommonTitle.CommonTitleListener {
    private CommonItem alkalineItem;
    private CommonItem lithiumItem;

    private TextView reloadButton;// 获取电量失败，重试

    private DeviceManagerModel model;
    private DeviceEletricInfo electricInfo; // 返回的是整数，以%为单位。
    /**
     * Set in onCreateView; initView and initTitle look views up here instead of in their
     * parameters, so both rely on onCreateView having run.
     */
    private View rootView;

    private DHChannel channel;

    public static DeviceElectricFragment newInstance(DHChannel channel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", channel);

        DeviceElectricFragment fragment = new DeviceElectricFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initView(View parent) {
        alkalineItem = rootView.findViewById(R.id.alk_electric);
        alkalineItem.setTitle(R.string.device_manager_alkaline_battery);
        alkalineItem.setSubVisible(false);
        alkalineItem.setBottomLineVisible(false);
        lithiumItem = rootView.findViewById(R.id.lit_electric);
        lithiumItem.setTitle(R.string.device_manager_lithium_battery);
        lithiumItem.setSubVisible(false);
        lithiumItem.setBottomLineVisible(false);

        reloadButton = rootView.findViewById(R.id.reload_btn);

        // All three start hidden; setReloadVisible decides which appear once a reply arrives.
        lithiumItem.setVisibility(View.GONE);
        alkalineItem.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadElectricInfo();
            }
        });
    }

    @Override
    protected void initData() {
        // The first fetch is delayed by 100 ms and skipped if the view is no longer active by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewActive()) {
                    loadElectricInfo();
                }
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("DHCHANNEL_INFO")) {
            channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
        }
        if (channel == null) {
            if (getActivity() != null)
                getActivity().finish();
        }
        // The model is created here so it exists before initData's delayed fetch or any reload tap
        // uses it.
        model = new DeviceModelImpl();
    }

    @Override
    protected View initTitle(View root) {
        CommonTitle title = rootView.findViewById(R.id.device_electric_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_electric);
        title.setOnTitleClickListener(this);

        return title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_electric, container, false);

        return rootView;
    }

    private void loadElectricInfo() {
        showProgressDialog();
        hideElectricViews();
        // The request is keyed by the channel's device id and answered through the shared
        // callback.
        model.getDeviceElectric(channel.getDeviceId(), callback);
    }

    /**
     * One handler serves the first fetch and every retry.
     */
    private BusinessHandler callback = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            // Replies that arrive after the fragment is detached are dropped, since views and
            // getActivity can no longer be used.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            cancelProgressDialog();
            if (msg.what == 1) {
                electricInfo = (DeviceEletricInfo) msg.obj;
                updateElectricLevels();
                setReloadVisible(false);
            } else {
                setReloadVisible(true);
                // arg1 carries the error code, which ErrorMessages turns into the toast text.
                toast(ErrorMessages.getMessage(msg.arg1));
            }
        }
    };

    private void updateElectricLevels() {
        // A null or non-numeric string leaves the value at 0, and a negative value is shown as 0%.
        // For example, "85" shows 85% and "-1" shows 0%.
        int alkElec = 0;
        try {
            alkElec = Integer.valueOf(electricInfo.getAlkElec());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (alkElec >= 0) {
            alkalineItem.setName(alkElec + "%");
        } else {
            alkalineItem.setName("0%");
        }

        // Same parsing and clamping as for the alkaline level.
        int litElec = 0;
        try {
            litElec = Integer.valueOf(electricInfo.getLitElec());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (litElec >= 0) {
            lithiumItem.setName(litElec + "%");
        } else {
            lithiumItem.setName("0%");
        }
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    private void hideElectricViews() {
        lithiumItem.setVisibility(View.GONE);
        alkalineItem.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * The rows and the reload button are shown one way or the other: both rows, or the reload
     * button alone.
     */
    private void setReloadVisible(boolean isVisible) {
        if (isVisible) {
            lithiumItem.setVisibility(View.GONE);
            alkalineItem.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        } else {
            lithiumItem.setVisibility(View.VISIBLE);
            alkalineItem.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.GONE);
        }
    }
}
