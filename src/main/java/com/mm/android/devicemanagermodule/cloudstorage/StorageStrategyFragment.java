/*
 * Shows a channel's current cloud-storage plan and lets the user switch recording on or off, buy a
 * plan, view owned plans, start a trial and read the service terms. onCreate reads the channel and
 * device identifiers from the arguments and computes cloudFlag from the cached channel.
 * onCreateView then uses that flag to enable or disable the action groups, and onViewCreated
 * starts the asynchronous plan load and wires the click handlers. Each provider request reports
 * through a BusinessHandler that treats msg.what 1 as success, and the success paths store or
 * update strategyInfo and call refreshStatusView to redraw. Returning from the buy or trial
 * screens with RESULT_OK reloads the plan and passes RESULT_OK on to the host activity's caller.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.errorcode.BusinessErrorTip;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class StorageStrategyFragment extends BaseFragment {

    private TextView typeValue;
    private TextView creatTimeValue;
    private TextView overTimeValue;
    private TextView leftTimeValue;

    private TextView typeLabel;
    private TextView creatTimeLabel;
    private TextView overTimeLabel;
    private TextView leftTimeLabel;
    private ImageView switchIcon;
    /**
     * Key for every provider call and every launched screen; stays null if the CHANNEL_UUID
     * argument is missing.
     */
    private String channelUuid;
    /**
     * Row holding the days-left value; hidden for plans without a time limit.
     */
    private View leftTimeLayout;
    /**
     * Plan returned by getCurrentStorageStrategy. It is null until the first successful load, and
     * while it is null the switch and trial taps do nothing and refreshStatusView draws nothing.
     */
    private StorageStrategyInfo strategyInfo;
    private LinearLayout buyLayout;
    private LinearLayout mineLayout;
    private TextView serviceProvisionText;
    private View rootView;
    private LinearLayout trialLayout;
    /**
     * The serial number and index are copied only when both arguments exist, otherwise they stay
     * null and 0; they are used only as extras for the buy screen.
     */
    private String deviceSncode;
    private int channelIndex;
    /**
     * Result of UiUtils.isShareFunctionSupported for this channel with the value 128. It stays
     * false if the cached channel lookup throws, and it drives the enabled state of the action
     * groups and the label colour while recording.
     */
    private boolean cloudFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        Bundle bundle = getArguments();
        if (bundle.containsKey("CHANNEL_UUID")) {
            channelUuid = bundle.getString("CHANNEL_UUID");
        }
        // The serial number and index are taken as a pair; if either key is missing, neither is
        // read.
        if (bundle.containsKey("DEVICE_SNCODE")
                && bundle.containsKey("CHANNEL_INDEX")) {
            channelIndex = bundle.getInt("CHANNEL_INDEX");
            deviceSncode = bundle.getString("DEVICE_SNCODE");
        }

        try {
            // Runs here, before onCreateView, because the view setup reads cloudFlag; a
            // BusinessException thrown here is only printed, which leaves cloudFlag false.
            UniChannelInfo channelInfo = EntityConverter.convertChannelInfo(ProviderManager.getChannelCacheProvider().findCachedProvider(channelUuid));
            cloudFlag = UiUtils.isShareFunctionSupported(channelInfo, 128);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_storage,
                container, false);
        initTitle(rootView);
        switchIcon = (ImageView) rootView.findViewById(R.id.switch_icon);
        typeValue = (TextView) rootView.findViewById(R.id.storage_strategy_type);
        typeLabel = (TextView) rootView.findViewById(R.id.storage_strategy_type_name);
        creatTimeValue = (TextView) rootView.findViewById(R.id.storage_strategy_creattime);
        creatTimeLabel = (TextView) rootView.findViewById(R.id.storage_strategy_creattime_name);
        overTimeValue = (TextView) rootView.findViewById(R.id.storage_strategy_overtime);
        overTimeLabel = (TextView) rootView.findViewById(R.id.storage_strategy_overtime_name);
        leftTimeValue = (TextView) rootView.findViewById(R.id.storage_strategy_lefttime);
        leftTimeLabel = (TextView) rootView.findViewById(R.id.storage_strategy_lefttime_name);
        leftTimeLayout = rootView.findViewById(R.id.storage_lefttime_layout);
        buyLayout = (LinearLayout) rootView.findViewById(R.id.ll_buy_storage_strategy);
        mineLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_storage_strategy);
        trialLayout = (LinearLayout) rootView.findViewById(R.id.ll_trial_storage_strategy);
        serviceProvisionText = (TextView) rootView.findViewById(R.id.tv_cloud_strategy_service_provision);
        // Underlines the service terms text so it reads as a link.
        serviceProvisionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceProvisionText.getPaint().setAntiAlias(true);

        LinearLayout overTurnLayout = (LinearLayout) rootView.findViewById(R.id.device_no_overturn_layout);
        // Each action group follows cloudFlag, so these calls depend on onCreate having already
        // computed it.
        UiUtils.setGroupEnabled(cloudFlag, overTurnLayout, null);
        UiUtils.setGroupEnabled(cloudFlag, buyLayout, null);
        UiUtils.setGroupEnabled(cloudFlag, mineLayout, null);
        UiUtils.setGroupEnabled(cloudFlag, trialLayout, null);

        return rootView;
    }

    private void initTitle(View rootView) {
        CommonTitle commonTitle = (CommonTitle) rootView.findViewById(R.id.title);
        commonTitle.initView(R.drawable.common_title_back, 0, R.string.dev_manager_storage_strategy);
        // Only the left back button acts: it reports RESULT_OK to the caller before finishing,
        // whether or not anything changed.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int value) {
                switch (value) {
                    case CommonTitle.ID_LEFT:
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts once the views exist because the load's callback writes into them.
        // Listeners are bound right after, while the load may still be in flight, which is why the
        // switch and trial handlers check strategyInfo for null.
        loadStorageInfo();
        bindClickListeners();
    }

    private void bindClickListeners() {
        // Routes a tap by the loaded status: not opened or failed offers the buy dialog, recording
        // asks for confirmation before closing, and stopped reopens at once. Any other status, or
        // no loaded plan, does nothing beyond the statistics event.
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().trackEvent("D01_device_DeviceDetail_CloudServiceSwitch", "D01_device_DeviceDetail_CloudServiceSwitch");
                if (strategyInfo != null) {
                    if (strategyInfo.getStatus() == ChannelInfo.CloudStorageState.NoneOpen
                            || strategyInfo.getStatus() == ChannelInfo.CloudStorageState.Fail) {
                        showNotOpenDialog();
                    } else if (strategyInfo.getStatus() == ChannelInfo.CloudStorageState.Useing) {
                        // toggleStorage picks open or close from strategyInfo's status; enable is
                        // only passed along.
                        boolean enable = !switchIcon.isSelected();
                        confirmClose(enable);
                    } else if (strategyInfo.getStatus() == ChannelInfo.CloudStorageState.Stop) {
                        boolean enable = !switchIcon.isSelected();
                        toggleStorage(enable);
                    }
                }
            }
        });

        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().trackEvent("D02_device_enter_cloud_list_buy", "D02_device_enter_cloud_list_buy");
                openBuyCloud();
            }
        });

        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().trackEvent("D11_device_enter_cloud_mine", "D11_device_enter_cloud_mine");
                openStrategyList();
            }
        });

        trialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().trackEvent("D09_device_enter_cloud_trail", "D09_device_enter_cloud_trail");
                openDefaultStrategy();
            }
        });

        serviceProvisionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().trackEvent("device_enter_cloud_server_provision", "device_enter_cloud_server_provision");
                openServiceProvision();
            }
        });
    }

    private void openServiceProvision() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CloudStorageServerProvisionActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the plan label. A null element gives the "none" string; otherwise a non-empty element
     * name wins, and failing that a label is formatted from the record storage time limit.
     */
    private String getStrategyName(StrategiesElement element) {
        if (element == null) {
            return getString(R.string.common_none);
        }
        int recordStorageTimeLimitValue = element.getRecordStorageTimeLimit();
        // A limit of 0 is formatted as 3, so limit 0 yields the label built with 3 while limit 7
        // yields the one built with 7.
        String name = getString(R.string.storage_strategy_type_with_data,
                recordStorageTimeLimitValue == 0 ? 3 : recordStorageTimeLimitValue);

        String strategyName = element.getName();
        if (strategyName == null || "".equals(strategyName)) {
            return name;
        } else {
            return strategyName;
        }
    }

    /**
     * Asks before closing; only the positive button calls toggleStorage, and cancel sends no
     * request.
     */
    private void confirmClose(final boolean enable) {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.storage_close);
        builder.setPositiveButton(R.string.storage_close_right, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog,
                                int whichButton, boolean checked) {
                toggleStorage(enable);
            }
        });
        builder.setCancelButton(R.string.common_cancel, null);
        LCAlertDialog dialog = builder.create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Shows a progress dialog and asks the channel provider for the channel's current plan. The
     * handler stores the result and redraws, or toasts the error text mapped from msg.arg1. Called
     * on view creation and again after the buy or trial screens return RESULT_OK.
     */
    private void loadStorageInfo() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        BusinessHandler businessHandler = new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // Dismissed first, before the attach check, so a late reply still clears it; the
                // check then stops view updates and error lookups once the fragment is detached.
                dissmissProgressDialog();
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                if (msg.what == 1) {
                    strategyInfo = (StorageStrategyInfo) msg.obj;
                    refreshStatusView();
                } else {
                    String errorInfo = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                    toast(errorInfo);
                }
            }
        };
        ProviderManager.getChannelProvider().getCurrentStorageStrategy(channelUuid, businessHandler);
    }

    @SuppressLint("ResourceAsColor")
    private void refreshStatusView() {
        if (strategyInfo != null) {
            if (strategyInfo.getStatus() == ChannelInfo.CloudStorageState.Useing) {
                switchIcon.setSelected(true);
                setValueColor(R.color.lc_no_device_text);
                fillStorageTimes();
                setLabelColor(cloudFlag?R.color.c40:R.color.lc_no_device_text);
            } else if (strategyInfo.getStatus() == ChannelInfo.CloudStorageState.Stop
                    || strategyInfo.getStatus() == ChannelInfo.CloudStorageState.Fail) {
                switchIcon.setSelected(false);
                setValueColor(R.color.lc_no_device_text);
                fillStorageTimes();
                setLabelColor(R.color.lc_no_device_text);
            } else if (strategyInfo.getStatus() == ChannelInfo.CloudStorageState.NoneOpen) {
                String defaultString = getString(R.string.string_piece_double_verticalline);
                creatTimeValue.setText(defaultString);
                overTimeValue.setText(defaultString);
                leftTimeValue.setText(defaultString);
                typeValue.setText(getString(R.string.common_none));
                setValueColor(R.color.lc_no_device_text);
                setLabelColor(R.color.lc_no_device_text);
                switchIcon.setSelected(false);
            }

            //无时间限制的套餐：不显示剩余天数，截止时间显示占位符
            updateLeftTimeVisibility();

            // The trial entry is shown only when the plan reports a default plan.
            if(strategyInfo.isHasDefault()){
                trialLayout.setVisibility(View.VISIBLE);
            }else{
                trialLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies one colour resource to all four label views; setValueColor below does the same for
     * the value views.
     */
    private void setLabelColor(int c) {
        int color = getResources().getColor(c);
        creatTimeLabel.setTextColor(color);
        overTimeLabel.setTextColor(color);
        leftTimeLabel.setTextColor(color);
        typeLabel.setTextColor(color);
    }

    private void setValueColor(int c) {
        int color = getResources().getColor(c);
        creatTimeValue.setTextColor(color);
        overTimeValue.setTextColor(color);
        leftTimeValue.setTextColor(color);
        typeValue.setTextColor(color);
    }

    /**
     * Needs a non-null strategyInfo, which refreshStatusView ensures. Dates use the yyyy.MM.dd
     * pattern, and the remaining time is divided by 60, 60 and 24 to turn seconds into days, so
     * 172800 gives 2.
     */
    private void fillStorageTimes() {
        creatTimeValue.setText(DateUtils.formatDate(strategyInfo.getBeginTime(), "yyyy.MM.dd"));
        overTimeValue.setText(DateUtils.formatDate(strategyInfo.getEndTime(), "yyyy.MM.dd"));
        leftTimeValue.setText(getString(R.string.storage_strategy_left_day,
                String.valueOf((strategyInfo.getTimeLeft() / 60 / 60 / 24))));
        typeValue.setText(getStrategyName(strategyInfo.getStrategiesElement()));
    }

    /**
     * Does nothing for a not-opened plan, so the left-time row keeps whatever visibility it had. A
     * missing strategies element counts as time-limited and keeps the row visible.
     */
    private void updateLeftTimeVisibility() {
        if (strategyInfo.getStatus() != ChannelInfo.CloudStorageState.NoneOpen) {
            if (strategyInfo.getStrategiesElement() != null
                    && !strategyInfo.getStrategiesElement().isHasTimeLimit()) {
                leftTimeLayout.setVisibility(View.GONE);
                overTimeValue.setText(getString(R.string.string_piece_double_verticalline));
            } else {
                leftTimeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends open, with the plan id, when the status is anything but recording, and close
     * otherwise. On a true result it sets the local status to recording or stopped, redraws and
     * sets RESULT_OK on the activity. A false result or a failed request toasts the same
     * save-failed message and leaves the status unchanged.
     */
    private void toggleStorage(final boolean enable) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        BusinessHandler businessHandler;
        if (strategyInfo.getStatus() != ChannelInfo.CloudStorageState.Useing) {
            businessHandler = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        // msg.obj is unboxed as a Boolean, so a success message must carry one.
                        boolean result = (Boolean) msg.obj;
                        if (result) {
                            strategyInfo.setStatus(ChannelInfo.CloudStorageState.Useing);
                            refreshStatusView();
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            toast(R.string.storage_save_cfg_failed);
                        }
                    } else {
                        toast(R.string.storage_save_cfg_failed);
                    }
                }
            };
            ProviderManager.getChannelProvider().openStorageStrategy(strategyInfo.getStrategyId(), channelUuid, businessHandler);
        } else {
            businessHandler = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        boolean result = (Boolean) msg.obj;
                        if (result) {
                            strategyInfo.setStatus(ChannelInfo.CloudStorageState.Stop);
                            refreshStatusView();
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            toast(R.string.storage_save_cfg_failed);
                        }
                    } else {
                        toast(R.string.storage_save_cfg_failed);
                    }
                }
            };
            ProviderManager.getChannelProvider().closeStorageStrategy(channelUuid, businessHandler);
        }
    }

    /**
     * Request code 100 lets onActivityResult reload the plan when the buy screen returns
     * RESULT_OK.
     */
    private void openBuyCloud() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyCloudActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("CHANNEL_INDEX", channelIndex);
        intent.putExtra("DEVICE_SNCODE", deviceSncode);
        startActivityForResult(intent, 100);
    }

    /**
     * Started without a request code, so returning from the list does not reload this screen.
     */
    private void openStrategyList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StorageStrategyListActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        startActivity(intent);
    }

    /**
     * Fetches the channel's default plan first, and only then opens DefaultStrategyActivity with
     * both that plan and the plan currently in use. Request code 101 triggers a reload on
     * RESULT_OK. Does nothing until a current plan has been loaded.
     */
    private void openDefaultStrategy() {
        if (strategyInfo != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);

            BusinessHandler orgIdHandler = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The progress dialog is cancelled before the attach check, so it does not
                    // linger if the fragment has left.
                    cancleProgressDialog();
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DefaultStrategyActivity.class);
                        intent.putExtra("CHANNEL_UUID", channelUuid);
                        intent.putExtra("cloudStorageStrategy", (StorageStrategyInfo)msg.obj);
                        intent.putExtra("useing_stograge_info", strategyInfo);
                        intent.putExtra("default", true);
                        startActivityForResult(intent,101);
                    } else {
                        String errorInfo = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                        toast(errorInfo);
                    }
                }
            };
            ProviderManager.getChannelProvider().getDefaultStorageStrategy(channelUuid, orgIdHandler);

        }
    }

    /**
     * Offered when the plan is not opened or has failed; the positive button opens the same buy
     * screen as the buy row.
     */
    private void showNotOpenDialog() {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.storage_strategy_non_open);
        builder.setPositiveButton(R.string.storage_strategy_go_buy, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog,
                                int whichButton, boolean checked) {
                openBuyCloud();
            }
        });
        builder.setCancelButton(R.string.common_cancel, null);
        LCAlertDialog dialog = builder.create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 100 or 101 matters; the plan is reloaded and RESULT_OK is
        // passed on to this activity's own caller.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100 || requestCode == 101) {
                loadStorageInfo();
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }
}
