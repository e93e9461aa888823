/*
 * Lets the user pick one of four white-light brightness levels (25, 50, 75, 100) for a channel and
 * write it to the device. onCreate resolves the channel from the cache by the uuid argument and
 * reads the starting level; onCreateView then either shows that level or, when it is negative,
 * fetches the device's "bright" gear. Level button clicks update selectedBrightness and set
 * brightnessChanged, which drives the title state and the discard prompt on back or left-title.
 * Saving sends setGear and, on success, posts the level on EventBus and finishes, so listening
 * screens can refresh their label.
 */
package com.mm.android.devicemanagermodule.brightsiren;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.AppContext;
import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrightnessSettingFragment extends BaseFragment
        implements View.OnClickListener, CommonTitle.CommonTitleListener {
    public static final String KEY_UUID = "key_channel_uuid";
    public static final String KEY_WHITE_LIGHT_BRIGHTNESS = "key_brightness_stall";

    /**
     * WhiteLightSettingFragment.onMessageEvent matches on this code to update its brightness label
     * from the bundle's KEY_WHITE_LIGHT_BRIGHTNESS int.
     */
    public static final String EVENT_MESSAGE_BRIGHTNESS_CHANGE = "event_message_brightness_change";

    private CommonTitle title;

    private View settingArea;
    private View noDataLayout;

    private ImageButton brightnessButton1;
    private ImageButton brightnessButton2;
    private ImageButton brightnessButton3;
    private ImageButton brightnessButton4;
    private ImageView brightnessImage;
    private TextView reloadButton;
    
    private int brightnessStall;  //系统原亮度档位
    private int selectedBrightness; //选择的亮度档位
    
    private ChannelInfo channel;
    
    /**
     * Set on the first level click and never reset, so once true the screen always asks before
     * discarding, even if the user returns to the original level.
     */
    private boolean brightnessChanged = false;

    public static BrightnessSettingFragment newInstance(Bundle args) {
        BrightnessSettingFragment fragment = new BrightnessSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadChannel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_brightness_setting_page, container, false);
        initTitle(contentView);
        initViews(contentView);
        return contentView;
    }

    /**
     * Any of missing arguments, missing uuid or a failed cache lookup leaves channel null and
     * finishes the host activity; the view is still created afterwards, which is why
     * loadBrightness checks channel again.
     */
    private void loadChannel() {
        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey(KEY_UUID)) {
                String uuid = getArguments().getString(KEY_UUID, "");
                try {
                    channel = ProviderManager.getChannelCacheProvider().findChannel(uuid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }

            // A missing extra falls back to 25. Only a positive value seeds selectedBrightness;
            // zero or negative leaves it at 0, and a negative value later makes initViews fetch
            // the level from the device.
            brightnessStall = data.getInt(KEY_WHITE_LIGHT_BRIGHTNESS, 25);
            if (brightnessStall > 0) {
                selectedBrightness = brightnessStall;
            }
        }
        if (channel == null) {
            getActivity().finish();
        }
    }

    /**
     * Hides both the setting area and the no-data layout while the request runs so only the
     * progress dialog shows. On success with at least one gear, the first value becomes both the
     * stored and selected level; an empty list or a failed reply shows the no-data layout, whose
     * reload button calls this method again.
     */
    private void loadBrightness() {
        if (channel != null) {
            settingArea.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            showProgressDialog(R.layout.common_progressdialog_layout);

            List<String> lightList = new ArrayList<String>();
            lightList.add("bright");
            ProviderManager.getChannelProvider().getGears(channel.getDeviceSnCode(), lightList, new BusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // The dialog is dismissed before the attachment check so it does not stay up
                    // if the fragment was detached while waiting.
                    dissmissProgressDialog();

                    // The reply may arrive after the fragment is detached; touching views or the
                    // activity then would fail, so the update is skipped.
                    if (isAdded() && getActivity() != null) {

                        if (msg.what == 1) {
                            @SuppressWarnings("unchecked")
                            List<GearInfo> list = (List<GearInfo>) msg.obj;
                            if (list.size() > 0) {
                                int brightness = list.get(0).getValue();
                                brightnessStall = brightness;
                                selectedBrightness = brightnessStall;

                                settingArea.setVisibility(View.VISIBLE);
                                highlightBrightness(brightness);

                                // Posted even though the user changed nothing, so a listening
                                // screen picks up the value just read from the device.
                                notifyBrightnessChanged();

                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the current selection regardless of brightnessChanged. Only a success reply whose
     * Boolean result is true toasts, notifies and closes; a success reply carrying false leaves
     * the screen open with no message, while a failed reply shows the save-failed toast.
     */
    private void saveBrightness() {
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderManager.getChannelProvider().setGear(channel.getDeviceSnCode(), "bright", selectedBrightness, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();

                if (isAdded() && getActivity() != null) {

                    if (msg.what == 1) {
                        boolean result = (Boolean) msg.obj;
                        if (result) {
                            toast(R.string.device_motion_save_success);

                            notifyBrightnessChanged();

                            getActivity().finish();
                        }
                    } else {
                        toast(R.string.device_motion_save_fail);
                    }
                }
            }
        });
    }

    /**
     * Always sends selectedBrightness, not brightnessStall, so after a save it carries the newly
     * written level.
     */
    private void notifyBrightnessChanged() {
        Bundle data = new Bundle();
        data.putInt(KEY_WHITE_LIGHT_BRIGHTNESS, selectedBrightness);
        EventBus.getDefault().post(new DataMessageEvent(EVENT_MESSAGE_BRIGHTNESS_CHANGE, data));
    }

    private void initTitle(View contentView) {
        title = (CommonTitle) contentView.findViewById(R.id.title);
        // The right-hand save drawable is what produces CommonTitle.ID_RIGHT clicks handled in
        // onCommonTitleClick.
        title.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.device_manager_white_light_brightness_setting);
        title.setOnTitleClickListener(this);
    }

    private void initViews(View contentView) {
        settingArea = contentView.findViewById(R.id.light_brightness_setting_area);
        noDataLayout = contentView.findViewById(R.id.no_data_layout);
        brightnessButton1 = (ImageButton) contentView.findViewById(R.id.white_light_setting_1);
        brightnessButton2 = (ImageButton) contentView.findViewById(R.id.white_light_setting_2);
        brightnessButton3 = (ImageButton) contentView.findViewById(R.id.white_light_setting_3);
        brightnessButton4 = (ImageButton) contentView.findViewById(R.id.white_light_setting_4);
        brightnessImage = (ImageView) contentView.findViewById(R.id.light_brightness_image);
        reloadButton = (TextView) contentView.findViewById(R.id.reload_btn);

        // A negative starting level means the caller had no known value, so it is read from the
        // device; otherwise the passed level is shown at once with no request, e.g. 50 selects the
        // second button and image.
        if (brightnessStall < 0) {
            loadBrightness();
        } else {
            settingArea.setVisibility(View.VISIBLE);
            highlightBrightness(brightnessStall);
        }

        brightnessButton1.setOnClickListener(this);
        brightnessButton2.setOnClickListener(this);
        brightnessButton3.setOnClickListener(this);
        brightnessButton4.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        // brightnessChanged is still false here, so this sets the initial title state; onClick
        // refreshes it after every level pick.
        title.setTitleEnabled(hasUnsavedChanges(), 2);
    }
    
    /**
     * Clears all four buttons first so only one is ever selected. Values other than 25, 50, 75 or
     * 100, e.g. 0 or 30, leave every button unselected and the image as it was.
     */
    private void highlightBrightness(int stall) {
        brightnessButton1.setSelected(false);
        brightnessButton2.setSelected(false);
        brightnessButton3.setSelected(false);
        brightnessButton4.setSelected(false);
        if (stall == 25) {
            brightnessButton1.setSelected(true);
            brightnessImage.setImageResource(R.drawable.device_body_brightness_one);
        } else if (stall == 50) {
            brightnessButton2.setSelected(true);
            brightnessImage.setImageResource(R.drawable.device_body_brightness_two);
        } else if (stall == 75) {
            brightnessButton3.setSelected(true);
            brightnessImage.setImageResource(R.drawable.device_body_brightness_three);
        } else if (stall == 100) {
            brightnessButton4.setSelected(true);
            brightnessImage.setImageResource(R.drawable.device_body_brightness_four);
        }
    }

    private boolean hasUnsavedChanges() {
        return brightnessChanged;
    }

    /**
     * Built with the application context but shown through the activity's fragment manager.
     * Choosing give-up finishes the activity; cancel has no listener and just closes the dialog,
     * keeping the screen and its selection.
     */
    private void confirmDiscard() {
        new LCAlertDialog.Builder(AppContext.context).setMessage(R.string.dev_not_saved_tip).setPositiveButton(R.string.common_give_up, new LCAlertDialog.ButtonClickListener() {

            @Override
            public void onClick(LCAlertDialog dialog, int p, boolean hide) {
                BrightnessSettingFragment.this.getActivity().finish();
            }
        }).setNegativeButton(R.string.common_cancel, null).create().show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        case CommonTitle.ID_LEFT:
            if (hasUnsavedChanges()) {
                confirmDiscard();
            } else {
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
        int id = v.getId();
        if (id == R.id.reload_btn) {
            loadBrightness();
        } else {
            if (id == R.id.white_light_setting_1) {
                selectBrightness(25);
            } else if (id == R.id.white_light_setting_2) {
                selectBrightness(50);
            } else if (id == R.id.white_light_setting_3) {
                selectBrightness(75);
            } else if (id == R.id.white_light_setting_4) {
                selectBrightness(100);
            }
            
            highlightBrightness(selectedBrightness);
            title.setTitleEnabled(hasUnsavedChanges(), 2);
        }
    }

    /**
     * Marks the screen changed even when the picked level equals the original, e.g. tapping 25
     * when the device is already at 25.
     */
    private void selectBrightness(int brightness) {
        if (!brightnessChanged) {
            brightnessChanged = true;
        }
        selectedBrightness = brightness;
    }
    
    @Override
    public boolean onBackPressed() {
        boolean consume;
        if(hasUnsavedChanges()) {
            confirmDiscard();
            consume = true;
        } else {
            consume = super.onBackPressed();
        }
        return consume;
    }
}
