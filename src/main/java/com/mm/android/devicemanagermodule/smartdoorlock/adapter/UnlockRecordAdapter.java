/*
 * Lists door-unlock records in a RecyclerView, each row showing who unlocked, the kind of key with
 * a matching icon, and when. The list passed in is kept and changed in place by clear, setRecords
 * and addRecords. The first row gets an extra top gap, and getLastRecordId reads the tail of the
 * list. Key types map to icons and labels through two switch methods, each with its own default.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UnlockRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UnlockRecordInfo> records;
    private final SimpleDateFormat dateFormat;

    public UnlockRecordAdapter(Context context, List<UnlockRecordInfo> records) {
        this.context = context;
        this.records = records;
        // The pattern has a two-digit year and stops at minutes, with no seconds.
        dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Inflates with the parent's context; inside this method this local variable hides the
        // context field of the same name.
        Context context = parent.getContext();
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_unlock_record, parent,
                    false);
            holder = new UnlockRecordViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UnlockRecordViewHolder viewHolder = (UnlockRecordViewHolder) holder;
        // Rows past the list end are left unbound. The first row gets a 10 dp top margin and all
        // others are reset to zero, so recycled holders do not carry it.
        if (records.size() > position) {
            if (position == 0) {
                UiUtils.setMargins(viewHolder.parentLayout, 0, ScreenUtils.dp2px(context, 10), 0,
                        0);
            } else {
                UiUtils.setMargins(viewHolder.parentLayout, 0, 0, 0, 0);
            }
            UnlockRecordInfo record = records.get(position);
            viewHolder.nameText.setText(record.getName());
            viewHolder.typeText.setText(getKeyTypeResId(record.getType()));
            // The icon goes on the left side of the type text, with no top, right or bottom
            // drawable.
            viewHolder.typeText.setCompoundDrawablesWithIntrinsicBounds(getKeyIconResId(record
                    .getType()), 0, 0, 0);
            // The local time string is reformatted without any zone shift; any seconds in the
            // stored value are dropped by the display pattern.
            Date date = DateUtils.parse(record.getLocalTime(), "yyyyMMdd'T'HHmmss");
            long twoDateTime = date.getTime();
            Date twoDate = new Date(twoDateTime);
            viewHolder.timeText.setText(dateFormat.format(twoDate));
        }
    }

    /**
     * Starts from the password icon, so a type outside the four cases shows it; snapkey reuses the
     * card icon.
     */
    public int getKeyIconResId(UnlockRecordInfo.KeyType type) {
        int resId = R.drawable.key_icon_password;
        switch (type) {
            case password:
                resId = R.drawable.key_icon_password;
                break;
            case card:
                resId = R.drawable.key_icon_card;
                break;
            case fingerPrint:
                resId = R.drawable.key_icon_fingerprint;
                break;
            case snapkey:
                resId = R.drawable.key_icon_card;
                break;
        }
        return resId;
    }

    /**
     * Starts from the card label for types outside the cases; unlike the icon, snapkey gets a
     * label of its own.
     */
    public int getKeyTypeResId(UnlockRecordInfo.KeyType type) {
        int resId = R.string.device_manager_key_type_card;
        switch (type) {
            case password:
                resId = R.string.device_manager_key_type_password;
                break;
            case card:
                resId = R.string.device_manager_key_type_card;
                break;
            case fingerPrint:
                resId = R.string.device_manager_key_type_fingerPrint;
                break;
            case snapkey:
                resId = R.string.device_manager_key_type_snapkey;
                break;
        }
        return resId;
    }

    public void clear() {
        records.clear();
    }

    public void setRecords(List<UnlockRecordInfo> records) {
        // The identity check stops a call with the adapter's own list from clearing that list and
        // then copying from it while it is empty.
        if (records != this.records) {
            clear();
            addRecords(records);
        }
    }

    public void addRecords(List<UnlockRecordInfo> records) {
        this.records.addAll(records);
    }

    /**
     * Returns the id of the final record, or -1 when the list is empty.
     */
    public long getLastRecordId() {
        if (records != null && !records.isEmpty()) {
            return records.get(records.size() - 1).getRecordId();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Keeps the four views found once per inflated row, so binding does not look them up again.
     */
    static class UnlockRecordViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout parentLayout;
        TextView nameText;
        TextView typeText;
        TextView timeText;

        public UnlockRecordViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
            nameText = (TextView) itemView.findViewById(R.id.name);
            typeText = (TextView) itemView.findViewById(R.id.type);
            timeText = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
