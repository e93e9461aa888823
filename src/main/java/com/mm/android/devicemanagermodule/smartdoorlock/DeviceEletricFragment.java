/*
 * Shows the battery levels of a door lock and its camera for one channel. In onCreate the
 * CHANNEL_UUID argument is resolved through the channel cache, and the host activity is finished
 * if no channel comes back. Once the view exists, the title and the two rows are set up, then a
 * power query is sent for the channel's device serial code. The asynchronous callback either
 * stores the result in deviceEletricInfo and fills both rows, or toasts the message for the error
 * code carried in arg1.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * 门锁与摄像头电量展示界面
 */
public class DeviceEletricFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    private View rootView;
    private CommonTitle titleBar;
    private CommonItem lockEletricItem;
    private CommonItem cameraEletricItem;
    private DeviceEletricInfo deviceEletricInfo;

    private ChannelInfo channelInfo;

    /**
     * The launching intent's extras become the fragment arguments, so the caller must put
     * CHANNEL_UUID in the intent. An intent with no extras gives null arguments, leaves
     * channelInfo null and ends the activity in onCreate.
     */
    public static DeviceEletricFragment newInstance(Intent intent) {
        DeviceEletricFragment fragment = new DeviceEletricFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("CHANNEL_UUID")) {
            String channelUuid = bundle.getString("CHANNEL_UUID");
            try {
                channelInfo = ProviderManager.getChannelCacheProvider().getChannel(channelUuid);
            } catch (BusinessException ex) {
                ex.printStackTrace();
            }
        }

        // Finishing the activity does not stop this method. requestEletricInfo checks channelInfo
        // again, so no request is sent if view setup still runs.
        if (channelInfo == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_eletric_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initLockItem();
        initCameraItem();
        // The request goes out last because its callback writes into the two rows set up just
        // above.
        requestEletricInfo();
    }

    private void initTitle(){
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_device_electric_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void initLockItem(){
        lockEletricItem = (CommonItem) rootView.findViewById(R.id.lock_eletric);
        lockEletricItem.setTitle(R.string.device_manager_lock_eletric_title);
        lockEletricItem.setSubVisible(false);
        lockEletricItem.setBottomLineLeftMargin(15);
    }

    private void initCameraItem(){
        cameraEletricItem = (CommonItem) rootView.findViewById(R.id.camera_eletric);
        cameraEletricItem.setTitle(R.string.device_manager_camera_eletric_title);
        cameraEletricItem.setSubVisible(false);
        cameraEletricItem.setBottomLineVisible(false);
    }

    private void requestEletricInfo(){
        if (channelInfo == null) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager
                .getDeviceProvider()
                .getPower(channelInfo.getDeviceSnCode(), new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The reply can arrive after the fragment has been detached; returning
                        // here keeps the callback from touching the dialog, the views or a missing
                        // activity.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        dissmissProgressDialog();
                        // A what of 1 means success, with a DeviceEletricInfo in obj. Any other
                        // value carries an error code in arg1.
                        if (msg.what == 1) {
                            deviceEletricInfo = (DeviceEletricInfo) msg.obj;
                            showEletricInfo();
                        } else {
                            toast(ErrorMessages.getMessage(msg.arg1));
                        }
                    }
                });
    }

    private void showEletricInfo(){
        // The level stays 0 when the string is not an integer, including null, because
        // Integer.valueOf throws NumberFormatException for both. For example "85" shows "85%",
        // "abc" shows "0%", and "-1" parses but is clamped to "0%". Values above 100 are shown
        // unchanged.
        int lockEletric = 0;
        try{
            lockEletric = Integer.valueOf(deviceEletricInfo.getAlkElec());
        }catch (NumberFormatException e){
            // ignore
        }
        if (lockEletric >= 0){
            lockEletricItem.setName(lockEletric+"%");
        }else{
            lockEletricItem.setName("0%");
        }

        // Same parsing and clamping as for the lock, applied to the camera value.
        int cameraEletric = 0;
        try{
            cameraEletric = Integer.valueOf(deviceEletricInfo.getLitElec());
        }catch (NumberFormatException e){
            // ignore
        }
        if (cameraEletric >= 0){
            cameraEletricItem.setName(cameraEletric+"%");
        }else{
            cameraEletricItem.setName("0%");
        }
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i){
            case CommonTitle.ID_LEFT:
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }
}
