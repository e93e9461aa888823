/*
 * RecyclerView adapter listing paid service entries, each with an icon, name, status badge, expiry
 * or profile text and a button label. setItems replaces the list and refreshes the view. bindItem
 * maps each entry's charge type and strategy status to string and drawable resources through the
 * private lookup helpers, then loads the entry's picture with the type's icon as placeholder.
 * Clicks on an item's root layout report its charge type and position, read back from the Integer
 * tag that bindItem sets on that layout.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChargeServiceRvAdapter extends  RecyclerView.Adapter {

    private final List<ChargeServiceDetailInfo> items = new ArrayList();
    private ChargeClickListener listener;
    /**
     * Replaced on every bind by buildDisplayOptions, so it only holds the options for the most
     * recently bound charge type.
     */
    private DisplayImageOptions displayOptions;


    public ChargeServiceRvAdapter() {
    }

    static class ChargeViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameText;
        TextView stateText;
        TextView subText;
        TextView buttonText;
        RelativeLayout parent;

        public ChargeViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.text_label_main);
            stateText = (TextView) itemView.findViewById(R.id.text_label_state);
            subText = (TextView) itemView.findViewById(R.id.text_label_sub);
            buttonText = (TextView) itemView.findViewById(R.id.btn_label);
            icon = (ImageView) itemView.findViewById(R.id.image);
            parent = (RelativeLayout) itemView.findViewById(R.id.parent);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChargeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(ChargeClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ChargeServiceDetailInfo> items) {
        // The argument must not be null, as addAll would throw. Its entries, nulls included, are
        // copied and the whole view is refreshed.
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) return items.size(); else return 0;
    }

    public ChargeServiceDetailInfo getItem(int position) {
        // Reads the list directly, so an out-of-range position throws IndexOutOfBoundsException
        // instead of returning null.
        return items.get(position);
    }

    public ChargeViewHolder createHolder(ViewGroup parent, final int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_module_charge_service_item, null);

        final ChargeViewHolder viewHolder = new ChargeViewHolder(rootView);
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the Integer tag bindItem sets on parent. Out-of-range positions
                // and null entries are ignored, and the listener receives the entry's charge type
                // along with the position.
                if (items == null || items.size() <= (Integer) view.getTag()) {
                    return;
                } else if (items.get((Integer) view.getTag()) == null) {
                    return;
                }
                if (listener != null
                        && view.getTag() != null) {
                    listener.onItemClick(view, items.get((Integer) view.getTag()).getChargeType(), ((Integer)view.getTag()).intValue());
                }
            }
        });
        return viewHolder;
    }

    private DisplayImageOptions buildDisplayOptions(String chargeType) {
        // Builds fresh options on each call, so the loading, empty-URI and failure images are the
        // icon for this entry's charge type.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(getIconRes(chargeType))
                .showImageForEmptyUri(getIconRes(chargeType))
                .showImageOnFail(getIconRes(chargeType))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        return displayOptions;
    }

    public void bindItem(ChargeViewHolder holder, int position) {
        if (items != null && items.size() > position) {
            // A null item hides or clears name, icon, badge, sub text and button label but still
            // gets position tags so clicks can resolve it.
            if (items.get(position) == null) {
                holder.nameText.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                holder.subText.setText("");
                holder.buttonText.setText("");
                holder.buttonText.setTag(Integer.valueOf(position));
                holder.parent.setTag(Integer.valueOf(position));
            } else {
                ChargeServiceDetailInfo serviceDetailInfo = items.get(position);

                holder.icon.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                // Gives the name a fixed background color from the c43 resource.
                holder.nameText.setBackgroundColor(holder.nameText.getResources().getColor(R.color.c43));

                holder.nameText.setText(serviceDetailInfo.getChargeName());

                int strategyStatusResId = getStatusText(serviceDetailInfo);
                // The status text comes from getStatusText; it is set before measuring, because
                // the badge width below is taken from this text.
                holder.stateText.setText(strategyStatusResId);
                String stateStr = holder.stateText.getText().toString();
                // The badge width is the measured text width plus 6 dp, with a 3 dp top margin and
                // 1 dp bottom padding, so the background drawable fits the text.
                float width = holder.stateText.getPaint().measureText(stateStr);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.stateText.getLayoutParams();
                lp.width = (int)width + UiUtils.dip2px(holder.stateText.getContext(),6);
                lp.topMargin = UiUtils.dip2px(holder.stateText.getContext(),3);
                holder.stateText.setLayoutParams(lp);
                holder.stateText.setPadding(0,0,0,UiUtils.dip2px(holder.stateText.getContext(),1));
                // The badge and its status-dependent background only show for cloud storage
                // entries; other types hide it, although its text and size are still set.
                if ("cloudStorageStrategy".equals(serviceDetailInfo.getChargeType())) {
                    holder.stateText.setBackgroundResource(getBackgroundRes(serviceDetailInfo));

                    holder.stateText.setVisibility(View.VISIBLE);
                } else {
                    holder.stateText.setVisibility(View.GONE);
                }

                holder.subText.setText(getExpiryText(serviceDetailInfo, holder.subText));
                // The type's local icon is shown at once. The loader then shows that same icon
                // while loading, for an empty URL or on failure, and the entry's picture
                // otherwise.
                holder.icon.setImageResource(getIconRes(serviceDetailInfo.getChargeType()));

                holder.buttonText.setTag(Integer.valueOf(position));
                holder.parent.setTag(Integer.valueOf(position));
                holder.buttonText.setText(R.string.play_module_charge_service_tip);

                String url = serviceDetailInfo.getPicUrl();
                ImageLoader.getInstance().displayImage(url, holder.icon, buildDisplayOptions(serviceDetailInfo.getChargeType()),
                        new FileImageDecoderImpl(serviceDetailInfo.getDeviceId()));
            }
        }
    }

    private String getExpiryText(ChargeServiceDetailInfo serviceDetailInfo, View view) {
        // Forever-free entries get a fixed label. "soonExpire" and "using" entries get their
        // invalid time followed by the expired-time string. All others show the charge profile
        // text.
        return serviceDetailInfo.isForeverFree() ?
                view.getResources().getString(R.string.play_module_charge_service_sub_tip_forever_free)
                : (isExpiringStatus(serviceDetailInfo.getStrategyStatus()) ?
                serviceDetailInfo.getInvalidTime() + view.getResources().getString(R.string.play_module_time_expired)
                : serviceDetailInfo.getChargeProfile());
    }

    private int getButtonText(ChargeServiceDetailInfo serviceDetailInfo) {
        // Checks the device-share type first, then forever-free, then the "soonExpire"/"using"
        // statuses, and otherwise returns the open-now label.
        return "deviceShareStrategy".equals(serviceDetailInfo.getChargeType()) ?
                R.string.play_module_charge_service_btn_text_inc_people_to_share
                : (serviceDetailInfo.isForeverFree() ?
                R.string.play_module_charge_service_btn_text_forever_free
                : (isExpiringStatus(serviceDetailInfo.getStrategyStatus()) ? R.string.play_module_charge_service_btn_text_get_more_time
                : R.string.play_module_charge_service_btn_text_open_now));
    }

    private int getBackgroundRes(ChargeServiceDetailInfo serviceDetailInfo) {
        // Only "using" and "soonExpire" get their own backgrounds. "notExist", "expired" and any
        // other or null status all use the no-cloud background.
        String status = serviceDetailInfo.getStrategyStatus();
        int ret = R.drawable.play_module_livepreview_service_bg_nocloud;

        if ("using".equals(status)) {
            ret = R.drawable.play_module_livepreview_service_bg_using;
        } else if ("notExist".equals(status)) {
            ret = R.drawable.play_module_livepreview_service_bg_nocloud;
        } else if ("expired".equals(status)) {
            ret = R.drawable.play_module_livepreview_service_bg_nocloud;
        } else if ("soonExpire".equals(status)) {
            ret = R.drawable.play_module_livepreview_service_bg_quicklyexpire;
        }

        return ret;
    }


    private int getStatusText(ChargeServiceDetailInfo serviceDetailInfo) {
        // Device sharing has its own set of strings, where "soonExpire" reuses the using text. An
        // unknown or null status leaves ret at 0, which then falls back to the generic not-exist
        // text.
        String status = serviceDetailInfo.getStrategyStatus();
        int ret = 0;

        if ("deviceShareStrategy".equals(serviceDetailInfo.getChargeType())) {
            if ("using".equals(status)) {
                ret = R.string.play_module_charge_service_device_share_strategy_using;
            } else if ("notExist".equals(status)) {
                ret = R.string.play_module_charge_service_device_share_strategy_not_exist;
            } else if ("expired".equals(status)) {
                ret = R.string.play_module_charge_service_device_share_strategy_expired;
            } else if ("soonExpire".equals(status)) {
                ret = R.string.play_module_charge_service_device_share_strategy_using;
            }
        } else {
            if ("using".equals(status)) {
                ret = R.string.play_module_charge_service_strategy_text_using;
            } else if ("notExist".equals(status)) {
                ret = R.string.play_module_charge_service_strategy_text_not_exist;
            } else if ("expired".equals(status)) {
                ret = R.string.play_module_charge_service_strategy_text_expired;
            } else if ("soonExpire".equals(status)) {
                ret = R.string.play_module_charge_service_strategy_text_soon_expired;
            }
        }

        if (ret == 0) {
            ret = R.string.play_module_charge_service_strategy_text_not_exist;
        }

        return ret;
    }

    private boolean isExpiringStatus(String status) {
        // True only for "soonExpire" and "using"; null or any other value gives false.
        // getExpiryText and getButtonText use it to choose an end-time display.
        boolean ret = "soonExpire".equals(status)
                || "using".equals(status);

        return ret;
    }

    private int getIconRes(String chargeType) {
        int ret;
        // Unknown or null types fall back to the cloud icon, the same as cloud storage.
        if ("cloudStorageStrategy".equals(chargeType)) {
            ret = R.drawable.play_module_mine_icon_cloud;
        } else if ("phoneAlarmStrategy".equals(chargeType)) {
            ret = R.drawable.play_module_mine_icon_phone;
        }else if ("deviceShareStrategy".equals(chargeType)) {
            ret = R.drawable.play_module_mine_icon_share;
        } else {
            ret = R.drawable.play_module_mine_icon_cloud;
        }

        return ret;
    }


    public interface ChargeClickListener {
        /**
         * Receives the clicked view, the item's charge type and its adapter position.
         */
        public void onItemClick(View view, String chargeType, int position);
    }

}
