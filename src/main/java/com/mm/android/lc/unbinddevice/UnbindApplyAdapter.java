/*
 * RecyclerView adapter listing unbind applications: each row shows the device id, a status string,
 * the start time and a dot flagging updates not yet seen. Rows keep their views in the holder and
 * report clicks with their position to the listener given to the constructor.
 */
package com.mm.android.lc.unbinddevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.UnbindApplyInfo;
import com.android.business.util2.AppPrefs;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.DateUtils;

import java.util.List;

public class UnbindApplyAdapter extends RecyclerView.Adapter<UnbindApplyAdapter.UnbindApplayViewHolder>{


    /**
     * May be null, in which case getItemCount reports 0; setApplyInfos needs it non-null and
     * mutable.
     */
    private List<UnbindApplyInfo> infos;
    private OnItemClickListener listener;

    public UnbindApplyAdapter(List<UnbindApplyInfo> infos , OnItemClickListener listener) {
        this.infos = infos;
        this.listener = listener;
    }

    @Override
    public UnbindApplayViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        UnbindApplayViewHolder holder = null;
        Context context = viewGroup.getContext();
        if(context != null){
            final View itemView  = LayoutInflater.from(context).inflate(R.layout.item_unbind_device_record , viewGroup, false);
            holder = new UnbindApplayViewHolder(itemView, listener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(UnbindApplayViewHolder viewHolder, int position) {
        UnbindApplyInfo info = infos.get(position);
        // Status 0 never shows the dot. Other statuses show it only when the item was updated
        // after the read time stored in AppPrefs; for example, update time 2000 against read time
        // 1500 shows it.
        boolean unRead = info.getStatus() == 0;
        if(unRead){
            viewHolder.updateDot.setVisibility(View.GONE);
        } else {
            long readTime = AppPrefs.getUnbindReadTime();
            viewHolder.updateDot.setVisibility(info.getUpdateTime() > readTime ? View.VISIBLE : View.GONE);
        }
        viewHolder.deviceSnView.setText(info.getDeviceId());
        viewHolder.statusView.setText(getStatusTextRes(info.getStatus()));
        viewHolder.createTimeView.setText(DateUtils.formatTime(info.getStartTime(),"HH:mm",null,"yy/MM/dd"));
    }

    private int getStatusTextRes(int status){
        // Status 1 maps to fail, 2 to success, and any other value, including 0, to pending.
        int res = R.string.device_unbind_pending;
        switch (status){
            case 1:
                res = R.string.device_unbind_fail;
                break;
            case 2:
                res = R.string.device_unbind_success;
                break;
        }
        return res;
    }

    public void setApplyInfos(List<UnbindApplyInfo> infos){
        // Copies into the existing list; the identity check avoids clearing the list when it is
        // the one passed in, which would empty it before addAll. The adapter is not notified here,
        // so callers refresh it.
        if(this.infos != infos){
            this.infos.clear();
            this.infos.addAll(infos);
        }
    }

    @Override
    public int getItemCount() {
        return this.infos == null ? 0 : this.infos.size();
    }


    /**
     * Looks up the row's views once and registers itself as the row's click listener.
     */
    public static class UnbindApplayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView statusView;
        TextView deviceSnView;
        TextView createTimeView;
        ImageView updateDot;

        OnItemClickListener listener;

        public UnbindApplayViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.statusView = (TextView) itemView.findViewById(R.id.device_unbind_status);
            this.deviceSnView = (TextView) itemView.findViewById(R.id.device_sn);
            this.createTimeView = (TextView) itemView.findViewById(R.id.create_time);
            this.updateDot = (ImageView) itemView.findViewById(R.id.update_dot);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // getPosition gives the holder's current position in the adapter; clicks are
                // ignored when no listener was given.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View itemView , int position);
    }
}
