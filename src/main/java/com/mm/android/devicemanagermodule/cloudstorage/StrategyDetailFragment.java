/*
 * Shows one storage strategy on its own page and lets the user apply it to a channel. onCreate
 * reads the strategy, the one currently in use, the default flag and the error flags from the
 * arguments. onCreateView binds the views and sets the confirm button's enabled state from
 * canUseStrategy. onViewCreated then fills the texts and, last, swaps in an error page when a flag
 * is set. The confirm button sends the strategy id, channel and card number to the channel
 * provider, and a success result finishes the activity with RESULT_OK.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class StrategyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.CommonTitleListener {
    private CommonTitle title;
    private TextView storageType;
    private TextView storageTip;
    private TextView storageTimeCount;
    private TextView storageTimeForever;
    private TextView confirmButton;
    private TextView freeTrailTip;

    /**
     * The strategy being displayed; usingStrategy is the one already active, and both stay null
     * when their argument is absent.
     */
    private StorageStrategyInfo storageStrategy;
    private StorageStrategyInfo usingStrategy;
    private boolean isDefault;
    private TextView errorTip;
    private boolean isNetworkError;
    private boolean isNoTrailStrategy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read here, before onCreateView, because bindTextViews and
        // canUseStrategy already depend on storageStrategy, usingStrategy and isDefault.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_strategy_detial, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshTexts();
        if (isDefault) {
            freeTrailTip.setVisibility(View.VISIBLE);
            title.setTitleCenter(R.string.cloud_storage_trial_package);
        } else {
            freeTrailTip.setVisibility(View.INVISIBLE);
            title.setTitleCenter(R.string.storage_strategy_type);
        }
        // Runs after the trial-tip visibility is set, so an error state can hide that tip again.
        showErrorState(view);
    }

    private void showErrorState(View view){
        if(isNetworkError || isNoTrailStrategy){
            view.findViewById(R.id.content_layout).setVisibility(View.GONE);
            freeTrailTip.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            errorTip.setVisibility(View.VISIBLE);
            // When both flags are set, the network-error text and icon win over the no-package
            // ones.
            errorTip.setText(isNetworkError ? R.string.cloud_storage_network_error : R.string.cloud_storage_combo_null_tip);
            errorTip.setCompoundDrawablesWithIntrinsicBounds(0,
                    isNetworkError ? R.drawable.common_defaultpage_nonetwork : R.drawable.cloudstorage_defaultpage_noticket, 0, 0);
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            storageStrategy = (StorageStrategyInfo) getArguments().getSerializable("cloudStorageStrategy");
            isDefault = getArguments().getBoolean("default", false);
            // Each optional key leaves its field at null or false when absent.
            if (getArguments().containsKey("useing_stograge_info")) {
                usingStrategy = (StorageStrategyInfo) getArguments().getSerializable("useing_stograge_info");
            }
            if (getArguments().containsKey("IS_NETWORK_ERROR")) {
                isNetworkError = getArguments().getBoolean("IS_NETWORK_ERROR", false);
            }
            if (getArguments().containsKey("IS_NO_TRAIL_STAREGY")) {
                isNoTrailStrategy = getArguments().getBoolean("IS_NO_TRAIL_STAREGY", false);
            }
        }
    }

    private void initViews(View view) {
        initTitle(view);
        bindTextViews(view);
    }


    private void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.storage_strategy_type);
        title.setOnTitleClickListener(this);
    }

    private void bindTextViews(View view) {
        storageType = (TextView) view.findViewById(R.id.storage_type);
        storageTip = (TextView) view.findViewById(R.id.storage_tip);
        storageTimeCount = (TextView) view.findViewById(R.id.storage_time_count);
        storageTimeForever = (TextView) view.findViewById(R.id.storage_time_forever);
        freeTrailTip = (TextView) view.findViewById(R.id.tv_free_trail_tip);
        confirmButton = (TextView) view.findViewById(R.id.btn_use_confirm);
        confirmButton.setOnClickListener(this);
        // Called once, after confirmButton is assigned; the button state is not recomputed later
        // in this fragment.
        updateConfirmButton();
        errorTip = (TextView) view.findViewById(R.id.tv_error_tip);
        if (storageStrategy != null){
            boolean enabled = storageStrategy.getStatus() != ChannelInfo.CloudStorageState.Fail;
            view.findViewById(R.id.content_layout).setEnabled(enabled);
        }
    }


    private void refreshTexts() {
        if (storageStrategy == null || storageStrategy.getStrategiesElement() == null) {
            return;
        }
        StrategiesElement strategiesElement = storageStrategy.getStrategiesElement();
        String selected = "";
        // Stop and Fail both get the "used" label, Useing gets "using", and any other status gets
        // no suffix.
        switch (storageStrategy.getStatus()){
            case Stop:
            case Fail:
                selected = getString(R.string.cloud_storage_used);
                break;
            case Useing:
                selected = getString(R.string.cloud_storage_using);
                break;
            default:
                break;
        }
        // In default mode the label is recomputed against the strategy in use. With none in use
        // there is no suffix. A stopped strategy gets no suffix when its id differs from the one
        // in use. When the ids match, a stopped strategy is labelled "using", e.g. both with id 5
        // and status Stop.
        if(isDefault){
            if(usingStrategy == null){
                selected= "";
            }else if(storageStrategy.getStrategyId() != usingStrategy.getStrategyId() && storageStrategy.getStatus() == ChannelInfo.CloudStorageState.Stop){
                selected = "";
            }else if(storageStrategy.getStrategyId() == usingStrategy.getStrategyId() && storageStrategy.getStatus() == ChannelInfo.CloudStorageState.Stop){
                selected = getString(R.string.cloud_storage_using);
            }
            storageType.setText(getStrategyTitle(strategiesElement) + selected);
        }else{
            storageType.setText(getStrategyTitle(strategiesElement) + selected);
        }


        String tip;
        String timeCount;
        String timeForever;
        if (!strategiesElement.isHasTimeLimit()) {
            tip = getString(R.string.cloud_storage_free_trial);
            timeCount = getString(R.string.cloud_storage_effective_immediately);
            timeForever = getString(R.string.cloud_storage_trial_package);
        } else {
            tip = getString(R.string.cloud_storage_validity_period, strategiesElement.getTimeLimit());
            String start = DateUtils.formatTime(storageStrategy.getBeginTime(), "yyyy.MM.dd");
            String end = DateUtils.formatTime(storageStrategy.getEndTime(), "yyyy.MM.dd");
            timeCount = getString(R.string.cloud_storage_time_to, start, end);
            // Treats timeLeft as seconds and truncates to whole remaining days.
            timeForever = getString(R.string.storage_strategy_left_day, String.valueOf(storageStrategy.getTimeLeft() / 3600 / 24));
        }
        storageTip.setText(tip);
        storageTimeCount.setText(timeCount);
        storageTimeForever.setText(timeForever);
    }

    private String getStrategyTitle(StrategiesElement element) {
        // A zero storage limit becomes 3 in the default title, which is used only when the name is
        // null or empty.
        int time = element.getRecordStorageTimeLimit() == 0 ? 3 : element.getRecordStorageTimeLimit();
        String defaultStrategyType = getString(R.string.storage_strategy_type_with_data, time);
        if (element.getName() == null || "".equals(element.getName())) {
            return defaultStrategyType;
        } else {
            return element.getName();
        }
    }


    private void updateConfirmButton() {
        if (confirmButton != null) {
            boolean canUseStrategy = canUseStrategy();
            confirmButton.setEnabled(canUseStrategy);
        }
    }

    private void useStrategy() {
        if (getArguments() != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // Channel UUID and card number come straight from the fragment arguments, and either
            // may be null if the caller omitted them.
            String channelUuid = getArguments().getString("CHANNEL_UUID");
            String serial =getArguments().getString("cardNo");
            BusinessHandler useHandler = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The reply is dropped once the fragment is detached or hidden, leaving the
                    // activity and dialog untouched.
                    if(getActivity() == null|| isVisible() == false){
                        return;
                    }
                    cancleProgressDialog();
                    // what == 1 marks success; the original arguments are echoed back in the
                    // result intent so the caller can tell which strategy was applied.
                    if(msg.what == 1){
                        toast(R.string.storage_strategy_use_success);
                        Intent intent = new Intent();
                        intent.putExtras(getArguments());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }else{
                        toast(R.string.bec_device_cloud_storage_error_tip);
                    }
                }
            };
            // Runs asynchronously; useHandler receives the outcome and the progress dialog stays
            // up until then.
            ProviderManager.getChannelProvider().useStorageStrategy(storageStrategy.getStrategyId(), channelUuid, serial, useHandler);
        }
    }

    private void goBack() {
        // Returns without acting if the activity is already finishing. Otherwise it pops a
        // back-stack entry if one exists, and only with an empty stack does it finish with
        // RESULT_CANCELED.
        if (getActivity().isFinishing()) {
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // left (back) button
            case CommonTitle.ID_LEFT:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_use_confirm) {
            ProviderFactory.getStatisticsProvider().reportEvent("device_use_cloud_storageStrategy", "device_use_cloud_storageStrategy");
            useStrategy();
        }
    }

    /**
     * 使用判断：
     * 1 非默认为可使用
     * 2 默认时：如果无使用的，判断状态是否非失败
     * 3 默认如果有使用，则必须选中的和使用的不一样，并且使用的为失败时，才可以使用
     */
    private boolean canUseStrategy(){
        boolean flag = false;
        // Default mode, shown strategy present and not NoneOpen: usable when nothing is in use and
        // it has not failed. With a strategy in use, it is usable only if the ids differ, the one
        // in use failed and this one did not. For example, in use id 5 Fail and shown id 7 Stop
        // gives true, while in use id 5 Useing and shown id 7 Stop gives false.
        if(isDefault && storageStrategy != null&&storageStrategy.getStatus() != ChannelInfo.CloudStorageState.NoneOpen){
            if(usingStrategy == null){
                flag = storageStrategy.getStatus() != ChannelInfo.CloudStorageState.Fail;
            }else if(storageStrategy.getStrategyId() != usingStrategy.getStrategyId() && usingStrategy.getStatus() == ChannelInfo.CloudStorageState.Fail && storageStrategy.getStatus() != ChannelInfo.CloudStorageState.Fail){
                flag = true;
            }
        }else if(isDefault && storageStrategy != null && storageStrategy.getStatus() == ChannelInfo.CloudStorageState.NoneOpen
                && usingStrategy != null && storageStrategy.getStrategyId() != usingStrategy.getStrategyId()
                && (usingStrategy.getStatus() == ChannelInfo.CloudStorageState.Useing || usingStrategy.getStatus() == ChannelInfo.CloudStorageState.Stop)){
            flag = false;
        }else{
            // Reached by non-default mode, a null strategy, or a NoneOpen case not matched above,
            // all of which count as usable.
            flag = true;
        }
        return flag;
    }
}
