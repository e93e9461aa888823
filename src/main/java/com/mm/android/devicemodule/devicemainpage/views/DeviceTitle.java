/*
 * Header row for a device entry in the device list, showing the name, cloud, power, wifi and lock
 * status icons, and the more-options, play-all and add-AP buttons. setTitleMode resets these views
 * to a base state and then adjusts them for the device kind. The update* methods then fill in the
 * status icons, so they must run after setTitleMode, which hides them all. setOffline records the
 * offline flag that setDevName reads to add an offline suffix in non-DEFAULT modes. Each clickable
 * icon goes through one onClick, which reports position, childIndex and a ClickType to the
 * listener and drops fast repeat clicks.
 */
package com.mm.android.devicemodule.devicemainpage.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceAdapter;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;

public class DeviceTitle extends LinearLayout implements View.OnClickListener {
    protected TextView deviceNameText;

    protected ImageView moreOptionsImg;

    protected ImageView playAllImg;

    protected ImageView cloudStateImg;

    protected ImageView powerStateImg;

    protected ImageView wifiStateImg;

    protected ImageView lockStateImg;

    protected ImageView addApImg;

    protected LinearLayout stateIconContainer;

    protected TextView noChannelText;

    protected TitleMode titleMode = TitleMode.DEFAULT;

    /**
     * Passed unchanged to the listener with every click, together with childIndex.
     */
    protected int position = 0;

    protected int childIndex = 0;

    /**
     * Written by setOffline and read by setDevName, so setOffline must run first for the suffix to
     * appear.
     */
    protected boolean offline = false;

    protected DeviceAdapter.ChannelClickListener itemClickListener;

    public DeviceTitle(Context context) {
        super(context);
        init(context);
    }

    public DeviceTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflating with this as root attaches the layout's views directly as children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.device_list_item_title,this);

        bindViews();

        // Applies the DEFAULT mode so the first visibility state is consistent before any setter
        // runs.
        setTitleMode(titleMode);
    }

    private void bindViews(){
        stateIconContainer = findViewById(R.id.state_icon_container);
        deviceNameText = findViewById(R.id.device_name);
        moreOptionsImg = findViewById(R.id.more_options_img);
        playAllImg = findViewById(R.id.play_all_img);
        cloudStateImg = findViewById(R.id.cloud_state_img);
        powerStateImg = findViewById(R.id.power_state_img);
        wifiStateImg = findViewById(R.id.wifi_state_img);
        lockStateImg = findViewById(R.id.lock_state_img);
        addApImg = findViewById(R.id.add_ap_img);
        noChannelText = findViewById(R.id.no_channel_tip);

        moreOptionsImg.setOnClickListener(this);
        playAllImg.setOnClickListener(this);
        cloudStateImg.setOnClickListener(this);
        powerStateImg.setOnClickListener(this);
        wifiStateImg.setOnClickListener(this);
        lockStateImg.setOnClickListener(this);
        addApImg.setOnClickListener(this);
    }

    public void setItemClickListener(DeviceAdapter.ChannelClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public TitleMode getCurTitleMode(){
        return titleMode;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public void setChildIndex(int childIndex){
        this.childIndex = childIndex;
    }

    public void setTitleMode(TitleMode mode){
        // Each call first resets the views listed here, so a mode switch does not carry over
        // play-all dimming, the no-channel tip or hidden buttons from the previous mode.
        hideStateIcons();
        addApImg.setVisibility(GONE);
        playAllImg.setVisibility(GONE);
        playAllImg.setEnabled(true);
        playAllImg.setAlpha(1.0f);
        moreOptionsImg.setEnabled(true);
        moreOptionsImg.setAlpha(1.0f);
        moreOptionsImg.setVisibility(VISIBLE);
        stateIconContainer.setVisibility(VISIBLE);
        noChannelText.setVisibility(GONE);
        titleMode = mode;
        // Of the status icons, only DEFAULT shows one here (cloud); all others stay hidden until
        // an update call shows them.
        switch (titleMode){
            case ARC:
                addApImg.setVisibility(VISIBLE);
                break;
            case BELL:
                cloudStateImg.setVisibility(GONE);
                break;
            case NVR:
                playAllImg.setVisibility(VISIBLE);
                break;
            case NVR_DISABLE:
                playAllImg.setVisibility(VISIBLE);
                playAllImg.setEnabled(false);
                playAllImg.setAlpha(0.5f);
                break;
            case DEFAULT:
                moreOptionsImg.setVisibility(VISIBLE);
                cloudStateImg.setVisibility(VISIBLE);
                playAllImg.setVisibility(GONE);
                break;
            case NVR_NO_CHANNEL:
                // With no channels, the whole icon row is replaced by the no-channel tip.
                stateIconContainer.setVisibility(GONE);
                noChannelText.setVisibility(VISIBLE);
            default:
                break;
        }
    }

    public void setDevName(String devName){
        // Only the non-DEFAULT modes mark the name; for example "Cam1" becomes "Cam1 " followed by
        // the offline string, and an empty name shows just the offline string.
        if ( offline ) {
            switch (titleMode) {
                case ARC:
                case BELL:
                case NVR:
                case NVR_NO_CHANNEL:
                case NVR_DISABLE:
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(devName)) {
                        sb.append(devName).append(" ");
                    }
                    sb.append(getResources().getString(R.string.common_offline));
                    deviceNameText.setText(sb.toString());
                    break;
                case DEFAULT:
                    deviceNameText.setText(devName);
                    break;
                default:
                    break;
            }

        }else{
            deviceNameText.setText(devName);
        }
    }

    public void updateCloudState(String storageStatus, String expireTime, boolean support){
        // The cloud icon is hidden when cloud storage is unsupported or in the NVR, NVR_DISABLE
        // and BELL modes. Otherwise the status "using" picks the expiring or in-use icon, and any
        // other status, including null, shows the no-cloud icon.
        if (!support || titleMode == TitleMode.NVR || titleMode == TitleMode.NVR_DISABLE
                || titleMode == TitleMode.BELL){
            cloudStateImg.setVisibility(GONE);
        }else {
            cloudStateImg.setVisibility(VISIBLE);
            if (DHChannel.StorageStatus.using.name().equalsIgnoreCase(storageStatus)) {
                if (isExpiringSoon(DateUtils.parseToMillis(expireTime,"yyyyMMdd'T'HHmmss'Z'")) ) {
                    cloudStateImg.setImageResource(R.drawable.home_icon_quicklyexpire);

                } else {
                    cloudStateImg.setImageResource(R.drawable.home_icon_using);
                }
            }else {
                cloudStateImg.setImageResource(R.drawable.home_icon_nocloud);
            }

        }
    }

    private boolean isExpiringSoon(long time){
        // 259200000 ms is 72 hours. An expiry two days ahead returns true, while one already past
        // returns false and so shows the in-use icon.
        return time - System.currentTimeMillis() < 259200000L && time - System.currentTimeMillis() > 0;
    }

    public void updatePowerState(String chargeType, int powerLevel, String deviceStatus){
        DeviceMainPageHelper.setElectricIcon(powerStateImg, chargeType, powerLevel, deviceStatus, 0);
    }

    public void updateWifiState(String networkAccessType, String linkEnable, String intensity, String deviceStatus){
        wifiStateImg.setVisibility(VISIBLE);

        // Only the literal "offline", in any case, counts as offline; null or any other status
        // counts as online.
        boolean isOnline = !"offline".equalsIgnoreCase(deviceStatus);

        wifiStateImg.setEnabled(isOnline);
        wifiStateImg.setAlpha(isOnline ? 1.0f : 0.5f);

        // Offline wins first, then a missing access type disables the icon with a warning, then
        // LAN, SIM card and Wi-Fi are checked. An unmatched type leaves the image unchanged.
        if (!isOnline) {
            wifiStateImg.setImageResource(R.drawable.home_icon_nonetwork);
        }
        else if (TextUtils.isEmpty(networkAccessType)) {
            wifiStateImg.setEnabled(false);
            wifiStateImg.setImageResource(R.drawable.home_icon_wifi_warning);
        }
        else if( DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(networkAccessType)){
            wifiStateImg.setImageResource(R.drawable.home_icon_wirernetwork);
        }else if( DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(networkAccessType)){
            wifiStateImg.setImageResource(R.drawable.home_icon_wifi_datenetwork);
        }else if( DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(networkAccessType)){
            //显示信号强度
            updateWifiSignal(linkEnable,intensity,deviceStatus);
        }
    }

    public void updateWifiSignal(String linkEnable, String intensity, String deviceStatus){
        DeviceMainPageHelper.setWifiIcon(wifiStateImg, linkEnable, intensity, deviceStatus, 0);
    }

    public void updateLockState(String lockState, String deviceStatus){
        DeviceMainPageHelper.setDoorLockIcon(lockStateImg, deviceStatus, lockState);
    }

    /**
     * Applies the same visibility to both buttons whatever the mode, so it can show add-AP outside
     * ARC mode.
     */
    public void setActionBtnVisibile(int visibile){
        moreOptionsImg.setVisibility(visibile);
        addApImg.setVisibility(visibile);
    }

    public void setAddApEnabled(boolean enables){
        addApImg.setAlpha(enables?1f:0.5f);
        addApImg.setEnabled(enables);
    }

    public void hideStateIcons(){
        wifiStateImg.setVisibility(GONE);
        powerStateImg.setVisibility(GONE);
        cloudStateImg.setVisibility(GONE);
        lockStateImg.setVisibility(GONE);
    }

    public void setMoreIconVisibile(int visibile){
        moreOptionsImg.setVisibility(visibile);
    }

    public void hidePowerState(){
        powerStateImg.setVisibility(GONE);
    }

    public void hideWifiState(){
        wifiStateImg.setVisibility(GONE);
    }

    public void hideLockState(){
        lockStateImg.setVisibility(GONE);
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
        // Dimming the name depends on the mode at call time, so this should follow setTitleMode;
        // DEFAULT rows keep full opacity even when offline.
        if (offline) {
            switch (titleMode) {
                case ARC:
                case BELL:
                case NVR:
                case NVR_NO_CHANNEL:
                case NVR_DISABLE:
                    deviceNameText.setAlpha(0.5f);
                    break;
                case DEFAULT:
                    deviceNameText.setAlpha(1f);
                    break;
                default:
                    break;
            }
        }else {
            deviceNameText.setAlpha(1f);
        }


        // Add-AP is disabled and half transparent whenever the device is offline, whatever the
        // mode.
        if (offline) {
            addApImg.setEnabled(false);
            addApImg.setAlpha(0.5f);
        } else {
            addApImg.setEnabled(true);
            addApImg.setAlpha(1.0f);
        }
    }

    @Override
    public void onClick(View view){
        // Without a listener, or when UiUtils.isFastClick reports true, the click is dropped.
        if ( itemClickListener == null || UiUtils.isFastClick() ){
            return;
        }

        // Each icon id maps to one ClickType; clicks from any other view id are ignored.
        int i = view.getId();
        if ( i == R.id.more_options_img ) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.MORE_OPTIONS);
        } else if ( i == R.id.cloud_state_img ) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.CLOUD_STATE);
        } else if ( i == R.id.power_state_img ) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.POWER_STATE);
        } else if ( i == R.id.wifi_state_img ) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.WIFI_STATE);
        } else if ( i == R.id.play_all_img ) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.PLAY_ALL);
        } else if (i == R.id.add_ap_img){
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.ADD_ARC);
        } else if ( i == R.id.lock_state_img ) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.LOCK_STATE);
        }
    }

    public enum TitleMode{
        NVR,
        NVR_DISABLE,
        NVR_NO_CHANNEL,
        BELL,
        ARC,
        DEFAULT,
    }
}
