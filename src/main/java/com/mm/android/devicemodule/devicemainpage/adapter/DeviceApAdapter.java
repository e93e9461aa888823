/*
 * Binds each DHAp to a row built from dev_list_ap_child_item: the ap name, a type icon, a share
 * badge, and either an offline label or the armed/disarmed status text. The row's size is then set
 * from the screen width. The base adapter calls bindItem once per item with its position. Every
 * view's visibility is set on both branches because holders are reused, so a row must not keep a
 * badge or label from an earlier item.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.adapter.CommonRecyclerViewAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonRecyclerViewHolder;
import com.mm.android.mobilecommon.entity.device.DHAp;

/**
 * This class is used to adapte the list to implement recycleview that shows the aps of a device.
 */

public class DeviceApAdapter extends CommonRecyclerViewAdapter<DHAp> {

    /**
     * Starts at 0 and is read and written only through getSelectedIndex and setSelectedIndex.
     */
    int selectedIndex = 0;

    public DeviceApAdapter(RecyclerView recyclerView) {
        // Hands the row layout to the base adapter, which inflates it for each item.
        super(recyclerView, R.layout.dev_list_ap_child_item);
    }

    @Override
    public void bindItem(CommonRecyclerViewHolder viewHolder, DHAp dhAp, int position) {

        TextView alName = viewHolder.findView(R.id.ap_txt);
        TextView alOffline = viewHolder.findView(R.id.ap_offline_txt);
        TextView alStatus = viewHolder.findView(R.id.ap_defend_txt);
        ImageView sharedImg = viewHolder.findView(R.id.ap_share_img);
        ImageView alImg = viewHolder.findView(R.id.ap_img);

        alName.setText(dhAp.getApName());
        alImg.setImageResource(DeviceMainPageHelper.getAPIconId(dhAp.getApType()));

        // 分享
        if(dhAp.isShared() || dhAp.hasSharedToOthers()) {
            sharedImg.setVisibility(View.VISIBLE);
            // hasSharedToOthers takes priority over isShared, so an ap that is both shared in and
            // shared out gets the outgoing share icon.
            int shareImg = dhAp.hasSharedToOthers() ? R.drawable.home_icon_parts_share : R.drawable.home_icon_share_in;
            sharedImg.setImageResource(shareImg);
        }else {
            // GONE rather than INVISIBLE, so the badge's space collapses for unshared aps.
            sharedImg.setVisibility(View.GONE);
        }

        // 在线还是离线
        if("offline".equalsIgnoreCase(dhAp.getDhDevice().getStatus()) || DHAp.ApStatus.offline.name().equals(dhAp.getApStatus())) {
            // Reached when either the parent device or the ap is offline. The device status is
            // compared case-insensitively with "offline", while the ap status must equal the enum
            // name exactly.
            alName.setTextColor(context.getResources().getColor(R.color.c42));
            alOffline.setVisibility(View.VISIBLE);
            alStatus.setVisibility(View.GONE);
        }else {
            alName.setTextColor(context.getResources().getColor(R.color.c40));
            alOffline.setVisibility(View.GONE);
            alStatus.setVisibility(View.VISIBLE);
            // 布防或撤防状态
            int resId = DeviceMainPageHelper.getApStatusStringRes(dhAp);
            if (resId == R.string.mobile_common_disarmed) {
                alStatus.setTextColor(context.getResources().getColor(R.color.c41));
            } else {
                alStatus.setTextColor(context.getResources().getColor(R.color.c10));
            }
            alStatus.setText(resId);
        }

        // 设置布局margin
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        float scale = this.context.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cast applies before the multiplication, so the division is integer division. For
        // example, width 1080 px at density 3 gives (int)(1080 - 117) = 963, then 963 * 5 / 12 =
        // 401 px.
        lp.width = (int) (width - 39 * scale) * 5 / 12;
        // Only the first item gets a 10dp left margin. Every item gets a 10dp right margin, so the
        // list starts 10dp in and items are 10dp apart (30 px at density 3).
        if(position == 0) {
            lp.leftMargin = (int) (10 * scale);
        }
        lp.rightMargin = (int) (10 * scale);
        // New params replace the root's params on every bind, overriding the width and margins
        // declared in the XML layout.
        viewHolder.getRootView().setLayoutParams(lp);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
