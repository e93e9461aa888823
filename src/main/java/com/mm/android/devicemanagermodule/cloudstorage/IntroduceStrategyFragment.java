/*
 * Shows the cloud storage introduction page and lets the user buy storage, read the service terms,
 * or start a trial. onCreateView puts a BaseWebFragment into R.id.webview, wires the buy button
 * and the underlined terms link, then reads channel and device values from the arguments and
 * registers with the INIT event engine. Any event from that engine turns the web fragment's right
 * title into a trial button, which fetches the default strategy and always opens
 * DefaultStrategyActivity. A RESULT_OK from the buy screen (request 100) or the default-strategy
 * screen (request 101) finishes the host activity, and back presses go to the web fragment.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.business.BaseWebFragment;
import com.android.business.ServiceUrls;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class IntroduceStrategyFragment extends BaseFragment implements View.OnClickListener{

    private String channelUuid;
    private String deviceSncode;
    private int channelIndex;
    /**
     * Read from the STROAGE_INFO argument when present, null otherwise; passed on as
     * useing_stograge_info only when a trial request succeeds.
     */
    private StorageStrategyInfo storageInfo;//当前使用的云存储信息，可传递过来
    private BaseWebFragment webFragment;
    /**
     * Set only when arguments exist, so onDestroy unregisters the handler only if it was
     * registered.
     */
    private EventEngine eventEngine;

    /**
     * Fallback page, used when ServiceUrls returns an empty or null URL.
     */
    private String cloudSaveUrl = "https://www.cloudcam.example/civil/recommend/cloud_save.html";//H5页面配置
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_introduce_storage_strategy, container, false);
        initViews(v);
        readArguments();
        return v;
    }

    private void readArguments() {
        Bundle receivedBundle = getArguments();
        if (null != receivedBundle){
            channelUuid = receivedBundle.getString("CHANNEL_UUID");
            Bundle mBundle = getArguments();
            // channelIndex and deviceSncode are read only when both DEVICE_SNCODE and
            // CHANNEL_INDEX are present. Otherwise they stay 0 and null and are sent that way to
            // the buy screen.
            if(mBundle.containsKey("CHANNEL_UUID")){
                channelUuid = mBundle.getString("CHANNEL_UUID");
            }
            if (mBundle.containsKey("DEVICE_SNCODE") &&
                    receivedBundle.containsKey("CHANNEL_INDEX")) {
                channelIndex = mBundle.getInt("CHANNEL_INDEX");
                deviceSncode = mBundle.getString("DEVICE_SNCODE");
            }
            if (mBundle.containsKey("STROAGE_INFO")) {
                storageInfo = (StorageStrategyInfo) mBundle.getSerializable("STROAGE_INFO");
            }

            // The handler is registered only when arguments exist, so without arguments the trial
            // button never appears.
            eventEngine = EventEngine.getEventEngine("INIT");
            eventEngine.register(eventHandler);

        }
    }

    private void initViews(View rootView) {
        loadWebFragment();
        setupButtons(rootView);
    }

    @Override
    public void onDestroy() {
        if (eventEngine != null) {
            eventEngine.unregister(eventHandler);
        }

        super.onDestroy();
    }

    private void loadWebFragment() {
        Bundle webBundle =  new Bundle();
        String url = ServiceUrls.getCloudStorageUrl(getActivity());
        webBundle.putString("url",TextUtils.isEmpty(url)?cloudSaveUrl:url);
        webFragment = new BaseWebFragment();
        webFragment.setArguments(webBundle);
        getFragmentManager().beginTransaction().replace(R.id.webview, webFragment).commit();
    }
    private void setupButtons(View rootView) {
        Button openStrategy = (Button)rootView.findViewById(R.id.btn_open_cloud_strategy);
        openStrategy.setOnClickListener(this);
        TextView servierProvision = (TextView) rootView
                .findViewById(R.id.tv_cloud_strategy_service_provision);
        servierProvision.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //画笔开启抗锯齿防止花屏
        servierProvision.getPaint().setAntiAlias(true);
        servierProvision.setOnClickListener(this);
    }

    //直接跳到默认策略界面进行开通
    private void requestDefaultStrategy() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The reply is dropped if the fragment is detached or hidden. In every other case
        // DefaultStrategyActivity opens with default=true. On success it also gets the channel,
        // the returned strategy and the current storage info. Error code 3029 adds
        // IS_NO_TRAIL_STAREGY. Any other error adds IS_NETWORK_ERROR and shows that code's
        // message. CHANNEL_UUID is sent only on success.
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null ||!isVisible()) {
                    return;
                }

                cancleProgressDialog();
                Intent intent = new Intent();
                intent.setClass(getActivity(), DefaultStrategyActivity.class);
                intent.putExtra("default", true);
                if (msg.what == 1) {
                    intent.putExtra("CHANNEL_UUID", channelUuid);
                    intent.putExtra("cloudStorageStrategy", (StorageStrategyInfo) msg.obj);
                    intent.putExtra("useing_stograge_info", storageInfo);
                } else {
                    if (msg.arg1 != 3029) {
                        intent.putExtra("IS_NETWORK_ERROR", true);
                        toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    } else {
                        intent.putExtra("IS_NO_TRAIL_STAREGY", true);
                    }

                }
                // Request code 101 lets onActivityResult finish this screen when the
                // default-strategy screen returns RESULT_OK.
                startActivityForResult(intent,101);
            }
        };
        ProviderManager.getChannelProvider().getDefaultStorageStrategy(channelUuid, handler);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_open_cloud_strategy) {
            ProviderFactory.getStatisticsProvider().onEvent("D05_homepage_cloud_intro_buy_cloud_storageStrategy","D05_homepage_cloud_intro_buy_cloud_storageStrategy");
            openBuyCloud();
        } else if (id == R.id.tv_cloud_strategy_service_provision) {
            ProviderFactory.getStatisticsProvider().onEvent("device_enter_cloud_server_provision","device_enter_cloud_server_provision");
            openProvisionPage();
        }
    }

    @Override
    public boolean onBackPressed() {
        if(webFragment!=null){
            return  webFragment.onBackPressed();
        }
        return super.onBackPressed();
    }
    private void openProvisionPage(){
        Intent intent = new Intent();
        intent.setClass(getActivity(),CloudStorageServerProvisionActivity.class);
        startActivity(intent);
    }
    private void openBuyCloud(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), BuyCloudActivity.class);
        intent.putExtra("CHANNEL_UUID",channelUuid);
        intent.putExtra("CHANNEL_INDEX",channelIndex);
        intent.putExtra("DEVICE_SNCODE",deviceSncode);
        // Request code 100 pairs with the check in onActivityResult.
        startActivityForResult(intent,100);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //领取成功的话，直接关闭此页面跳到界面
        if(resultCode==Activity.RESULT_OK&& (requestCode==100 ||
                requestCode==101)){
            getActivity().finish();
        }
    }

    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event retEvent) {
            if (webFragment != null) {
                webFragment.setRightButtonEnabled(false);
                TextView right = webFragment.getRightTitleTextView();
                right.setText(R.string.cloud_storage_trial);
                right.setBackgroundResource(0);
                right.setVisibility(View.VISIBLE);
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProviderFactory.getStatisticsProvider().onEvent("D08_homepage_cloud_intro_trail_cloud_storageStrategy","D08_homepage_cloud_intro_trail_cloud_storageStrategy");
                        requestDefaultStrategy();
                    }
                });
            }
        }
    };
}
