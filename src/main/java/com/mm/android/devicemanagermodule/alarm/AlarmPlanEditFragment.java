/*
 * Edits the time window and weekdays of one plan held in planInfo, then submits it.
 * onActivityCreated fills the four time wheels and the three summary texts from planInfo. Tapping
 * a time row opens its wheel panel and closes the other, and each wheel change writes straight
 * back into planInfo and refreshes the text. The end-hour wheel's range starts at the begin hour,
 * so computeEndHour turns its index into a real hour and computeEndWheelIndex turns an hour back
 * into an index. save checks that a weekday is chosen and that the range is long enough;
 * submitPlan then sends planList to the channel or accessory provider, and SetPlanHandler closes
 * the screen on success.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.dialog.CheckDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AlarmPlanEditFragment extends AlarmEditBaseFragment implements View.OnClickListener {

	private View rootView;
	private AbstractWheel beginHourWheel;// 开始时间(时)
	private AbstractWheel beginMinuteWheel;// 开始时间（分）
	private AbstractWheel endHourWheel;// 结束时间(时)
	private AbstractWheel endMinuteWheel;// 结束时间（分）

	private View beginTimeRow;// 开始时间条
	private View startTimeWheelView;// 开始时间滚轮
	private View endTimeRow;// 结束时间条
	private View endTimeWheelView;// 结束时间滚轮
	private View periodRow;// 生效星期条
	private View saveButton;// 保存按钮

	private TextView beginTimeText;// 开始时间提示
	private TextView endTimeText;// 结束时间提示
	private TextView periodText;// 生效日期提示

	/**
	 * Created in onActivityCreated. The hour adapter serves only the begin-hour wheel and the
	 * minute adapter serves both minute wheels, because the end-hour wheel gets its own
	 * TimeWheelAdapter.
	 */
	private NumericWheelAdapter hourAdapter = null;
	private NumericWheelAdapter minuteAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached to the container here; the fragment framework attaches the
		// returned view itself.
		rootView = inflater.inflate(R.layout.fragment_alarm_planedit, container, false);
		initViews();
		return rootView;
	}

	private void initViews() {
		beginHourWheel = (AbstractWheel) rootView.findViewById(R.id.begin_hour_wheel);// 开始时间(时)
		beginMinuteWheel = (AbstractWheel) rootView.findViewById(R.id.begin_minute_wheel);// 开始时间（分）
		endHourWheel = (AbstractWheel) rootView.findViewById(R.id.end_hour_wheel);// 结束时间(时)
		endMinuteWheel = (AbstractWheel) rootView.findViewById(R.id.end_minute_wheel);// 结束时间（分）

		beginTimeRow = rootView.findViewById(R.id.begin_time_row);// 开始时间条
		startTimeWheelView = rootView.findViewById(R.id.start_time_wheel_view);// 开始时间滚轮
		beginTimeText = (TextView) rootView.findViewById(R.id.beginTime);// 开始时间提示

		endTimeRow = rootView.findViewById(R.id.end_time_row);// 结束时间条
		endTimeWheelView = rootView.findViewById(R.id.end_time_wheel_view);// 结束时间滚轮
		endTimeText = (TextView) rootView.findViewById(R.id.endTime);// 结束时间提示

		saveButton = rootView.findViewById(R.id.save);// 保存按钮
		periodRow = rootView.findViewById(R.id.period_row);// 生效星期条
		periodText = (TextView) rootView.findViewById(R.id.period);// 生效日期提示

	}

	/**
	 * fromDevice chooses between the device reminder strings and the alarm defence strings, and
	 * editingExisting chooses the edit or add title. The back button finishes the activity without
	 * saving.
	 */
	private void initTitleBar() {
		CommonTitle titleBar = (CommonTitle) rootView.findViewById(R.id.title);
		if (fromDevice) {
			titleBar.initView(R.drawable.common_title_back, 0, editingExisting ? R.string.device_remind_plan_edit : R.string.device_remind_plan_add);
		} else {
			titleBar.initView(R.drawable.common_title_back, 0, editingExisting ? R.string.alarm_set_defence_plan_edit : R.string.alarm_set_defence_plan_add);
		}
		titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

			@Override
			public void onCommonTitleClick(int id) {
				switch (id) {
				case CommonTitle.ID_LEFT:
					if (getActivity() != null) {
						getActivity().finish();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleBar();
		hourAdapter = new NumericWheelAdapter(getActivity(), 0, 23, "%02d");
		minuteAdapter = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");
		AbstractWheel[] wheelArray = new AbstractWheel[] { beginHourWheel, beginMinuteWheel, endHourWheel, endMinuteWheel };// 滚轮列表
		for (int i = 0; i < wheelArray.length; i++) {// 滚轮初始化
			AbstractWheel wheel = wheelArray[i];
			wheel.setCyclic(true);// 设置滚轮无限循环
			wheel.setInterpolator(new AnticipateOvershootInterpolator());
			wheel.addChangingListener(wheelListener);
			// Wheel order matters here. Index 2 is the end-hour wheel and gets a 0–24
			// TimeWheelAdapter, even index 0 gets the hour adapter, and odd indexes 1 and 3 get
			// the minute adapter.
			switch (i) {
			case 2:
				wheel.setViewAdapter(new TimeWheelAdapter(getActivity(), 0, 24, "%02d"));// 结束时间(小时)滚轮以0–24为显示范围
				break;
			default:
				wheel.setViewAdapter(i % 2 == 0 ? hourAdapter : minuteAdapter);// 其余的滚轮以0–23/00-59为显示范围
				break;
			}
		}
		beginTimeRow.setOnClickListener(this);
		endTimeRow.setOnClickListener(this);
		periodRow.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// The row tags record whether each wheel panel is open. toggleTimePanel casts them to
		// Boolean, so they must be set before any tap; if either tag is missing, both are reset to
		// closed.
		if (beginTimeRow.getTag() == null || endTimeRow.getTag() == null) {
			beginTimeRow.setTag(false);
			endTimeRow.setTag(false);
		}
		// planInfo must already be set when this runs, since it is read here without a null check.
		beginTimeText.setText(String.format("%02d", planInfo.getBeginHour()) + getString(R.string.string_piece_colon) + String.format("%02d", planInfo.getBeginMinute()));// 时间文字提示
		String endTime = String.format("%02d", planInfo.getEndHour()) + getString(R.string.string_piece_colon) + String.format("%02d", planInfo.getEndMinute());
		// This uses the same rule as isNextDay: 22:00–06:00, or equal begin and end times, get the
		// next-day prefix.
		if (planInfo.getEndHour() < planInfo.getBeginHour() || (planInfo.getEndHour() == planInfo.getBeginHour() && planInfo.getEndMinute() <= planInfo.getBeginMinute())) {
			endTime = getString(R.string.ap_linkage_next_day) + endTime;// 结束时间前添加"次日"
		}
		// An end of exactly 00:00:00 always shows as the next-day zero-time string, replacing
		// whatever was built above.
		if (planInfo.getEndHour() == 0 && planInfo.getEndMinute() == 0 && planInfo.getEndSecond() == 0) {
			endTime = getString(R.string.ap_linkage_next_day) + getString(R.string.format_zero_time);// 结束时间前添加"次日"
		}
		endTimeText.setText(endTime);
		String period = RemindPlanAdapter.formatRepeatWeek(getActivity(), planInfo.getRepeatWeek());
		periodText.setText(period);// 生效日期文字提示
		// Saving is disabled and greyed out when the target is offline. Device plans check the
		// channel status and accessory plans check the peripheral status; the other fields stay
		// editable.
		if (fromDevice) {
			if (channel != null && DHChannel.ChannelState.offline.name().equals(channel.getStatus())) {// 通道离线
				saveButton.setEnabled(false);
				((TextView) saveButton.findViewById(R.id.save_time_plan_mode_txt)).setTextColor(getResources().getColor(R.color.lc_no_device_text));
			}
		} else if (peripheralInfo != null && peripheralInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.offline) {
			saveButton.setEnabled(false);
			((TextView) saveButton.findViewById(R.id.save_time_plan_mode_txt)).setTextColor(getResources().getColor(R.color.lc_no_device_text));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each wheel is null-checked because onDestroy can run without onCreateView ever having
		// found the views.
		if (beginHourWheel != null) {
			beginHourWheel.release();
		}
		if (beginMinuteWheel != null) {
			beginMinuteWheel.release();
		}
		if (endHourWheel != null) {
			endHourWheel.release();
		}
		if (endMinuteWheel != null) {
			endMinuteWheel.release();
		}
	}

	/** 滚轮改变监听 */
	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			// For the begin wheels the item index equals the hour or minute, because their
			// adapters start at 0.
			if (wheel == beginHourWheel) {// 开始时间（时）
				planInfo.setBeginHour(beginHourWheel.getCurrentItem());
				beginTimeText.setText(String.format("%02d", planInfo.getBeginHour()) + getString(R.string.string_piece_colon) + String.format("%02d", planInfo.getBeginMinute()));
			}
			if (wheel == beginMinuteWheel) {// 开始时间（分）
				planInfo.setBeginMinute(beginMinuteWheel.getCurrentItem());
				beginTimeText.setText(String.format("%02d", planInfo.getBeginHour()) + getString(R.string.string_piece_colon) + String.format("%02d", planInfo.getBeginMinute()));
			}
			if (wheel == endHourWheel) {// 结束时间（时）
				// The end-hour index is not the hour itself, because the wheel's range starts at
				// the begin hour.
				planInfo.setEndHour(computeEndHour());
			}
			if (wheel == endMinuteWheel) {// 结束时间（分）
				planInfo.setEndMinute(endMinuteWheel.getCurrentItem());
				// Changing the end minute can change whether the end falls on the next day, so the
				// adapter is rebuilt and the hour wheel repositioned. Example: begin 08:30, end
				// 08:40 has the wheel start at 8. Moving the minute to 20 makes the end fall on
				// the next day, so the wheel now starts at 9 and end hour 8 maps to index
				// 8−9=−1+24=23.
				updateEndHourAdapter(planInfo);
				endHourWheel.setCurrentItem(computeEndWheelIndex(planInfo));
			}
			String endTime = "";
			// An end of 00:00 always shows as next-day zero time. Otherwise the end minute is
			// re-read from its wheel when an end wheel moved, and the seconds are cleared.
			if (planInfo.getEndHour() == 0 && planInfo.getEndMinute() == 0) {// 结束时间为0
				endTime = getString(R.string.ap_linkage_next_day) + getString(R.string.format_zero_time);
			} else {
				if (wheel == endMinuteWheel || wheel == endHourWheel) {
					planInfo.setEndMinute(endMinuteWheel.getCurrentItem());
				}
				planInfo.setEndSecond(0);
				endTime = String.format("%02d", planInfo.getEndHour()) + getString(R.string.string_piece_colon) + String.format("%02d", planInfo.getEndMinute());
				if (isNextDay(planInfo)) {
					endTime = getString(R.string.ap_linkage_next_day) + endTime;
				}
			}
			endTimeText.setText(endTime);
		}
	};

	/**
	 * Opening one time panel collapses the other one only if that other panel is currently
	 * visible; the save and period rows only act.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.begin_time_row) {// 点击开始时间条
			toggleTimePanel(v, 1);
			if (endTimeWheelView.getVisibility() == View.VISIBLE) {// 收起结束时间滚轮
				toggleTimePanel(endTimeRow, 2);
			}
		} else if (id == R.id.end_time_row) {// 点击结束时间条
			toggleTimePanel(v, 2);
			if (startTimeWheelView.getVisibility() == View.VISIBLE) {// 收起开始时间滚轮
				toggleTimePanel(beginTimeRow, 1);
			}
		} else if (id == R.id.save) {// 点击保存按钮
			save();
		} else if (id == R.id.period_row) {// 点击生效星期条
			showRepeatWeekDialog();
		}
	}

	@SuppressLint("ValidFragment")
	protected void showRepeatWeekDialog() {
		CheckWeekDialog dialog = new CheckWeekDialog();
		dialog.setItemClickListener(new CheckDialog.CheckItemClickListener() {
			@Override
			public void onItemClick(View v) {
				boolean[] repeats = (boolean[]) (v.getTag());
				planInfo.setRepeatWeek(repeats);
				String period = RemindPlanAdapter.formatRepeatWeek(getActivity(), planInfo.getRepeatWeek());
				periodText.setText(period);
			}
		});
		Bundle args = new Bundle();
		args.putInt("TITLE", R.string.ap_manager_period);
		dialog.setArguments(args);
		dialog.setData(weekKeys, weekValues, planInfo.getRepeatWeek());
		dialog.show(getFragmentManager(), "Tag");
	}

	/**计算结束(时)*/
	private int computeEndHour() {
		int index = endHourWheel.getCurrentItem();
		TimeWheelAdapter adapter = (TimeWheelAdapter) endHourWheel.getViewAdapter();
		int endHour = adapter.getStartHour() + index;
		if (endHour >= 24) {
			endHour -= 24;
		}
		return endHour;
	}

	/**打开和关闭时间设置滚轮*/
	private void toggleTimePanel(View v, int type) {
		boolean toggle = (Boolean) v.getTag();
		v.setTag(!toggle);
		View panel = type == 1 ? startTimeWheelView : endTimeWheelView;
		panel.setVisibility(toggle ? View.GONE : View.VISIBLE);

		TextView subTextView = type == 1 ? beginTimeText : endTimeText;
		subTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, toggle ? R.drawable.common_icon_nextarrow : R.drawable.home_icon_unfoldarrow, 0);
		if (!toggle) {
			if (type == 1) {
				beginHourWheel.setCurrentItem(planInfo.getBeginHour());
				beginMinuteWheel.setCurrentItem(planInfo.getBeginMinute());
			} else {
				updateEndHourAdapter(planInfo);
				endMinuteWheel.setCurrentItem(planInfo.getEndMinute());
				endHourWheel.setCurrentItem(computeEndWheelIndex(planInfo));
			}
		}
	}

	/**计算结束时间(时)滚轮位置*/
	private int computeEndWheelIndex(RemindPlanInfo plan) {
		TimeWheelAdapter adapter = (TimeWheelAdapter) endHourWheel.getViewAdapter();
		int index = plan.getEndHour() - adapter.getStartHour();
		if (index < 0) {
			index = 24 + index;
		}
		if (index > 24) {
			index = index - 24;
		}
		return index;
	}

	/**检测时间设置合理性并提交*/
	public void save() {
		ProviderFactory.getStatisticsProvider().onEvent("E17_device_deviceDetail_setAlarmTime", "E17_device_deviceDetail_setAlarmTime");
		boolean[] repeatWeeks = planInfo.getRepeatWeek();
		for (int i = 0; i < 7; i++) {
			if (repeatWeeks[i] == true) {
				break;
			}
			if (i == 6) {// 未选择星期
				toast(R.string.alarm_plan_repeat_error);
				return;
			}
		}
		if (isTimeRangeInvalid()) {
			toast(R.string.alarm_plan_time_error);
		} else {
			submitPlan();
		}
	}

	/**
	 * Only same-day ranges are checked, and they must span more than 10 minutes. Example:
	 * 08:00–08:10 gives 480+10 >= 490 and is rejected, while 08:11 passes. Next-day ranges always
	 * pass.
	 */
	private boolean isTimeRangeInvalid() {// 检测设置的时间是否符合要求
		if (!isNextDay(planInfo)) {// 结束时间大于开始时间
			int beginTotal = planInfo.getBeginHour() * 60 + planInfo.getBeginMinute();
			int endTotal = planInfo.getEndHour() * 60 + planInfo.getEndMinute();
			if (planInfo.getEndHour() == 0 && planInfo.getEndMinute() == 0) {
				endTotal = 24 * 60;
			}
			if (beginTotal + 10 >= endTotal) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The progress dialog opened here is dismissed in SetPlanHandler. Device plans go to the
	 * channel provider with the device and channel ids; accessory plans go to the AP provider with
	 * an empty first argument.
	 */
	public void submitPlan() {
		showProgressDialog(R.layout.common_progressdialog_layout);
		if (fromDevice) {
			ProviderManager.getChannelProvider().setChannelRemindPlans(deviceId, channelId, planList, new SetPlanHandler());// 提交布防时间信息到设备
		} else {
			ProviderManager.getApProvider().setRemindPlans("", planList, new SetPlanHandler());// 提交配件布防时间信息
		}
	}

	class SetPlanHandler extends BusinessHandler {

		@Override
		public void handleBusiness(Message msg) {
			// The isAdded check skips the views and toasts once the fragment has left its
			// activity. A msg.what of 1 means success and ends with RESULT_OK; otherwise arg1 is
			// turned into an error message.
			if (!AlarmPlanEditFragment.this.isAdded()) {
				return;
			}
			dissmissProgressDialog();
			if (msg.what == 1) {
				toast(R.string.live_set_success);
				if (getActivity() != null) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			} else {
				toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
			}
		}
	}

	/**更新结束时间(时)*/
	private void updateEndHourAdapter(RemindPlanInfo plan) {
		int from = plan.getBeginHour();
		int to = plan.getBeginHour() + 24;
		if (isNextDay(plan)) {
			from++;
			to++;
		}
		endHourWheel.setViewAdapter(new TimeWheelAdapter(getActivity(), from, to, "%02d"));
	}

	/**是否为次日*/
	private boolean isNextDay(RemindPlanInfo plan) {// 结束时间小于开始时间
		return plan.getEndHour() < plan.getBeginHour() || (plan.getEndHour() == plan.getBeginHour() && plan.getEndMinute() <= plan.getBeginMinute());
	}
}
