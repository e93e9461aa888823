/*
 * A base grid adapter over a list of file paths that groups cells under sticky headers, keeps a
 * multi-selection in a BitSet and flags files newer than a stored check time. Subclasses must
 * supply getView and formatHeaderTitle; here the header id comes from the first eight characters
 * of the file name, and subclasses may override it. Selection is reset through setSelectionMode
 * and setAllSelected. Each notifyDataSetChanged also reports the empty state and the selected
 * count to the listener, if one is set.
 */
package com.mm.android.lc.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.regex.Pattern;

public abstract class LocalFileAdapter extends BaseAdapter implements StickyGridHeadersAdapter {
    /**
     * The caller's list object itself, not a copy, so getCount and every position lookup read it
     * directly.
     */
    private ArrayList<String> list;
    protected boolean selectionMode;
    /**
     * One bit per position, where a set bit means selected; a fresh BitSet is made each time
     * selection mode is switched on.
     */
    private BitSet selection;
    /**
     * Height that subclasses apply to newly inflated cells; 0 keeps the layout's own height.
     */
    protected int gridHeight;
    /**
     * Set together with showPlayTag through setDisplayFlags and read by subclasses when they draw
     * tags.
     */
    protected boolean hideTag;
    protected boolean showPlayTag;
    
    private OnSelectionChangeListener listener;
    
    private Context context;

    @Override
    public Object getItem(int position) {
        return getItemPath(position);
    }

    public LocalFileAdapter(Context context, ArrayList<String> fileList) {
        super();
        this.context = context;
        list = fileList;
        // The size is only a starting capacity, because a BitSet grows as higher bits are set.
        selection = new BitSet(list.size());
        selectionMode = false;
        gridHeight = 0;
    }

    /**
     * 设置行高
     */
    public void setGridHeight(int height) {
        this.gridHeight = height;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener l) {
        this.listener = l;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Clamps an out-of-range position to the first or last item, e.g. -3 gives 0, and 10 on a
     * 4-item list gives 3; on an empty list the clamp gives -1 and list.get throws.
     */
    public String getItemPath(int position) {
        if (position < 0) {
            position = 0;
        }
        if (position >= list.size()) {
            position = list.size() - 1;
        }
        return list.get(position);
    }

    /**
     * True only when the file time is greater than the time stored in lastchecktime.txt in the
     * image or video directory; a name that is not all digits leaves both at 0, so the result is
     * false.
     */
    public boolean isNewFile(int position, boolean isPhoto) {
        if (position < 0) {
            position = 0;
        }
        if (position >= list.size()) {
            position = list.size() - 1;
        }
        long fileTime = 0;
        long lastchecktime = 0;
        String file_name = MediaDataManager.getFileNameWithoutExtension(this.list.get(position));
        if (isNumeric(file_name)) {
            // For photos the digit-only name itself is the time; for videos the .jpg path is
            // mapped to its .mp4 and MediaDataManager supplies the time.
            if (isPhoto)
                fileTime = Long.valueOf(MediaDataManager.getFileNameWithoutExtension(this.list.get(position)));
            else {
                String file_name_temp = this.list.get(position).replace(".jpg", ".mp4");
                fileTime = MediaDataManager.getFileTime(file_name_temp);
            }
            try{
                // readTextFile gives "0" for a missing or empty file, which parses to 0; content
                // that fails to parse also leaves lastchecktime at 0, so any positive file time
                // then counts as new.
                if (isPhoto)
                    lastchecktime = Long.valueOf(readTextFile(MediaDataManager.getImageDir() + "lastchecktime.txt"));
                else
                    lastchecktime = Long.valueOf(readTextFile(MediaDataManager.getVideoDir() + "lastchecktime.txt"));
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        if (fileTime - lastchecktime > 0)
            return true;
        else
            return false;
    }
    
    /**  
     * 判断字符串是否是数字  
     */  
    public boolean isNumeric(String str) {   
        // matches() needs the whole string to consist of digits, not just a part of it.
        Pattern pattern = Pattern.compile("[0-9]*");   
        return pattern.matcher(str).matches();      
     }
    
    //readTextFile
    public static String readTextFile(String fileName){   
        // Joins all lines with no separator between them; a read error or empty content falls
        // through to the "0" result below.
        StringBuilder builder = new StringBuilder();   
        BufferedReader reader = null;   
        try {   
            reader = new BufferedReader(new FileReader(new File(fileName)));   
            String line = null;   
            while ((line=reader.readLine())!=null){   
                builder.append(line);   
            }   
            reader.close();   
        } catch (Exception e) {   
            e.printStackTrace();   
        }finally{
            try{
            if(null != reader)
            reader.close();
            }catch(IOException ex){
                ex.printStackTrace();
            }
        }   
        if(builder.toString().equals(""))
            return "0";
        else
            return builder.toString();   
              
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate this by subclass
        throw new RuntimeException("inflate this by subclass");
    }

    @Override
    public long getHeaderId(int position) {
        // Groups by the first eight characters of the name read as a number, e.g. "12345678901"
        // gives 12345678; shorter names or a non-digit prefix give 0, so all such files share one
        // header.
        String filename = MediaDataManager.getFileNameWithoutExtension(getItemPath(position));
        long groupId = 0;
        if (filename.length() >= 8) {
            String group = filename.substring(0, 8);
            try {
                groupId = Long.parseLong(group);
            } catch (Exception e) {
                
            }
        }
        return groupId;
    }
    
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled header view and its holder, so the TextView lookup runs once per
        // inflated view.
        HeaderHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.file_manager_grid_header_item, null);
            holder = new HeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        holder.titleView.setText(formatHeaderTitle(position));
        return convertView;
    }

    protected abstract String formatHeaderTitle(int position);

    public void setSelectionMode(boolean on) {
        // Does nothing when the adapter is already in the requested mode.
        if (on && selectionMode || !on && !selectionMode) {
            return;
        }
        if (on) {
            selection = new BitSet(list.size());
        }
        // Leaving or entering the mode always clears every bit; this call notifies once while
        // selectionMode still holds the old value, and the line below notifies again.
        setAllSelected(false);
        selectionMode = on;
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }
    
    public void setDisplayFlags(boolean hideTag, boolean showPlayTag) {
        this.hideTag = hideTag;
        this.showPlayTag = showPlayTag;
    }

    public void toggleSelection(int position) {
        // Flips one bit and refreshes; there is no check against the list size here.
        selection.set(position, !selection.get(position));
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return selection.get(position);
    }

    public void setAllSelected(boolean selected) {
        // The end index is exclusive, so this covers positions 0 to size-1.
        selection.set(0, list.size(), selected);
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // An empty list with no bits set also counts as all selected.
        return selection.cardinality() == list.size();
    }

    public BitSet getSelection() {
        // Returns the live BitSet, so changes made by callers change the selection directly.
        return selection;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            // Runs after every refresh, including each selection change, so the listener always
            // sees the current count.
            listener.onEmptyStateChanged(getCount() == 0);
            listener.onSelectedCountChanged(selection.cardinality());
        }
    }

    /**
     * Caches the title view of a header cell.
     */
    static class HeaderHolder {
        TextView titleView;
    }
    
    /**
     * Callback for screens that show the number of selected items or an empty-state view.
     */
    public interface OnSelectionChangeListener {
        public void onSelectedCountChanged(int count);
        
        public void onEmptyStateChanged(boolean isEmpty);
    }

}
