/*
 * Lists device channels by name in a RecyclerView and reports a tap as the row's adapter position
 * through an optional listener. The listener decides what the position means, by reading the same
 * list it passed in.
 */
package com.mm.android.lc.recommend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

public class SelectDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DHChannel> datas;
    private Context mContext;
    /**
     * May be null; in that case taps are ignored.
     */
    private OnItemClickListener mListener;

    public SelectDeviceAdapter(Context context, List<DHChannel> datas, OnItemClickListener listener) {
        this.datas = datas;
        this.mContext = context;
        this.mListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        Context context;
        if ((context = parent.getContext()) != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_device_layout, parent, false);
            holder = new ItemVieHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemVieHolder itemHolder = (ItemVieHolder) holder;
        if (datas.size() > position) {
            DHChannel info = datas.get(position);
            itemHolder.name.setText(info.getChannelName());
            itemHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is captured when the row is bound, so it goes stale if the
                        // list changes without the rows being bound again.
                        mListener.onItemClick(position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ItemVieHolder extends RecyclerView.ViewHolder {

        LinearLayout parentView;
        TextView name;

        public ItemVieHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View itemView) {
            parentView = itemView.findViewById(R.id.content);
            name = itemView.findViewById(R.id.device_name);
        }
    }

    /**
     * Receives the bound position, not the channel, so the listener must look the channel up in
     * its own list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
