/*
 * Binds call record rows: a status label and a call time, colored so that answered calls stand
 * apart from the rest. The last row hides its divider. Labels come from getStatusResId, and the
 * time is parsed from the record's local time string and reformatted for display.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallRecordAdapter2 extends SimpleListAdapter<CallRecordInfo> {

	public CallRecordAdapter2(List<CallRecordInfo> records, Context context) {
		super(R.layout.item_call_record_list, records, context);
	}

	@Override
	public void bindView(ViewHolder holder, CallRecordInfo entity, int position, ViewGroup parent) {
        TextView callStatusView = (TextView) holder.findView(R.id.call_record_name);
        TextView callTimeView = (TextView) holder.findView(R.id.call_record_time);
		if (entity != null) {
            // Visibility is set both ways because rows are recycled. A row that was once last
            // would otherwise keep its divider hidden.
            if (position == getCount() - 1) {
				holder.findView(R.id.divider).setVisibility(View.GONE);
            } else {
				holder.findView(R.id.divider).setVisibility(View.VISIBLE);
            }
			callStatusView.setText(getStatusResId(entity.getStatus()));
            // The local time is expected in yyyyMMdd'T'HHmmss form and is shown as yy/MM/dd HH:mm,
            // which drops the seconds and the century digits.
            long dateLong = DateUtils.parseDate(entity.getLocalTime(), "yyyyMMdd'T'HHmmss").getTime();
            Date date = new Date(dateLong);
			callTimeView.setText(new SimpleDateFormat("yy/MM/dd HH:mm").format(date));
            boolean isAnswer = entity.getStatus() == CallRecordInfo.CallStatus.answer;
            // Answered calls use c40 for the status and c51 for the time. Every other status uses
            // c30 for both.
            if (isAnswer) {
				callStatusView.setTextColor(context.getResources().getColor(R.color.c40));
				callTimeView.setTextColor(context.getResources().getColor(R.color.c51));
            } else {
				callStatusView.setTextColor(context.getResources().getColor(R.color.c30));
                callTimeView.setTextColor(context.getResources().getColor(R.color.c30));
            }
        }
    }

    /**
     * Only answer maps to the answer string. Call and every other status map to the refuse string.
     */
    public int getStatusResId(CallRecordInfo.CallStatus status) {
        int statusResId;
        switch (status) {
            case call:
                statusResId = R.string.device_manager_call_status_refuse;
                break;
            case answer:
                statusResId = R.string.device_manager_call_status_answer;
                break;
            default:
                statusResId = R.string.device_manager_call_status_refuse;
                break;
        }
        return statusResId;
    }
}
