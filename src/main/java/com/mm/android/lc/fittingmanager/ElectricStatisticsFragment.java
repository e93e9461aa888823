/*
 * Shows the user's plug power use: a 30-day chart with a separate value axis, month-to-date and
 * all-time totals, and the top three plugs by this month's use. bindViews builds the charts and
 * requests the user's consumption. consumptionCallback draws the chart and totals, then requests
 * the per-plug list, whose callback fills the ranking list. monthTotal, set by showConsumption, is
 * the denominator for each plug's percentage in PowerAdapter, so the list depends on that order of
 * requests. The chart arrays start zeroed and are drawn empty in onViewCreated before any data
 * arrives.
 */
package com.mm.android.lc.fittingmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.FittingPowerInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.fitting.FittingManager2;
import com.mm.android.lc.R;
import com.mm.android.lc.ui.ChartView;
import com.mm.android.lc.ui.ChartViewLeft;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ElectricStatisticsFragment extends BaseFragment {
	private View rootView;
	private TextView monthPowerText;
	private TextView allPowerText;
	private View emptyView;
	private View contentView;
	private HorizontalScrollView scrollView;
	private TextView topDeviceText;
	private ListView listView;
	private ChartView chartView;
	private ChartViewLeft leftChartView;
	private final String logTag = "ElectricStatistics";

	/**
	 * Axis levels passed to both charts: 0, half and all of the largest daily value. The
	 * placeholder 0, 0.5, 1 is used until data arrives.
	 */
	private float[] thresholds;
	/**
	 * 86,400,000 ms, used to step the date labels back one day at a time.
	 */
	private long oneDayMillis = 24 * 60 * 60 * 1000;
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
	private float monthTotal = 0;
	private final int DAYS = 30;
	private float[] dailyValues;
	private PowerAdapter adapter;
	private String[] dateLabels;
	/**
	 * Day of the month when the views were bound; the first currentDay - 1 daily entries count
	 * toward this month.
	 */
	private int currentDay = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, but onCreateView still binds the
		// views and requests the data again.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.electric_statistics_fragment,
				null);
		bindViews(rootView);
		initData();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshChart();
	}

	/**
	 * Labels run oldest to newest: i = 0 is 30 days ago and i = 29 is yesterday, in MM.dd form.
	 * This must run before refreshChart in onViewCreated, which reads these arrays.
	 */
	private void initData() {
		dateLabels = new String[DAYS];
		for (int i = 0; i < dateLabels.length; i++) {
			dateLabels[i] = formatDate(dateLabels.length - i);
		}
		thresholds = new float[] { 0, 0.5f, 1 };
		// 初始化数组
		dailyValues = new float[DAYS];
		Arrays.fill(dailyValues, 0);
	}

	private void bindViews(View view) {
		emptyView = view.findViewById(R.id.empty_view);
		contentView = view.findViewById(R.id.comment);
		topDeviceText = (TextView) view.findViewById(R.id.top_zbdeviceE);
		monthPowerText = (TextView) view
				.findViewById(R.id.electric_statistics_fragment_month_power);
		allPowerText = (TextView) view
				.findViewById(R.id.electric_statistics_fragment_all_power);
		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView1);
		// Both charts are created in code and added with full-width layout params to containers
		// from the layout.
		chartView = new ChartView(this.getActivity(), null);
		// remember the touch position and redraw the chart on release
		chartView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the chart's own handling.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					chartView.touchX = event.getX();
					chartView.touchY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					chartView.invalidate();
					break;
				}
				return false;
			}
		});
		leftChartView = new ChartViewLeft(this.getActivity(), null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.lly_parent);
		linearLayout.addView(chartView, params);
		FrameLayout frameLayout = (FrameLayout) view
				.findViewById(R.id.fly_parent);
		frameLayout.addView(leftChartView, params);
		// Captured before the request, so showConsumption and showPowerList use the same day for
		// their month sums.
		currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the + 1 for display.
		String topDeviceStr = getString(
				R.string.elec_top_device_e,
				Calendar.getInstance().get(
						Calendar.MONTH) + 1);
		topDeviceText.setText(topDeviceStr);
		// The dialog stays up across both requests and is dismissed by the list callback or when
		// the consumption request fails.
		showProgressDialog(R.layout.common_progressdialog_layout);
		FittingManager2.getInstance()
				.getUserPowerConsumption(consumptionCallback);
	}

	private void setEmptyVisible(boolean isEmpty) {
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		contentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
	}

	/**
	 * Drops entries without a name and sets each plug's total to the sum of its first currentDay -
	 * 1 daily values (on the 10th, entries 0 to 8). It then sorts by that total, largest first,
	 * and keeps at most three for the list.
	 */
	private void showPowerList(List<FittingPowerInfo> powerList) {
		Logger2.log(logTag, "successGetPowerList");
		dissmissProgressDialog();
		List<FittingPowerInfo> powerInfos = new ArrayList<FittingPowerInfo>();
		for (FittingPowerInfo info : powerList) {
			if (info != null && info.getName() != null
			&& !info.getName().trim().equals("")) {
				// skip entries without a name
				powerInfos.add(info);
			}
		}
		// 计算出插座倒本月已经用了多少电并封装在bean中
		for (FittingPowerInfo info : powerInfos) {
			double currentMonthConsumption = 0;
			if (info.getMonth() != null) {
				List<Double> consumptions = info.getMonth();
				// Bounded by both the day of the month and the list length, so a short list just
				// sums what it has.
				for (int i = 0; i < (currentDay - 1)
						&& i < consumptions.size(); i++) {
					currentMonthConsumption += consumptions.get(i);
				}
			}
			Logger2.log(logTag, "*********ftting currentMonthConsumption:"
					+ currentMonthConsumption);
			info.setTotal(currentMonthConsumption);
		}

		List<FittingPowerInfo> infos = sortByTotal(powerInfos);
		List<FittingPowerInfo> showInfos = new ArrayList<FittingPowerInfo>();
		for (int i = 0; i < infos.size(); i++) {
			if (i < 3) {
				showInfos.add(infos.get(i));
			} else {
				break;
			}
		}
		adapter = new PowerAdapter(getActivity(), showInfos);
		listView = (ListView) rootView
				.findViewById(R.id.electric_statistics_fragment_listview);
		listView.setAdapter(adapter);
	}

	/**
	 * Sorts the given list in place, largest total first, and returns that same list.
	 */
	public List<FittingPowerInfo> sortByTotal(List<FittingPowerInfo> powerInfos) {
		Collections.sort(powerInfos, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareTotal((FittingPowerInfo) lhs,
						(FittingPowerInfo) rhs);
			}

			public int compareTotal(FittingPowerInfo lhs, FittingPowerInfo rhs) {
				return Double.compare(rhs.getTotal(), lhs.getTotal());
			}
		});
		return powerInfos;
	}

	/**
	 * Only a successful, non-empty list replaces the adapter; otherwise the list keeps what it
	 * showed, or stays empty.
	 */
	private final BusinessHandler powerListCallback = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			if (!isAdded() || getActivity() == null) {
				return;
			}
			dissmissProgressDialog();
			if (msg.what == 1) {
				List<FittingPowerInfo> powerList = (List<FittingPowerInfo>) msg.obj;
				if (powerList != null && !powerList.isEmpty()) {
					showPowerList(powerList);
				}
			} else {
				Logger2.log(logTag, "failedGetPowerList");
			}
		}
	};

	/**
	 * Adapter over the already ranked plugs; position is the rank, so the first three rows get the
	 * matching badge.
	 */
	private class PowerAdapter extends BaseAdapter {
		private final List<FittingPowerInfo> powerList;
		private final LayoutInflater inflater;

		@Override
		public Object getItem(int position) {

			return getPowerInfo(position);
		}

		public PowerAdapter(Context context, List<FittingPowerInfo> powerList) {
			this.inflater = LayoutInflater.from(context);
			this.powerList = powerList;
		}

		@Override
		public int getCount() {
			int size = powerList == null ? 0 : powerList.size();
			return size;
		}

		public FittingPowerInfo getPowerInfo(int position) {
			return powerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final FittingPowerInfo powerInfo = getPowerInfo(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(
								R.layout.electric_statistics_fragment_listview_item,
								null);
				holder = new ViewHolder();
				holder.degreeText = (TextView) convertView
						.findViewById(R.id.electric_statistics_fragment_listview_item_degree);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.electric_statistics_fragment_listview_item_name);
				holder.percentText = (TextView) convertView
						.findViewById(R.id.electric_statistics_fragment_listview_item_percent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == 0) {
				holder.degreeText
						.setBackgroundResource(R.drawable.electric_statistics_real_time_power_no1);
			} else if (position == 1) {
				holder.degreeText
						.setBackgroundResource(R.drawable.electric_statistics_real_time_power_no2);
			} else if (position == 2) {
				holder.degreeText
						.setBackgroundResource(R.drawable.electric_statistics_real_time_power_no3);
			}
			try {
				// The total read here is the month-to-date sum set in showPowerList.
				float todayTotal = (float) powerInfo.getTotal();
				String degreeStr = formatFloat(todayTotal, 2);
				// share of this month's total consumption
				if (todayTotal == 0 || monthTotal == 0) {
					holder.percentText.setText(getString(R.string.format_0percent));
				} else {
					// A plug with 3.0 out of a 12.0 month total shows 25.0 followed by the percent
					// piece. The zero check above keeps this float division from giving infinity
					// or NaN.
					float percentF = (todayTotal * 100 / monthTotal);
					holder.percentText.setText(formatFloat(percentF, 1) + getString(R.string.string_piece_mod));
				}
				holder.degreeText.setText(degreeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.nameText.setText(powerInfo.getName());
		
			return convertView;
		}

		class ViewHolder {
			TextView degreeText;
			TextView percentText;
			TextView nameText;
		}

	}

	/**
	 * Formats the date dayDiff whole days before now, so 1 gives yesterday.
	 */
	private String formatDate(int dayDiff) {
		long time = System.currentTimeMillis();
		time -= oneDayMillis * (dayDiff);
		Date date = new Date(time);
		return dateFormat.format(date);
	}

	/**
	 * Fixed-point text with the given number of decimals, so formatFloat(3.456f, 2) gives 3.46;
	 * the decimal separator follows the default locale.
	 */
	public String formatFloat(float f, int precision) {
		return String.format("%." + precision + "f", f);
	}

	/**
	 * Copies up to 30 daily values into a zero-filled array, so a shorter list leaves the oldest
	 * bars at 0. Entry i is drawn at slot DAYS - 1 - i, so entry 0 lands under yesterday's label.
	 * The same first currentDay - 1 entries give monthTotal, and the largest value sets the axis
	 * thresholds.
	 */
	private void showConsumption(UserPowerConsumptionInfo consumptionInfo) {
		double maxValue = 0;
		monthTotal = 0;
		List<Double> consumptions = consumptionInfo.getMonth();
		double[] consumPowers = new double[DAYS];
		Arrays.fill(consumPowers, 0);
		for (int i = 0, size = Math.min(consumptions.size(), DAYS); i < size; i++) {
			consumPowers[i] = consumptions.get(i);
		}
		for (int i = 0; i < DAYS; i++) {
			double consumPower = consumPowers[i];
			maxValue = Math.max(maxValue, consumPower);
			// the first value goes to the right end of the chart
			dailyValues[DAYS - 1 - i] = (float) consumPower;
			if (i < (currentDay - 1)) {
				monthTotal += consumPower;
			}
			Logger2.log(logTag,
					"******lable " + i + " consumption:" + consumPower);
		}
		thresholds = new float[] { 0, (float) (maxValue / 2),
				(float) (maxValue) };
		refreshChart();
		monthPowerText.setText(formatFloat(monthTotal, 2));
		allPowerText.setText(formatFloat((float) consumptionInfo.getTotal(), 2));
	}

	private void refreshChart() {
		chartView.setData(dateLabels, thresholds, dailyValues);
		chartView.invalidate();
		leftChartView.setValues(thresholds);
		leftChartView.invalidate();
		LinearLayout linearLayout = (LinearLayout) rootView
				.findViewById(R.id.lly_parent);
		// Lays out the container at the chart's current size before scrolling.
		linearLayout.layout(0, 0, chartView.getWidth(), chartView.getHeight());
		int momentChartLength = 7 + 1;// 一屏显示7个标签时
		// 显示右端最新的时间段的数据
		int wMax = (dailyValues.length - momentChartLength) * chartView.getXScale();
		scrollView.scrollTo(wMax, 0);
	}

	private final BusinessHandler consumptionCallback = new BusinessHandler() {

		@Override
		public void handleBusiness(Message msg) {
			if (!isAdded() || getActivity() == null) {
				return;
			}
			// On success the per-plug list is requested only now, so monthTotal is set before
			// PowerAdapter computes percentages. On failure the empty view replaces the content.
			if (msg.what == 1) {
				UserPowerConsumptionInfo info = (UserPowerConsumptionInfo) msg.obj;
				showConsumption(info);
				setEmptyVisible(false);

				FittingManager2.getInstance().getPowerList(powerListCallback);
			} else {
				Logger2.log(logTag, "failedGetPowerList");
				dissmissProgressDialog();
				setEmptyVisible(true);
				toast(R.string.common_failed);
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
