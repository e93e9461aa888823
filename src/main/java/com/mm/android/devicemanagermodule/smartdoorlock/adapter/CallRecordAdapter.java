/*
 * Shows a door lock's call records in a RecyclerView, one row per CallRecordInfo, with a status
 * label, a reformatted time and colors that set answered calls apart from the rest. The adapter
 * keeps the list it was given and changes it in place through clear, setRecords and addRecords, so
 * the caller's list and the shown rows are the same object. getLastRecordId reads the last element
 * of that list, so it reflects whatever was appended last.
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
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CallRecordInfo> records;
    /**
     * One formatter is built in the constructor and reused by every bind; its pattern has a
     * two-digit year and keeps seconds.
     */
    private final SimpleDateFormat dateFormat;

    public CallRecordAdapter(Context context, List<CallRecordInfo> records) {
        this.context = context;
        this.records = records;
        dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ProviderFactory.getAPPProvider().getAppContext())
                .inflate(R.layout.item_call_record, parent, false);
        RecyclerView.ViewHolder holder = new CallRecordViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CallRecordViewHolder viewHolder = (CallRecordViewHolder) holder;
        // Positions at or past the list size are left unbound instead of being read.
        if (records.size() > position) {
            // The first row gets a 10 dp top gap. Every other row is reset to zero because holders
            // are recycled, and a holder that once showed row 0 would otherwise keep the gap.
            if (position == 0) {
                UiUtils.setMargins(viewHolder.parentLayout, 0, ScreenUtils.dp2px(context, 10), 0,
                        0);
            } else {
                UiUtils.setMargins(viewHolder.parentLayout, 0, 0, 0, 0);
            }
            CallRecordInfo record = records.get(position);
            viewHolder.nameText.setText(getStatusResId(record.getStatus()));
            // The stored local time is parsed as given and reformatted without any zone offset, so
            // the shown clock time equals the stored one, seconds included.
            Date date = DateUtils.parse(record.getLocalTime(), "yyyyMMdd'T'HHmmss");
            long twoDateTime = date.getTime();
            Date twoDate = new Date(twoDateTime);
            viewHolder.timeText.setText(dateFormat.format(twoDate));

            boolean status =( record.getStatus() == CallRecordInfo.CallStatus.answer);
            if (status) {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.c40));
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.c51));
            } else {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.c30));
                viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.c30));
            }
        }
    }

    /**
     * Only answer maps to the answer string; call and every other status map to the refuse string.
     */
    public int getStatusResId(CallRecordInfo.CallStatus status) {
        switch (status) {
            case call:
                return R.string.device_manager_call_status_refuse;
            case answer:
                return R.string.device_manager_call_status_answer;
            default:
                return R.string.device_manager_call_status_refuse;
        }
    }

    public void clear() {
        records.clear();
    }

    public void setRecords(List<CallRecordInfo> records) {
        // Skipping the same instance matters: clear() would empty it first, addAll would then copy
        // nothing, and the adapter would be left empty.
        if (records != this.records) {
            clear();
            addRecords(records);
        }
    }

    public void addRecords(List<CallRecordInfo> records) {
        this.records.addAll(records);
    }

    /**
     * Returns the id of the last record in list order, or -1 when there are none.
     */
    public long getLastRecordId() {
        if (records != null && !records.isEmpty()) {
            return records.get(records.size() - 1).getCallRecordId();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class CallRecordViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout parentLayout;
        TextView nameText;
        TextView timeText;

        public CallRecordViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
            nameText = (TextView) itemView.findViewById(R.id.name);
            timeText = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
