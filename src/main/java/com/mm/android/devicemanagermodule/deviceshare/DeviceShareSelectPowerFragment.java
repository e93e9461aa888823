/*
 * Lets the user pick which permissions to grant when sharing a device channel or an ap with
 * friends given in the fragment arguments, then sends the share request. readArguments decides the
 * share type and fills powerInfos with title rows and permission rows. The inner adapter draws
 * that same list, and onItemClick toggles the selected flag on its entries. submitShare folds the
 * selected rows' values into one function value, copies it onto each friend and sends the request
 * through the channel provider or the share model. handleShareResult closes the screen on success.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.PowerInfo;
import com.android.business.provider.ProviderManager;
import com.android.business.util.DeviceInfoConverter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.deviceshare.p_share.ShareModel;
import com.mm.android.devicemanagermodule.deviceshare.p_share.ShareModelImpl;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分享  选择权限
 */
public class DeviceShareSelectPowerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    ListView powerListView;
    TextView shareButton;
    TextView tipView;
    protected ShareModel powerShareService;
    private PowerInfoAdapter powerAdapter;
    /**
     * PowerInfoAdapter holds this same list, so changing an entry's selected flag and calling
     * notifyDataSetChanged redraws that row.
     */
    private List<PowerInfo> powerInfos = new ArrayList<>();

    /**
     * Friends to share with, read from the arguments; submitShare iterates it, so it must be set
     * before the share button is used.
     */
    private List<ShareFriendInfo> friends;

    private String channelId;
    private String deviceId;
    private String apId;

    /**
     * Holds one of the SHARE_TYPE values, or stays null when the arguments carry neither
     * channel_id nor ap_id; then no rows are added and submitShare sends no request.
     */
    protected String shareType;
    private BusinessHandler callback;

    /**
     * Values for shareType: deviceType sends the share through the channel provider, apType
     * through the share model.
     */
    interface SHARE_TYPE{
        String DEVICE_TYPE = "deviceType";
        String AP_TYPE = "apType";
    }

    public DeviceShareSelectPowerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_power, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        powerListView = (ListView) view.findViewById(R.id.power_listview);
        // The layout inflated here is added as the list's header, so it sits above the first row
        // and each list position is one more than its index in powerInfos; it is added here,
        // before setAdapter runs in onViewCreated.
        View footView = LayoutInflater.from(ProviderFactory.getAPPProvider().getAppContext()).inflate(
                R.layout.select_power_40_list_footer, null);
        powerListView.addHeaderView(footView);
        tipView = (TextView) footView.findViewById(R.id.tv_tip);
        shareButton = (TextView) view.findViewById(R.id.tv_share_ok);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_share_ok){
            submitShare();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share model created in readArguments; nulling it stops a later call from
        // releasing it again.
        if(powerShareService != null){
            powerShareService.release();
            powerShareService = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has called initViews, which readArguments relies on because it
        // writes the tip text into tipView.
        readArguments();
        titleBar.initView(R.drawable.common_title_back, 0, R.string.share_select_power_title);
        titleBar.setOnTitleClickListener(this);
        // The adapter gets the same list object that readArguments has just filled.
        powerAdapter = new PowerInfoAdapter(powerInfos, getActivity());
        powerListView.setOnItemClickListener(this);
        powerListView.setAdapter(powerAdapter);
    }

    /**
     * 提取传递过来的参数
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            //要分享的好友
            friends = (List<ShareFriendInfo>) bundle.getSerializable("DEVICE_SHARE_FRIEND");

            deviceId = bundle.getString("device_id", "");
            // channel_id is checked first, so arguments holding both keys are treated as a device
            // share.
            if(bundle.containsKey("channel_id")){
                channelId = bundle.getString("channel_id", "");
                shareType = SHARE_TYPE.DEVICE_TYPE;
            }else if(bundle.containsKey("ap_id")){
                apId  = bundle.getString("ap_id", "");
                shareType = SHARE_TYPE.AP_TYPE;
            }

            powerShareService = new ShareModelImpl();

            if(SHARE_TYPE.DEVICE_TYPE.equalsIgnoreCase(shareType)){
                //权限
                powerInfos.add(new PowerInfo(0, R.string.share_power_video_related, 0,false));
                // Value 16 starts selected and onItemClick refuses to toggle it, so this
                // permission is always in the shared value.
                powerInfos.add(new PowerInfo(R.drawable.rights_lookvideo_select, R.string.share_power_real_time, 16, true));
                powerInfos.add(new PowerInfo(R.drawable.rights_controlvideo_select, R.string.share_power_video_monitor, 1, true));
                powerInfos.add(new PowerInfo(0, R.string.share_power_ms_related,0,false));
                powerInfos.add(new PowerInfo(R.drawable.rights_lookmessges_select, R.string.share_power_alarm_msg, 4, true));
                powerInfos.add(new PowerInfo(R.drawable.rights_lookcloudvideo_select, R.string.share_power_video_record, 8,true));
                powerInfos.add(new PowerInfo(R.drawable.rights_looklocalvideo_select, R.string.share_power_local_video_record, 32, false));
                powerInfos.add(new PowerInfo(0, R.string.share_power_manager_related,0, false));
                powerInfos.add(new PowerInfo(R.drawable.rights_devicemanage_select, R.string.share_power_configure, 2,false));
                powerInfos.add(new PowerInfo(R.drawable.rights_cloudvideomanage_select, R.string.share_power_cloud_record_manager, 64,false));
                tipView.setText(R.string.share_select_power_tip);

            }else if(SHARE_TYPE.AP_TYPE.equalsIgnoreCase(shareType)){
                // The ap list has three rows, so only position 0 is a title position in
                // getItemViewType; 512 and 256 start selected and are locked like 16.
                powerInfos.add(new PowerInfo(0, R.string.share_power_ap_related, 0, false));
                powerInfos.add(new PowerInfo(R.drawable.rights_partsmanage_select, R.string.share_power_ap_manager, 512, true));
                powerInfos.add(new PowerInfo(R.drawable.rights_lookmessges_select, R.string.share_power_ap_alarm_msg, 256, true));
                tipView.setText(R.string.share_select_power_tip_ap);
            }
        }
    }

    /**
     * 提交设备分享
     */
    public void submitShare() {
        // Starts at 0 and folds in each selected row's value through addFlagBit; title rows have
        // value 0 and are never selected. With the device defaults the selected values are 16, 1,
        // 4 and 8, each a separate bit.
        int function = 0;
        for (PowerInfo powerInfo : powerInfos) {
            function = powerInfo.isSelected() ? DeviceInfoConverter.addFlagBit(powerInfo.getFunction(), function) : function;
        }
        List<ShareFriendInfo> shareFriendInfos = new ArrayList<>();
        for (ShareFriendInfo friend : friends) {
            ShareFriendInfo shareFriendInfo = new ShareFriendInfo();
            shareFriendInfo.setUserId(friend.getUserId());
            // Activation time is in seconds, not milliseconds; every friend gets the same
            // permission value and the add operation.
            shareFriendInfo.setActiveTime(System.currentTimeMillis() / 1000);
            shareFriendInfo.setAccount(friend.getAccount());
            shareFriendInfo.setFunction(function);
            shareFriendInfo.setOpreation(ShareFriendInfo.Opreation.add);
            shareFriendInfos.add(shareFriendInfo);
        }
        //发送分享请求
        if(TextUtils.equals(shareType, SHARE_TYPE.DEVICE_TYPE)){
            // The progress dialog shown here is dismissed in handleShareResult once a reply
            // arrives and the fragment is still attached.
            showProgressDialog(R.layout.common_progressdialog_layout);
            ProviderManager.getChannelProvider().shareChannel(deviceId, channelId, shareFriendInfos, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleShareResult(msg);
                }
            });
        }else if(TextUtils.equals(shareType, SHARE_TYPE.AP_TYPE)){
            showProgressDialog(R.layout.common_progressdialog_layout);
            callback = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleShareResult(msg);
            }
        };
            powerShareService.addShareFriends(deviceId, apId, shareFriendInfos, callback);
        }
    }

    private void handleShareResult(Message msg){
        // Ignores the reply when the fragment is no longer added or its activity is closing;
        // isAdded is checked first so getActivity is not used while detached.
        if (isAdded() && !getActivity().isFinishing()) {
            dissmissProgressDialog();
            switch (msg.what) {
                // what 1 means success: the activity returns RESULT_OK to its caller and closes.
                // Any other code shows a failure toast and keeps the screen open for another try.
                case 1: {
                    toast(R.string.share_device_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
                }
                default: {
                    toast(R.string.share_device_fail);
                    break;
                }
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id){
            // The back button on the title bar closes the hosting activity when there is one.
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header view added, the ListView wraps this adapter, so the type lookup uses the
        // list position as it comes; title rows report type 1 and are ignored.
        if(parent.getAdapter().getItemViewType(position) == 1){
            return;
        }
        // Turns the list position into an index in powerInfos by skipping the header, and a tap on
        // the header gives -1, which the range check rejects. Example: list position 3 gives index
        // 2, the row with value 1, which is toggled.
        position --;
        if(position < 0 || powerInfos.size() <= position){
            return;
        }
        int function = powerInfos.get(position).getFunction();
        // Rows with value 16, 512 or 256 are fixed and cannot be unselected.
        if(function == 16 || function == 512 || function == 256){
            return;
        }
        boolean isSelected = powerInfos.get(position).isSelected();
        powerInfos.get(position).setSelected(!isSelected);
        powerAdapter.notifyDataSetChanged();
    }

    /**
     * Draws two row layouts from one list: getItemViewType picks the layout by position and stores
     * it in layoutRes, which is why getView calls it before the base class builds the row.
     */
    public class PowerInfoAdapter extends SimpleListAdapter<PowerInfo> {

        public PowerInfoAdapter(List<PowerInfo> list, Context cxt) {
            // Layout 0 is only a starting value; getItemViewType sets the real layout for each
            // position.
            super(0, list, cxt);
        }

        @Override
        public void bindView(ViewHolder holder, PowerInfo t, int i, ViewGroup parent) {

            int type = getItemViewType(i);
            if(type == 0){
                boolean isSelected = t.isSelected();

                ((ImageView) holder.findView(R.id.img)).setImageResource(t.getInconId());
                ((TextView) holder.findView(R.id.type)).setText(t.getStringId());
                ImageView selectStatus = (ImageView) holder.findView(R.id.iv_select_status);
                selectStatus.setSelected(isSelected);
                TextView defaultStatus = (TextView) holder.findView(R.id.tv_select_default);

                // Value 16 hides the check (INVISIBLE keeps its space) and shows no default label;
                // 512 and 256 hide the check but show the default label; other rows show a check
                // that can be toggled.
                if(t.getFunction() == 16){
                    selectStatus.setVisibility(View.INVISIBLE);
                    defaultStatus.setVisibility(View.GONE);
                }else if(t.getFunction() == 512 || t.getFunction() == 256 ){
                    selectStatus.setVisibility(View.INVISIBLE);
                    defaultStatus.setVisibility(View.VISIBLE);
                }else {
                    selectStatus.setVisibility(View.VISIBLE);
                    defaultStatus.setVisibility(View.GONE);
                }

            }else {
                ((TextView) holder.findView(R.id.title)).setText(t.getStringId());
            }

        }

        @Override
        public int getViewTypeCount(){
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Title positions are fixed at 0, 3 and 7 to match the device list built in
            // readArguments; the ap list only reaches position 2.
            if(position == 0 || position == 3 || position == 7){
                layoutRes = R.layout.item_select_power_40_title;
                return 1;
            }else {
                layoutRes = R.layout.item_select_power_40;
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // selects the item layout before the view is built
            getItemViewType(position);
            return super.getView(position, convertView, parent);
        }
    }
}
