/*
 * Shows which share permissions a device channel or an access point carries, along with the friend
 * the share concerns. onViewCreated reads the ids from the arguments and resolves the channel or
 * access point from the device cache. It then starts the asynchronous share lookup, fills the
 * permission list and draws the screen straight away. The share lookup result feeds a second
 * friend lookup by user id, and each callback redraws the avatar or name views as its data
 * arrives. The share model is created per view and released in onDestroy.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.PowerInfo;
import com.android.business.friend.FriendInfo;
import com.android.business.friend.FriendManager2;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.deviceshare.p_share.ShareModel;
import com.mm.android.devicemanagermodule.deviceshare.p_share.ShareModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DevicePowerDetailFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {
    
    CommonTitle titleBar;
    
    ImageView friendImage;
    
    TextView sharePeople;
    
    TextView shareAccount;
    
    TextView shareName;
    
    GridView powerGrid;
    
    TextView powerTip;
    
    TextView peopleLabel;
    
    // 两种模式，一种为分享；一种为查看被分享
    private boolean shareMode;
    
    private DHChannel channel;
    
    private DHAp ap;
    
    private String deviceId;
    
    private String channelId;
    
    private String apId;
    
    private String nickName;
    
    private String userId;
    
    private String account;
    
    private String alias;
    
    private String userIcon;
    
    private FriendInfo friendInfo;
    
    /**
     * Permissions shown in the grid. buildPowerList fills it once, before the adapter is created,
     * in the order its checks run.
     */
    private List<PowerInfo> powerList = new ArrayList<PowerInfo>();
    
    /**
     * Holds "deviceType" when the arguments carry channel_id and "apType" when they carry ap_id.
     * It stays null when neither key is present, and then no lookup runs and the grid stays empty.
     */
    protected String idType;
    
    private BusinessHandler handler;
    
    protected ShareModel shareManager;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_detail, container, false);
        bindViews(view);
        return view;
    }
    
    private void bindViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        friendImage = (ImageView) view.findViewById(R.id.my_friend_image);
        sharePeople = (TextView) view.findViewById(R.id.share_people);
        shareAccount = (TextView) view.findViewById(R.id.share_account);
        shareName = (TextView) view.findViewById(R.id.share_name);
        powerGrid = (GridView) view.findViewById(R.id.power_grid);
        powerTip = (TextView) view.findViewById(R.id.power_layout);
        peopleLabel = (TextView) view.findViewById(R.id.share_layout);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls release on the model and clears the reference, so release runs at most once per
        // created model.
        if (shareManager != null) {
            shareManager.release();
            shareManager = null;
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareManager = new ShareModelImpl();
        Bundle args = getArguments();
        if (null != args) {
            deviceId = args.getString("device_id", "");
            // channel_id is checked first, so when both ids are present the screen describes the
            // channel.
            if (args.containsKey("channel_id")) {
                idType = "deviceType";
                channelId = args.getString("channel_id", "");
                channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
                // Without a cached channel there is nothing to describe, so the host activity is
                // closed and setup stops before any request or drawing.
                if (channel == null) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return;
                }
            } else if (args.containsKey("ap_id")) {
                apId = args.getString("ap_id");
                idType = "apType";
                ap = ProviderFactory.getDeviceCacheManager().getAp(deviceId, apId);
                if (ap == null) {
                    getActivity().finish();
                    return;
                }
            }
            // The lookup only starts here and its callbacks run later, so refreshView below first
            // draws with the user fields still unset.
            requestSharePower();
            buildPowerList();
            // A SHARE_STATE of 1 selects share mode. Any other value, including a missing key read
            // as 0, selects the view-shared mode.
            shareMode = args.getInt("SHARE_STATE") == 1 ? true : false;
            refreshView();
        }
    }
    
    private void requestSharePower() {
        // The handler is kept in a field, and each result is routed to handleShareInfo.
        handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handleShareInfo(msg);
            }
        };
        // Channels and access points use different model calls. Both paths open a progress dialog
        // that handleShareInfo or loadFriendInfo closes later.
        if (TextUtils.equals(idType, "deviceType")) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            shareManager.loadFriendInfo(deviceId, channelId, handler);
        } else if (TextUtils.equals(idType, "apType")) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            shareManager.loadFriendDetail(deviceId, apId, handler);
        }
    }
    
    private void handleShareInfo(Message msg) {
        // Results that arrive after the fragment is detached, or while its activity is finishing,
        // are dropped.
        if (isAdded() && !getActivity().isFinishing()) {
            // what == 1 carries a ShareFriendInfo in obj. Any other value carries an error code in
            // arg1, which is turned into a toast message.
            if (msg.what == 1) {
                ShareFriendInfo shareFriendInfo = (ShareFriendInfo) msg.obj;
                nickName = shareFriendInfo.getNickName();
                userId = shareFriendInfo.getUserId();
                account = shareFriendInfo.getAccount();
                userIcon = shareFriendInfo.getUserIcon();
                // The progress dialog stays open on this path, and loadFriendInfo closes it.
                loadFriendInfo();
                ImageLoader.getInstance().displayImage(userIcon, friendImage, ImageOptions.getUserHeadOptions());
            } else {
                dissmissProgressDialog();
                toast(ErrorMessages.getMessage(msg.arg1));
            }
        }
    }
    
    private void loadFriendInfo() {
        // With no user id there is no friend to look up, so only the dialog is closed.
        if (TextUtils.isEmpty(userId)) {
            dissmissProgressDialog();
        } else {
            FriendManager2.getInstance().getFriendInfo(userId, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isAdded() && !getActivity().isFinishing()) {
                        dissmissProgressDialog();
                        if (msg.what == 1) {
                            friendInfo = (FriendInfo) msg.obj;
                            if (null != friendInfo) {
                                // The friend record's alias and user name override the account
                                // taken from the share info, and alias then drives how
                                // updateNameViews lays out the labels.
                                alias = friendInfo.getAlias();
                                account = friendInfo.getUserName();
                            }
                            updateNameViews();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Each check passes a share function value to UiUtils along with the cached channel or access
     * point, and the same value is stored in the PowerInfo. Items appear in check order: a channel
     * that passes only 16 and 2 lists the item for 16 before the one for 2.
     */
    private void buildPowerList() {
        if (TextUtils.equals(idType, "deviceType")) {
            if (UiUtils.hasChannelShareFunction(channel, 16)) {
                powerList.add(new PowerInfo(R.drawable.rights_lookvideo, R.string.share_power_real_time, 16, true));
            }
            if (UiUtils.hasChannelShareFunction(channel, 1)) {
                powerList.add(new PowerInfo(R.drawable.rights_controlvideo, R.string.share_power_video_monitor, 1, true));
            }
            if (UiUtils.hasChannelShareFunction(channel, 4)) {
                powerList.add(new PowerInfo(R.drawable.rights_lookmessges, R.string.share_power_alarm_msg, 4, true));
            }
            if (UiUtils.hasChannelShareFunction(channel, 8)) {
                powerList.add(new PowerInfo(R.drawable.rights_lookcloudvideo, R.string.share_power_video_record, 8, true));
            }
            if (UiUtils.hasChannelShareFunction(channel, 2)) {
                powerList.add(new PowerInfo(R.drawable.rights_devicemanage, R.string.share_power_configure, 2, true));
            }
            if (UiUtils.hasChannelShareFunction(channel, 64)) {
                powerList.add(new PowerInfo(R.drawable.rights_cloudvideomanage, R.string.share_power_cloud_record_manager, 64, true));
            }
            if (UiUtils.hasChannelShareFunction(channel, 32)) {
                powerList.add(new PowerInfo(R.drawable.rights_looklocalvideo, R.string.share_power_local_video_record, 32, true));
            }
            if (UiUtils.hasChannelShareFunction(channel, 128)) {
                powerList.add(new PowerInfo(R.drawable.share_rights_vipseeting, R.string.share_power_senior_configure, 128, true));
            }
        } else if (TextUtils.equals(idType, "apType")) {
            if (UiUtils.hasApShareFunction(ap, 512)) {
                powerList.add(new PowerInfo(R.drawable.rights_partsmanage, R.string.share_power_ap_manager, 512, true));
            }
            if (UiUtils.hasApShareFunction(ap, 256)) {
                powerList.add(new PowerInfo(R.drawable.rights_lookmessges, R.string.share_power_ap_alarm_msg, 256, true));
            }
        }
    }
    
    private void refreshView() {
        // shareMode chooses between the share variant and the authorised variant for the title,
        // the tip and the people label strings.
        int titleId = shareMode ? R.string.share_power_share_detail_title : R.string.share_power_authoritied_detail_title;
        titleBar.initView(R.drawable.common_title_back, R.drawable.friend_detail_bg, titleId);
        titleBar.setOnTitleClickListener(this);
        
        ImageLoader.getInstance().displayImage(userIcon, friendImage, ImageOptions.getUserHeadOptions());
        updateNameViews();
        int strID = shareMode ? R.string.share_power_share_detail_tip : R.string.share_power_authoritied_detail_tip;
        powerTip.setText(strID);
        strID = shareMode ? R.string.share_power_share_people : R.string.share_power_author_people;
        peopleLabel.setText(strID);
        
        // The adapter receives powerList itself, which buildPowerList has already filled by this
        // point.
        DevicePowerAdapter powerAdapter = new DevicePowerAdapter(R.layout.item_select_power, powerList, getActivity());
        
        powerGrid.setAdapter(powerAdapter);
    }
    
    private void updateNameViews() {
        // With no alias, the nickname is the main label and the secondary line is hidden. With an
        // alias, e.g. alias "Dad" and nickname "lee88", the main label shows Dad and the secondary
        // line shows lee88 in the common_account_nickname_tip format.
        if (TextUtils.isEmpty(alias)) {
            shareName.setVisibility(View.INVISIBLE);
            sharePeople.setText(nickName);
        } else {
            shareName.setVisibility(View.VISIBLE);
            shareName.setText(getString(R.string.common_account_nickname_tip, nickName));
            sharePeople.setText(alias);
        }
        // INVISIBLE rather than GONE keeps the view's space, so the other labels do not shift when
        // the account is missing.
        if (!TextUtils.isEmpty(account)) {
            shareAccount.setText(account);
            shareAccount.setVisibility(View.VISIBLE);
        } else {
            shareAccount.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            // The right title button only does something once the friend lookup has produced a
            // FriendInfo.
            case CommonTitle.ID_RIGHT:
                openFriendDetail();
                break;
            default:
                break;
        }
    }
    
    private void openFriendDetail() {
        // The stored record is overwritten with the current account, user id, nickname and icon
        // before it is sent, and FRIEND_OPERABLE false is passed along with it.
        if (friendInfo != null) {
            friendInfo.setUserName(account);
            friendInfo.setUserId(userId);
            friendInfo.setNickName(nickName);
            friendInfo.setUserIcon(userIcon);
            Bundle bundle = new Bundle();
            bundle.putSerializable("FRIEND_INFO", friendInfo);
            bundle.putBoolean("FRIEND_OPERABLE", false);
            ARouter.getInstance().build("/app/activity/MyFriendDetailActivity").with(bundle).navigation();
        }
    }
    
    /**
     * Binds each PowerInfo to a grid cell using its icon and string resource ids.
     */
    public static class DevicePowerAdapter extends SimpleListAdapter<PowerInfo> {
        
        public DevicePowerAdapter(int layout, List<PowerInfo> mList, Context context) {
            super(layout, mList, context);
        }
        
        @Override
        public void bindView(ViewHolder holder, PowerInfo vm, int position, ViewGroup parent) {
            ImageView imageIconView = (ImageView) holder.findView(R.id.img);
            imageIconView.setImageResource(vm.getInconId());
            TextView typeView = (TextView) holder.findView(R.id.type);
            typeView.setText(vm.getStringId());
        }
    }
}
