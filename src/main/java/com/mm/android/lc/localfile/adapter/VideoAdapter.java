/*
 * Fills the grid of recorded videos. Each cell shows a thumbnail, start time and duration from
 * DateUtils, a tag icon whose image level marks new, alarm or motion-detect files, a check mark
 * and a frame. The listed paths are mapped from .jpg to .mp4 to read a video's time; the time
 * decides the header group (the local calendar day) and the header title. loadedPositions records
 * which positions have finished loading their thumbnail.
 */
package com.mm.android.lc.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.helper.DateUtils;
import com.mm.android.lc.localfile.LocalImageLoader;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.TimeZone;

public class VideoAdapter extends LocalFileAdapter {
    
    Context context;
    DisplayImageOptions defaultOptions;
    DisplayImageOptions videoOptions;
    
    /**
     * Position to flag: set false when a thumbnail load starts and true in the loader's completion
     * callback.
     */
    SparseBooleanArray loadedPositions = new SparseBooleanArray();

    public VideoAdapter(Context context, ArrayList<String> fileList) {
        super(context, fileList);
        this.context = context;
        
        // Same settings as the photo grid but with the video placeholder image, then cloned
        // unchanged into videoOptions.
        defaultOptions = new DisplayImageOptions.Builder()                      
        .showImageOnLoading(R.drawable.play_module_common_video_defaultpic_video)     // showed before loaded
          .cacheInMemory(true)                        
          .bitmapConfig(Bitmap.Config.RGB_565)
          .build();
        
        videoOptions = new DisplayImageOptions.Builder()
              .cloneFrom(defaultOptions)
              .build();
        
        
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoHolder holder = null;
        if (convertView == null) {
            // Passing the parent with false applies its layout params without attaching the cell,
            // so the list still adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.file_manager_video_item, parent, false);
            holder = new VideoHolder();
            holder.photoImage = (ImageView) convertView.findViewById(R.id.image);
            holder.tagImage = (ImageView) convertView.findViewById(R.id.video_image_tag);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.check);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.localfile_record_start_time);
            holder.totalTimeView = (TextView) convertView.findViewById(R.id.localfile_record_total_time);
            holder.frameView = convertView.findViewById(R.id.frame_view);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content);
            
            // apply the row height set through setGridHeight
            if (gridHeight != 0) {
                // Only new cells get the height; recycled cells keep the height from when they
                // were inflated.
                holder.contentLayout.getLayoutParams().height = gridHeight;
            }
            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }
        
        // Outside selection mode the check mark is hidden, while alpha still follows the bits,
        // which setSelectionMode clears when the mode ends.
        if (isSelectionMode()) {
            //set alpha, when selected, image.setAlpha(66%)
            holder.photoImage.setAlpha(isSelected(position) ? 0.66f : 1.0f);
            holder.checkedImage.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        } else {
            holder.checkedImage.setVisibility(View.GONE);
            holder.photoImage.setAlpha(isSelected(position) ? 0.66f : 1.0f);
        }
        
        
        String path = getItemPath(position);
        holder.totalTimeView.setText(DateUtils.getRecordDuration(path));
        holder.startTimeView.setText(DateUtils.getRecordStartTime(path));
        String file_name = MediaDataManager.getFileName(path);
        
        // Loads only when the cell's tagged path differs from this position's path; the listener
        // keeps the final position it captured and marks it loaded when the bitmap arrives.
        if (holder.photoImage.getTag() == null || !getItemPath(position).equals(holder.photoImage.getTag())) {
            holder.photoImage.setTag(getItemPath(position));
            loadedPositions.put(position, false);
            LocalImageLoader.displayWithListener(context, holder.photoImage, getItemPath(position), videoOptions,
                new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                loadedPositions.put(position, true);
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                }, null);
        }
        
        // Level 0 hides the tag; levels 1, 2 and 3 pick the new, alarm or motion image from the
        // tag drawable.
        int tagType = resolveTagLevel(position, file_name);
        holder.tagImage.setVisibility(tagType == 0 ? View.GONE : View.VISIBLE);
        holder.tagImage.setImageLevel(tagType);
        // Once the PLAY_LOCAL_VIDEO preference is true, showPlayTag stays set for this adapter.
        // The tag is then recomputed without the new-file level, so only alarm and motion tags
        // show.
        if (PreferenceHelper.getInstance(context).getBoolean("PLAY_LOCAL_VIDEO")) {
            showPlayTag = true;
        }
        if (showPlayTag) {
            tagType = getTagType(file_name);
            holder.tagImage.setVisibility(tagType == 0 ? View.GONE : View.VISIBLE);
            holder.tagImage.setImageLevel(tagType);
        }
        
        // Same highlight rule as the photo grid: no frame in selection mode, orange for the
        // parent's selected path, grey for the rest.
        holder.frameView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        String selectedItem = (String) parent.getTag(R.id.file_selected_item);
        if (selectedItem != null && selectedItem.equals(getItemPath(position))) {
            holder.frameView.setBackgroundResource(R.drawable.frame_transparent_orange_bg_2dp);
        } else {
            holder.frameView.setBackgroundResource(R.drawable.frame_transparent_grey_bg_1px);
        }
        
        return convertView;
    }

    /**
     * Day buckets: the millisecond time, shifted to the local time zone, divided by 86400*1000 =
     * 86,400,000, e.g. 172,800,000 gives 2. The int product fits in range, and the division is
     * done in long.
     */
    @Override
    public long getHeaderId(int position) {
        long groupId = 0;
        // The listed path is the .jpg thumbnail; its .mp4 name is what MediaDataManager reads the
        // time from.
        long time = MediaDataManager.getFileTime(getItemPath(position).replace(".jpg", ".mp4"));
        // getOffset takes the instant itself, so daylight saving at that time is included in the
        // shift.
        groupId = (time + TimeZone.getDefault().getOffset(time))/(86400*1000);
        return groupId;
    }

    @Override
    protected String formatHeaderTitle(int position) {
        String format = null;
        // Uses the same .mp4 time as getHeaderId, so the title matches its group; any exception
        // leaves the title null.
        String sfdate = getItemPath(position).replace(".jpg", ".mp4");
        try {
            format = DateUtils.formatHeaderDate(DateUtils.formatTime(MediaDataManager.getFileTime(sfdate), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * The first match wins, in the order new, alarm, motion, e.g. a new alarm video gets 1, not 2.
     */
    private int resolveTagLevel(int position, String file_name) {
        int tagType = 0;
        if (isNewFile(position, false)) {
            tagType = 1;
        } else if (MediaDataManager.isAlarmVideo(file_name)) {
            tagType = 2;
        } else if (MediaDataManager.isMotionDetectVideo(file_name)) {
            tagType = 3;
        }
        return tagType;
    }

    /**
     * 判断文件名所代表的视频是否为警报或移动侦测视频
     * @param file_name
     * @return type 0:无标记 2:警报视频 3:移动侦测视频
     */
    private int getTagType(String file_name) {
        int type = 0;
        if (MediaDataManager.isAlarmVideo(file_name)) {
            type = 2;
        } else if (MediaDataManager.isMotionDetectVideo(file_name)) {
            type = 3;
        }
        return type;
    }
    
    /**
     * Child views of one video cell, stored in the cell's tag.
     */
    static class VideoHolder {
        RelativeLayout contentLayout;
        ImageView photoImage, tagImage, checkedImage;
        TextView startTimeView, totalTimeView;
        View frameView;
    }

}
