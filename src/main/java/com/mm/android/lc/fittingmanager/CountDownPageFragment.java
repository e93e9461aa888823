/*
 * Shows a smart plug's countdown timer: either the pending plan with a cancel button, or a
 * duration picker with a start button. Start and cancel requests go to FittingManager2 with a
 * BusinessHandler callback, and each arms a 30-second timeout Runnable on the shared handler.
 * Whichever of callback or timeout fires first removes or cancels the other. Results become MSG_
 * codes handled by the handler built in onCreate, which must exist before any request is sent. A
 * successful start or cancel fetches the plan again, and the loaded plan is stored in planInfo and
 * drawn by updateView.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager2;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.DateUtils;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Date;

public class CountDownPageFragment extends BaseFragment implements View.OnClickListener {
	private ProgressBar progressBar;
	private View buttonLayout;
	private TextView buttonText;
	private TextView runupTimeText;
	private RelativeLayout runupTimeLayout;
	private TextView countDownText;

	private Handler handler;
	/**
	 * Thirty seconds (30,000 ms) to wait for a start or cancel reply before the matching timeout
	 * task reports failure.
	 */
	private int timeoutMillis = 30 * 1000;
	private final String logTag = "CountDownFragment";

	private FittingPlanInfo planInfo;

	/**
	 * What codes for the UI handler, posted by the callbacks and timeout tasks and handled by the
	 * switch in onCreate.
	 */
	private final int MSG_TOAST = 1;
	private final int MSG_SHOW_PROGRESS = 2;
	private final int MSG_COUNTDOWN_OK = 5;
	private final int MSG_COUNTDOWN_TIMEOUT = 6;
	private final int MSG_COUNTDOWN_FAILED = 7;
	private final int MSG_UNCOUNTDOWN_OK = 8;
	private final int MSG_UNCOUNTDOWN_TIMEOUT = 9;
	private final int MSG_UNCOUNTDOWN_FAILED = 16;
	private final int MSG_PLAN_LOADED = 17;

	/**
	 * Duration chosen in the picker; both are reset to 0 whenever no plan is shown, and 0 hours
	 * with 0 minutes blocks starting.
	 */
	private int hours = 0;
	private int minutes = 0;
	private FittingInfo fittingInfo;
	private FittingPlanInfo pendingPlan;

	/**
	 * Forwards a successful plan fetch (what 1) to the UI handler as MSG_PLAN_LOADED with the plan
	 * in obj; any other code is ignored, so a failed fetch leaves the view unchanged.
	 */
	private BusinessHandler planCallback = new BusinessHandler() {

		@Override
		public void handleBusiness(Message msg) {
			switch (msg.what) {
			case 1:
				handler.obtainMessage(MSG_PLAN_LOADED, msg.obj).sendToTarget();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reply to setFittingState: what 1 carries a Boolean result flag and what 2 means failure. The
	 * timeout is removed for every reply so it cannot also report a timeout afterwards.
	 */
	private BusinessHandler startCallback = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			if (msg.what == 1) {
				handler.obtainMessage(MSG_COUNTDOWN_OK, msg.obj)
						.sendToTarget();
			} else if (msg.what == 2) {
				handler.sendEmptyMessage(MSG_COUNTDOWN_FAILED);
			}
			handler.removeCallbacks(countDownTimeoutTask);
		}
	};

	/**
	 * Runs if no start reply arrives within timeoutMillis; it calls cancle on startCallback so a
	 * late reply is not handled, then reports the timeout.
	 */
	private Runnable countDownTimeoutTask = new Runnable() {

		@Override
		public void run() {
			startCallback.cancle();
			handler.sendEmptyMessage(MSG_COUNTDOWN_TIMEOUT);
		}
	};
	/**
	 * Same pattern as startCallback, for deleteFitting replies, paired with cancelTimeoutTask.
	 */
	private BusinessHandler cancelCallback = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			if (msg.what == 1) {
				handler.obtainMessage(MSG_UNCOUNTDOWN_OK, msg.obj)
						.sendToTarget();
			} else if (msg.what == 2) {
				handler.sendEmptyMessage(MSG_UNCOUNTDOWN_FAILED);
			}
			handler.removeCallbacks(cancelTimeoutTask);
		}
	};

	private Runnable cancelTimeoutTask = new Runnable() {

		@Override
		public void run() {
			cancelCallback.cancle();
			handler.sendEmptyMessage(MSG_UNCOUNTDOWN_TIMEOUT);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both arguments are optional; without a FittingInfo, updateView leaves the views as
		// inflated.
		if (getArguments() != null
				&& getArguments().containsKey(PlugActivity.FITTING_INFO_KEY)) {
			fittingInfo = (FittingInfo)getArguments().getSerializable(PlugActivity.FITTING_INFO_KEY);
		}

		if (getArguments() != null
				&& getArguments().containsKey("FittingPlanInfo")) {
			planInfo = (FittingPlanInfo) getArguments().getSerializable(
					"FittingPlanInfo");
		}

		// Created in onCreate on the main thread, so every result is handled there; messages that
		// arrive after the fragment is detached are dropped by the isAdded check.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (!CountDownPageFragment.this.isAdded()
						|| getActivity() == null) {
					return;
				}

				switch (msg.what) {
				case MSG_TOAST:
					toast((Integer) msg.obj);
					break;
				case MSG_SHOW_PROGRESS:
					progressBar.setVisibility(View.VISIBLE);
					break;
				case MSG_COUNTDOWN_OK:
					Logger2.log(logTag, "successJackCountDown");
					progressBar.setVisibility(View.GONE);
					// obj is the Boolean from the business layer; true means the command was
					// accepted, so the new plan is fetched rather than built locally.
					if (((Boolean) msg.obj).booleanValue()) {
						loadPlan();
					} else {
						showCountDownFailed();
					}
					break;
				case MSG_COUNTDOWN_TIMEOUT:
					Logger2.log(logTag, "jackCountDownTimeOut");
					showCountDownFailed();
					break;
				case MSG_COUNTDOWN_FAILED:
					Logger2.log(logTag, "failedJackCountDown");
					showCountDownFailed();
					break;
				case MSG_UNCOUNTDOWN_OK:
					Logger2.log(logTag, "successJackUnCountDown");
					progressBar.setVisibility(View.GONE);
					if (((Boolean) msg.obj).booleanValue()) {
						loadPlan();
					} else {
						showCountDownFailed();
					}
					break;
				case MSG_UNCOUNTDOWN_TIMEOUT:
					Logger2.log(logTag, "jackUnCountDownTimeOut");
					showCountDownFailed();
					break;
				case MSG_UNCOUNTDOWN_FAILED:
					Logger2.log(logTag, "failedJackUnCountDown");
					showCountDownFailed();
					break;
				case MSG_PLAN_LOADED:
					Logger2.log(logTag, "successCountDownPlan");
					// Stores the fetched plan before redrawing, so the next tap on the button
					// chooses cancel.
					planInfo = (FittingPlanInfo) msg.obj;
					updateView();
					break;
				}
			};
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_countdown2, container,
				false);
		buttonLayout = view.findViewById(R.id.button_layout);
		buttonLayout.setOnClickListener(this);
		buttonText = (TextView) view.findViewById(R.id.button);
		countDownText = (TextView) view.findViewById(R.id._count_down);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		runupTimeText = (TextView) view.findViewById(R.id.runup_time);
		runupTimeLayout = (RelativeLayout) view
				.findViewById(R.id.runup_time_layout);
		runupTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String time = (String) runupTimeText.getText();
				showTimePicker(time);
			}
		});
		return view;
	}

	/**
	 * Lets a parent push a plan; the views must already exist, since updateView writes to them.
	 */
	public void setPlan(FittingPlanInfo planInfo) {
		this.planInfo = planInfo;
		updateView();
	}

	/**
	 * Refreshes fittingInfo from FittingManager2 by uuid, keeping the old copy if that throws,
	 * then draws either an active plan with a cancel button or the picker with a start button.
	 * powerStr names the action opposite to the current state, so a plug that is on gets the close
	 * text.
	 */
	public void updateView() {
		if (fittingInfo != null) {
			try {
				fittingInfo = FittingManager2.getInstance().getFitting(fittingInfo.getUuid());
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		if(fittingInfo != null){
			String powerStr = fittingInfo.getState() == FittingInfo.State.on ? getString(R.string.ap_manager_plug_power_close) : getString(R.string.ap_manager_plug_power_open);			
			if (planInfo != null) {
				Date planDate = DateUtils.parseDate(planInfo.getTime(),"yyyy-MM-dd HH:mm:ss");
				
				// drop a plan whose time cannot be read or has already passed
				if(planDate == null || new Date().after(planDate)){
					planInfo = null;
				}
			}
			if (planInfo != null) {		
				Date planDate = DateUtils.parseDate(planInfo.getTime(),
						"yyyy-MM-dd HH:mm:ss");
				String f_current_day = DateUtils
						.formatDate(new Date(System.currentTimeMillis()),
								getString(R.string.format_year_month_day_3));
				// End of today at 23:59:59; a plan later than that is labelled tomorrow. At 22:00
				// with a plan at 01:30:00 the next day, planDate is after the limit and the text
				// becomes the tomorrow piece followed by 01:30:00.
				Date planLimitDate = DateUtils.parseDate(f_current_day + getString(R.string.format_23_59_59), "yyyy-MM-dd HH:mm:ss");

				String timeStr = DateUtils.formatDate(planDate, "HH:mm:ss");
				// 倒计时开启功能，planDate是目标时间
				if (planLimitDate != null && planDate != null && planDate.after(planLimitDate)) {
					timeStr = getString(R.string.string_piece_tomorrow)+ timeStr +getString(R.string.string_piece_space);
				} else {
					timeStr = getString(R.string.string_piece_space) + timeStr +getString(R.string.string_piece_space);
				}
				// The plan's operation decides whether the message says the plug will open or
				// close; both branches leave the cancel text on the button.
				if (planInfo.getOperation() == FittingInfo.State.on) {
					countDownText.setText(getString(R.string.ap_manager_count_down_tig, timeStr, getString(R.string.ap_manager_plug_power_open)));
					buttonText.setText(android.R.string.cancel);
					buttonLayout.setBackgroundColor(getResources().getColor(R.color.lc_color_4ea7f2));
					 buttonText.setText(R.string.common_cancel);
				}
				else {
					countDownText.setText(getString(R.string.ap_manager_count_down_tig, timeStr, getString(R.string.ap_manager_plug_power_close)));
					buttonText.setText(android.R.string.cancel);
					buttonLayout.setBackgroundColor(getResources().getColor(R.color.lc_color_4ea7f2));
					 buttonText.setText(R.string.common_cancel);
				}
				runupTimeLayout.setVisibility(View.GONE);
			} else {
				// No active plan: the picker is reset to zero so a duration from an earlier plan
				// is not reused.
				buttonLayout.setBackgroundColor(getResources().getColor(R.color.lc_color_4ea7f2));
				countDownText.setText(getString(R.string.ap_manager_after_close, powerStr));
				buttonText.setText(R.string.ap_manager_timing_start);
				runupTimeText.setText(getString(R.string.format_00hour00minute));
				hours = 0;
				minutes = 0;
				runupTimeLayout.setVisibility(View.VISIBLE);
			}
		 }
	}

	/**
	 * Fetches the plug's plan asynchronously; the result reaches updateView through planCallback
	 * and MSG_PLAN_LOADED. A BusinessException is only printed and the view stays as it is.
	 */
	private void loadPlan() {
		try {
			FittingManager2.getInstance().getFittingPlan(fittingInfo.getUuid(), planCallback);
		} catch (BusinessException e) {			
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		updateView();
	}

	/**
	 * mills is the delay in milliseconds. The progress bar is shown and the timeout armed before
	 * the request, so even a quick reply finds the timeout to remove. The target state is the
	 * opposite of the plug's current state.
	 */
	private void startCountDown(int mills) {
		handler.obtainMessage(MSG_SHOW_PROGRESS).sendToTarget();
		handler.postDelayed(countDownTimeoutTask, timeoutMillis);		
		pendingPlan = new FittingPlanInfo();
		pendingPlan.setAction(fittingInfo.getState() == FittingInfo.State.on ? FittingInfo.State.off : FittingInfo.State.on);
		pendingPlan.setPeriod(getString(R.string.dev_manager_fitting));
		
		FittingManager2.getInstance().setFittingState(fittingInfo.getUuid(),
				fittingInfo.getState() == FittingInfo.State.on ? FittingInfo.State.off : FittingInfo.State.on,
						mills,
						startCallback);
	}

	/**
	 * Deletes the plug's plan; if the request cannot be sent at all, the timeout is removed at
	 * once and the failure goes through the same message as a failed reply.
	 */
	private void cancelCountDown() {
		handler.obtainMessage(MSG_SHOW_PROGRESS).sendToTarget();
		handler.postDelayed(cancelTimeoutTask, timeoutMillis);
		try {
			FittingManager2.getInstance().deleteFitting(fittingInfo.getUuid(), cancelCallback);
		} catch (BusinessException e) {
			handler.removeCallbacks(cancelTimeoutTask);
			handler.sendEmptyMessage(MSG_UNCOUNTDOWN_FAILED);
			e.printStackTrace();
		}
	}

	/**
	 * Shared by every timeout and failure path for both start and cancel, so the user sees the
	 * same toast in each case.
	 */
	private void showCountDownFailed() {
		progressBar.setVisibility(View.GONE);
		toast(R.string.ap_manager_countdown_fail);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_layout: {

			// planInfo decides the button's role: null starts a new countdown from the picker,
			// otherwise the existing plan is cancelled.
			if (planInfo == null) {
				ProviderFactory.getStatisticsProvider().reportEvent("socket_plan_countdown_count", "socket_plan_countdown_count");
				startChosenCountDown();
			} else {
				cancelCountDown();
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * time is the text currently shown, handed to the dialog as its starting value.
	 */
	protected void showTimePicker(String time) {
		TimePlanSetDialog dialog = new TimePlanSetDialog();
		dialog.setOnTimeSetListener(new TimePlanSetDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(String hours, String minutes) {

				ProviderFactory.getStatisticsProvider().reportEvent("fitting_plug_setTime", "fitting_plug_setTime");
				// Integer.parseInt needs strings of decimal digits; these fields are what
				// startChosenCountDown reads later.
				CountDownPageFragment.this.hours = Integer.parseInt(hours);
				CountDownPageFragment.this.minutes = Integer.parseInt(minutes);

				// Pads single digits for display, so "5" becomes "05"; the stored ints are
				// unaffected.
				String hoursStr = hours;
				if (hoursStr.length() < 2) {
					hoursStr = "0" + hoursStr;
				}
				String minutesStr = minutes;
				if (minutesStr.length() < 2) {
					minutesStr = "0" + minutesStr;
				}

				runupTimeText.setText(hoursStr + getString(R.string.string_piece_hour) + minutesStr
						+ getString(R.string.string_piece_minute));
			}
		});
		dialog.time = time;
		dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
	}

	/**
	 * Converts the picked duration to milliseconds: 1 hour 30 minutes gives 3600 + 1800 = 5400 s,
	 * so 5,400,000 ms. A zero duration shows a toast instead of sending a request.
	 */
	private void startChosenCountDown() {
		int hoursVal = hours;
		int minutesVal = minutes;

		if (hoursVal == 0 && minutesVal == 0) {
			toast(R.string.ap_manager_time_null);
		} else {
			int seconds = hoursVal * 60 * 60 + minutesVal * 60;
			startCountDown(seconds * 1000);
		}
	}
}
