/*
 * Full-screen dialog with a common title bar over a list view. A tap on any title-bar icon
 * dismisses it. The list and item listener are protected so subclasses can reach them.
 */
package com.mm.android.mobilecommon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class CheckDialog extends BaseDialogFragment implements CommonTitle.OnTitleClickListener {
	protected CheckItemClickListener itemClickListener;
	protected ListView listView;
	private CommonTitle commonTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.checks_dialog_fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.checks_dialog_layout, null, false);
		listView = (ListView) v.findViewById(android.R.id.list);
		listView.setCacheColorHint(0);
		commonTitle = (CommonTitle) v.findViewById(R.id.common_title);
		commonTitle.setTitleIcons(R.drawable.common_title_back, 0, 0);
		commonTitle.setOnTitleClickListener(this);
		if (getArguments() != null && getArguments().containsKey("TITLE")) {
			// TITLE is read as an int and passed to setTitleCenter; without the key, the center
			// title is not set here.
			commonTitle.setTitleCenter(getArguments().getInt("TITLE"));
		}
		return v;
	}

	@Override
	public void onCommonTitleClick(int id) {
		// Every title click id dismisses, whichever icon was tapped.
		dismiss();
	}

	public void setItemClickListener(CheckItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface CheckItemClickListener {
		public void onItemClick(View v);
	}
}
