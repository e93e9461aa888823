/*
 * Lets the user view and change two settings of one device channel: the linkage white-light switch
 * and a four-step brightness. The channel comes from the "DHCHANNEL_INFO" argument. initView
 * starts loading the switch state at once and the brightness 100 ms later, and each reply arrives
 * on its own BusinessHandler, which ignores messages once the fragment is detached. brightness
 * holds the picked value and savedBrightness the last value loaded or saved, and the title is
 * enabled through setTitleEnabled(..., 2) only while they differ. Switch changes are sent at once,
 * brightness only on save, and onDestroyView cancels every handler and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.devicemodule.devicemanager.views.GearView;
import com.mm.android.devicemodule.devicemanager.views.GearViewIndicator;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class WhiteLightSettingFragment extends BaseManagerFragment implements View.OnClickListener,
        CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {
    protected ProgressBar loadingBar;
    protected CommonItem switchItem;
    private CommonTitle title;
    private ImageView brightnessImage;
    private TextView reloadButton;
    private GearView gearView;
    /**
     * Brightness currently picked: one of 25, 50, 75 or 100 once the user taps a gear, or the
     * device's value after loading.
     */
    private int brightness;
    /**
     * Last brightness read from or saved to the device; it is compared with brightness to decide
     * whether the title is enabled.
     */
    private int savedBrightness;
    private DHChannel channel;

    protected DeviceManagerModel model;
    public static WhiteLightSettingFragment newInstance(DHChannel dhChannel) {
        WhiteLightSettingFragment fragment = new WhiteLightSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("DHCHANNEL_INFO", dhChannel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the gear query result. A what of 1 with a non-empty GearInfo list sets both
     * brightness fields from the first entry and shows the gear view; an empty list or any other
     * what shows the reload button instead.
     */
    private BusinessHandler brightnessHandler = new BusinessHandler() {

        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            if (msg.what == 1) {
                List<GearInfo> mGearInfos = (List<GearInfo>) msg.obj;
                if (mGearInfos.size()>0) {
                    brightness = savedBrightness = mGearInfos.get(0).getValue();
                    brightnessImage.setVisibility(View.VISIBLE);
                    gearView.setVisibility(View.VISIBLE);
                    // For example, a value of 60 gives gear 2 (60 / 25 = 2.4, truncated), which is
                    // checked at zero-based position 1.
                    int gear = brightnessToGear(brightness);
                    gearView.setCheckedPosition(gear - 1);
                    updateBrightnessImage(gear);
                } else {
                    reloadButton.setVisibility(View.VISIBLE);
                }
            } else {
                reloadButton.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * On a what of 1 with true, records the value as saved and finishes the hosting activity; any
     * other reply keeps the screen open and shows a failure toast.
     */
    private BusinessHandler saveHandler = new BusinessHandler() {

        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            dissmissProgressDialog();
            if (msg.what == 1) {
                boolean result = (Boolean) msg.obj;
                if (result) {
                    savedBrightness = brightness;
                    toast(R.string.device_manager_save_success);
                    getActivity().finish();
                } else {
                    toast(R.string.device_manager_save_failed);
                }
            } else {
                toast(R.string.device_manager_save_failed);
            }
        }
    };
    /**
     * Replaced on every switch request; it is kept in a field so that the next request and
     * onDestroyView can cancel it.
     */
    protected BusinessHandler switchSetHandler;
    protected BusinessHandler switchLoadHandler;

    @Override
    protected void initView(View rootView) {
        loadingBar = (ProgressBar) rootView.findViewById(R.id.light_brightness_loading);
        switchItem = (CommonItem) rootView.findViewById(R.id.linkage_white_light_switch);
        switchItem.setTitle(R.string.device_manager_alarm_white);
        switchItem.setSubVisible(false);
        switchItem.setOnSwitchClickListener(this);
        // Runs before the gear view is looked up and needs channel, which onCreate sets from the
        // arguments.
        loadSwitchState();
        gearView = (GearView) rootView.findViewById(R.id.gear_view);
        reloadButton = (TextView) rootView.findViewById(R.id.reload_btn);
        brightnessImage = (ImageView) rootView.findViewById(R.id.light_brightness_image);
        brightnessImage.setVisibility(View.GONE);
        gearView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        List<String> list = new ArrayList<>();
        list.add("1(MIN)");
        list.add("2");
        list.add("3");
        list.add("4(MAX)");
        gearView.setGearNames(list);
        gearView.setPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
        reloadButton.setOnClickListener(this);
        // Starts disabled, since nothing differs from the saved value yet.
        title.setTitleEnabled(false, 2);
        gearView.setOnItemClickListener(new GearViewIndicator.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Positions 0..3 map to 25, 50, 75 and 100, so brightnessToGear returns position +
                // 1 here.
                brightness = (position + 1) * 25;
                updateBrightnessImage(brightnessToGear(brightness));
                title.setTitleEnabled(brightness != savedBrightness, 2);
            }
        });
        // Loading is put off by 100 ms and skipped if the view is no longer active by then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isViewActive()) {
                    loadBrightness();
                }
            }
        }, 100);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Without a channel the hosting activity is finished and no model is created.
        if (bundle != null && bundle.containsKey("DHCHANNEL_INFO")) {
            channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
        }
        if (channel == null && getActivity() != null) {
            getActivity().finish();
            return;
        } else {
            model = new DeviceModelImpl();
        }
    }

    @Override
    protected View initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        title.setTitleResources(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.device_manager_white_light_setting);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brightness_setting, container, false);
    }

    /**
     * Hides all content and shows the loading bar, then asks the model for the bright gear only,
     * with the reply going to brightnessHandler; the reload button calls this too.
     */
    private void loadBrightness() {
        if (channel != null) {
            brightnessImage.setVisibility(View.GONE);
            gearView.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<String>();
            list.add(InterfaceConstant.GearType.bright.name());
            model.getGears(channel.getDeviceId(), list, brightnessHandler);
        }
    }


    /**
     * Shows the switch's loading state and queries the linkageWhiteLight ability; on failure the
     * item shows a load-failed label and a toast.
     */
    public void loadSwitchState() {
        switchItem.setLoadingVisible(true);
        switchLoadHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                switchItem.setLoadingVisible(false);
                if (msg.what == 1) {
                    boolean state = (Boolean) msg.obj;
                    switchItem.setSwitchSelected(state);
                } else {
                    switchItem.setNoArrowName(R.string.device_manager_load_failed);
                    toast(R.string.device_manager_load_failed);
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(), DHDevice.AbilitysSwitch.linkageWhiteLight.name(), switchLoadHandler);
    }

    public void setSwitchState(final boolean enabled) {
        // Cancelling the previous request first means only the latest request's reply can update
        // the switch.
        if (switchSetHandler != null) {
            switchSetHandler.cancle();
            switchSetHandler.removeCallbacksAndMessages(null);
            switchSetHandler = null;
        }
        switchItem.setLoadingVisible(true);
        switchSetHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                switchItem.setLoadingVisible(false);
                if (msg.what == 1) {
                    boolean state = (Boolean) msg.obj;
                    // The shown switch changes only after the device answers: true shows the
                    // requested state, while false shows the opposite plus a failure toast.
                    if(state) {
                        switchItem.setSwitchSelected(enabled);
                    } else {
                        switchItem.setSwitchSelected(!enabled);
                        toast(R.string.device_manager_save_failed);
                    }
                } else {
                    toast(R.string.device_manager_save_failed);
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), DHDevice.AbilitysSwitch.linkageWhiteLight.name(), enabled, switchSetHandler);
    }

    private void saveBrightness() {
        showProgressDialog();
        // Sends the picked brightness under the bright gear type; the reply goes to saveHandler,
        // which also dismisses the progress dialog.
        model.setGear(channel.getDeviceId(),InterfaceConstant.GearType.bright.name(),
                brightness,saveHandler);
    }

    private void updateBrightnessImage(int gear) {
        // Gears outside 1..4, such as 0 from a brightness below 25, leave the image unchanged.
        if (gear < 1 || gear > 4) {
            return;
        }
        if (gear == 1) {
            brightnessImage.setImageResource(R.drawable.device_body_brightness_one);
        } else if (gear == 2) {
            brightnessImage.setImageResource(R.drawable.device_body_brightness_two);
        } else if (gear == 3) {
            brightnessImage.setImageResource(R.drawable.device_body_brightness_three);
        } else if (gear == 4) {
            brightnessImage.setImageResource(R.drawable.device_body_brightness_four);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                saveBrightness();
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload_btn) {
            loadBrightness();
        }
    }

    // Maps a 0-100 brightness onto one of the four gears
    private int brightnessToGear(int brightness) {
        // Each gear covers 25 units and the quotient is truncated, so 25..49 gives 1, 50..74 gives
        // 2, 75..99 gives 3 and 100 gives 4.
        int midduleInterval = 100 / 4;
        return (int) (brightness / (double) midduleInterval);
    }

    @Override
    public void onCommonSwitchClick(View switchView) {
        if (switchView.getId() == R.id.linkage_white_light_switch) {
            // Requests the opposite of what the switch now shows; the reply handler in
            // setSwitchState updates the switch itself.
            setSwitchState(!switchItem.isSwitchSelected());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each handler is cancelled and its queued messages are dropped so that no reply touches
        // the views after they are gone; the model is released and cleared as well.
        if (switchSetHandler != null) {
            switchSetHandler.cancle();
            switchSetHandler.removeCallbacksAndMessages(null);
            switchSetHandler = null;
        }
        if (switchLoadHandler != null) {
            switchLoadHandler.cancle();
            switchLoadHandler.removeCallbacksAndMessages(null);
            switchLoadHandler = null;
        }

        if ( model != null) {
            model.release();
            model = null;
        }
        if (brightnessHandler != null) {
            brightnessHandler.cancle();
            brightnessHandler.removeCallbacksAndMessages(null);
            brightnessHandler = null;
        }
        if (saveHandler != null) {
            saveHandler.cancle();
            saveHandler.removeCallbacksAndMessages(null);
            saveHandler = null;
        }
    }
}
