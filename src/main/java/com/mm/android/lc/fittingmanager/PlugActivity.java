/*
 * Shows one smart plug's detail screen, reading its FittingInfo from the launching intent and then
 * firing four FittingManager2 requests: real-time power, consumption, countdown plan and time-plan
 * list. Each request first posts a timeout runnable on uiHandler, and its BusinessHandler callback
 * forwards the result as a message to uiHandler and removes that runnable. uiHandler updates the
 * views on the main thread, and the two plan pages are built only after both plan requests
 * succeed. Tapping the switch icon calls isFittingEnabled; a true result reloads the fitting and
 * redraws the icon, and a successful response makes back navigation return RESULT_OK.
 */
package com.mm.android.lc.fittingmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager2;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.Logger;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.viewpagerindicator.IconPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlugActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CommonTitle.OnTitleClickListener {

	private final String TAG = "PlugActivity";
	
	/**
	 * Bundle key under which the fitting is passed to the page fragments.
	 */
	public static String FITTING_INFO_KEY = "FITTINGINFO";
	/**
	 * Intent extra read in onCreate; without it the activity finishes immediately.
	 */
	public static String SWITCH_DEVICE_KEY = "switch_device";
	private FittingInfo fittingInfo;
	private CommonTitle titleBar;
	private ImageView firstTabIcon, secondTabIcon;

	/**
	 * 实时功率
	 */
	private TextView realPowerText;

	/**
	 * 耗电量
	 */
	private TextView powerConsumptionText;

	/** 开关 */
	private ImageView switchIcon;

	/** 倒计时计划 */
	private volatile FittingPlanInfo countDownPlanInfo;

	/** 时间计划列表 */
	private volatile List<FittingPlanInfo> fittingPlanList;

	private ViewPager viewPager;

	private PlugPagerAdapter pagerAdapter;

	private List<Fragment> pageFragments;

	private Handler uiHandler;

	/**
	 * Delay in milliseconds (30 000) before every request's timeout runnable fires.
	 */
	private int requestTimeout = 30*1000;

	/** 记录倒计时计划的请求是否加载完成 */
	private boolean countDownPlanLoaded = false;

	/** 记录时间计划列表的请求是否加载完成 */
	private boolean planListLoaded = false;

	/**
	 * 下一个列表请求是否进行刷新列表操作
	 */
	private boolean planListRefreshPending = false;

	/** 记录编辑模式的状态 */
	private boolean editMode = false;

	/**
	 * Message codes for uiHandler, three per request (success, timeout, failure); only their
	 * distinctness matters to handleMessage.
	 */
	private final int MSG_REAL_POWER_SUCCESS = 1;
	private final int MSG_REAL_POWER_TIMEOUT = 2;
	private final int MSG_REAL_POWER_FAILED = 3;
	private final int MSG_CONSUMPTION_SUCCESS = 4;
	private final int MSG_CONSUMPTION_TIMEOUT = 5;
	private final int MSG_CONSUMPTION_FAILED = 6;
	private final int MSG_COUNTDOWN_PLAN_SUCCESS = 7;
	private final int MSG_COUNTDOWN_PLAN_TIMEOUT = 8;
	private final int MSG_COUNTDOWN_PLAN_FAILED = 9;
	private final int MSG_PLAN_LIST_SUCCES = 16;
	private final int MSG_PLAN_LIST_TIMEOUT = 17;
	private final int MSG_PLAN_LIST_FAILED = 18;

	private final int MSG_SWITCH_SUCCES = 19;
	private final int MSG_SWITCH_TIMEOUT = 20;
	private final int MSG_SWITCH_FAILED = 21;

	/**
	 * Both page fragments stay null until updateFragments first builds them, which is why callers
	 * null-check countDownFragment.
	 */
	private PlugTimePlanPageFragment timePlanFragment;
	private CountDownPageFragment countDownFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before the intent check; closed by updateFragments, updatePlanListFragment, or a
		// plan failure or timeout message.
		showProgressDialog(R.layout.common_progressdialog_layout);
		fittingInfo = (FittingInfo) getIntent().getSerializableExtra(SWITCH_DEVICE_KEY);
		if (fittingInfo == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_plug);

		initTitleBar();
		// setEditMode writes to titleBar, so it must run after initTitleBar.
		setEditMode(false);
		realPowerText = (TextView) findViewById(R.id.real_pow);
		powerConsumptionText = (TextView) findViewById(R.id.power_consumption);
		firstTabIcon = (ImageView) findViewById(R.id.first);
		secondTabIcon = (ImageView) findViewById(R.id.secord);
		// Index 0 (countdown page) starts selected; onPageSelected keeps the two icons in sync
		// afterwards.
		firstTabIcon.setEnabled(true);
		secondTabIcon.setEnabled(false);
		switchIcon = (ImageView) findViewById(R.id.switch_icon);
		switchIcon.setImageResource(fittingInfo.getState() == FittingInfo.State.on ? R.drawable.plug_switch_on : R.drawable.plug_switch_off);
		switchIcon.setOnClickListener(this);

		// The adapter reads pageFragments on every call, so it shows nothing until updateFragments
		// fills the list and notifies it.
		pagerAdapter = new PlugPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Assigned after setAdapter; getCount and getItem return 0 and null while it is still
		// null.
		pageFragments = new ArrayList<Fragment>();

		// All view changes from the background callbacks are funnelled through this main-thread
		// handler.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages arriving after the activity is destroyed are dropped so no views are
				// touched.
				if(isActivityDestory()){
					return ;
				}
				switch (msg.what) {
				case MSG_REAL_POWER_SUCCESS:
					Logger.log(TAG, "successGetRealPower");
					// Power arrives as a Double and is truncated, e.g. 12.8 is shown as "12".
					int realPowerValue = ((Double)msg.obj).intValue();
					realPowerText.setText(String.valueOf(realPowerValue));
					break;
				case MSG_REAL_POWER_TIMEOUT:
					Logger.log(TAG, "getRealPowerTimeOut");
					break;
				case MSG_REAL_POWER_FAILED:
					Logger.log(TAG, "failedGetRealPower");
					break;
				case MSG_CONSUMPTION_SUCCESS:
					Logger.log(TAG, "successJackConsumption");
					FittingInfo.FittingStatus fittingStatus = (FittingInfo.FittingStatus) msg.obj;
					// Shown with two decimals, e.g. 3.14159 becomes "3.14".
					powerConsumptionText.setText(String.format("%.2f", fittingStatus.getConsumption()));
					break;
				case MSG_CONSUMPTION_TIMEOUT:
					Logger.log(TAG, "getJackConsumptionTimeOut");
					break;
				case MSG_CONSUMPTION_FAILED:
					Logger.log(TAG, "failedJackConsumption");
					break;
				case MSG_COUNTDOWN_PLAN_SUCCESS:
					Logger.log(TAG, "successCountDownPlan");
					// Records this half; updateFragments returns early until planListLoaded is
					// also true.
					countDownPlanLoaded = true;
					FittingPlanInfo planList = (FittingPlanInfo) msg.obj;
					countDownPlanInfo = planList;
					updateFragments();
					break;
				case MSG_COUNTDOWN_PLAN_TIMEOUT:
					Logger.log(TAG, "getCountDownPlanTimeOut");
					// The dialog is closed here because updateFragments only reaches its own
					// dismissal when both plans have loaded.
					dissmissProgressDialog();
					break;
				case MSG_COUNTDOWN_PLAN_FAILED:
					Logger.log(TAG, "failedCountDownPlan");
					dissmissProgressDialog();
					break;
				case MSG_PLAN_LIST_SUCCES:
					Logger.log(TAG, "successPlanList");
					List<FittingPlanInfo> planInfoList = (List<FittingPlanInfo>) msg.obj;
					fittingPlanList = planInfoList;
					// After reloadPlanList only the existing time-plan page is refreshed; an
					// initial load instead marks the list loaded and tries to build the pages.
					if (planListRefreshPending) {
						updatePlanListFragment();
						planListRefreshPending = false;
					} else {
						planListLoaded = true;
						updateFragments();
					}
					break;
				case MSG_PLAN_LIST_TIMEOUT:
					Logger.log(TAG, "getPlanListTimeOut");
					dissmissProgressDialog();
					break;
				case MSG_PLAN_LIST_FAILED:
					Logger.log(TAG, "failedPlanList");
					dissmissProgressDialog();
					break;
				case MSG_SWITCH_SUCCES:
					Logger.log(TAG, "successSwitchJack");
					// obj is the Boolean from isFittingEnabled; only true reloads the fitting,
					// redraws the icon and refreshes the countdown page.
					boolean seccuss = (Boolean) msg.obj;
					if (seccuss) {
						refreshFittingInfo();
						if (countDownFragment != null) {
							countDownFragment.updateView();
						}
					}
					break;
				case MSG_SWITCH_TIMEOUT:
					Logger.log(TAG, "switchJackTimeOut");
					toast(R.string.ap_manager_switch_fail);
					break;
				case MSG_SWITCH_FAILED:
					Logger.log(TAG, "failedSwitchJack");
					toast(R.string.ap_manager_switch_fail);
					break;
				default:
					break;
				}
			}
		};
		startRequests();
	}

	/**
	 * The centre title shows the fitting's name, or its device id when the name is empty.
	 */
	private void initTitleBar() {
		titleBar = (CommonTitle) findViewById(R.id.title);
		titleBar.initView(R.drawable.common_title_back, R.string.add_device_title_detail, R.string.about_account_modify_nickname);
		titleBar.setOnTitleClickListener(this);
		titleBar.setTitleTextCenter(TextUtils.isEmpty(fittingInfo.getName()) ? fittingInfo.getDeviceId() : fittingInfo.getName());
	}

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
		    case CommonTitle.ID_LEFT:
			    // An inner fragment on the back stack is popped first; only with an empty stack
			    // does the screen close, returning RESULT_OK if a switch response succeeded.
			    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				    getSupportFragmentManager().popBackStack();
			    } else {
					if(switchChanged){
						setResult(RESULT_OK);
					}
				    finish();
			    }
			    break;
		    case CommonTitle.ID_RIGHT:
			    // In edit mode the right button acts as "done": it pops the edit fragment and
			    // reloads the plan list; otherwise it opens the device detail screen with request
			    // code 99.
			    if (editMode) {
				    getSupportFragmentManager().popBackStack();
				    reloadPlanList();
			    } else {
                    Bundle arg = new Bundle();
                    arg.putBoolean("IS_NOT_FROM_DEVICELIST", true);
                    arg.putString("FITTING_UUID", fittingInfo.getUuid());
                    ARouter.getInstance().build("/DeviceModule/activity/DeviceDetailActivity").with(arg).navigation(this, 99);
			    }
			    break;
		    default:
			    break;
	    }
    }
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int i) {
		// Even positions enable the first icon and odd ones the second, e.g. position 1 enables
		// the second.
		firstTabIcon.setEnabled(i % 2 == 0);
		secondTabIcon.setEnabled(i % 2 != 0);

	}

	class PlugPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public PlugPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int pos) {
			// Indexes the list directly, so it is valid only for positions below getCount.
			return pageFragments != null ? pageFragments.get(pos) : null;
		}

		@Override
		public int getCount() {
			return pageFragments != null ? pageFragments.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int pos) {
			// Positions 0 and 1 get named titles; any other position gets the generic title
			// followed by its number.
			return pos == 0 ? getString(R.string.ap_manager_count_down_plan) : (pos == 1 ? getString(R.string.ap_manager_timing_plan) : getString(R.string.ap_manager_title) + pos);
		}

		@Override
		public int getIconResId(int pos) {
			// Positions beyond 1 return 0, meaning no icon.
			return pos == 0 ? R.drawable.plug_countdown : (pos == 1 ? R.drawable.plug_timing : 0);
		}
	}


	@Override
	public void onPageScrollStateChanged(int i) {

	}

	/**
	 * Edit mode hides the back button and centre title and turns the right button into "done";
	 * onCommonTitleClick reads editMode to choose its action.
	 */
	public void setEditMode(boolean b) {
		this.editMode = b;
		titleBar.setVisibleLeft(editMode ? TextView.INVISIBLE : TextView.VISIBLE);
		titleBar.setTitleTextRight(editMode ? R.string.add_device_title_done : R.string.add_device_title_detail);
		titleBar.setVisibleCenter(editMode?TextView.INVISIBLE : TextView.VISIBLE);
	}
	
	/**
	 * Must run after uiHandler is created, since every request posts its timeout to it.
	 */
	public void startRequests(){
		requestRealPower();
		requestConsumption();
		requestCountDownPlan();
		requestPlanList();
	}
	
	/**
	 * The flag is set before the request so its success message is routed to
	 * updatePlanListFragment.
	 */
	public void reloadPlanList() {
		planListRefreshPending = true;
		requestPlanList();
	}
	
	/**
	 * Looks the fitting up again by uuid; the old info is kept if the lookup returns null or
	 * throws, and the switch icon is then redrawn from whichever info is current.
	 */
	public void refreshFittingInfo(){
		try {
			FittingInfo info = FittingManager2.getInstance().getFitting(fittingInfo.getUuid());
			if (info != null) {
				fittingInfo = info;
			}
		}  catch (BusinessException e) {
			e.printStackTrace();
		}
		if(fittingInfo!=null)
		switchIcon.setImageResource(fittingInfo.getState() == FittingInfo.State.on ? R.drawable.plug_switch_on : R.drawable.plug_switch_off);
	}

	@Override
	protected void onDestroy() {
        if (uiHandler != null) {
            // Pending timeout runnables and undelivered messages are discarded so nothing runs
            // against a destroyed activity.
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void requestRealPower() {
        // The timeout is posted before the call so the callback's removeCallbacks finds it even if
        // the response comes back immediately.
        uiHandler.postDelayed(realPowerTimeoutTask, requestTimeout);
        FittingManager2.getInstance().getFittingPower(fittingInfo.getUuid(), realPowerCallback);
    }

    private void requestConsumption() {
        uiHandler.postDelayed(consumptionTimeoutTask, requestTimeout);
        FittingManager2.getInstance().getFittingStatus(fittingInfo.getUuid(), consumptionCallback);
    }

	/**
	 * 重新请求倒计时
	 */
	private void requestCountDownPlan(){
		uiHandler.postDelayed(countDownPlanTimeoutTask, requestTimeout);
		// The flag is cleared before the call so updateFragments waits for this response.
		countDownPlanLoaded = false;
		try {
			FittingManager2.getInstance().getFittingPlan(fittingInfo.getUuid(), this.countDownPlanCallback);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}

    /**
     * 请求时间计划列表
     */
    private void requestPlanList() {
		uiHandler.postDelayed(planListTimeoutTask, requestTimeout);
		try {
			planListLoaded = false;
			FittingManager2.getInstance().getFittingPlans(fittingInfo.getUuid(), planListCallback);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_icon:
            ProviderFactory.getStatisticsProvider().onEvent("socket_switch_count", "socket_switch_count");
			requestSwitch();
			break;

		default:
			break;
		}
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
        // 99 matches the device detail request; on OK the name may have changed, so the title is
        // rebuilt from a fresh lookup, and any exception leaves the title as it was.
        if(requestCode == 99 && resultCode == RESULT_OK){
	        try {
		        FittingInfo info = FittingManager2.getInstance().getFitting(fittingInfo.getUuid());
		        titleBar.setTitleTextCenter(TextUtils.isEmpty(info.getName()) ? info.getDeviceId() : info.getName());
	        }catch (Exception e){

	        }

        }
    }

    private void requestSwitch() {
		uiHandler.postDelayed(switchTimeoutTask, requestTimeout);
		FittingManager2.getInstance().isFittingEnabled(fittingInfo.getUuid(), switchCallback);
    }

	/**
	 * 更新fragment
	 */
	private synchronized void updateFragments() {
		// Both plan requests must have succeeded; whichever arrives first returns here and the
		// second one builds or updates the pages.
		if (planListLoaded == false || countDownPlanLoaded == false)
			return;

		// Pages already exist, so they are updated in place, with index 0 as the countdown page
		// and index 1 as the time-plan page; each update's exception is swallowed so one page
		// cannot block the other.
		if (pageFragments.contains(countDownFragment)) {
			try {
				CountDownPageFragment countDownPage = (CountDownPageFragment) pageFragments.get(0);
				countDownPage.setPlan(countDownPlanInfo);
			} catch(Exception e){
				
			}
			try {
				PlugTimePlanPageFragment timePlanPage = (PlugTimePlanPageFragment) pageFragments.get(1);
				timePlanPage.setPlanList(fittingPlanList);
			} catch(Exception e){
				
			}
			
		} else {
			// 两个页面共用同一个参数Bundle
			Bundle args = new Bundle();
			args.putSerializable(FITTING_INFO_KEY, fittingInfo);
			args.putSerializable("FittingPlanInfo", countDownPlanInfo);
			countDownFragment = new CountDownPageFragment();
			countDownFragment.setArguments(args);
			pageFragments.add(countDownFragment);

			timePlanFragment = new PlugTimePlanPageFragment();
			args.putSerializable(FITTING_INFO_KEY, fittingInfo);
			// The same Bundle object is given to both fragments, so the countdown fragment's
			// arguments also carry this flag and the plan list.
			args.putBoolean(PlugTimePlanPageFragment.showEditLayoutKey, true);
			args.putSerializable(PlugTimePlanPageFragment.fittingInfoListKey, (Serializable) fittingPlanList);

			timePlanFragment.setArguments(args);
			pageFragments.add(timePlanFragment);
			// Makes the adapter pick up the two new pages at positions 0 and 1.
			pagerAdapter.notifyDataSetChanged();
		}
		// The progress dialog opened in onCreate is closed here, in updatePlanListFragment
		// and when a plan request fails or times out.
		dissmissProgressDialog();
	}

	/**
	 * 刷新时间计划列表
	 */
	private synchronized void updatePlanListFragment() {
		try {
			// Before the pages exist, get(1) throws and the exception is swallowed, but the dialog
			// is still dismissed.
			PlugTimePlanPageFragment timePlanPage = (PlugTimePlanPageFragment) pageFragments.get(1);
			if (timePlanPage != null)
				timePlanPage.setPlanList(fittingPlanList);
		} catch(Exception e){
			
		}
		dissmissProgressDialog();
	}

	/**
	 * In every BusinessHandler here, what 1 means success with the result in obj and 2 means
	 * failure; any other code sends nothing, but the timeout is removed in every case.
	 */
	private BusinessHandler realPowerCallback = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			if (msg.what == 1) {
				uiHandler.obtainMessage(MSG_REAL_POWER_SUCCESS, msg.obj).sendToTarget();
			} else if (msg.what == 2) {
				uiHandler.sendEmptyMessage(MSG_REAL_POWER_FAILED);
			}
			uiHandler.removeCallbacks(realPowerTimeoutTask);
		}
	};
	/**
	 * Runs after requestTimeout unless the callback removed it first; the resulting message only
	 * logs.
	 */
	private Runnable realPowerTimeoutTask = new Runnable() {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(MSG_REAL_POWER_TIMEOUT);
		}
	};

	private BusinessHandler consumptionCallback = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			if (msg.what == 1) {
				uiHandler.obtainMessage(MSG_CONSUMPTION_SUCCESS, msg.obj).sendToTarget();
			} else if (msg.what == 2) {
				uiHandler.sendEmptyMessage(MSG_CONSUMPTION_FAILED);
			}
			uiHandler.removeCallbacks(consumptionTimeoutTask);
		}
	};
	private Runnable consumptionTimeoutTask = new Runnable() {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(MSG_CONSUMPTION_TIMEOUT);
		}
	};

	private BusinessHandler countDownPlanCallback = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			if (msg.what == 1) {
				uiHandler.obtainMessage(MSG_COUNTDOWN_PLAN_SUCCESS, msg.obj).sendToTarget();
			} else if (msg.what == 2) {
				uiHandler.sendEmptyMessage(MSG_COUNTDOWN_PLAN_FAILED);
			}
			uiHandler.removeCallbacks(countDownPlanTimeoutTask);
		}
	};
	private Runnable countDownPlanTimeoutTask = new Runnable() {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(MSG_COUNTDOWN_PLAN_TIMEOUT);
		}
	};
    private BusinessHandler planListCallback = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			if (msg.what == 1) {
				uiHandler.obtainMessage(MSG_PLAN_LIST_SUCCES, msg.obj).sendToTarget();
			} else if (msg.what == 2) {
				uiHandler.sendEmptyMessage(MSG_PLAN_LIST_FAILED);
			}
			uiHandler.removeCallbacks(planListTimeoutTask);
		}
	};
	private Runnable planListTimeoutTask = new Runnable() {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(MSG_PLAN_LIST_TIMEOUT);
		}
	};

	/**
	 * Set by a successful switch response; both back paths then return RESULT_OK to the caller.
	 */
	boolean switchChanged = false;
	private BusinessHandler switchCallback = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			// This callback checks for destruction itself before touching switchChanged.
			if(isActivityDestory()){
				return;
			}
			if (msg.what == 1) {
				switchChanged = true;
				uiHandler.obtainMessage(MSG_SWITCH_SUCCES, msg.obj).sendToTarget();
			} else if (msg.what == 2) {
				uiHandler.sendEmptyMessage(MSG_SWITCH_FAILED);
			}
			uiHandler.removeCallbacks(switchTimeoutTask);
		}
	};
	private Runnable switchTimeoutTask = new Runnable() {
		@Override
		public void run() {
			uiHandler.sendEmptyMessage(MSG_SWITCH_TIMEOUT);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The back key always closes the screen, even with a fragment on the back stack, unlike
		// the title's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(switchChanged){
				setResult(RESULT_OK);
			}
                finish();
                return true;
        }
		return super.onKeyDown(keyCode, event);
    }

	@Override
	protected IntentFilter createBroadCast() {
		// Subscribes to ZB_STATE_SWITCH broadcasts, which are handled in onReceive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ZB_STATE_SWITCH");
		return intentFilter;
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		Logger.log(TAG, "data = " + intent.getExtras().getString("data"));
		if ("ZB_STATE_SWITCH".equals(intent.getAction())) {
			// Only broadcasts carrying this fitting's id refresh the icon and the countdown page.
			if (intent.getStringExtra("ZB_DEVICEID").equals(fittingInfo.getId())) {
				refreshFittingInfo();
				if(countDownFragment != null){
					countDownFragment.updateView();
				}
			}
		}
	}
	
	/**
	 * Does nothing unless the time-plan page exists and is attached.
	 */
	public void refreshTimePlanPage(){
		if(timePlanFragment!= null && timePlanFragment.isAdded()){
			timePlanFragment.refreshList();
		}
	}

}
