/*
 * Shows a 24-slot hourly alarm chart for one sensor fitting and, for move sensors, lets the user
 * switch between a Normal mode and a Timing mode with an hour count. Every remote call goes
 * through FittingManager2 with a BusinessHandler callback. That callback forwards the reply to the
 * single main-thread handler as a message code from 1 to 9. A 30-second timeout runnable is posted
 * before each call and removed when a reply arrives. For a move sensor the mode query runs first;
 * its result restyles the toggles and starts the alarm query for that mode, whose counts feed
 * applyAlarmCounts and then refreshChart.
 */
package com.mm.android.lc.fittingmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.entity.AlarmMessageType;
import com.android.business.entity.DeviceInfo.DeviceType;
import com.android.business.entity.FittingInfo;
import com.android.business.fitting.MoveSensorFitting.Mode;
import com.android.business.fitting.MoveSensorFitting.MoveSensorConfig;
import com.android.business.fitting.FittingManager2;
import com.mm.android.lc.R;
import com.mm.android.lc.fittingmanager.SensorAlarmHourSetDialog.OnHourSetListener;
import com.mm.android.lc.ui.ChartViewSensor;
import com.mm.android.lc.ui.ChartViewSensorLeft;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.Logger2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SensorDetailFragment extends BaseFragment {

	private View rootView;
    private LinearLayout movingLayout;
    private ImageView unmoveTipView, movingTipView;
	private TextView unmoveText,movingText;
	private LinearLayout unmoveHoursLayout;
	private TextView unmoveHoursText;
	private  FittingInfo fittingInfo;
	/**
	 * Created in onCreate on the main thread. All callback replies and timeouts funnel through it,
	 * so the view updates in handleMessage run on that thread.
	 */
	private Handler handler ;
	/**
	 * Used for every request: a timeout message is posted this many milliseconds after the call
	 * unless a reply cancels it first.
	 */
	private int timeoutMillis = 30 * 1000;
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
	private ChartViewSensor chartView;
	private ChartViewSensorLeft leftChartView;
	/**
	 * hourLabels, axisValues and chartValues are what refreshChart draws. hourLabels and
	 * chartValues hold one entry per hour slot, and axisValues holds the three y-axis marks.
	 */
	private String[] hourLabels;
	private float[] axisValues;
	private float[] chartValues;
	private View commentView;
	private HorizontalScrollView scrollView;

	
	@Override  
    public void onAttach(Activity activity) {
        super.onAttach(activity);  
    }
	
    @SuppressLint("HandlerLeak")
	@Override   
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the handler and the fields outlive a recreated
        // view. onCreateView still rebuilds the views and reruns initData.
        this.setRetainInstance(true);
        handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		// Replies can arrive after the fragment has left its activity. Such messages are
        		// dropped, since the toasts and getString calls below need an attached activity.
        		if(!isAdded()||(getActivity() == null)){
        			return;
        		}
        		switch (msg.what) {
				case successSetModeSensorMode:
	                  Logger2.log("SensorDetailFragment", "successSetModeSensorMode");
	                  dissmissProgressDialog();
				      // msg.obj is a Boolean here. Only a true value with a pending request
				      // applies that request's mode, and pendingMode is cleared either way.
				      boolean isSuccess = (Boolean) msg.obj;
				      if(isSuccess && pendingMode !=null){
				         if(pendingMode.mode == Mode.Normal){
				                 showNormalMode();
				          }else if(pendingMode.mode == Mode.Timing){
                              showTimingMode();
		                  }   
				      }
				      pendingMode = null;
					break;
				case setModeSensorModeTimeOut:
					 Logger2.log("SensorDetailFragment", "setModeSensorModeTimeOut");
					 dissmissProgressDialog();
					 toast(R.string.common_request_timeout);
					break;
				case failedSetModeSensorMode:
					 Logger2.log("SensorDetailFragment", "failedSetModeSensorMode");
					 dissmissProgressDialog();
					 toast(R.string.common_failed);
					break;
				case successGetModeSensorMode:
					 Logger2.log("SensorDetailFragment", "successGetAlarmStatistics");
					 MoveSensorConfig result = (MoveSensorConfig) msg.obj;
                      if(result.mode == Mode.Normal){
                             showNormalMode();
                       }else if(result.mode == Mode.Timing){
                           showTimingMode();
                           // sensitivity is in seconds and is shown as whole hours by integer
                           // division; for example, 7200 gives 2 and 5400 gives 1.
                           int second = result.sensitivity;
                           int hours = second/3600;
                           unmoveHoursText.setText(hours + getString(R.string.string_piece_hour));
    			        } 
					break;
				case getModeSensorModeTimeOut:
					 Logger2.log("SensorDetailFragment", "getModeSensorModeTimeOut");
                     toast(R.string.common_request_timeout);
					break;
				case failedGetModeSensorMode:
					 Logger2.log("SensorDetailFragment", "failedGetModeSensorMode");
					 toast(R.string.common_failed);
					break;
				case successGetAlarmStatistics:
					 Logger2.log("SensorDetailFragment", "successGetAlarmStatistics");
					 List<Integer> alarmStatistic = new ArrayList<Integer>();
					 for(int i = 0 ; i < hourCount ; i++){
						 alarmStatistic.add(0);
					 }
					
					 // The zero-filled list is replaced by the result, and applyAlarmCounts copies
					 // at most hourCount entries from it.
					 alarmStatistic = (List<Integer>) msg.obj;
					 applyAlarmCounts(alarmStatistic);
					break;
				case setAlarmStatisticsTimeOut:
					 Logger2.log("SensorDetailFragment", "setModeSensorModeTimeOut");
                     toast(R.string.common_request_timeout);
                     break;
				case failedGetAlarmStatistics:
					 Logger2.log("SensorDetailFragment", "failedGetAlarmStatistics");
					 toast(R.string.common_failed);
					break;
				default:
					break;
				}
        	}
        	
        };
    }
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        rootView = inflater.inflate(R.layout.activity_sensor_detail,container, false);  
        initViews(rootView);
        initData();
        return rootView;
    }
    
   
    private void initData(){
    	// The dialog is dismissed at the end of this method. The queries started here answer later
    	// through handler.
    	showProgressDialog(R.layout.common_progressdialog_layout);
    	try {
			fittingInfo = (FittingInfo) getArguments().getSerializable(SensorDetailActivity.deviceKey);
    		// Infrared sensors hide the mode toggles and query ZBPIR counts straight away. Move
    		// sensors show the toggles and query the mode first, and that result then picks the
    		// alarm type. Any other type leaves chartEnabled false, so the chart path stays
    		// hidden.
    		if(fittingInfo != null){
    			if(fittingInfo.getType() == DeviceType.INFRARED_SENSOR){
    				movingLayout.setVisibility(View.GONE);
    				chartEnabled = true;
    				List<AlarmMessageType> types = new ArrayList<AlarmMessageType>();
    				types.add(AlarmMessageType.ZBPIR);
    		        queryAlarmStatistics(types,"1h","24h");

    			}else if(fittingInfo.getType() == DeviceType.MOVE_SENSOR){
    				movingLayout.setVisibility(View.VISIBLE);
    				chartEnabled = true;
    				queryModeState();
       			}
			}
		} catch (Exception e) {
			// Any failure above, such as missing arguments, is printed, and the labels and the
			// empty chart below are still built.
			e.printStackTrace();
		}
        
    	// Labels start at the current hour and wrap past midnight as two-digit strings. With the
    	// hour at 15, slots 0 to 8 read "15" to "23" and slots 9 to 23 read "00" to "14".
    	hourLabels = new String[hourCount];
    	Integer offset = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    	for (int i = offset;i < hourLabels.length; i++) {
    		String item = String.valueOf(i);
    		if(item.length() < 2){
    			hourLabels[i-offset] = "0"+ item;
    		}else{
    			hourLabels[i-offset] = item;
    		}
    	}
    	for (int i = 0;i < offset; i++) {
    		String item = String.valueOf(i);
    		if(item.length() < 2){
    			hourLabels[hourLabels.length - offset + i] = "0" + item;
    		}else{
    			hourLabels[hourLabels.length - offset + i] = "" + item;
    		}
    	}
    	
		// The starting axis {0, 0.5, 1} and 24 zero values let onViewCreated draw the chart before
		// any reply arrives.
		axisValues = new float[] { 0, 0.5f, 1.0f };
		chartValues = new float[hourCount];
		Arrays.fill(chartValues, 0f);
		
		dissmissProgressDialog();
    }
    

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshChart();
	}
    
	/**
	 * Set true in initData for infrared and move sensors; refreshChart passes it to
	 * setPathVisible.
	 */
	private boolean chartEnabled = false;
	private final int hourCount = 24;
	/**
	 * Normal mode charts MV alarms and Timing mode charts UnMV alarms, both in 1h steps over 24h.
	 */
	private void queryMoveType(boolean isMoving){
		List<AlarmMessageType> types = new ArrayList<AlarmMessageType>();
		if(isMoving){
			types.add(AlarmMessageType.MV);
		}else{
		    types.add(AlarmMessageType.UnMV);
		}
        queryAlarmStatistics(types,"1h","24h");

	}
    private void applyAlarmCounts(List<Integer> alarmStatistics) {
    	
    	// Copies up to chartValues.length counts and ignores any extra entries. Slots past the end
    	// of a short list keep the values left by the previous call, and a null entry throws
    	// inside the try and is skipped.
    	for (int i = 0; i < alarmStatistics.size(); i++) {
    		try {
    			if(i < chartValues.length){
    				chartValues[i] = alarmStatistics.get(i).intValue();
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	int max = 0;
		for (int i = 0; i < chartValues.length; i++) {
			max = (int) Math.max(max, chartValues[chartValues.length-1-i]);
		}
		// Rounds the peak up to an even number so the middle axis mark is whole. A peak of 7 gives
		// {0, 4, 8}, and no alarms gives {0, 0, 0}.
		if (max % 2 != 0) {
			max += 1;
		}
		axisValues = new float[] { 0, max / 2f, max };
		
		
		// Reverses the series, so the first count from the reply ends up in the last slot, index
		// 23.
		float[] values =  new float[chartValues.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = chartValues[chartValues.length-1-i];
		}
		chartValues = values;

		refreshChart();
        
	}

	
	private void refreshChart() {
		chartView.setData(hourLabels, axisValues, chartValues);
		chartView.setPathVisible(chartEnabled);
		chartView.invalidate();
		leftChartView.setValues(axisValues);
		leftChartView.invalidate();
		
		// Lays out the chart row at the chart's current size. It then scrolls horizontally by
		// (length − 6) times the chart's x scale, which is 18 steps for 24 slots, moving toward
		// the end of the series.
		LinearLayout lly_parent = (LinearLayout) rootView.findViewById(R.id.lly_parent);
		lly_parent.layout(0, 0, chartView.getWidth(), chartView.getHeight());
		
		int indexF = (chartValues.length - 6)*chartView.getXScale();
		scrollView.scrollTo(indexF, 0);
		
	}
    	
    
    private void initViews(View view){
        commentView  = view.findViewById(R.id.comment);
        commentView.setVisibility(View.VISIBLE);
          
    	scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
    	
    	movingLayout = (LinearLayout) view.findViewById(R.id.moving_layout);
    	unmoveTipView = (ImageView) view.findViewById(R.id.sensor_unmove_tip);
  		movingTipView = (ImageView) view.findViewById(R.id.sensor_moving_tip);
		unmoveText = (TextView) view.findViewById(R.id.sensor_unmove);
		movingText = (TextView) view.findViewById(R.id.sensor_moving);
		unmoveHoursLayout = (LinearLayout) view.findViewById(R.id.sensor_unmove_hours);
		unmoveHoursText = (TextView) view.findViewById(R.id.unmove_hours);
    	 
    	// The chart and its y-axis strip are built in code and added to lly_parent and fly_parent
    	// with full width and wrapped height.
    	chartView = new ChartViewSensor(getActivity(), null);
		chartView.setOnTouchListener(new OnTouchListener() {

	        // Stores the touch-down point on the chart for its next draw and redraws on release.
	        // Returning false leaves the event unconsumed, so the chart's own touch handling still
	        // runs.
	        @Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					chartView.touchX = event.getX();
					chartView.touchY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					chartView.invalidate();
					break;

				default:
					break;
				}
				return false;
			}
		});
		leftChartView = new ChartViewSensorLeft(getActivity(), null);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout lly_parent = (LinearLayout) view.findViewById(R.id.lly_parent);
		lly_parent.addView(chartView, lp);
		FrameLayout fly_parent = (FrameLayout) view.findViewById(R.id.fly_parent);
		fly_parent.addView(leftChartView, lp);
		
		movingText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// An offline fitting only gets a toast; otherwise Normal mode is requested
					// with sensitivity 0. Failures, such as a null fittingInfo, are printed.
					if ("offline".equals(fittingInfo.getLineState())) {
						toast(getString(R.string.dev_manager_device_offline));
					}else {
						MoveSensorConfig config = new MoveSensorConfig();
						config.sensitivity = 0;
						config.mode = Mode.Normal;
						requestMode(config);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		unmoveText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if ("offline".equals(fittingInfo.getLineState())) {
						toast(getString(R.string.dev_manager_device_offline));
					}else {
						applyTimingMode();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		
		unmoveHoursLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHourPicker();
			}
		});
		
		// The default is one hour. applyTimingMode parses this text, so it must stay a number
		// followed by the string_piece_hour string.
		unmoveHoursText.setText(1 + getString(R.string.string_piece_hour));
    }
    
    
    
    
    
    /**
     * Each call also starts a new MV alarm query before restyling the toggles, so the chart
     * reloads whenever this mode is shown.
     */
    private void showNormalMode(){
    	
    	queryMoveType(true);
        movingTipView.setVisibility(View.VISIBLE);
		unmoveTipView.setVisibility(View.GONE);
		unmoveHoursLayout.setVisibility(View.GONE);
		movingText.setBackgroundResource(R.drawable.leba_bg_single_unselected);
		movingText.setTextColor(getResources().getColor(R.color.lc_theme_color));
		movingText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sensor_moving_selected ,0, 0);			
		unmoveText.setBackgroundResource(R.color.lc_sensor_bg_color);
		unmoveText.setTextColor(getResources().getColor(R.color.lc_color_bbbbbb));
		unmoveText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sensor_unmove_normal, 0, 0);
		
    }
    
    /**
     * Mirrors showNormalMode: it queries UnMV alarms, shows the hours row and selects the unmove
     * toggle.
     */
    private void showTimingMode(){
    	queryMoveType(false);
        movingTipView.setVisibility(View.GONE);
		unmoveTipView.setVisibility(View.VISIBLE);
		unmoveHoursLayout.setVisibility(View.VISIBLE);
		movingText.setBackgroundResource(R.color.lc_sensor_bg_color);
		movingText.setTextColor(getResources().getColor(R.color.lc_color_bbbbbb));
		movingText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sensor_moving_normal, 0, 0);
		unmoveText.setBackgroundResource(R.drawable.leba_bg_single_unselected);
		unmoveText.setTextColor(getResources().getColor(R.color.lc_theme_color));
		unmoveText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sensor_unmove_selected, 0, 0);
    }
    
    private void showHourPicker(){
    	SensorAlarmHourSetDialog<Integer> mSensorAlarmHourSetDialog = new SensorAlarmHourSetDialog<Integer>();
		mSensorAlarmHourSetDialog.setOnHourSetListener(new OnHourSetListener() {

			@Override
			public void onHourSet(View view, String time) {
				// Only OK applies the new hours and requests Timing mode. Cancel also reaches this
				// listener and is ignored.
				switch (view.getId()) {
				case R.id.ok:
				     unmoveHoursText.setText(time);
				     applyTimingMode();
					break;

				default:
					break;
				}
			}
		});

		mSensorAlarmHourSetDialog.show(getFragmentManager(), mSensorAlarmHourSetDialog.getClass().getSimpleName());
    }
    
    private void applyTimingMode(){
    	// Strips the hour unit and parses the rest; for example, "3" plus the unit gives 3, which
    	// is sent as 10800 seconds. If the text is not a bare number after stripping, parseInt
    	// throws NumberFormatException.
    	int sensitivity = Integer.parseInt(unmoveHoursText.getText().toString().replace(getString(R.string.string_piece_hour), ""));
    	MoveSensorConfig config  = new MoveSensorConfig();
    	config.sensitivity = 3600*sensitivity;
    	config.mode = Mode.Timing;
    	requestMode(config);
    }

    
    /**
     * Holds the config awaiting a set-mode reply. successSetModeSensorMode reads it to restyle the
     * toggles and then clears it.
     */
    private MoveSensorConfig  pendingMode = null;
    private void requestMode(MoveSensorConfig config){
    	pendingMode = config;
    	// The timeout is posted before the call, so a reply, even an immediate one, finds it and
    	// can remove it.
    	handler.postDelayed(setModeSensorModeTimeOutTask, timeoutMillis);
    	showProgressDialog(R.layout.common_progressdialog_layout);
    	FittingManager2.getInstance().setMoveSensorFitting(fittingInfo.getUuid(), config, setModeSensorModeCallback);
    }
    
    private final int successSetModeSensorMode = 1;
    private final int setModeSensorModeTimeOut = 2;
    private final int failedSetModeSensorMode = 3;
    private final int successGetModeSensorMode = 4;
    private final int getModeSensorModeTimeOut = 5;
    private final int failedGetModeSensorMode = 6;
    // 回调消息：1 成功，2 失败
    private final BusinessHandler setModeSensorModeCallback = new BusinessHandler() {
		@Override
    	public void handleBusiness(Message msg) {
    		if(msg.what == 1){
    			handler.obtainMessage(successSetModeSensorMode,msg.obj).sendToTarget();
    		}else if(msg.what == 2){
    			handler.sendEmptyMessage(failedSetModeSensorMode);
    		}
    		// Runs for every reply code. A code other than 1 or 2 sends no message but still
    		// cancels the timeout.
    		handler.removeCallbacks(setModeSensorModeTimeOutTask);
    	}
    };
    
    private final Runnable setModeSensorModeTimeOutTask = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(setModeSensorModeTimeOut);
		}
	};
    
    private final BusinessHandler getModeSensorModeCallback = new BusinessHandler() {
		@Override
    	public void handleBusiness(Message msg) {
    		if(msg.what == 1){
    			handler.obtainMessage(successGetModeSensorMode,msg.obj).sendToTarget();
    		}else if(msg.what == 2){
    			handler.sendEmptyMessage(failedGetModeSensorMode);
    		}
    		handler.removeCallbacks(getModeSensorModeTimeOutTask);
    	}
    };
    
    private final Runnable getModeSensorModeTimeOutTask = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(getModeSensorModeTimeOut);
		}
	};
	
    private void queryModeState(){
    	// Unlike requestMode, this shows no progress dialog; a timeout or failure only shows a
    	// toast.
    	handler.postDelayed(getModeSensorModeTimeOutTask, timeoutMillis);
    	FittingManager2.getInstance().getMoveSensorFitting(fittingInfo.getUuid(), getModeSensorModeCallback);
    }
    
    private void queryAlarmStatistics(List<AlarmMessageType> types,String interval,String period){
    	// interval and period are passed through as strings, and every call site here uses "1h"
    	// and "24h".
    	handler.postDelayed(setAlarmStatisticsTimeOutTask, timeoutMillis);
    	FittingManager2.getInstance().queryFittingAlarms(fittingInfo.getUuid(), types, interval, period, setAlarmStatisticsCallback);
    }
    
    
    private final int successGetAlarmStatistics = 7;
    private final int setAlarmStatisticsTimeOut = 8;
    private final int failedGetAlarmStatistics = 9;
    private final BusinessHandler setAlarmStatisticsCallback = new BusinessHandler() {
		@Override
    	public void handleBusiness(Message msg) {
    		if(msg.what == 1){
    			handler.obtainMessage(successGetAlarmStatistics,msg.obj).sendToTarget();
    		}else if(msg.what == 2){
    			handler.sendEmptyMessage(failedGetAlarmStatistics);
    		}
    		// Handler.removeCallbacks drops every pending post of this runnable, so overlapping
    		// alarm queries share a single cancellation.
    		handler.removeCallbacks(setAlarmStatisticsTimeOutTask);
    	}
    };
    
    private final Runnable setAlarmStatisticsTimeOutTask = new Runnable() {

		@Override
		public void run() {
			// 8 is setAlarmStatisticsTimeOut, which handleMessage turns into a request-timeout
			// toast.
			handler.sendEmptyMessage(8);
		}
	};
    
	@Override
	public void onDestroy() {  
        super.onDestroy();  
    } 
	
}
