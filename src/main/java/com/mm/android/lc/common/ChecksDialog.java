/*
 * Multi-select list dialog built on CheckDialog. Before showing, setData must be called with
 * parallel arrays: items holds the keys and labels holds the display text. It also takes the
 * mutable selected list of keys. Row or icon taps toggle a key in that list. When the dialog
 * closes, the selected keys are joined and handed to the inherited itemClickListener through the
 * root view's tag.
 */
package com.mm.android.lc.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.dialog.CheckDialog;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

/**
 * list多选dialog
 **/
public class ChecksDialog<T> extends CheckDialog implements View.OnClickListener, AdapterView.OnItemClickListener{
	private String[] items;
	private String[] labels;
	/**
	 * The caller's own list is mutated in place, so the caller sees every change.
	 */
	private ArrayList<String> selected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			// Turns shortcut keys into individual day keys, and only the first matching branch
			// runs. For example, [everyday] becomes the seven keys Monday to Sunday, [workday]
			// becomes Monday to Friday, and "once" is simply removed.
			if(selected.contains(getResources().getString(R.string.ap_manager_once_key))){
				selected.remove(getResources().getString(R.string.ap_manager_once_key));
			} else if(selected.contains(getResources().getString(R.string.ap_manager_everyday_key))){
				selected.remove(getResources().getString(R.string.ap_manager_everyday_key));
				selected.add(getActivity().getString(R.string.ap_manager_monday_key));
				selected.add(getActivity().getString(R.string.ap_manager_tuesday_key));
				selected.add(getActivity().getString(R.string.ap_manager_wednesday_key));
				selected.add(getActivity().getString(R.string.ap_manager_thursday_key));
				selected.add(getActivity().getString(R.string.ap_manager_friday_key));
				selected.add(getActivity().getString(R.string.ap_manager_saturday_key));
				selected.add(getActivity().getString(R.string.ap_manager_sunday_key));
			} else if(selected.contains(getResources().getString(R.string.ap_manager_workday_key))){
				selected.remove(getResources().getString(R.string.ap_manager_workday_key));
				selected.add(getActivity().getString(R.string.ap_manager_monday_key));
				selected.add(getActivity().getString(R.string.ap_manager_tuesday_key));
				selected.add(getActivity().getString(R.string.ap_manager_wednesday_key));
				selected.add(getActivity().getString(R.string.ap_manager_thursday_key));
				selected.add(getActivity().getString(R.string.ap_manager_friday_key));
			}
		}
	}
	
	/**
	 * Must be called before onCreate, which reads selected straight away.
	 */
	public void setData(String[] items, String[] labels, ArrayList<String> selected) {
		this.selected = selected;
		this.items = items;
		this.labels = labels;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView comes from CheckDialog and is only usable once its view exists, so the adapter
		// is attached here.
		listView.setAdapter(new ItemAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		// Always uses head_out, whatever animation was requested.
		return super.onCreateAnimation(transit, enter, R.anim.head_out);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listView.getItemAtPosition(position)!= null){
			// getItemAtPosition returns the key from items, not the label, so the selection
			// toggles by key.
			String item =listView.getItemAtPosition(position).toString();
			if(selected.contains(item)){
				selected.remove(item);
			}else{
				selected.add(item);
			}
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	class ItemAdapter extends BaseAdapter {

		class ViewHolder {
			public TextView titleView;
			public ImageView iconView;
		}

		public Object getItem(int position) {
			return getItemText(position);
		}

		public int getCount() {
			// items and labels are indexed together, so labels must be at least as long as items.
			return items.length;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ProviderFactory.getAPPProvider()
						.getAppContext()).inflate(R.layout.checks_dialog_listitem, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
				holder.iconView = (ImageView) convertView.findViewById(android.R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row shows the label, while the check state is looked up by the key at the same
			// position.
			holder.titleView.setText(labels[position]);
			holder.iconView.setImageResource(selected.contains(getItemText(position)) ? 
					R.drawable.message_btn_choose :R.drawable.message_btn_unchoose);
			// The icon toggles the selection itself, the same way a row click does, and then
			// redraws every row.
			holder.iconView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(selected.contains(getItemText(position))){
						selected.remove(getItemText(position));
					}else{
						selected.add(getItemText(position));
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		public String getItemText(int position) {
			return items != null ? items[position] : null;
		}

	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Builds the result string, e.g. [Mon, Tue] becomes "Mon" + comma resource + "Tue". An
		// empty selection yields "".
		StringBuilder builder = new StringBuilder();
		for(String string : selected){
			if(builder.length() >0){
				builder.append(getString(R .string.string_piece_comma)).append(string);
			}else{
				builder.append(string);
			}
		}
		// The joined string travels to the listener as the root view's tag.
		if(itemClickListener!=null){
			View view = getView();
			view.setTag(builder.toString());
			itemClickListener.onItemClick(view);
		}
	}
}
