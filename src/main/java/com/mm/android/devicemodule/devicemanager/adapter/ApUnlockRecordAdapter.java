/*
 * Binds unlock record rows with the name, a localized key type label and the unlock time.
 * Password, card and fingerPrint from DHDevice.KeyType each get their own string, and any other
 * type shows an empty label.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.text.SimpleDateFormat;
import java.util.List;

public class ApUnlockRecordAdapter extends SimpleListAdapter<ApUnlockRecordInfo> {

	public ApUnlockRecordAdapter(List<ApUnlockRecordInfo> list, Context context) {
		super(R.layout.item_ap_unlock_record_list, list, context);
	}

	@Override
	public void bindView(ViewHolder viewHolder, ApUnlockRecordInfo item, int position, ViewGroup parent) {
		TextView nameView = (TextView) viewHolder.findView(R.id.tv_name);
		TextView typeView = (TextView) viewHolder.findView(R.id.tv_type);
		TextView timeView = (TextView) viewHolder.findView(R.id.tv_time);
		if (item != null) {
			nameView.setText(item.getName());
			// Stays empty for key types other than the three checked below.
			String type = "";
			if (item.getType() == DHDevice.KeyType.password) {
				type = context.getString(R.string.device_manager_key_type_password);
			} else if (item.getType() == DHDevice.KeyType.card) {
				type = context.getString(R.string.device_manager_key_type_card);
			} else if (item.getType() == DHDevice.KeyType.fingerPrint) {
				type = context.getString(R.string.device_manager_key_type_fingerprint);
			}
			typeView.setText(type);
			// Shows a two-digit year, month, day, hours and minutes. A new formatter is built on
			// each bind.
			timeView.setText(new SimpleDateFormat("yy/MM/dd HH:mm").format(item.getUnlockTime()));
		}
	}

}
