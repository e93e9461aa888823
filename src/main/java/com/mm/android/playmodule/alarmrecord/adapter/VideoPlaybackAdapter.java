/*
 * Feeds a sticky-header grid of video records. It merges pages of public cloud, private cloud and
 * local records into one list, groups them by hour, and draws each record as a thumbnail cell.
 * Pages enter through addRecords, which wraps each RecordInfo with its type, bumps a counter for
 * that type and flags public cloud records already saved in the download folder. The remove and
 * clear methods drop records and reset those counters. In edit mode only public cloud records can
 * be ticked; their uuids are kept in a map, and changes are reported to the RecordListener before
 * the grid redraws.
 */
package com.mm.android.playmodule.alarmrecord.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersAdapter;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.ui.RatioImageView;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VideoPlaybackAdapter extends BaseAdapter implements StickyGridHeadersAdapter {

    private final String deviceSn;
    private final LayoutInflater inflater;
    /**
     * Stays null until the first non-empty addRecords call and goes back to null in clear and
     * clearSilently, so every reader checks it for null first.
     */
    private List<AdapterRecordDataInfo> records; // 三类记录：公共云、私有云、本地录像
    private final Context context;
    private RecordListener listener;
    /**
     * Holds the type of the most recent non-empty page added; isPublicCloudEnabled reads it to
     * choose the header layout.
     */
    private AdapterRecordDataInfo.AdapterRecordDataType dataType; // 当前记录类型

    static class HeaderViewHolder {
        TextView titleView;
        RelativeLayout eventTypeParent;
    }

    static class GridViewHolder {
        RelativeLayout parentLayout;
        TextView durationView;
        TextView startTimeView;
        ImageView checkedView;
        ImageView downloadedIconView;
        RatioImageView thumbView;
        View frameView;
    }

    /**
     * Keys for View.setTag(int, Object) on the thumbnail view, which remembers the URL and device
     * name of the last image loaded into a recycled cell.
     */
    private final int tagImageUrlKey = R.id.play_module_image_url;
    private final int tagPasswordKey = R.id.play_module_password;

    private boolean editMode = false;
    private boolean allSelected = false;
    private boolean dividerEnabled = true;
    /**
     * Starts true, so the first page may always be requested; after that only setHasMore changes
     * it.
     */
    private boolean hasMore = true;
    /**
     * Maps the uuid of each ticked public cloud record to true; the selected count reported to the
     * listener is its size.
     */
    private final HashMap<String, Boolean> checkedUuids = new HashMap<>();
    /**
     * These three counters are kept by addCount and the reset methods rather than by counting the
     * list, so noRecords and the empty checks cost nothing.
     */
    private int publicCloudCount = 0; // 公共云录像数
    private int privateCloudCount = 0; // 私有云录像数
    private int localCount = 0; // 本地录像数
    private final DisplayImageOptions defaultThumbOptions;
    private DisplayImageOptions cachedThumbOptions;
    private String deviceName;

    @Override
    public Object getItem(int position) {
        return getRecordInfo(position);
    }

    /**
     * The device name is looked up once here; refreshDeviceName must be called to pick up a
     * rename.
     */
    @SuppressLint("SimpleDateFormat")
    public VideoPlaybackAdapter(Context context, String deviceSn) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.deviceSn = deviceSn;
        defaultThumbOptions = createDefaultThumbOptions();
        deviceName = getDisplayName(deviceSn);
    }

    /**
     * Public cloud thumbnails use a locked cover image while loading, for an empty URL and on
     * failure, cached in memory and on disk.
     */
    private DisplayImageOptions createDefaultThumbOptions() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.play_module_common_cover_locked_square)
                .showImageForEmptyUri(R.drawable.play_module_common_cover_locked_square)
                .showImageOnFail(R.drawable.play_module_common_cover_locked_square)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty page returns at once, leaving dataType unchanged and notifying no one.
     * Records are appended in the order given and are not sorted, so the hourly header grouping
     * depends on the caller passing pages in time order.
     */
    public void addRecords(List<RecordInfo> result, AdapterRecordDataInfo.AdapterRecordDataType type) {
        if (result == null || result.isEmpty()) {
            return;
        }
        if (records == null) {
            records = new ArrayList<>();
        }
        dataType = type;

        List<AdapterRecordDataInfo> newRecords = new ArrayList<>();
        int count = 0;
        for (RecordInfo data : result) {
            AdapterRecordDataInfo adapterData = new AdapterRecordDataInfo();
            adapterData.setDataType(type);
            adapterData.setRecordInfo(data);
            newRecords.add(adapterData);
            count++;
        }
        records.addAll(newRecords);
        // The counter is updated before the listener calls, because onEmptyChanged and
        // onNoRecordsChanged read these counters.
        addCount(type, count);
        if (listener != null) {
            listener.onEmptyChanged(getPublicCount() == 0);
            listener.onNoRecordsChanged(noRecords());
        }
        // 设置公共云录像是否已下载
        List<String> downloadedIcons = RecordFileNames.listTrailingTags(
                RecordFileNames.getDownloadDir(), ".mp4");
        // Every public cloud record in the whole list is checked again, not just the new page,
        // against the tags of the .mp4 files in the download folder. The file name is built from
        // the serial code, a letter chosen by event type and the start time, and only the trailing
        // tag of the first generated name is compared.
        for (AdapterRecordDataInfo data : records) {
            if (data.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                final String[] pathnames
                        = RecordFileNames.generateFileNames(
                        data.getRecordInfo().getDeviceSnCode(),
                        RecordInfo.RecordEventType.CloudHeaderRecord == data.getRecordInfo().getEventType() ? "T" : "C",
                        data.getRecordInfo().getStartTime());
                String trailingTag = RecordFileNames.getTrailingTag(pathnames[0]);
                if (downloadedIcons != null && downloadedIcons.contains(trailingTag)) {
                    data.markDownloaded();
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean isPublicCloudEnabled() {
        // True only when the last page added was public cloud and the app type reported by the
        // provider equals 1.
        return AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord == dataType && ProviderFactory.getAppProvider().getAppType() == 1;
    }

    /**
     * Does nothing if the list is already null, so a second clear sends no listener calls. It
     * resets all three counters and the selection, then reports empty, no records and a selected
     * count of zero.
     */
    public void clear() {
        if (null != records) {
            records.clear();
            records = null;
            if (checkedUuids != null) {
                checkedUuids.clear();
            }
            resetPublicCount();
            resetPrivateCount();
            resetLocalCount();
            if (listener != null && checkedUuids != null) {
                listener.onEmptyChanged(getPublicCount() == 0);
                listener.onNoRecordsChanged(noRecords());
                listener.onSelectedCountChanged(checkedUuids.size());
            }
            notifyDataSetChanged();
        }
    }

    // 清空所有记录，但不刷新列表
    public void clearSilently() {
        // Unlike clear, this skips onNoRecordsChanged and notifyDataSetChanged, so the grid keeps
        // showing old cells until the next refresh.
        if (null != records) {
            records.clear();
            records = null;
            if (checkedUuids != null) {
                checkedUuids.clear();
            }
            resetPublicCount();
            resetPrivateCount();
            resetLocalCount();
            if (listener != null) {
                listener.onEmptyChanged(getPublicCount() == 0);
                if (checkedUuids != null) {
                    listener.onSelectedCountChanged(checkedUuids.size());
                }
            }
        }
    }

    public void removeLocalRecords() {
        if (null != records) {
            // Matches are collected first and removed afterwards, because removing while iterating
            // the same list would throw ConcurrentModificationException. The listener is not told
            // of the new counts.
            List<AdapterRecordDataInfo> locals = new ArrayList<>();
            for (AdapterRecordDataInfo data : records) {
                if (data.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord) {
                    locals.add(data);
                }
            }
            records.removeAll(locals);
            resetLocalCount();
            notifyDataSetChanged();
        }
    }

    public void removePrivateCloudRecords() {
        if (null != records) {
            // Uses the same collect-then-removeAll pattern as removeLocalRecords, and also does
            // not notify the listener.
            List<AdapterRecordDataInfo> privates = new ArrayList<>();
            for (AdapterRecordDataInfo data : records) {
                if (data.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord) {
                    privates.add(data);
                }
            }
            records.removeAll(privates);
            resetPrivateCount();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes public cloud records only, as removePrivateCloudRecords does for private ones.
     */
    public void clearPublicCloudRecords() {
        if (null != records) {
            // Ticked uuids are not cleared here, so hasCheckedItems can stay true after the
            // records they belong to are gone.
            List<AdapterRecordDataInfo> publics = new ArrayList<>();
            for (AdapterRecordDataInfo data : records) {
                if (data.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                    publics.add(data);
                }
            }
            records.removeAll(publics);
            resetPublicCount();
            notifyDataSetChanged();
        }
    }

    /**
     * Whether the source being paged may hold more records; the page sets it from each answer.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * A type outside the three listed changes no counter.
     */
    private void addCount(AdapterRecordDataInfo.AdapterRecordDataType type, int add) {
        if (type == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
            publicCloudCount += add;
        } else if (type == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord) {
            privateCloudCount += add;
        } else if (type == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord) {
            localCount += add;
        }
    }

    private void resetPublicCount() {
        publicCloudCount = 0;
    }

    private void resetPrivateCount() {
        privateCloudCount = 0;
    }

    private void resetLocalCount() {
        localCount = 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPublicCount() {
        return publicCloudCount;
    }

    public int getPrivateCount() {
        return privateCloudCount;
    }

    public int getLocalCount() {
        return localCount;
    }

    public boolean noPublicRecords() {
        return publicCloudCount == 0;
    }

    public boolean noPrivateRecords() {
        return privateCloudCount == 0;
    }

    public boolean noLocalRecords() {
        return localCount == 0;
    }

    public boolean isFirstQuery() {
        // True when no private cloud or local records have been added, whatever the public cloud
        // count is.
        return privateCloudCount + localCount == 0;
    }

    public boolean noRecords() {
        return publicCloudCount + privateCloudCount + localCount == 0;
    }

    @Override
    public int getViewTypeCount() {
        // Cells are split by record type. getItemViewType returns the type's ordinal, which must
        // stay below this count for the list's view recycling.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (records != null && position < records.size() && position >= 0) {
            return records.get(position).getDataType().ordinal();
        }
        // A position outside the list gives -1; getView then falls through to the non-public
        // branches.
        return -1;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    public RecordInfo getRecordInfo(int position) {
        if (records != null && position < records.size() && position >= 0) {
            return records.get(position).getRecordInfo();
        }
        return null;
    }

    private AdapterRecordDataInfo getRecordData(int position) {
        if (records != null && position < records.size() && position >= 0) {
            return records.get(position);
        }
        return null;
    }

    /**
     * The cell's text is set before the null check, so an out-of-range position still clears the
     * recycled duration and start time to empty strings.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = inflater.inflate(R.layout.play_module_item_video_playback_grid, null);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
            holder.durationView = (TextView) convertView.findViewById(R.id.txt_video_duration);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.txt_video_start_time);
            holder.checkedView = (ImageView) convertView.findViewById(R.id.photo_checked);
            holder.downloadedIconView = (ImageView) convertView.findViewById(R.id.downloaded_icon);
            holder.thumbView = (RatioImageView) convertView.findViewById(R.id.img_pic);
            holder.thumbView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            holder.frameView = convertView.findViewById(R.id.frame_view);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        Logger2.d("VideoPlaybackAdapter getView()", "position:" + position + "========type:" + type);

        RecordInfo data = getRecordInfo(position);
        AdapterRecordDataInfo adapterData = getRecordData(position);
        holder.durationView.setText(formatDuration(data));
        holder.startTimeView.setText(formatStartTime(data));
        if (adapterData == null || data == null) {
            return convertView;
        }
        String url = data.getBackgroudThumbUrl();
        // The thumbnail is reloaded only when the URL is non-empty and the recycled view last
        // showed another URL or another device name. Setting the name tag lets refreshDeviceName
        // force a reload.
        if (!TextUtils.isEmpty(url) && (isPasswordTagChanged(holder, deviceName) || isImageUrlChanged(holder, url))) {
            holder.thumbView.setTag(tagImageUrlKey, url);
            if (data.getType().equals(RecordInfo.RecordType.PublicCloud)) {
                holder.thumbView.setTag(tagPasswordKey, deviceName);
                // Public cloud images go through a decoder given the device name and serial; the
                // name is tagged on the view so a later rename triggers a reload.
                ImageLoader.getInstance().displayImage(url, holder.thumbView, defaultThumbOptions, null, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(deviceName), deviceSn));
            } else {
                ImageLoader.getInstance().displayImage(url, holder.thumbView, getPlaceholderOptions(), new FileImageDecoderImpl(deviceSn));
            }
        }
        // In edit mode the frame is hidden and non-public cells are hidden entirely. With
        // allSelected set, each public cell drawn adds its uuid to the map, so the selection fills
        // in as rows are displayed.
        if (isEditMode()) {
            holder.frameView.setVisibility(View.GONE);
            if (type == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                holder.checkedView.setAlpha(1.0f);
                if (allSelected) {
                    checkedUuids.put(data.getUuid(), true);
                    holder.checkedView.setVisibility(View.VISIBLE);
                    holder.thumbView.setAlpha(0.66f);
                } else {
                    holder.checkedView.setVisibility(isChecked(data.getUuid()) ? View.VISIBLE : View.GONE);
                    holder.thumbView.setAlpha(isChecked(data.getUuid()) ? 0.66f : 1.0f);
                }
            } else {
                holder.parentLayout.setVisibility(View.GONE);
            }
        } else {
            // Outside edit mode, non-public cells are made visible again and any tick or dimming
            // from edit mode is undone.
            if (type != AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                holder.parentLayout.setVisibility(View.VISIBLE);
            }
            holder.frameView.setVisibility(View.VISIBLE);
            holder.checkedView.setVisibility(View.GONE);
            holder.thumbView.setAlpha(1.0f);
        }
        holder.downloadedIconView.setVisibility(adapterData.isDownloaded() ? View.VISIBLE : View.GONE);

        // The parent view carries the uuid of the record now playing under this tag id; the
        // matching cell gets a 2 dp orange frame and the others a 1 px grey one.
        String mCurSelUid = (String) parent.getTag(R.id.play_module_file_selected_item);
        if (mCurSelUid != null && mCurSelUid.equals(getRecordInfo(position).getUuid())) {
            Logger2.d("BaseRecordQueryFragment", getRecordInfo(position).getUuid());
            holder.frameView.setBackgroundResource(R.drawable.play_module_frame_transparent_orange_bg_2dp);
        } else {
            holder.frameView.setBackgroundResource(R.drawable.play_module_frame_transparent_grey_bg_1px);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // The layout is fixed when the header is first inflated; a recycled header keeps its
            // layout even if dataType changes later, and eventTypeParent stays null for the plain
            // layout.
            int layoutResId = isPublicCloudEnabled() ? R.layout.play_module_query_record_list_header_item_new : R.layout.play_module_query_record_list_header_item;
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);
            holder = new HeaderViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            if (isPublicCloudEnabled()) {
                holder.eventTypeParent = (RelativeLayout) convertView.findViewById(R.id.ll_event_type_parent);
            }
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.titleView.setText(formatHeaderTime(position));
        return convertView;
    }

    /**
     * Shows the hour the record starts in the default time zone; for example, a record starting at
     * 14:37:12 gets the header 14:00.
     */
    private String formatHeaderTime(int position) {
        Calendar startTime;
        startTime = Calendar.getInstance();
        startTime.setTimeInMillis(getRecordInfo(position).getStartTime());
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(startTime.getTime());
    }

    // 同一小时内的记录共用一个组头
    @Override
    public long getHeaderId(int position) {
        // Returns the epoch millis of the start time cut down to the whole hour, so 14:05 and
        // 14:59 on the same day share one header id.
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(getRecordInfo(position).getStartTime());
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        return startDate.getTime().getTime();
    }

    private boolean isImageUrlChanged(GridViewHolder holder, String url) {
        // A missing tag counts as changed, so a freshly inflated cell always loads its image.
        return (holder.thumbView.getTag(tagImageUrlKey) == null || !url.equals(holder.thumbView.getTag(tagImageUrlKey)));
    }

    private boolean isPasswordTagChanged(GridViewHolder holder, String tag) {
        return (holder.thumbView.getTag(tagPasswordKey) == null || !tag.equals(holder.thumbView.getTag(tagPasswordKey)));
    }

    /**
     * Falls back to the serial number when the device provider has no name, or an empty one, for
     * it.
     */
    private String getDisplayName(String deviceSn) {
        String localSetName = ProviderFactory.getDeviceProvider().getDeviceName(deviceSn);
        return !TextUtils.isEmpty(localSetName) ? localSetName : deviceSn;
    }

    public void refreshDeviceName() {
        deviceName = getDisplayName(deviceSn);
    }

    /**
     * An absent record gives an empty string; otherwise the time is formatted as HH:mm:ss in the
     * default time zone.
     */
    private String formatStartTime(RecordInfo data) {
        String startTimeText = "";
        if (data == null) {
            return startTimeText;
        }
        Date startRaw = new Date(data.getStartTime());
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        startTimeText = f.format(startRaw);
        return startTimeText;
    }

    private String formatDuration(RecordInfo data) {
        String durationText = "";
        if (data == null) {
            return durationText;
        }
        // The whole seconds between end and start are split into minutes and seconds; for example,
        // 125000 ms gives 125 s, which is 2 minutes 5 seconds and shows as 02'05". Minutes above
        // 99 simply print wider.
        long duration = (data.getEndTime() - data.getStartTime()) / 1000;
        long minute = duration / 60;
        long second = duration % 60;
        if (minute > 0) {
            durationText = String.format(Locale.US, "%02d" + "'" + "%02d" + "\"", minute, second);
        } else {
            durationText = String.format(Locale.US, "%02d" + "'" + "%02d" + "\"", 0, second);
        }
        return durationText;
    }

    public void setEditMode(boolean editMode) {
        // Acts only when the value actually changes. Leaving edit mode drops every tick and the
        // all-selected flag; entering it keeps any earlier ticks.
        if (!editMode || !this.editMode) {
            if (editMode || this.editMode) {
                if (!editMode) {
                    checkedUuids.clear();
                    allSelected = false;
                }
                this.editMode = editMode;
                if (listener != null) {
                    listener.onEditModeChanged(this.editMode);
                }
                notifyDataSetChanged();
            }
        }
    }

    public boolean hasCheckedItems() {
        return checkedUuids.size() > 0;
    }

    /**
     * Each ticked uuid is looked up among the public cloud records, and uuids no longer in the
     * list are skipped. The result follows HashMap order, not grid order.
     */
    public ArrayList<RecordInfo> getCheckedRecords() {
        ArrayList<RecordInfo> checkedRecords;
        if (records == null || checkedUuids == null) {
            checkedRecords = new ArrayList<>();
            return checkedRecords;
        }
        checkedRecords = new ArrayList<>();
        for (String uuid : checkedUuids.keySet()) {
            for (AdapterRecordDataInfo data : records) {
                if (data.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord && uuid.equals(data.getRecordInfo().getUuid())) {
                    checkedRecords.add(data.getRecordInfo());
                    break;
                }
            }
        }
        return checkedRecords;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only public cloud rows toggle a tick, but any in-range tap recomputes allSelected and
     * notifies the listener. With 3 public records and 3 ticked uuids, allSelected becomes true.
     */
    public void toggleChecked(int position) {
        if (records == null || records.size() == 0) {
            return;
        }
        if (position < 0 || position >= records.size()) {
            return;
        }
        RecordInfo data = getRecordInfo(position);
        if (records == null || checkedUuids == null) {
            return;
        }
        if (data != null && records.get(position).getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
            if (checkedUuids.containsKey(data.getUuid())) {
                checkedUuids.remove(data.getUuid());
            } else {
                checkedUuids.put(data.getUuid(), true);
            }
        }
        allSelected = checkedUuids.size() >= getPublicCount();
        if (listener != null) {
            listener.onSelectedCountChanged(checkedUuids.size());
            listener.onAllSelectedChanged(allSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * True only when the uuid is present in the map and mapped to true.
     */
    private boolean isChecked(String uuid) {
        return !(checkedUuids == null || (checkedUuids != null && !checkedUuids.containsKey(uuid)))
                && checkedUuids.get(uuid);
    }

    /**
     * Ticking adds every public cloud uuid to the map; unticking clears it. Either way allSelected
     * is set to the argument and the listener gets the new count.
     */
    public void setAllChecked(boolean checked) {
        if (records == null || checkedUuids == null) {
            return;
        }
        for (AdapterRecordDataInfo data : records) {
            if (data != null && data.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                if (checked) {
                    checkedUuids.put(data.getRecordInfo().getUuid(), true);
                } else {
                    checkedUuids.clear();
                }
            }
        }
        allSelected = checked;
        if (listener != null) {
            listener.onSelectedCountChanged(checkedUuids.size());
            listener.onAllSelectedChanged(allSelected);
        }
        notifyDataSetChanged();
    }

    public boolean isAllChecked() {
        return allSelected;
    }

    public boolean isDividerEnabled() {
        return dividerEnabled;
    }

    public void setDividerEnabled(boolean enabled) {
        this.dividerEnabled = enabled;
    }

    /**
     * Lets a caller that changed counts through the remove methods push the no-records state to
     * the listener.
     */
    public void refreshNoRecordsState() {
        if (listener != null) {
            listener.onNoRecordsChanged(noRecords());
        }
        notifyDataSetChanged();
    }

    /**
     * Built on first use and reused; non-public thumbnails show a generic video picture while
     * loading, for an empty URL and on failure.
     */
    private DisplayImageOptions getPlaceholderOptions() {
        if (cachedThumbOptions == null) {
            cachedThumbOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.play_module_common_video_defaultpic_video)
                    .showImageForEmptyUri(R.drawable.play_module_common_video_defaultpic_video)
                    .showImageOnFail(R.drawable.play_module_common_video_defaultpic_video)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return cachedThumbOptions;
    }

    /**
     * Marks every record whose id matches; it does not call notifyDataSetChanged, so the icon
     * appears on the next refresh.
     */
    public void markDownloadedById(long id) {
        if (records == null || records.size() == 0) {
            return;
        }
        for (AdapterRecordDataInfo data : records) {
            if (data == null) continue;
            if (data.getRecordInfo().getId() == id) {
                data.markDownloaded();
            }
        }
    }
}
