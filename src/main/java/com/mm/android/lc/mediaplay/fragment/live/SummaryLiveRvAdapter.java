/*
 * Feeds the horizontal live strip: each item shows a live's title, play count and the cover of its
 * first stream. One index is marked as selected with a tag icon and the selected state. Each item
 * view carries its position as a tag, and the adapter, as the shared click listener, reports taps
 * on unselected items to the listener it was given.
 */
package com.mm.android.lc.mediaplay.fragment.live;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.LiveInfo;
import com.android.business.entity.StreamInfo;
import com.mm.android.lc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SummaryLiveRvAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<LiveInfo> liveInfoList;
    
    /**
     * Position drawn as selected; items at other positions are drawn plain.
     */
    private int selectedIndex = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LiveViewHolder)holder, position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SummaryLiveRvAdapter(List<LiveInfo> liveInfoList) {
        this.liveInfoList = liveInfoList;
    }

    /**
     * Copies into the list already held rather than replacing it, so the list given to the
     * constructor is changed in place and must be non-null and modifiable. Passing the same list
     * object copies nothing.
     */
    public void setLiveInfoList(List<LiveInfo> liveInfoList) {
        if(liveInfoList != this.liveInfoList) {
            this.liveInfoList.clear();
            this.liveInfoList.addAll(liveInfoList);
        }
    }

    @Override
    public int getItemCount() {
        return liveInfoList != null ? liveInfoList.size() : 0;
    }

    public void bindItem(LiveViewHolder holder, int position) {
        // Positions past the end of the list, or null entries, leave the row as it was.
        if(liveInfoList != null && liveInfoList.size() > position) {
            LiveInfo liveInfo = liveInfoList.get(position);
            if(liveInfo != null) {
                holder.titleView.setText(liveInfo.getTitle());
                holder.playTimesView.setText(String.valueOf(liveInfo.getPlayTimess()));

                // The position tag is what onClick reports to the listener.
                holder.itemView.setTag(position);
                if(position == selectedIndex) {
                    holder.itemView.setSelected(true);
                    holder.tagView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setSelected(false);
                    holder.tagView.setVisibility(View.GONE);
                }

                // With no usable first stream the URL stays empty, so the empty-URI placeholder is
                // shown.
                String coverUrl = "";
                List<StreamInfo> streamList = liveInfo.getStreamList();
                if(liveInfo.getStreamList()!=null&&streamList.size() > 0&&streamList.get(0)!=null) {
                    coverUrl = streamList.get(0).getCoverUrl();
                }
                ImageLoader.getInstance().displayImage(coverUrl,holder.coverView,buildDisplayOptions());
            }
        }
    }
    
    public LiveViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the size is set below through explicit layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.summary_live_item, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int height = (int)parent.getContext().getResources().getDimension(R.dimen.discovery_live_rl_item_size);
        // Width follows a 16:9 ratio from the item height; an 90-pixel height gives 160 pixels,
        // and integer division trims 100 pixels to 177.
        int width = (height*16)/9;
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
        LiveViewHolder holder = new LiveViewHolder(view);
        // Every item shares this adapter as its click listener.
        view.setOnClickListener(this);
        return holder;
    }

    private OnItemClickListener listener;

    @Override
    public void onClick(View v) {
        // Taps on the item that is already selected are ignored, so picking the current live again
        // fires no switch.
        if(listener != null && !v.isSelected()) {
            listener.onItemClick(v, (Integer)v.getTag());
        }
    }

    static class LiveViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView coverView;
        ImageView tagView;
        TextView playTimesView;
        
        public LiveViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_summary_live_title);
            coverView = (ImageView) itemView.findViewById(R.id.iv_summary_live_cover);
            tagView = (ImageView) itemView.findViewById(R.id.iv_summary_live_tag);
            playTimesView = (TextView) itemView.findViewById(R.id.tv_summary_live_playtimes);
        }
    }
    
    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }
    
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
    
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }
    
    
    /**
     * Unlike the avatar options, covers are cached in memory and on disk; a new options object is
     * built for each bind.
     */
    private DisplayImageOptions buildDisplayOptions() {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_small)
                .showImageForEmptyUri(R.drawable.common_defaultcover_small)
                .showImageOnFail(R.drawable.common_defaultcover_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
}
