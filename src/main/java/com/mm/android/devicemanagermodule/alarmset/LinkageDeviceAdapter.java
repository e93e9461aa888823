/*
 * Shows candidate linkage devices in a plain list, marks the current one with a tick icon, and
 * lets only eligible rows pass the item and its position to the owner's LinkageClickListener. Each
 * bind resets the row's click listener and background before deciding, so a reused row keeps no
 * state from a previous item.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.LinkageDeviceInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class LinkageDeviceAdapter extends SimpleListAdapter<LinkageDeviceInfo>{

    private LinkageClickListener listener;

    public LinkageDeviceAdapter(int layoutId, List<LinkageDeviceInfo> datas, Context context, LinkageClickListener listener) {
        super(layoutId, datas, context);
        this.listener = listener;
    }


    @Override
    public void bindView(ViewHolder holder, final LinkageDeviceInfo info, final int postion, ViewGroup contentView) {
        if (postion == 0) {
            holder.findView(R.id.cam_line).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.cam_line).setVisibility(View.VISIBLE);
        }

        ImageView tickView = ((ImageView)holder.findView(R.id.icon));
        if(info.isCurrentIndex()){
            tickView.setVisibility(View.VISIBLE);
        }else{
            tickView.setVisibility(View.GONE);
        }

        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.content_layout);
        layout.setOnClickListener(null);
        layout.setBackgroundResource(R.drawable.my_menu_selector_bg);
        // A row is not clickable if it is offline, not enabled, linked while not current, or
        // current but not PTZ; at the linkage maximum it stays clickable only as the current PTZ
        // entry. Example: a current, enabled, online PTZ entry at the maximum passes every test
        // and gets a listener.
        if((info.isLinkageMax() && (!info.isCurrentIndex() || !info.isPTZ()))
            || !info.isEnable()
            || (info.isLinkage() && !info.isCurrentIndex())
            || (info.isCurrentIndex() && !info.isPTZ())
            || !info.isOnLine()){
            layout.setEnabled(false);
        }else{
            layout.setEnabled(true);
            layout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onLinkageClick(info, postion);
                    }
                }
            });
        }

        // A current non-PTZ row is re-enabled after the check above but still has no click
        // listener, and it gets its own background.
        if(info.isCurrentIndex() && !info.isPTZ()){
            layout.setEnabled(true);
            layout.setBackgroundResource(R.drawable.leba_bg_single_unselected);
        }

        TextView infoNameText = (TextView) holder.findView(R.id.linkage_channel_name);
        infoNameText.setText(info.getName());
    }

    /**
     * Called only from the content click of rows that passed the eligibility check.
     */
    interface LinkageClickListener{
        public void onLinkageClick(LinkageDeviceInfo deviceInfo, int position);
    }

}
