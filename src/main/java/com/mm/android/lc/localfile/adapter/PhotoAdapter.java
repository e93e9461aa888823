/*
 * Fills the photo grid. Each cell shows a thumbnail loaded through LocalImageLoader, a new-file
 * tag, a check mark and a frame, using the selection and display flags of the base adapter.
 * Headers keep the base grouping by name prefix, and their titles come from reading the photo's
 * name as a yyyyMMddHHmmssSSS timestamp.
 */
package com.mm.android.lc.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.lc.R;
import com.mm.android.lc.helper.DateUtils;
import com.mm.android.lc.localfile.LocalImageLoader;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoAdapter extends LocalFileAdapter {
    
    /**
     * Kept for inflating cells and for passing to the image loader.
     */
    private Context context;
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions photoOptions;

    public PhotoAdapter(Context context, ArrayList<String> fileList) {
        super(context, fileList);
        this.context = context;

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory each
        // cached thumbnail takes.
        defaultOptions = new DisplayImageOptions.Builder()                      
            .showImageOnLoading(R.drawable.common_video_defaultpic_picture)     // showed before loaded
            .cacheInMemory(true)                        
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
        
        // Cloned from defaultOptions with no changes, so both sets hold the same settings.
        photoOptions = new DisplayImageOptions.Builder()
            .cloneFrom(defaultOptions)
            .build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoHolder holder = null;
        // Inflates and looks up the child views only for a new cell; recycled cells bring their
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.file_manager_photo_item, null);
            holder = new PhotoHolder();
            holder.photoImage = (ImageView) convertView.findViewById(R.id.photo_image);
            holder.tagImage = (ImageView) convertView.findViewById(R.id.photo_image_tag);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.photo_checked);
            holder.frameView = convertView.findViewById(R.id.frame_view);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content);
            
            // apply the row height set through setGridHeight
            if (gridHeight != 0) {
                // Applied only when a cell is inflated, so a later setGridHeight call affects new
                // cells and not recycled ones.
                holder.contentLayout.getLayoutParams().height = gridHeight;
            }
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        
        //set alpha, when selected, image.setAlpha(66%)
        holder.photoImage.setAlpha(isSelected(position) ? 0.66f : 1.0f);
        
        // The new-file check runs first and hideTag overrides it afterwards, so this order lets
        // hideTag always hide the tag.
        if (isNewFile(position, true))
            holder.tagImage.setVisibility(View.VISIBLE);
        else
            holder.tagImage.setVisibility(View.GONE);
        if (this.hideTag)
            holder.tagImage.setVisibility(View.GONE);
        
        holder.checkedImage.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        
        // The image view's tag holds the path last loaded into it, so a recycled cell that already
        // shows the same file is not loaded again.
        if (holder.photoImage.getTag() == null || !getItemPath(position).equals(holder.photoImage.getTag())) {
            holder.photoImage.setTag(getItemPath(position));
            LocalImageLoader.display(context, holder.photoImage, getItemPath(position),
                photoOptions);
        }
        
        // Frames are hidden while selecting; otherwise the parent's R.id.file_selected_item tag
        // names the highlighted path, which gets the orange 2dp frame while every other cell gets
        // the grey 1px frame.
        holder.frameView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        String selectedItem = (String) parent.getTag(R.id.file_selected_item);
        if (selectedItem != null && selectedItem.equals(getItemPath(position))) {
            holder.frameView.setBackgroundResource(R.drawable.frame_transparent_orange_bg_2dp);
        } else {
            holder.frameView.setBackgroundResource(R.drawable.frame_transparent_grey_bg_1px);
        }
        return convertView;
    }

    @Override
    protected String formatHeaderTitle(int position) {
        String filename = MediaDataManager.getFileNameWithoutExtension(getItemPath(position));
        String format = null;
        try {
            format = DateUtils.formatHeaderDate(DateUtils.convertDateFormat(filename, "yyyyMMddHHmmssSSS", "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Child views of one photo cell, stored in the cell's tag.
     */
    static class PhotoHolder {
        RelativeLayout contentLayout;
        ImageView photoImage, tagImage, checkedImage;
        View frameView;
    }
  
}
