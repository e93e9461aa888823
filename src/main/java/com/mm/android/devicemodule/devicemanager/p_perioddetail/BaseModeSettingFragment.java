/*
 * Shared base for the period-editing fragments. It opens a time-range picker filled with the
 * values passed to showPeriodTime, then checks the picked range through the presenter's
 * getTimeText before closing the picker. A long press opens a menu with delete and cancel, and a
 * confirmed delete goes to the subclass's deletePeriod. getTimeSlices and isDataChanged only
 * forward to the presenter, so the host activity reads the edited periods and the changed flag
 * through the fragment.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.PeriodContract;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModeSettingFragment<T extends PeriodContract.Presenter> extends
		BaseManagerFragment<T> implements PeriodContract.View2,
		PeriodSelectDialog.PeriodSelectListener {
	
	/**
	 * Returns no title view, so the fragment draws no title of its own.
	 */
	@Override
	protected View initTitle(View rootView) {
		return null;
	}

	@Override
	public void showPeriodTime(int beginHour, int beginMinute, int endHour,
			int endMinute) {
		// The fragment registers itself as the listener, so the chosen range comes back through
		// onPeriodSelected. Showing the picker on the child fragment manager ties it to this
		// fragment.
		PeriodSelectDialog dialog = new PeriodSelectDialog();
		dialog.setPeriodSelectListener(this);
		Bundle args = new Bundle();
		args.putInt("BEGIN_HOUR", beginHour);
		args.putInt("BEGIN_MINUTE", beginMinute);
		args.putInt("END_HOUR", endHour);
		args.putInt("END_MINUTE", endMinute);
		args.putString(
				"commonSelectDialogTitle",
				getString(R.string.device_manager_period));
		dialog.setArguments(args);
		dialog.show(getChildFragmentManager(), "PeriodSelectDialog");
	}

	public List<TimeSlice> getTimeSlices() {
		return mPresenter.getPeriodSlices();
	}

	public boolean isDataChanged() {
		return mPresenter.isModified();
	}

	/**
	 * The menu listener below captures the position, so a delete removes the row that was
	 * long-pressed when the menu opened.
	 */
	public void showItemMenu(final int position) {
		List<CommonMenu4Lc> menuButtons = new ArrayList<CommonMenu4Lc>();
		CommonMenu4Lc deleteButton = new CommonMenu4Lc();
		deleteButton.setStringId( R.string.common_delete);
		deleteButton.setColorId(R.color.c40);
		deleteButton.setDrawId(R.drawable.device_module_greyline_btn);

		deleteButton.setTextSize(this.getResources().getDimensionPixelSize(
				R.dimen.t3));
		menuButtons.add(deleteButton);

		CommonMenu4Lc cancelButton = new CommonMenu4Lc();
		cancelButton.setStringId( R.string.common_cancel);
		cancelButton.setColorId(R.color.c30);
		cancelButton.setDrawId(R.drawable.device_module_greyline_btn);
		cancelButton.setTextSize(this.getResources().getDimensionPixelSize(
				R.dimen.t3));
		// Only the cancel entry gets a top margin, which sets it apart from the delete entry.
		cancelButton.setMargins(0, this.getResources().getDimensionPixelSize(
				R.dimen.mobile_common_dp_10), 0, 0);
		menuButtons.add(cancelButton);

		BottomMenuDialog dialog = new BottomMenuDialog();
		BottomMenuDialog.MenuClickListener listener = new BottomMenuDialog.MenuClickListener() {
			@Override
			public void onclick(CommonMenu4Lc menu) {
				// Entries are matched by string resource id. Cancel matches nothing, so picking it
				// triggers no action here.
				if ( R.string.common_delete == menu.getStringId()) {
					deletePeriod(position);
				}
			}
		};
		dialog.setMenuClickListener(listener);
		Bundle args = new Bundle();
		// menuButtons was built as an ArrayList, so this cast holds at runtime.
		args.putParcelableArrayList("BUTTON_KEY_LIST",
				(ArrayList<? extends Parcelable>) menuButtons);
		dialog.setArguments(args);
		dialog.show(getChildFragmentManager(), dialog.getClass()
				.getSimpleName());
	}

	@Override
	public void onPeriodSelected(int beginHour, int beginMinute, int endHour,
			int endMinute, BaseDialogFragment dialog) {
		String errString = mPresenter.getTimeText(beginHour, beginMinute,
				endHour, endMinute);
		// The picker stays open on either error string, compared ignoring case, so the user can
		// correct the range. Any other result from getTimeText closes it.
		if ("TIME_VALIDITY_END_TOO_LITTLE"
				.equalsIgnoreCase(errString)) {
			toast(R.string.device_manager_time_set_tenmin_error);
		} else if ("TIME_VALIDITY_END_LESS_THAN_START"
				.equalsIgnoreCase(errString)) {
			toast(R.string.device_manager_end_time_less_than_start);
		} else {
			dialog.dismiss();
		}
	}

	// Removes the period at the given list position after the user confirmed the delete menu.
	abstract void deletePeriod(int position);
}
