/*
 * Edits one plug timing plan, held in the planInfo field inherited from the base fragment.
 * onCreateView binds the views and click handlers, and onActivityCreated then fills them from
 * planInfo, so planInfo must already be set by then. The user changes the start time through
 * TimePlanSetDialog, the repeat days through ChecksDayDialog, and the on/off operation with a
 * toggle. The time picker only updates the shown text. The day picker and the toggle write
 * straight into planInfo. Save passes the shown "HH:mm" text to the inherited savePlan.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.FittingInfo.State;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ChecksDayDialog;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.lc.helper.DateUtils;
import com.mm.android.mobilecommon.dialog.CheckDialog;

import java.util.ArrayList;
import java.util.Collections;

public class PlugTimePlanEditFragment extends PlugTimePlanBaseFragment implements OnClickListener {
	
	private TextView repeatCycleView;
	private TextView runupTimeView;
	private View modeCheckLayout;
	private View runupSwitch;
	private View plugLayout;
	private ImageView switchIcon;
	private View repeatCircle;
	private View saveModeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.plug_addtiming, container, false);
		
		repeatCycleView = (TextView) view.findViewById(R.id.repeat_cycle);
		runupTimeView = (TextView) view.findViewById(R.id.runup_time);
		modeCheckLayout = view.findViewById(R.id.mode_check_layout);
		runupSwitch = view.findViewById(R.id.plug_swtich_runup_time);
		runupSwitch.setOnClickListener(this);
		plugLayout = view.findViewById(R.id.plug_layout);
		switchIcon = (ImageView) view.findViewById(R.id.switch_icon);
		switchIcon.setOnClickListener(this);
		repeatCircle = view.findViewById(R.id.repeat_circle);
		repeatCircle.setOnClickListener(this);
		saveModeButton = view.findViewById(R.id.save_time_plan_mode);
		saveModeButton.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This layout is shared with other plan screens, so the plug section and the start-time
		// row are shown here and the mode chooser is hidden.
		plugLayout.setVisibility(View.VISIBLE);
		runupSwitch.setVisibility(View.VISIBLE);
		modeCheckLayout.setVisibility(View.GONE);
		String timeStr = planInfo.getTime();
		// An empty time falls back to "00:00". Otherwise the time is parsed and reformatted, so a
		// parsed 7:05 shows as "07:05".
		if (!TextUtils.isEmpty(timeStr)) {
			runupTimeView.setText(DateUtils.format(DateUtils.parseTime(timeStr), "HH:mm"));
		} else {
			runupTimeView.setText("00:00");
		}
		// The stored period key list is compressed and then sorted into weekday text for display.
		repeatCycleView.setText(CommonUtils.sortWeekdayText(CommonUtils.compressWeekdays(planInfo.getPeriod(), getActivity()), getActivity()));
		if (planInfo.getOperation() == State.on) {
			switchIcon.setImageResource(R.drawable.switch_btn_on);
		} else {
			switchIcon.setImageResource(R.drawable.switch_btn_off);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plug_swtich_runup_time:
			// The shown text is passed as the dialog's starting time, so the picker opens on the
			// current value.
			showTimePicker((String) runupTimeView.getText());
			break;
		case R.id.save_time_plan_mode:
			String text = runupTimeView.getText().toString();
			savePlan(text);
			break;
		case R.id.repeat_circle:
			showDayPicker();
			break;
		case R.id.switch_icon:
			// Flips the operation between on and off and redraws the matching icon. The change
			// lives only in planInfo until the plan is saved.
			planInfo.setOperation(planInfo.getOperation() == State.on ? State.off : State.on);
			switchIcon.setImageResource(planInfo.getOperation() == State.on ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
		default:
			break;
		}
	}
	
	protected void showTimePicker(String mTime) {
		TimePlanSetDialog timeDialog = new TimePlanSetDialog();
		
		TimePlanSetDialog.OnTimeSetListener listener = new TimePlanSetDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(String hourOfDay, String minute) {
				// Single-digit values get a leading zero, so "7" and "5" become "07:05". This
				// keeps the "HH:mm" form that the save branch reads back from runupTimeView.
				hourOfDay = hourOfDay.length() < 2 ? "0" + hourOfDay : hourOfDay;
				minute = minute.length() < 2 ? "0" + minute : minute;
				PlugTimePlanEditFragment.this.runupTimeView.setText(hourOfDay + ":" + minute);
			}
		};
		timeDialog.setOnTimeSetListener(listener);
		// The starting time is set on the dialog before show() so the dialog can use it when it
		// builds its picker.
		timeDialog.time = mTime;
		timeDialog.show(getFragmentManager(), timeDialog.getClass().getSimpleName());
	}
	
	protected void showDayPicker() {
		ChecksDayDialog checkDayDialog = new ChecksDayDialog();
		checkDayDialog.setItemClickListener(new CheckDialog.CheckItemClickListener() {
			
			@Override
			public void onItemClick(View view) {
				// The clicked view's tag carries the period key. An empty tag means no day was
				// chosen, which is stored as the one-time key.
				String key = (String) view.getTag();
				if (TextUtils.isEmpty(key)) {
					key = getResources().getString(R.string.ap_manager_once_key);
				}
				planInfo.setPeriod(key);
				repeatCycleView.setText(CommonUtils.sortWeekdayText(CommonUtils.compressWeekdays(key, getActivity()), getActivity()));
			}
		});
		
		// The current comma-separated period is split so the dialog can pre-check those days. An
		// empty period leaves nothing checked.
		ArrayList<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(planInfo.getPeriod())) {
			Collections.addAll(list, planInfo.getPeriod().split(","));
		}
		Bundle args = new Bundle();
		// The dialog reads its title resource id from the "TITLE" argument.
		args.putInt("TITLE", R.string.ap_manager_period);
		checkDayDialog.setArguments(args);
		checkDayDialog.setData(dayKeys, dayNames, list);
		checkDayDialog.show(getFragmentManager(), "Tag");
	}
}
