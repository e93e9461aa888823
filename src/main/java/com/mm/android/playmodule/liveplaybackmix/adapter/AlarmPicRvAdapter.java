/*
 * RecyclerView adapter for a strip of alarm record thumbnails. setRecords copies the caller's list
 * into an internal list, reversing it unless the records are device-local. For other lists it
 * keeps the selected item by record id across a reload, and it pads short lists with placeholder
 * records so at least three cells show. createHolder sizes each cell from the screen width and
 * routes thumbnail clicks to an ItemClickListener. bindItem draws the time, selection state and
 * thumbnail, loading images through the universal image loader with the password stored by
 * setPassword.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AlarmPicRvAdapter extends RecyclerView.Adapter {

    private String password;
    private DisplayImageOptions displayOptions;

    /**
     * Guards the clear-and-refill of records inside setRecords; other reads and writes of the list
     * do not take this lock.
     */
    private final Object lock = new Object();

    private final List<RecordInfo> records = new ArrayList<RecordInfo>();
    private ItemClickListener clickListener;
    private int selectedPosition = -1;

    /**
     * View tag keys on the thumbnail: the adapter position, plus the URL and password last used to
     * load it, so binding and clicks can read them back.
     */
    private final int positionTagKey = R.id.play_module_item_position;
    private final int urlTagKey = R.id.play_module_image_url;
    private final int passwordTagKey = R.id.play_module_password;
    /**
     * Used by formatTime, which reuses and mutates this single formatter and Date on every call;
     * times are formatted in the default time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private final Date date = new Date(0);

    /**
     * Set to the first thumbnail created by any holder, shared across all adapter instances, and
     * cleared by clear().
     */
    private static ImageView sharedImageView;

    public AlarmPicRvAdapter(List<RecordInfo> records) {
        setRecords(records);
    }

    static class AlarmViewHolder extends RecyclerView.ViewHolder {

        final TextView timeText;
        final ImageView thumb;
        final TextView emptyText;

        public AlarmViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            emptyText = (TextView) itemView.findViewById(R.id.tv_empty);

            if (sharedImageView == null){ sharedImageView = thumb; }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AlarmViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private DisplayImageOptions getDisplayOptions() {
        // Built once on first use; loading, empty URI and load failure all show the same locked
        // cover.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.play_module_common_cover_locked_small)
                    .showImageForEmptyUri(R.drawable.play_module_common_cover_locked_small)
                    .showImageOnFail(R.drawable.play_module_common_cover_locked_small)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return displayOptions;
    }

    /**
     * Pads a list of one or two records with placeholder records (id -1) up to three items.
     */
    private void padRecords() {
        // Worked example: one record becomes size 2 after the first add, so the second add runs
        // and gives 3; two records become 3 and stop. Zero records or three or more are left as
        // is. Both placeholders added to a one-record list are the same object.
        if (records != null && records.size() > 0 && records.size() < 3) {
            RecordInfo emptyRecord = new RecordInfo();
            emptyRecord.setId(-1);
            records.add(emptyRecord);
            if (records.size() == 2) {
                records.add(emptyRecord);
            }
        }
    }

    public void setRecords(List<RecordInfo> records) {
        if(records != null) {
            //RecordType.DeviceLocal: records keep their order and the selected position is left unchanged
            if(!records.isEmpty() && records.get(0).getType() == RecordInfo.RecordType.DeviceLocal) {
                synchronized (lock) {
                    this.records.clear();
                    this.records.addAll(records);
                }

            } else {
                // record id before adding new records
                long oldId = -100;
                // Only a selection inside the current list is remembered; its id is read before
                // the list is replaced, and the position is reset until that id is found again.
                if (selectedPosition >= 0 && selectedPosition < this.records.size()) {
                    oldId = this.records.get(selectedPosition).getId();
                    selectedPosition = -1;
                }

                synchronized (lock) {
                    this.records.clear();
                    this.records.addAll(records);
                    // Lists that are not device-local are kept in the reverse of the order given.
                    Collections.reverse(this.records);
                }

                // Finds the remembered id in the reversed list. Example: old selection has id 7;
                // new input [id 7, id 9] becomes [9, 7], so selectedPosition becomes 1. If the id
                // is absent, the selection stays -1.
                for (RecordInfo recordInfo : this.records) {
                    if (oldId == recordInfo.getId()) {
                        selectedPosition = this.records.indexOf(recordInfo);
                    }
                }
            }

            // Padding runs after the id lookup, so placeholders sit at the end and cannot be
            // matched as the remembered selection.
            padRecords();
        }
    }

    /**
     * Empties the list without padding, so getItemCount becomes 0.
     */
    public void clear() {
        records.clear();
        sharedImageView = null;
    }

    public int indexOfRecord(RecordInfo recordInfo) {
        // Returns -1 for an empty list or a record not found; matching uses RecordInfo.equals.
        if (records == null || records.size() == 0) { return -1; }
        return records.indexOf(recordInfo);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (records != null) { return records.size(); } else { return 0; }
    }

    public AlarmPicRvAdapter.AlarmViewHolder createHolder(ViewGroup parent, final int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_module_item_video_playback_alarm_pic, null);
        final AlarmPicRvAdapter.AlarmViewHolder viewHolder = new AlarmPicRvAdapter.AlarmViewHolder(rootView);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each cell is two fifths of the screen width at 16:9, less 2 px. On a 1080 px wide screen
        // that is 432 wide and 432*9/16 - 2 = 241 high.
        lp.width = parent.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;
        lp.height = lp.width * 9 / 16 - 2;
        rootView.setLayoutParams(lp);
        viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored when the position tag is missing or past the end of the list,
                // or when it points at a null entry or a placeholder with id -1.
                if (records == null || view.getTag(positionTagKey) == null
                        || records.size() <= (Integer) view.getTag(positionTagKey)) {
                    return;
                } else if (records.get((Integer) view.getTag(positionTagKey)) == null) {
                    return;
                } else if (records.get((Integer) view.getTag(positionTagKey)).getId() == -1) {
                    return;
                }
                if (clickListener != null
                        && view.getTag(positionTagKey) != null) {
                    clickListener.onItemClick(view, (Integer)view.getTag(positionTagKey));
                }
            }
        });
        return viewHolder;
    }

    public void setPassword(String encrypt) {
        // With no records loaded, the password is cleared instead of resolved.
        if (records == null || records.size() == 0) { password = null; return; }
        this.password = resolvePassword(encrypt);
    }

    private String resolvePassword(String encrypt) {
        // Prefers the password the device provider returns for the given value, and falls back to
        // the given value itself when that result is empty.
        String uuid = ProviderFactory.getDeviceProvider().getDevicePassword(encrypt);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        return encrypt;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public RecordInfo getRecord(int position) {
        // Returns null for any position outside the list instead of throwing.
        if (position < 0
                || records == null
                || position >=records.size()
                || records.size() == 0) {
            return null;
        }
        return records.get(position);
    }

    public void bindItem(AlarmPicRvAdapter.AlarmViewHolder holder, int position) {
        if (records == null || position >= records.size()) { return; }

        // Selection is shown through the thumbnail's selected state and compared by raw position,
        // so it follows whatever record now sits at selectedPosition.
        if (position == selectedPosition) {
            holder.thumb.setSelected(true);
        } else {
            holder.thumb.setSelected(false);
        }

        // The click listener built in createHolder reads the position back from this tag.
        holder.thumb.setTag(positionTagKey, position);
        RecordInfo recordInfo = records.get(position);

        if (recordInfo.getId() == -1) { // placeholder record
            holder.timeText.setVisibility(View.GONE);
            holder.thumb.setVisibility(View.GONE);
            holder.emptyText.setVisibility(View.VISIBLE);
        } else {
            holder.emptyText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.thumb.setVisibility(View.VISIBLE);

            holder.timeText.setText(formatTime(recordInfo.getStartTime()));

            String url = recordInfo.getBackgroudThumbUrl();
            if (!TextUtils.isEmpty(url)) {
                //if image shown in ImageView is out off date, replace it by the new one
                if (isUrlChanged(holder.thumb, url) || isPasswordChanged(holder.thumb, password)) {

                    // Tags are updated before the load, so a later bind of this view can skip
                    // reloading when both URL and password match. A null password is stored as a
                    // null tag, which isPasswordChanged counts as a change, so in that case the
                    // image is requested on every bind.
                    holder.thumb.setTag(urlTagKey, url);
                    holder.thumb.setTag(passwordTagKey, password);
                    ImageLoader.getInstance().displayImage(url,
                            new ImageViewAware(holder.thumb),
                            getDisplayOptions(),
                            new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(this.password), recordInfo.getDeviceSnCode(), null));
                }
            } else {
                // Clearing both tags makes the next bind with a URL reload, even if that URL
                // matches the one shown before.
                holder.thumb.setTag(urlTagKey, null);
                holder.thumb.setTag(passwordTagKey, null);
                holder.thumb.setImageResource(R.drawable.play_module_common_defaultcover_small);
            }
        }
    }

    private boolean isUrlChanged(ImageView view, String newUrl) {
        // A view with no URL tag yet counts as changed.
        return  view.getTag(urlTagKey) == null
                || !TextUtils.equals(newUrl, (String)view.getTag(urlTagKey));
    }

    private boolean isPasswordChanged(ImageView view, String newPassword) {
        return  view.getTag(passwordTagKey) == null
                || !TextUtils.equals((String)view.getTag(passwordTagKey), newPassword);
    }

    private String formatTime(long time) {
        // The start time is read as epoch milliseconds and rendered as HH:mm:ss.
        date.setTime(time);
        return timeFormat.format(date);
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

}
