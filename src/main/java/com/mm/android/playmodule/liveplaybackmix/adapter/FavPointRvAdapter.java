/*
 * RecyclerView adapter for favourite-point thumbnails. setItems copies the given list, pads it
 * with null entries to three cells when it has one or two, and refreshes the view. bindItem shows
 * a disabled empty cell for each null entry, and otherwise shows the name and a thumbnail loaded
 * through the image loader. A click on an enabled cell reports the item's name and position, read
 * back from the tag bindItem sets on the root layout.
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

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FavPointRvAdapter extends RecyclerView.Adapter {

    private final List<FavAdapterItemBean> items = new ArrayList();
    private FavClickListener listener;
    /**
     * -1 means nothing is selected; bindItem compares it with each position to set the root's
     * selected state.
     */
    private int selectedPosition = -1;
    private DisplayImageOptions displayOptions;

    public FavPointRvAdapter() {

    }

    static class FavViewHolder extends RecyclerView.ViewHolder {

        final TextView nameText;
        final ImageView thumb;
        final RelativeLayout root;
        final TextView emptyText;

        public FavViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            emptyText = (TextView) itemView.findViewById(R.id.tv_empty);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FavViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public synchronized void setSelectedPosition(int position) {
        // Only stores the value; the highlight changes when items are next bound.
        selectedPosition = position;
    }

    public void setOnItemClickListener(FavClickListener listener) {
        this.listener = listener;
    }

    private void padItems() {
        // Pads with nulls rather than placeholder beans: one item becomes 2 and then 3, two items
        // become 3. Zero items, or three or more, are left unchanged.
        if (items != null && items.size() > 0 && items.size() < 3) {
            items.add(null);

            if (items.size() == 2) {
                items.add(null);
            }
        }
    }

    public void setItems(List<FavAdapterItemBean> items) {
        // The argument must not be null, as addAll would throw. The list is copied, padded, and
        // then the whole view is refreshed.
        this.items.clear();
        this.items.addAll(items);
        padItems();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public FavViewHolder createHolder(ViewGroup parent, final int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_module_item_fav_point_pic, null);
        final FavViewHolder holder = new FavViewHolder(rootView);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each cell is two fifths of the screen width at 16:9; a 1080 px wide screen gives 432 by
        // 243.
        lp.width = parent.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;
        lp.height = lp.width * 9 / 16;
        rootView.setLayoutParams(lp);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items == null || items.size() <= viewType) {
                    return;
                } else if (items.get((Integer) view.getTag()) == null) {
                    return;
                }
                if (listener != null
                        && view.getTag() != null) {
                    listener.onItemClick(view, items.get((Integer) view.getTag()).getName(), (Integer) view.getTag());
                }
            }
        });
        return holder;
    }

    private DisplayImageOptions getDisplayOptions() {

        // Built once on first use; loading, empty URI and failure all show the black favourite
        // cover.
        if (displayOptions == null) {

            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.play_module_fav_cover_black)
                    .showImageForEmptyUri(R.drawable.play_module_fav_cover_black)
                    .showImageOnFail(R.drawable.play_module_fav_cover_black)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        return displayOptions;
    }

    public void bindItem(FavViewHolder holder, int position) {
        if (items == null || items.size() <= position) {
            return;
        }

        if (position == selectedPosition) {
            holder.root.setSelected(true);
        } else {
            holder.root.setSelected(false);
        }

        if (items.get(position) == null) {
            // A null entry shows only the empty text. Its root is disabled so it cannot be
            // clicked, but it still gets its position tag.
            holder.nameText.setVisibility(View.GONE);
            holder.thumb.setVisibility(View.GONE);
            holder.emptyText.setVisibility(View.VISIBLE);
            holder.root.setTag(position);
            holder.root.setEnabled(false);
        } else {
            FavAdapterItemBean item = items.get(position);
            holder.thumb.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.emptyText.setVisibility(View.GONE);
            holder.root.setEnabled(true);
            holder.root.setTag(position);

            String nameStr = item.getName();
            holder.nameText.setText(nameStr);

            String url = item.getPicUrl();
            // Unlike the alarm adapter, this adapter keeps no URL tag, so every bind asks the
            // loader for the image again.
            ImageLoader.getInstance().displayImage(url, holder.thumb, getDisplayOptions(), new FileImageDecoderImpl(item.getDeviceSnCode()));
        }

    }

    public interface FavClickListener {
        public void onItemClick(View view, String name, int position);
    }

}
