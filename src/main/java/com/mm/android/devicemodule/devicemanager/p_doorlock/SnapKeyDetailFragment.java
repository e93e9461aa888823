/*
 * Shows one snap key's details and offers share and delete. The key item and the key, device and
 * channel ids arrive as fragment arguments. They are read on creation, and when both the device
 * and channel ids are present the channel is checked for senior configuration. onCreateView binds
 * the views and fills them from the item; the delete icon and share button appear only when the
 * key is usable and the channel is configurable. Confirming delete swaps this fragment for a
 * SnapKeyWaitingFragment in the same container.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.ISnapKeyItem;
import com.mm.android.devicemodule.devicemanager.entity.SnapKeyItem;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 *@ Description:智能门锁--秘钥设置
 */

public class SnapKeyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.CommonTitleListener {
    /**
     * Declared as the interface but filled from the SnapKeyItem argument. It is null when that
     * argument is absent, and then bindData leaves the views as laid out.
     */
    private ISnapKeyItem snapKeyItem;
    private String snapKeyId;
    private String deviceId;
    private String channelId;
    /**
     * Stays false unless checkSeniorConfigure finds the function. While false, the delete icon and
     * share button stay hidden.
     */
    private boolean seniorConfigurable;
    public CommonTitle titleBar;
    public TextView snapKeyText;
    public TextView keyNameView;
    private TextView statusNameView;
    public TextView statusView;
    public TextView createTimeView;
    public TextView expiredTimeView;
    public TextView expiredTimeNameView;
    public RelativeLayout expiredTimeLayout;
    public Button shareButton;
    public View mainPageView;
    /**
     * Created only when both the device and channel ids are non-empty.
     */
    private DeviceModelImpl deviceModel;
    
    /**
     * The argument keys match the extras that SnapKeyDetailActivity reads, so the values pass
     * straight through.
     */
    public static SnapKeyDetailFragment newInstance(SnapKeyItem item,String snapKeyInfoId,String deviceId,String channelId){
        SnapKeyDetailFragment fragment = new SnapKeyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SNAP_KEY_INFO",item);
        bundle.putString("SNAP_KEY_INFO_ID",snapKeyInfoId);
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, before onCreateView calls bindData, so
        // seniorConfigurable is already known when the buttons' visibility is set.
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Each key is read only if present; a missing key leaves its field null.
        if (bundle != null && bundle.containsKey("SNAP_KEY_INFO")){
            snapKeyItem = (SnapKeyItem) bundle.getSerializable("SNAP_KEY_INFO");
        }
        if (bundle != null && bundle.containsKey("SNAP_KEY_INFO_ID")){
            snapKeyId = bundle.getString("SNAP_KEY_INFO_ID");
        }
        if (bundle != null && bundle.containsKey("device_id")){
            deviceId = bundle.getString("device_id");
        }
        if (bundle != null && bundle.containsKey("channel_id")){
            channelId = bundle.getString("channel_id");
        }
        // Without both ids no model is made, and seniorConfigurable keeps its default of false.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(channelId)) {
            deviceModel = new DeviceModelImpl();
            checkSeniorConfigure();
        }
    }

    private void checkSeniorConfigure() {
        DHChannel channel = deviceModel.getChannel(deviceId, channelId);
        // True only if the channel exists, has an ability value, and DeviceChecks reports the
        // seniorConfigure function. A missing channel gives false.
        seniorConfigurable = channel != null && channel.getAbility() != null
                && DeviceChecks.hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_snap_key_detail_layout, container,false);
        bindViews(rootView);
        bindData(snapKeyItem);
        return rootView;
    }

    private void bindViews(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.snap_key_detail_title);
        titleBar.initView(R.drawable.mobile_common_title_back,R.drawable.common_title_delete_selector,R.string.device_manager_snap_key_detail);
        // The delete icon is set up but hidden until bindData decides whether it may show.
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(this);
        snapKeyText = (TextView)rootView.findViewById(R.id.tv_snapkey);
        keyNameView = (TextView)rootView.findViewById(R.id.tv_key_name);
        statusNameView = (TextView)rootView.findViewById(R.id.tv_status_name);
        // The colon is stripped from the shared label string, as bindData also does for the
        // expired time label. This uses getActivity, so it needs the fragment to be attached.
        statusNameView.setText(getActivity().getResources().getString(R.string.device_manager_snap_key_status).replace(":",""));
        statusView = (TextView)rootView.findViewById(R.id.tv_status);
        createTimeView = (TextView)rootView.findViewById(R.id.tv_create_time);
        expiredTimeView = (TextView)rootView.findViewById(R.id.tv_used_expired_time);
        expiredTimeNameView = (TextView)rootView.findViewById(R.id.tv_used_expired_time_name);
        expiredTimeLayout = (RelativeLayout)rootView.findViewById(R.id.expired_time_rl);
        shareButton = (Button) rootView.findViewById(R.id.share_btn);
        mainPageView = rootView.findViewById(R.id.mainpage);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_btn){
            shareSnapKey();
        }
    }

    private void bindData(ISnapKeyItem snapKeyItem){
        // With a null item nothing is set, so the delete icon stays hidden as bindViews left it.
        if (snapKeyItem != null){
            titleBar.setVisibleRight(snapKeyItem.isCanUse() && seniorConfigurable ? View.VISIBLE : View.GONE);
            snapKeyText.setText(snapKeyItem.getSnapKey());
            // A colour id of 0 keeps the layout's text colour.
            if (snapKeyItem.getStringColorId() != 0) {
                snapKeyText.setTextColor(getResources().getColor(snapKeyItem.getStringColorId()));
            }
            keyNameView.setText(snapKeyItem.getSnapKeyName());
            // A status id of 0 means no status text. TextView.setText(int) with 0 would find no
            // resource, so an empty string is set instead.
            if (snapKeyItem.getStatusStrId() == 0) {
                statusView.setText("");
            } else {
                statusView.setText(snapKeyItem.getStatusStrId());
            }
            createTimeView.setText(snapKeyItem.getUnUsedTimeStr(true));
            expiredTimeNameView.setText(getActivity().getResources().getString(R.string.device_manager_snap_key_expired_time).replace(":",""));
            expiredTimeView.setText(snapKeyItem.getExpiredTimeStr(true));
            // Share appears under the same condition as the delete icon: the key is usable and the
            // channel is configurable.
            shareButton.setVisibility(snapKeyItem.isCanUse() && seniorConfigurable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onCommonTitleClick(int index) {
        // Back finishes the host activity, and the right delete icon asks for confirmation first.
        switch (index){
            case CommonTitle.ID_LEFT:
                if (getActivity() != null){
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    private void shareSnapKey(){
        // Shares the key text as currently displayed together with the main page view. What is
        // sent is up to the provider.
        ProviderFactory.getDHDeviceCustomProvider().shareSnapKey(getActivity(),mainPageView,snapKeyText.getText().toString());
    }
    
    public void showDeleteDialog(){
        new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_hint)
                .setMessage(R.string.device_manager_snap_key_dialog_message)
                .setPositiveButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // Confirm replaces the detail with the waiting screen; cancel only closes
                        // the dialog.
                        showWaitingFragment();
                    }
                })
                .setNegativeButton(R.string.common_cancel,null)
                .create().show(getActivity().getSupportFragmentManager(),"LCAlertDialog");
    }

    private void showWaitingFragment() {
        // Only the key id and the device id are passed on; the channel id is not.
        SnapKeyWaitingFragment fragment = SnapKeyWaitingFragment.newResetInstance(snapKeyId, deviceId);
        if (getFragmentManager() != null) {
            // commitAllowingStateLoss lets the swap go through even after state has been saved,
            // though it may then be lost on restore. No back stack entry is added, so back reaches
            // the waiting fragment through SnapKeyDetailActivity's key handling.
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left,R.anim.slide_left_back_in,R.anim.slide_right_back_out)
                    .hide(this).replace(R.id.comment, fragment).commitAllowingStateLoss();
        }
    }
}
