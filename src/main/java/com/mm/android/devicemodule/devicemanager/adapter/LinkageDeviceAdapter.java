/*
 * Lists the channels that can be linked to the current one. For each row it sets a divider, a
 * marker icon, a name and a click handler. A single compound condition decides which rows are
 * tappable, and taps are forwarded to OnLinkageClickListener with the item and its position.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.LinkageDeviceInfo;

import java.util.List;

public class LinkageDeviceAdapter extends SimpleListAdapter<LinkageDeviceInfo> {
    private OnLinkageClickListener listener;

    public LinkageDeviceAdapter(int itemLayoutId, List<LinkageDeviceInfo> items, Context context, OnLinkageClickListener listener) {
        super(itemLayoutId, items, context);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final LinkageDeviceInfo data, final int position, ViewGroup parent) {
        // The first row has no divider line above it.
        if(position == 0){
            holder.findView(R.id.cam_line).setVisibility(View.GONE);
        }else{
            holder.findView(R.id.cam_line).setVisibility(View.VISIBLE);
        }
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        // The marker shows for the current channel and for channels already linked.
        if(data.isCurrentIndex() || data.isLinkage()){
            icon.setVisibility(View.VISIBLE);
        }else {
            icon.setVisibility(View.GONE);
        }


        RelativeLayout itemLayout = (RelativeLayout) holder.findView(R.id.content_layout);
        // The old handler is removed first because row views are reused.
        itemLayout.setOnClickListener(null);
        itemLayout.setBackgroundResource(com.mm.android.devicemodule.R.drawable.common_list_item_bg_selector);
        // A row is tappable only when it is enabled and online, is not the current channel unless
        // that channel is PTZ, and is the current channel whenever it is already linked or the
        // linkage limit is reached. For example, an online, enabled PTZ current channel stays
        // tappable at the limit, while an already linked channel that is not the current one is
        // not.
        if (!(data.isLinkageMax() && (!data.isCurrentIndex() || !data.isPTZ())) && data.isEnable() && !(data.isLinkage() && !data.isCurrentIndex()) && !(data.isCurrentIndex() && !data.isPTZ()) && data.isOnLine()) {
            itemLayout.setEnabled(true);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLinkageClick(data, position);
                    }
                }
            });
        } else {
            itemLayout.setEnabled(false);
        }
        // additional action when ip channel is not a PTZ channel
        if (data.isCurrentIndex() && !data.isPTZ()) {
            itemLayout.setEnabled(true);
            itemLayout.setBackgroundResource(com.mm.android.devicemodule.R.drawable.common_list_item_bg_n);
        }
        TextView channelNameTv = (TextView) holder.findView(R.id.linkage_channel_name);
        channelNameTv.setText(data.getName());
    }

    public interface OnLinkageClickListener {
        void onLinkageClick(LinkageDeviceInfo item, int pos);
    }

}
