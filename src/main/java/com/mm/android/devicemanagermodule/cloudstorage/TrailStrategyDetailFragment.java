/*
 * Shows the detail page of a trial cloud-storage strategy and offers a button to buy storage.
 * Views are bound and arguments read in onCreateView, and the content is filled in
 * onActivityCreated. A network-error flag replaces the scroll content with an error tip.
 * Time-limited trials show their date range and remaining days, and unlimited ones show how many
 * days they have been used. The buy button opens BuyCloudActivity with the channel data for a
 * result, and a successful purchase also finishes this page.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Date;

public class TrailStrategyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.CommonTitleListener {
    private String channelUuid;
    private String deviceSnCode;
    private int channelIndex;
    private StorageStrategyInfo strategyInfo;
    private View scrollView;
    private TextView dayText;
    private TextView timeText;
    private TextView useText;
    private TextView useDayText;
    private TextView errorTip;
    private boolean isNetworkError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trail_strategy_detail, container, false);
        initViews(view);
        // Runs after initViews, and both complete before onActivityCreated calls refreshContent,
        // which needs the views and the parsed arguments.
        readArguments();
        return view;
    }


    private void readArguments() {
        if (getArguments() != null) {
            Bundle arg = getArguments();
            // UUID and strategy are taken only when both keys exist, and likewise serial code and
            // index as a pair; otherwise they keep their defaults of null or 0.
            if(arg.containsKey("CHANNEL_UUID") && arg.containsKey("STROAGE_INFO")){
                channelUuid = arg.getString("CHANNEL_UUID");
                strategyInfo = (StorageStrategyInfo) arg.getSerializable("STROAGE_INFO");
            }
            if(arg.containsKey("DEVICE_SNCODE") && arg.containsKey("CHANNEL_INDEX")){
                channelIndex = arg.getInt("CHANNEL_INDEX");
                deviceSnCode = arg.getString("DEVICE_SNCODE");
            }
            if (getArguments().containsKey("IS_NETWORK_ERROR")) {
                isNetworkError = getArguments().getBoolean("IS_NETWORK_ERROR", false);
            }
        }
    }

    private void initViews(View view) {
        initTitle(view);
        bindViews(view);
    }


    private void initTitle(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_trail_detail);
        title.setOnTitleClickListener(this);
    }

    private void bindViews(View view) {
        Button buyButton = (Button) view.findViewById(R.id.btn_trail_detail_buy);
        buyButton.setOnClickListener(this);
        scrollView = view.findViewById(R.id.scrollview);
        dayText = (TextView) view.findViewById(R.id.tv_trail_strategy_day);
        timeText = (TextView) view.findViewById(R.id.tv_trail_strategy_time);
        useText = (TextView) view.findViewById(R.id.tv_trail_strategy_use);
        useDayText = (TextView) view.findViewById(R.id.tv_trail_strategy_use_day);
        errorTip = (TextView) view.findViewById(R.id.tv_error_tip);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshContent();
    }

    private void refreshContent(){

        // Inside this branch the network-error text and icon are always the ones chosen, and
        // nothing else is rendered.
        if (isNetworkError) {
            scrollView.setVisibility(View.GONE);
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(isNetworkError ? R.string.cloud_storage_network_error : R.string.cloud_storage_combo_null_tip);
            errorTip.setCompoundDrawablesWithIntrinsicBounds(0,
                    isNetworkError ? R.drawable.common_defaultpage_nonetwork : R.drawable.cloudstorage_defaultpage_noticket, 0, 0);
            return;
        }

        // Without a strategy or its element the texts keep their layout defaults.
        if (strategyInfo == null || strategyInfo.getStrategiesElement() == null) {
            return;
        }
        dayText.setText(getTrailTitle(strategyInfo.getStrategiesElement()));
        if (strategyInfo.getStrategiesElement().isHasTimeLimit()) {
            // Begin and end dates are joined with the string_piece_zhi separator and inserted into
            // the time template.
            timeText.setText(getString(R.string.cloud_storage_trail_detail_time, DateUtils.formatTime(strategyInfo.getBeginTime(),
                    "yyyy.MM.dd") + getString(R.string.string_piece_zhi) + DateUtils.formatTime(strategyInfo.getEndTime(), "yyyy.MM.dd")));
            useText.setText(R.string.cloud_storage_trail_detail_left);
            // Treats timeLeft as seconds and truncates to whole days remaining.
            long days = strategyInfo.getTimeLeft() / 3600 / 24;
            useDayText.setText(String.valueOf(days));
        } else {
            timeText.setText(getString(R.string.cloud_storage_trail_detail_time, getString(R.string.cloud_storage_trail_detail_immediate)));
            useText.setText(R.string.cloud_storage_trail_detail_use);
            // Here the begin time is compared with the current epoch milliseconds.
            long time = new Date().getTime() - strategyInfo.getBeginTime();
            // Adds 1 so the starting day counts as day 1, e.g. 30 hours elapsed gives 108000000
            // ms, which is 1 whole day, plus 1 makes 2.
            long days = time / 1000 / 3600 / 24 + 1;
            useDayText.setText(String.valueOf(days));
        }
    }

    private String getTrailTitle(StrategiesElement element) {
        // A zero storage limit is shown as 3 in the default title; a non-empty name overrides it.
        int time = element.getRecordStorageTimeLimit() == 0 ? 3 : element.getRecordStorageTimeLimit();
        String defaultStrategyType = getString(R.string.cloud_storage_trail_detail_day, time);
        if (element.getName() == null || "".equals(element.getName())) {
            return defaultStrategyType;
        } else {
            return element.getName();
        }
    }

    private void finishWithCancel() {
        // The back button always ends the host activity with RESULT_CANCELED.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // left (back) button
            case CommonTitle.ID_LEFT:
                finishWithCancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_trail_detail_buy) {
            ProviderFactory.getStatisticsProvider().reportEvent("D04_homepage_cloud_trail_buy_cloud_storageStrategy","D04_homepage_cloud_trail_buy_cloud_storageStrategy");
            goBuyCloud();
        }
    }

    private void goBuyCloud() {
        Intent intent = new Intent();
        intent.setClass(getActivity(),BuyCloudActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        intent.putExtra("CHANNEL_INDEX", channelIndex);
        intent.putExtra("DEVICE_SNCODE", deviceSnCode);
        // Request code 100 is what onActivityResult checks to recognise the purchase result.
        startActivityForResult(intent,100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful purchase also closes this page, without setting a result of its own.
        if(resultCode == Activity.RESULT_OK && requestCode == 100){
            getActivity().finish();
        }
    }

}
