/*
 * Binds alarm messages into a swipeable list with sticky day headers, and keeps an edit-mode
 * selection of messages by id. The selection lives in selectedIds plus the allSelected flag.
 * setEditMode, setAllSelected and each row's checkbox listener change it, and getSelectedMessages
 * and deleteSelected read it back against the message list. Thumbnails load through ImageLoader
 * with a decoder keyed by firstDeviceId, which only hasOpenItem sets. View tags record what each
 * icon last showed, so rebinding can skip reloads. getHeaderId groups rows by local calendar day
 * and getHeaderView labels each group.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.provider.MessageCenter;
import com.mm.android.messagemodule.utils.AlarmMessageParser;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class AlarmMessageAdapter extends SwipeItemAdapter<UniAlarmMessageInfo> implements StickyListHeadersAdapter {
    /**
     * View tag keys under which each icon remembers the thumbnail URL and the firstDeviceId value
     * it was last loaded with.
     */
    private final int tagImageUrl = R.id.message_module_image_url;
    private final int tagPassword = R.id.message_module_password;

    public boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Ids of selected messages. The shown code only ever stores true, so a key being present means
     * the message is selected.
     */
    private HashMap<Long, Boolean> selectedIds = new HashMap<>();
    private DisplayImageOptions imageOptions;
    /**
     * Read from the inherited dataList field once the superclass constructor has run. It refers to
     * that same list object, so removals made through it, as in deleteSelected, change the list
     * the adapter shows.
     */
    private List<UniAlarmMessageInfo> messages = dataList;
    /**
     * Key passed to the thumbnail decoder and stored under tagPassword on each icon; set only by
     * hasOpenItem.
     */
    private String firstDeviceId;
    private String sourceId;
    private boolean swipeEnabled = true;
    static class HeaderViewHolder {
        TextView headerText;
    }

    /**
     * Sets firstDeviceId from the first message's device through resolveDeviceName, or to null
     * when the list is null or empty. Rows bound before this call keep using whatever value it
     * held earlier.
     */
    public void hasOpenItem() {
        int idx = 0;
        if (messages != null && messages.size() != 0) {
            firstDeviceId = resolveDeviceName(messages.get(idx).getDeviceId());
        } else {
            firstDeviceId = null;
        }
    }

    /**
     * Takes effect only while edit mode is off, since isSwipeEnabled also requires editMode to be
     * false.
     */
    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public AlarmMessageAdapter(int layoutId, List<UniAlarmMessageInfo> dataList, String sourceId, Context context, OnItemChildClickListener onChildClickListener) {
        super(layoutId, dataList, context, onChildClickListener);
        this.sourceId = sourceId;
        this.imageOptions = createImageOptions();
    }

    /**
     * The same small locked cover shows while loading, for an empty URI and on failure, and loaded
     * images are cached in memory and on disk.
     */
    private DisplayImageOptions createImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public void setEditMode(boolean editMode) {
        // Acts only when the new value differs from the current one, so a repeated call causes no
        // refresh. Leaving edit mode also drops the whole selection.
        if ((!editMode || !this.editMode) && (editMode || this.editMode)) {
            if (editMode) {
                this.editMode = true;
            } else {
                this.editMode = false;
                this.selectedIds.clear();
                this.allSelected = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes from the displayed list each message whose id is in selectedIds, then redraws.
     */
    public void deleteSelected() {
        messages.removeAll(getSelectedMessages());
        notifyDataSetChanged();
    }

    /**
     * For each selected id, scans the list for the first message with that id. Ids with no match
     * are skipped, and the result follows the HashMap's key order, not list order.
     */
    public ArrayList<UniAlarmMessageInfo> getSelectedMessages() {
        ArrayList<UniAlarmMessageInfo> alarmMessages = new ArrayList<>();
        for (long id : this.selectedIds.keySet()) {
            for (UniAlarmMessageInfo message : messages) {
                if (message.getId() == id) {
                    alarmMessages.add(message);
                    break;
                }
            }
        }
        return alarmMessages;
    }

    /**
     * Selecting all puts the id of every current message into selectedIds, and deselecting clears
     * the map. While allSelected stays true, rows bound later also add their ids in bindItem.
     */
    public void setAllSelected(boolean selected) {
        if (selected) {
            for (UniAlarmMessageInfo alarmMessageInfo : messages) {
                selectedIds.put(alarmMessageInfo.getId(), true);
            }
        } else {
            selectedIds.clear();
        }
        this.allSelected = selected;
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return !editMode && swipeEnabled;
    }

    @Override
    public void bindItem(final ViewHolder viewHolder, final UniAlarmMessageInfo item, final int position, ViewGroup root) {
        final UniAlarmMessageInfo alarmMessage = getItem(position);
        String alarmMessageType = alarmMessage.getAlarmMessageType();

        TextView messageTv = (TextView) viewHolder.findView(R.id.message_tv);
        TextView timeTv = (TextView) viewHolder.findView(R.id.time_tv);
        CheckBox selectCb = (CheckBox) viewHolder.findView(R.id.delete_checkbox);
        ImageView iconIv = (ImageView) viewHolder.findView(R.id.icon_view);
        ImageView redDot = (ImageView) viewHolder.findView(R.id.mark_img);
        ImageView arrowIv = (ImageView) viewHolder.findView(R.id.arrow_img);

        iconIv.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The listener is replaced on every bind, and before any setChecked call below. A recycled
        // checkbox therefore updates the selection for this row's message, not the one it showed
        // before, and setChecked then fires it when the state changes.
        selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.put(alarmMessage.getId(), true);
                    viewHolder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
                } else {
                    if (selectedIds.containsKey(alarmMessage.getId())) {
                        selectedIds.remove(alarmMessage.getId());
                    }
                    viewHolder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_bg);
                }
                // This only ever clears allSelected. With 5 messages all selected, unchecking one
                // leaves 4 ids, and since 4 < 5 the flag turns false; checking that one again does
                // not set it back to true.
                if (selectedIds.size() < getCount()) {
                    allSelected = false;
                }
            }
        });

        // While allSelected is set, each bound row adds its own id, so messages added after
        // setAllSelected(true) become selected as they appear.
        if (allSelected) {
            selectedIds.put(alarmMessage.getId(), true);
            selectCb.setChecked(true);
            viewHolder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
        } else if (selectedIds != null && selectedIds.containsKey(alarmMessage.getId())) {
            selectCb.setChecked(selectedIds.get(alarmMessage.getId()));
            viewHolder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
        } else {
            selectCb.setChecked(false);
            viewHolder.getItemView().setBackgroundResource(R.drawable.message_module_message_list_item_bg);
        }

        String time = DateUtils.formatTime(alarmMessage.getTime(), "HH:mm:ss");
        timeTv.setText(time);
        String title = alarmMessage.getTitle();
        // When the app type is 0 and the message has no title, a description built from the
        // message is shown. Otherwise the title is shown, even if it is empty.
        messageTv.setText(ProviderFactory.getAPPProvider().getAppType() == 0 && TextUtils.isEmpty(title) ? AlarmMessageUtils.getAlarmDescription(context, alarmMessage) : title);

        String pictureUrl = alarmMessage.getThumbUrl();
        if (!TextUtils.isEmpty(pictureUrl)) {
            // Reloads only when the URL or firstDeviceId value stored on the icon differs from
            // this row's, so rebinding a row that already shows this thumbnail skips the load.
            if (isThumbChanged(iconIv, pictureUrl) || isDeviceChanged(iconIv, firstDeviceId)) {
                iconIv.setTag(tagImageUrl, pictureUrl);
                iconIv.setTag(tagPassword, firstDeviceId);
                // The decoder is keyed by firstDeviceId together with this message's own device
                // id.
                ImageLoader.getInstance().displayImage(pictureUrl, iconIv, imageOptions, ProviderFactory.getDecodeProvider().createDecoderWithKey(firstDeviceId, alarmMessage.getDeviceId()));
            }
        } else {
            // With no thumbnail, a cover is picked from the alarm type. When the remark contains
            // "client", it is parsed for a client type, and if parsing throws JSONException the
            // resource stays 0.
            int resource = 0;
            if (TextUtils.isEmpty(alarmMessage.getRemark())) {
                resource = AlarmMessageUtils.getDeviceCoverResId(alarmMessageType, "");
            } else if (alarmMessage.getRemark().contains("client")) {
                try {
                    AlarmMessageParser alarmRemark = new AlarmMessageParser.Builder(alarmMessage.getRemark()).build();
                    resource =  AlarmMessageUtils.getDeviceCoverResId(alarmMessageType, alarmRemark.getClientType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                resource = AlarmMessageUtils.getDeviceCoverResId(alarmMessageType, "");
            }
            iconIv.setImageResource(resource);
            // Stores the empty or null URL, so the next bind of this view with a real thumbnail
            // sees a changed tag and loads it.
            iconIv.setTag(tagImageUrl, pictureUrl);
            iconIv.setTag(tagPassword, firstDeviceId);
        }

        selectCb.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // In edit mode the checkbox shows, and the arrow is hidden but keeps its space.
        if (editMode) {
            arrowIv.setVisibility(View.INVISIBLE);
        } else {
            boolean hasLinkage = alarmMessage.hasLinkage();
            // The arrow shows for AP or box-child sources that have a linkage, for channel sources
            // whose alarm type passes shouldNotify, and for SOS alarms.
            boolean isAp = (MessageCenter.getChildType(sourceId) == UniChannelLatestMessageInfo.ChildType.Ap) || (MessageCenter.getChildType(sourceId) == UniChannelLatestMessageInfo.ChildType.BoxChild);
            boolean isChannel = (MessageCenter.getChildType(sourceId) == UniChannelLatestMessageInfo.ChildType.Channel) && MessageUtils.shouldNotify(alarmMessage.getAlarmMessageType());
            boolean isSos = MessageUtils.isSosAlarm(alarmMessage);
            arrowIv.setVisibility(isAp && hasLinkage || isChannel || isSos ? View.VISIBLE : View.INVISIBLE);
        }
        // The red dot is hidden only for messages whose read type is Readed.
        redDot.setVisibility(alarmMessage.getReadType() == UniMessageInfo.ReadType.Readed ? View.GONE : View.VISIBLE);
    }

    private boolean isThumbChanged(ImageView iconIv, String pictureUrl) {
        return iconIv.getTag(tagImageUrl) == null || !pictureUrl.equals(iconIv.getTag(tagImageUrl));
    }

    private boolean isDeviceChanged(ImageView iconIv, String firstDeviceId) {
        return iconIv.getTag(tagPassword) == null || !firstDeviceId.equals(iconIv.getTag(tagPassword));
    }

    /**
     * Returns the device provider's getDevicePassword value for the id, falling back to the id
     * itself when that value is empty.
     */
    private String resolveDeviceName(String deviceId) {
        String name = ProviderFactory.getDeviceProvider().getDevicePassword(deviceId);
        return !TextUtils.isEmpty(name) ? name : deviceId;
    }

    // Messages share a header per day, keyed by the start of that day
    @Override
    public long getHeaderId(int position) {
        UniAlarmMessageInfo alarmMessage = getItem(position);
        if (alarmMessage == null) {
            return 0;
        }
        // Uses the default Calendar, so days follow the device's time zone. A message at 14:35:20
        // maps to 00:00:00.000 of the same day, so every message from that day shares that id, and
        // a null item gets id 0.
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(alarmMessage.getTime());
        cl.set(Calendar.HOUR_OF_DAY, 0);
        cl.set(Calendar.MINUTE, 0);
        cl.set(Calendar.SECOND, 0);
        cl.set(Calendar.MILLISECOND, 0);
        Date date = cl.getTime();
        return date.getTime();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Inflates a header view once and keeps its TextView in a holder on the view's tag, so
        // recycled headers skip findViewById.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_module_list_header_item, null);
            holder.headerText = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String headerText = formatHeaderTime(position);
        holder.headerText.setText(headerText);
        return convertView;
    }

    /**
     * Returns empty text for a null item; otherwise returns the day label DateUtils builds from
     * the message time.
     */
    private String formatHeaderTime(int position) {
        UniAlarmMessageInfo alarmMessage = getItem(position);
        if (alarmMessage == null) {
            return "";
        }
        Date startDate = new Date(alarmMessage.getTime());
        return DateUtils.formatDay(context, startDate.getTime());
    }
}
