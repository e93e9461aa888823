/*
 * Lists scanned Wi-Fi networks, showing each network's SSID next to a signal icon. The icon's bar
 * count comes from the network's intensity value, and it gets a lock variant unless the network's
 * auth type is open.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

import java.util.List;

public class WifiListAdapter extends SimpleListAdapter<WifiInfo> {
    public WifiListAdapter(int itemLayoutId, List<WifiInfo> items, Context context) {
        super(itemLayoutId, items, context);
    }

    @Override
    public void bindView(ViewHolder holder, WifiInfo data, int position, ViewGroup parent) {
        TextView ssidText = (TextView) holder.findView(R.id.wifi_ssid);
        ImageView qualityImg = (ImageView) holder.findView(R.id.wifi_quality_icon);

        ssidText.setText(data.getSSID());
        // Intensity maps to icons as follows: below 2 shows no bars, 2 shows one bar, 3 shows two
        // bars, and 4 or more shows three bars.
        int intensity = data.getIntensity();
        if(intensity < 2){
            // Only a case-insensitive "OPEN" auth type gets the unlocked icon. For example, a
            // network with intensity 3 and a WPA2 auth string gets the two-bar lock icon.
            qualityImg.setImageResource("OPEN".equalsIgnoreCase(data.getAuth()) ? R.drawable.devicedetail_wifi_nosingal: R.drawable.devicedetail_wifi_nosingal_lock);
        }else if(intensity < 3){
            qualityImg.setImageResource("OPEN".equalsIgnoreCase(data.getAuth()) ? R.drawable.devicedetail_wifi_1singal : R.drawable.devicedetail_wifi_1singal_lock);
        }else if(intensity < 4){
            qualityImg.setImageResource("OPEN".equalsIgnoreCase(data.getAuth()) ? R.drawable.devicedetail_wifi_2singal : R.drawable.devicedetail_wifi_2singal_lock);
        }else{
            qualityImg.setImageResource("OPEN".equalsIgnoreCase(data.getAuth()) ? R.drawable.devicedetail_wifi_3singal : R.drawable.devicedetail_wifi_3singal_lock);
        }
    }
}
