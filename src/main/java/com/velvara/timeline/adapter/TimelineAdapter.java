/*
 * Backs a list view of recorded clips, wrapping each RecordInfo in a TimelineState that carries a
 * selected flag and a downloaded flag. addRecords and removeRecords change the list and mark
 * entries downloaded when a matching .mp4 name exists in the media video directory. They also
 * rebuild dayStartTimes, which maps each position to its local midnight so getView can show a
 * group icon on the first row of each day. In edit mode, selection lives both in selectedIds,
 * keyed by record id, and in each entry's active flag. toggleSelection, toggleSelectAll,
 * setEditMode and removeRecords update both and report changes through the ItemModeCallbacks
 * listener.
 */
package com.velvara.timeline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.timeline.R;
import com.velvara.timeline.model.TimelineState;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.base.adapter.ItemModeCallbacks;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TimelineAdapter extends BaseAdapter {
    /**
     * Maps each position to the local-midnight millis of its record; it needs an entry for every
     * position, because isFirstOfDay unboxes neighbouring entries without a null check.
     */
    private Map<Integer, Long> dayStartTimes;
    private final LayoutInflater inflater;
    private final ItemModeCallbacks listener;
    private ArrayList<TimelineState> records;
    /**
     * These R.id values serve only as tag keys on the background image, so the cached URL and
     * serial can be compared when a row is reused.
     */
    private final int imageUrlTagId = R.id.image_url;
    private final int deviceSnTagId = R.id.password;
    private final DisplayImageOptions displayOptions = createDisplayOptions();
    private boolean checkable = true;
    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Used as a set of selected record ids, every value being true; hasSelection,
     * getSelectedRecords and the listener counts read its size or keys.
     */
    private final HashMap<Long, Boolean> selectedIds = new HashMap<>();

    private DisplayImageOptions createDisplayOptions() {
        // RGB_565 uses two bytes per pixel instead of four. One default cover serves for loading,
        // an empty URL and failure, and results are cached in memory and on disk.
        return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.common_defaultcover_big).showImageForEmptyUri(R.drawable.common_defaultcover_big).showImageOnFail(R.drawable.common_defaultcover_big).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    public TimelineAdapter(Context context, ItemModeCallbacks listener) {
        // The inflater is built from the application context rather than the context passed in.
        this.inflater = LayoutInflater.from(context.getApplicationContext());
        this.listener = listener;
    }

    public void addRecords(List<RecordInfo> records) {
        boolean isEmpty = true;
        if (records == null || records.isEmpty()) {
            // Null or empty input returns without notifying the list or the listener.
            return;
        }
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        List<TimelineState> temp = new ArrayList<>();
        for (RecordInfo record : records) {
            TimelineState entry = new TimelineState();
            entry.setRecord(record);
            temp.add(entry);
        }
        this.records.addAll(temp);
        ArrayList<String> videoList = MediaDataManager.listNamesInDir(MediaDataManager.getVideoDir(), ".mp4");
        if (this.dayStartTimes == null) {
            this.dayStartTimes = new HashMap();
        }
        // The loop covers every record, not only the new ones, so positions stay matched in
        // dayStartTimes and earlier entries also pick up newly downloaded files.
        for (int i = 0; i < this.records.size(); i++) {
            TimelineState entry2 = this.records.get(i);
            // Cloud header records use the "T" tag in the generated path and every other event
            // type uses "C"; only the name part of the first path is compared with the .mp4 names
            // found on disk.
            String[] fileName = MediaDataManager.createFilePaths(entry2.getRecord().getDeviceSnCode(), RecordInfo.RecordEventType.CloudHeaderRecord.getDescription().equals(entry2.getRecord().getRecordEventType()) ? "T" : "C", entry2.getRecord().getStartTime());
            String videoName = MediaDataManager.getSuffixFromPath(fileName[0]);
            if (videoList != null && videoList.contains(videoName)) {
                entry2.markDone();
            }
            this.dayStartTimes.put(Integer.valueOf(i), Long.valueOf(getDayStart(this.records.get(i).getRecord().getStartTime())));
        }
        notifyDataSetChanged();
        if (this.listener != null) {
            ItemModeCallbacks itemModeCallbacks = this.listener;
            // At least one record was just added, so getCount is nonzero here and the listener
            // always receives false.
            if (getCount() != 0) {
                isEmpty = false;
            }
            itemModeCallbacks.onEmptyChanged(isEmpty);
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (this.records == null) {
            return 0;
        }
        return this.records.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return getRecord(position);
    }

    public RecordInfo getRecord(int position) {
        if (this.records == null) {
            return null;
        }
        return this.records.get(position).getRecord();
    }

    private TimelineState getEntry(int position) {
        if (this.records == null) {
            return null;
        }
        return this.records.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Ids are positions, so they shift when records are removed and are not the record ids.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated without a parent, so the layout params are set explicitly just below.
            convertView = this.inflater.inflate(R.layout.item_time_line_info_layout, (ViewGroup) null);
            // Gives a 16:9 tile spanning the screen width; a 1080 px wide screen gives 1080 * 9 /
            // 16 = 607 px after integer division.
            int gridItemHeight = (convertView.getContext().getResources().getDisplayMetrics().widthPixels * 9) / 16;
            convertView.setLayoutParams(new ViewGroup.LayoutParams(convertView.getContext().getResources().getDisplayMetrics().widthPixels, gridItemHeight));
            vh.timeText = (TextView) convertView.findViewById(R.id.tv_title_time);
            vh.nameText = (TextView) convertView.findViewById(R.id.tv_title_name);
            vh.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_item_checked);
            vh.downloadedIcon = (ImageView) convertView.findViewById(R.id.iv_item_downloaded);
            vh.backgroundImage = (ImageView) convertView.findViewById(R.id.iv_item_bg);
            // A hardware layer keeps the alpha changes below cheap.
            vh.backgroundImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            vh.centerIcon = (ImageView) convertView.findViewById(R.id.iv_item_center);
            vh.groupIcon = (ImageView) convertView.findViewById(R.id.iv_group);
            vh.groupTopView = convertView.findViewById(R.id.v_group_top);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE hides the connector on the first row but keeps its space.
        if (position == 0) {
            vh.groupTopView.setVisibility(View.INVISIBLE);
        } else {
            vh.groupTopView.setVisibility(View.VISIBLE);
        }
        // Shows the group icon only on the row that starts a new day.
        if (isFirstOfDay(position)) {
            vh.groupIcon.setVisibility(View.VISIBLE);
        } else {
            vh.groupIcon.setVisibility(View.GONE);
        }
        RecordInfo record = getRecord(position);
        TimelineState entry = getEntry(position);
        if (entry != null && record != null) {
            // The check icon reads as selected only when edit mode is on and the entry is active.
            vh.checkedIcon.setSelected(this.editMode && entry.isActive());
            vh.downloadedIcon.setSelected(entry.isDone());
            // 0 is View.VISIBLE and 8 is View.GONE.
            vh.downloadedIcon.setVisibility(entry.isDone() ? 0 : 8);
            String deviceName = record.getChannelName();
            String timeDate = formatDate(record.getStartTime());
            vh.nameText.setText(deviceName);
            vh.timeText.setText(timeDate);
            String imageUrl = record.getBackgroudThumbUrl();
            // The URL and device serial are stored as tags on the recycled image view. The image
            // is requested again when the URL is empty or either one differs. Tag keys must be
            // resource ids, which is why R.id values are used.
            if (TextUtils.isEmpty(imageUrl) || isSnChanged(vh, record.getDeviceSnCode()) || isUrlChanged(vh, imageUrl)) {
                vh.backgroundImage.setTag(this.imageUrlTagId, imageUrl);
                vh.backgroundImage.setTag(this.deviceSnTagId, record.getDeviceSnCode());
                ImageLoader.getInstance().displayImage(imageUrl, vh.backgroundImage, this.displayOptions);
            }
            if (this.editMode) {
                vh.checkedIcon.setAlpha(1.0f);
                // While all are selected, drawing a row also records its id and sets its flag, so
                // the rows drawn stay in step with the selection.
                if (this.allSelected) {
                    this.selectedIds.put(record.getId(), true);
                    entry.setActive(true);
                    vh.checkedIcon.setVisibility(View.VISIBLE);
                    // Selected rows are dimmed to 0.66 alpha, while unselected rows keep 1.0.
                    vh.backgroundImage.setAlpha(0.66f);
                } else {
                    vh.checkedIcon.setVisibility(entry.isActive() ? 0 : 8);
                    vh.backgroundImage.setAlpha(entry.isActive() ? 0.66f : 1.0f);
                }
            } else {
                // Outside edit mode the check icon is hidden and dimming is removed even if an
                // entry is still active.
                vh.checkedIcon.setVisibility(View.GONE);
                vh.backgroundImage.setAlpha(1.0f);
            }
        }
        return convertView;
    }

    private boolean isUrlChanged(ViewHolder vh, String imageUrl) {
        // True for a fresh view holder with no stored URL, or when the stored URL differs.
        return vh.backgroundImage.getTag(this.imageUrlTagId) == null || !imageUrl.equals(vh.backgroundImage.getTag(this.imageUrlTagId));
    }

    private boolean isSnChanged(ViewHolder vh, String sn) {
        return vh.backgroundImage.getTag(this.deviceSnTagId) == null || !sn.equals(vh.backgroundImage.getTag(this.deviceSnTagId));
    }

    public void clear() {
        // Drops the list entirely so getCount becomes 0, empties the selection and the day map,
        // and tells the listener the list is empty with zero selected. Nothing happens when no
        // list exists, and editMode, allSelected and notifyDataSetChanged are left untouched here.
        if (this.records != null) {
            this.records.clear();
            this.records = null;
            if (this.selectedIds != null) {
                this.selectedIds.clear();
            }
            if (this.listener != null) {
                this.listener.onEmptyChanged(getCount() == 0);
                if (this.selectedIds != null) {
                    this.listener.onSelectedCountChanged(this.selectedIds.size());
                }
            }
            if (this.dayStartTimes != null) {
                this.dayStartTimes.clear();
            }
        }
    }

    public void setEditMode(boolean editMode) {
        // True only when the requested mode differs from the current one, so repeated calls with
        // the same value do nothing.
        if ((!editMode || !this.editMode) && (editMode || this.editMode)) {
            // Leaving edit mode drops every selection and active flag; entering keeps any existing
            // ones.
            if (!editMode) {
                this.selectedIds.clear();
                this.allSelected = false;
                for (TimelineState item : this.records != null ? this.records : new ArrayList<TimelineState>()) {
                    if (item != null) {
                        item.setActive(false);
                    }
                }
            }
            this.editMode = editMode;
            if (this.listener != null) {
                this.listener.onEditModeChanged(this.editMode);
            }
            notifyDataSetChanged();
        }
    }

    public boolean hasSelection() {
        return this.selectedIds.size() > 0;
    }

    public ArrayList<RecordInfo> getSelectedRecords() {
        ArrayList<RecordInfo> selectedRecords;
        if (this.records == null || this.selectedIds == null) {
            selectedRecords = new ArrayList<>();
        } else {
            selectedRecords = new ArrayList<>();
            // For each selected id, looks up the first record with that id. The result follows
            // HashMap iteration order, not list order, and ids with no record left are skipped.
            for (Long id : this.selectedIds.keySet()) {
                Iterator<TimelineState> iterator = this.records.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    TimelineState entry = iterator.next();
                    if (id.equals(entry.getRecord().getId())) {
                        selectedRecords.add(entry.getRecord());
                        break;
                    }
                }
            }
        }
        return selectedRecords;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void toggleSelection(int position) {
        boolean allSelected = true;
        // Out-of-range positions and an empty or missing list are ignored.
        if (this.records != null && this.records.size() != 0 && position >= 0 && position < this.records.size()) {
            TimelineState entry = getEntry(position);
            if (entry != null) {
                RecordInfo record = getRecord(position);
                if (this.records != null && this.selectedIds != null) {
                    if (record != null) {
                        if (this.selectedIds.containsKey(record.getId())) {
                            this.selectedIds.remove(Long.valueOf(record.getId()));
                            entry.setActive(false);
                        } else {
                            this.selectedIds.put(record.getId(), true);
                            entry.setActive(true);
                        }
                    }
                    // The selection counts as complete once it covers getCount; with 3 rows and 2
                    // selected, selecting the third makes the size 3, which is not below 3, so
                    // allSelected becomes true.
                    if (this.selectedIds.size() < getCount()) {
                        allSelected = false;
                    }
                    this.allSelected = allSelected;
                    if (this.listener != null) {
                        this.listener.onSelectedCountChanged(this.selectedIds.size());
                        this.listener.onAllSelectedChanged(this.allSelected);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void toggleSelectAll() {
        boolean selectAll = false;
        // isEmpty is the adapter's getCount() == 0 check; an empty list or a selection that is
        // already complete leads to deselecting everything.
        if (!isEmpty() && !isAllSelected()) {
            selectAll = true;
        }
        if (this.records != null && this.selectedIds != null) {
            for (TimelineState entry : this.records) {
                if (entry != null) {
                    if (selectAll) {
                        entry.setActive(true);
                        this.selectedIds.put(entry.getRecord().getId(), true);
                    } else {
                        entry.setActive(false);
                        this.selectedIds.clear();
                    }
                }
            }
            this.allSelected = selectAll;
            if (this.listener != null) {
                // Reports the record count or 0 directly rather than reading selectedIds.
                this.listener.onSelectedCountChanged(this.allSelected ? this.records.size() : 0);
                this.listener.onAllSelectedChanged(this.allSelected);
            }
            notifyDataSetChanged();
        }
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    public void refreshById(long id) {
        // Marks every entry with this id as downloaded but does not call notifyDataSetChanged, so
        // rows change only when the list next redraws.
        if (this.records != null && this.records.size() != 0) {
            for (TimelineState entry : this.records) {
                if (entry != null && entry.getRecord().getId() == id) {
                    entry.markDone();
                }
            }
        }
    }

    public void removeRecords(List<RecordInfo> records) {
        boolean isEmpty = true;
        if (this.records != null && this.records.size() != 0) {
            ArrayList<TimelineState> temp = new ArrayList<>();
            for (TimelineState t : this.records) {
                // Membership uses RecordInfo equality through List.contains; a null argument is
                // not guarded.
                if (!records.contains(t.getRecord())) {
                    temp.add(t);
                }
            }
            this.records.clear();
            this.records.addAll(temp);
            ArrayList<String> videoList = MediaDataManager.listNamesInDir(MediaDataManager.getVideoDir(), ".mp4");
            if (this.dayStartTimes == null) {
                this.dayStartTimes = new HashMap();
            } else if (this.dayStartTimes != null) {
                this.dayStartTimes.clear();
            }
            for (int i = 0; i < this.records.size(); i++) {
                TimelineState entry = this.records.get(i);
                // Every remaining entry is deselected, matching the clearing of selectedIds below.
                entry.setActive(false);
                String[] fileName = MediaDataManager.createFilePaths(entry.getRecord().getDeviceSnCode(), RecordInfo.RecordEventType.CloudHeaderRecord.getDescription().equals(entry.getRecord().getRecordEventType()) ? "T" : "C", entry.getRecord().getStartTime());
                String videoName = MediaDataManager.getSuffixFromPath(fileName[0]);
                if (videoList != null && videoList.contains(videoName)) {
                    entry.markDone();
                }
                this.dayStartTimes.put(Integer.valueOf(i), Long.valueOf(getDayStart(this.records.get(i).getRecord().getStartTime())));
            }
            notifyDataSetChanged();
            if (this.selectedIds != null) {
                this.selectedIds.clear();
            }
            this.allSelected = false;
            if (this.listener != null) {
                ItemModeCallbacks itemModeCallbacks = this.listener;
                if (getCount() != 0) {
                    isEmpty = false;
                }
                itemModeCallbacks.onEmptyChanged(isEmpty);
                if (this.selectedIds != null) {
                    this.listener.onSelectedCountChanged(this.selectedIds.size());
                }
            }
        }
    }

    private String formatDate(long time) {
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(time);
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; the yyyy-MM-dd
        // pattern prints only the date, in the default time zone and locale.
        startTime.set(11, 0);
        startTime.set(12, 0);
        startTime.set(13, 0);
        startTime.set(14, 0);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(startTime.getTime());
    }

    private long getDayStart(long time) {
        // Returns local midnight in millis, so 09:05 and 21:40 on the same local date give the
        // same value and fall in one group.
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(time);
        startTime.set(11, 0);
        startTime.set(12, 0);
        startTime.set(13, 0);
        startTime.set(14, 0);
        Date startDate = startTime.getTime();
        return startDate.getTime();
    }

    private boolean isFirstOfDay(int position) {
        // Position 0 or a missing map counts as a day start. Otherwise a row starts a day when its
        // midnight differs from the previous row's, so two rows of one day separated by another
        // day each get an icon.
        if (position <= 0) {
            return true;
        }
        if (this.dayStartTimes != null) {
            return this.dayStartTimes.get(Integer.valueOf(position)).longValue() != this.dayStartTimes.get(Integer.valueOf(position + (-1))).longValue();
        }
        return true;
    }

    /**
     * Holds the views looked up once per inflated row, stored as the row's tag so reused rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView backgroundImage;
        ImageView centerIcon;
        ImageView checkedIcon;
        ImageView downloadedIcon;
        ImageView groupIcon;
        View groupTopView;
        TextView nameText;
        TextView timeText;
    }
}
