/*
 * Shows a dialog with a looping wheel of 24 hour choices, labelled 1 to 24 followed by an hour
 * unit string, and reports the chosen label to an OnHourSetListener. onCreateView inflates the
 * layout and wires both buttons to this class's onClick. onActivityCreated fills the wheel once
 * the host activity exists, and onDestroy releases the wheel. The listener must be set before a
 * button is pressed for the choice to be reported.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class SensorAlarmHourSetDialog<T> extends BaseDialogFragment implements OnClickListener {

	private TextView okButton;
	private TextView cancelButton;
	private AbstractWheel hourWheel;
	/**
	 * Starts false and controls two things: the dialog's outside-touch cancel, set in
	 * onViewCreated, and dismissOnClickListener on the root view.
	 */
	private boolean cancelableOutside = false;
	
	private OnHourSetListener listener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NORMAL, R.style.checks_dialog);
	}
	
	public void setOnHourSetListener(OnHourSetListener listener){
		this.listener = listener;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.dialog_sensor_alarm_hour_set_layout, container, false);
		
		okButton = (TextView)mainView.findViewById(R.id.ok);
		cancelButton = (TextView)mainView.findViewById(R.id.cancel);
		hourWheel = (AbstractWheel)mainView.findViewById(R.id.hour_wheel);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		return mainView;
	}
	
	/**
	 * 点击根视图时，仅在允许取消时关闭对话框
	 */
	private OnClickListener dismissOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(cancelableOutside){
				dismiss();
			}
		}
	};


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDialog().setCanceledOnTouchOutside(cancelableOutside);
		view.setOnClickListener(dismissOnClickListener);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Wheel index i maps to label i + 1, so index 0 reads "1" plus the unit and index 23 reads
		// "24" plus the unit. formatHour reads the unit string through getActivity(), so this must
		// run while the dialog is attached.
		String[] hours = new String[24];
		for (int i = 0; i < 24; i++) {
			hours[i] = formatHour(i);
		}
		
		hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), hours));
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	/**
	 * OK and Cancel both land here. When a listener is set, it receives the clicked view and the
	 * current label, so it must tell the buttons apart by view id; the dialog then closes.
	 */
	@Override
	public void onClick(View v) {
		if(listener != null){
			String hours = formatHour(hourWheel.getCurrentItem());
			listener.onHourSet(v, hours);
			dismiss();
		}
	}
	
	private String formatHour(Integer integer){
		return String.valueOf(integer + 1) + getActivity().getString(R.string.ap_manager_plug_hour);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// hourWheel is still null if onCreateView never ran, so the release is guarded.
		if(hourWheel != null){
			hourWheel.release();
		}
	}
	
	public interface OnHourSetListener {

		public void onHourSet(View view, String time);
	}
}
