/*
 * Shows a device's current firmware version, asks the device provider whether a different version
 * exists, and runs the upgrade through DeviceUpgradeService. Confirming the dialog calls
 * startUpgrade, which binds the service with a list of request records and posts 105. That message
 * starts a background thread that polls the bound binder every 500 ms and posts 102, and the
 * handler turns each 102 into progress-bar and button updates. Results arrive separately: the
 * broadcast receiver posts 104 for success or 103 for failure for the matching serial code, and
 * the event engine reports error codes. The shared finished flag ends polling.
 */
package com.mm.android.devicemanagermodule.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.UpgradeInfo.UpgradeDescribe;
import com.android.business.entity.VersionInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class DeviceVersionActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Loaded from the device cache by the DEVICE_UUID extra and reloaded on every handler message;
	 * most methods dereference it without a null check.
	 */
	private DeviceInfo deviceInfo;
	private ProgressBar progressBar;
	private TextView oldVersionText;
	/**
	 * Stays empty until the version query reports a different version; message 104 copies it into
	 * deviceInfo only when it is non-empty.
	 */
	private String newVersion = "";
	private TextView newVersionText;
	private View newVersionLayout;
	private View upgraderLayout;
	private Button upgradeButton;
	private TextView newVersionTip;
	private TextView newVersionMsg;
	private String upgradeUrl;
	private String upgradeDescription;
	private EventEngine eventEngine;
	private UpgradeInfo upgradeInfo;
	/**
	 * Binder set in onServiceConnected and cleared on disconnect; the polling thread skips its
	 * read while it is null.
	 */
	private DeviceUpgradeService.UpgradeBinder upgradeService;
	/**
	 * Loop condition of the polling thread, written from the UI thread and the receiver;
	 * startUpgrade resets it to false, while failure, message 107 and onDestroy set it to true.
	 */
	private boolean finished = false;
	/**
	 * Also set right after bindService, before any connection arrives, so startUpgrade and
	 * onDestroy unbind even if onServiceConnected never ran.
	 */
	private boolean serviceBound = false;
	private UpgradeReceiver upgradeReceiver = new UpgradeReceiver();

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger2.debug("DeviceVersionActivity", "onServiceDisconnected");
			upgradeService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger2.debug("DeviceVersionActivity", "onServiceConnected");
			upgradeService = (DeviceUpgradeService.UpgradeBinder)service;
			serviceBound = true;
		}
	};

	/**
	 * Dispatches on message codes 101 to 107, all handled on the main thread; it ignores messages
	 * once the activity is finishing.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("WrongConstant")
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return ;
			}
			
			// Refreshes deviceInfo so the state and online checks below see the cached values; if
			// the lookup throws, the previous object is kept.
			try {
				deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(deviceInfo.getUuid());
			} catch (BusinessException e) {
				e.printStackTrace();
			}
			
			// 102: progress polled from the upgrade service
			if (msg.what == 102) {
				Logger2.debug("DeviceVersionActivity", "UpgradeDescribe.Idle state NORMAL: "+deviceInfo.getState());
				if (upgradeInfo != null){
					// Idle with a cached state of "upgrade" resets the bar to 0.
					if (upgradeInfo.getUpgradeDescribe() == UpgradeDescribe.Idle){
						Logger2.debug("DeviceVersionActivity", "UpgradeDescribe.Idle state: "+deviceInfo.getState());
						if ("upgrade".equals(deviceInfo.getState())){
							Logger2.debug("DeviceVersionActivity", "UpgradeDescribe.Idle not Upgrade");
							progressBar.setProgress(0);
							upgradeInfo.setUpgradeDescribe(UpgradeDescribe.Idle);
						}
					}
					else if (upgradeInfo.getUpgradeDescribe() == UpgradeDescribe.FileDownload){
						if (!finished){
							Logger2.debug("DeviceVersionActivity", "downloading = "+upgradeInfo.getProgress());
							// Only moves the bar forward, so a lower polled value cannot pull it
							// back: with the bar at 40 and a poll of 35, it stays at 40.
							if (upgradeInfo.getProgress() > progressBar.getProgress()){
								progressBar.setProgress(upgradeInfo.getProgress());
									upgradeButton.setText(getResources().getString(R.string.dev_manager_upgrading) + DeviceVersionActivity.this.getString(R.string.string_piece_space)+progressBar.getProgress()+DeviceVersionActivity.this.getString(R.string.string_piece_mod));
							}

							// At 99 or above a fixed 99% label replaces the live percentage; below
							// that the upgrading style is applied again.
							if (upgradeInfo.getProgress() >= 99) {
								upgradeButton.setText(getResources().getString(R.string.dev_manager_upgrading) + DeviceVersionActivity.this.getString(R.string.format_99percent));
							}else {
								setUpgradingStyle();
							}
						}
					}
					else if (upgradeInfo.getUpgradeDescribe() == UpgradeDescribe.Upgrade){
						if (!finished){
							Logger2.debug("DeviceVersionActivity", "installing = "+upgradeInfo.getProgress());
							upgradeButton.setText(R.string.dev_manager_installing);
							progressBar.setProgress(0);
						}
					}
				}
			}
			// 105: upgrade request sent, start polling
			else if (msg.what == 105) {
					Logger2.debug("DeviceVersionActivity", "start");
					startProgressPolling();
			}
			// 103: upgrade failed
			else if(msg.what == 103) {
				Logger2.debug("DeviceVersionActivity", "failed");
				progressBar.setProgress(0);
				if (upgradeInfo != null){
					upgradeInfo.setUpgradeDescribe(UpgradeDescribe.Idle);
				}
				setUpgradeState(false);
				upgradeButton.setText(R.string.dev_version_upgrade);
				toast(R.string.dev_manager_update_error);
			}else if (msg.what == 101) {
				progressBar.setProgress(0);
			// 104: upgrade succeeded
			}else if (msg.what == 104) {
					Logger2.debug("DeviceVersionActivity", "success");
					toast(R.string.dev_manager_update_success);
					// Shows the new version as the current one, hides the upgrade controls and
					// closes the screen.
					oldVersionText.setText(newVersionText.getText());
					if(newVersion.isEmpty() == false) {
						deviceInfo.setVersion(newVersion);
					}
					setUpgradeState(true);
					finish();
			}else if (msg.what == 106){
				toast(R.string.dev_manager_update_get_info_failed);
			}else if (msg.what == 107){
				// stops polling and reports a failure while the device is online
				if (deviceInfo.isOnline()){
					Logger2.debug("DeviceVersionActivity", "state:DeviceState.Online");
					if (!finished){
						// Posts 103 only on the first pass; setting finished afterwards stops
						// polling and blocks repeats.
						handler.sendEmptyMessage(103);
					}
					finished = true;
				}
			}
		}
	};
	
	/**
	 * Reports the error code from an upgrade_info event only when the event's DEVICE_UUID matches
	 * this device, then restores the idle upgrade button.
	 */
	private EventHandler eventHandler = new EventHandler() {
	    public void handleEventOnUiThread(Event event) {
	    	if(event.getEventId() == R.id.device_upgrade_info){
	    		if (deviceInfo == null) {
					return;
				}
	    		if (deviceInfo.getUuid().equals(event.getString("DEVICE_UUID"))) {
	    			toast(ErrorMessages.getErrorMessage(event.getInt("upgrade_info_error_code")));
	    			setUpgradeState(false);
	    			upgradeButton.setText(R.string.dev_version_upgrade);
				}
	    	}
	    }
	};

	/**
	 * Disabling the button stops a second upgrade from starting while one is in progress;
	 * setUpgradeState re-enables it.
	 */
	private void setUpgradingStyle(){
		upgradeButton.setTextColor(getResources().getColor(R.color.c43));
		progressBar.setBackgroundResource(R.color.update_blue_bg);
		upgradeButton.setEnabled(false);
	}

    
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_device_version);
		// The receiver and the event handler are registered before the version query, and
		// onDestroy unregisters both.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DEVICE_UPGRADE_NOTIFICATION");
		// Android 13 and later require an export flag for runtime receivers; RECEIVER_NOT_EXPORTED
		// limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(upgradeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(upgradeReceiver, intentFilter);
		}
		
		eventEngine = EventEngine.getEventEngine("upgrade_info");
		eventEngine.register(eventHandler);
    	
    	Bundle bundle = getIntent().getExtras();
    	if (bundle.containsKey("DEVICE_UUID")) {
			String uuid = bundle.getString("DEVICE_UUID");
			try {
				deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(uuid);
			} catch (BusinessException e) {
				e.printStackTrace();
				// finish() does not stop onCreate, so initViews and requestUpgradeInfo still run
				// and must handle a null deviceInfo.
				finish();
			}
		}

        initViews();
        initListeners();

		requestUpgradeInfo() ;
    	
    }

	/**
	 * Returns without a request when there is no device or it cannot be upgraded; otherwise the
	 * reply arrives asynchronously in the handler below.
	 */
	private void requestUpgradeInfo() {
    	if(null == deviceInfo)
    	{
    		return;
    	}
    	if(!deviceInfo.isCanUpgrade())
    	{
    		return;
    	}
		showProgressDialog(R.layout.common_progressdialog_layout);
		ProviderManager.getDeviceProvider().getVersionInfo(deviceInfo.getUuid(), new BusinessHandler() {
			
			@Override
			public void handleBusiness(Message msg) {
				dissmissProgressDialog();
				// The reply can arrive after the activity is destroyed, and the views must not be
				// touched then.
				if(isActivityDestory())
				{
					return;
				}
				if(msg.what == 1)
				{
					VersionInfo versionInfo = (VersionInfo)msg.obj;
					upgradeUrl = versionInfo.getUrl();
					upgradeDescription = versionInfo.getDescription();
					// A version that differs ignoring case, such as 2.1 against 2.0, shows the
					// upgrade controls and is stored both through the provider and on deviceInfo;
					// a null version shows nothing.
					if(versionInfo.getVersion() != null && !versionInfo.getVersion().equalsIgnoreCase(deviceInfo.getVersion()))
					{
						upgraderLayout.setVisibility(View.VISIBLE);
						newVersionLayout.setVisibility(View.VISIBLE);
						newVersionTip.setVisibility(View.GONE);
						newVersionText.setText(VersionPresenter.getDeviceVersion(versionInfo.getVersion()));
						newVersionMsg.setText(upgradeDescription);
						newVersion = versionInfo.getVersion();
						try {
							ProviderManager.getDeviceProvider().setDeviceNewVersion(deviceInfo.getUuid(), newVersion);
						} catch (BusinessException e) {
							e.printStackTrace();
						}
						deviceInfo.setNewVersion(newVersion);
					}
					// A device already in the "upgrade" state gets a request with upgrade flag 0,
					// where the dialog passes 1, so progress tracking resumes without a
					// confirmation.
					if("upgrade".equals(deviceInfo.getState()))
					{
						progressBar.setProgress(0);
						startUpgrade(false, upgradeUrl);
					}
				}
				else {
					toast(R.string.dev_manager_update_get_version_info_failed);
					newVersionText.setText(VersionPresenter.getDeviceVersion(deviceInfo.getVersion()));
				}
			}
		});
		// Runs right after the request is sent, not in its callback, so an offline device's button
		// is disabled at once.
		if (!deviceInfo.isOnline()) {
			upgradeButton.setEnabled(false);
			upgradeButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
		}
		
	}
	

	private void initViews() {
        initTitle();
        newVersionLayout = findViewById(R.id.version_new_layout);
        upgraderLayout = findViewById(R.id.upgrader_layout);
        newVersionText = (TextView)findViewById(R.id.version_new_content);
        oldVersionText = (TextView)findViewById(R.id.version_old_content);
        newVersionMsg = (TextView)findViewById(R.id.tv_version_new_msg);
        newVersionTip = (TextView) findViewById(R.id.tv_version_new_tip);
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        upgradeButton = (Button)findViewById(R.id.btn_upgrader);
        if (deviceInfo != null) {
        	oldVersionText.setText(VersionPresenter.getDeviceVersion(deviceInfo.getVersion()));
		}
	}

    private void initTitle(){
        CommonTitle title = (CommonTitle)findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_device_version);
        title.setOnTitleClickListener(new CommonTitle.CommonTitleListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id){
                    // back button
                    case CommonTitle.ID_LEFT:
                        finish();
                        break;

                    default:
                        break;
                }
            }
        });
    }

	private void initListeners(){
		upgradeButton.setOnClickListener(this);
	}
	
	private void showUpgradeDialog(){
		LCAlertDialog dialog = new LCAlertDialog.Builder(this)
				.setMessage(R.string.dev_update_message)
				.setNegativeButton(R.string.common_cancel,  null)
				.setPositiveButton(R.string.dev_update_right, new LCAlertDialog.ButtonClickListener() {
					
					@Override
					public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
						Logger2.debug(LCConfiguration.vendorName, "********device Upgrade start time:"+System.currentTimeMillis());
						progressBar.setProgress(0);
						upgradeButton.setText(DeviceVersionActivity.this.getResources().getString(R.string.dev_manager_upgrading)+ DeviceVersionActivity.this.getResources().getString(R.string.string_piece_space)+progressBar.getProgress()+ DeviceVersionActivity.this.getResources().getString(R.string.string_piece_mod));
						startUpgrade(true, upgradeUrl);
						// Sets the state value that requestUpgradeInfo and the Idle branch of the
						// handler check.
						deviceInfo.setState("upgrade");
					}
				}).create();
		dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
		
	}

	@Override
	public void onClick(View v) {
		// The upgrade dialog opens only when the device can be upgraded and is online.
		if (v.getId() == R.id.btn_upgrader && deviceInfo.isCanUpgrade() && deviceInfo.isOnline()) {
			ProviderFactory.getStatisticsProvider().onEvent("E13_device_deviceDetail_version_upgrade", "E13_device_deviceDetail_version_upgrade");
			showUpgradeDialog();
		}
	}

	/**
	 * true hides the upgrade controls and shows the tip with the refreshed current version; false
	 * shows the controls. Both re-enable the button and undo setUpgradingStyle.
	 */
	private void setUpgradeState(boolean isOk){
		upgraderLayout.setVisibility(isOk ? View.GONE : View.VISIBLE);
		newVersionLayout.setVisibility(isOk ? View.GONE : View.VISIBLE);
		if (isOk){
			newVersionTip.setVisibility(View.VISIBLE);
			oldVersionText.setText(VersionPresenter.getDeviceVersion(deviceInfo.getVersion()));
		}
		else{
			newVersionTip.setVisibility(View.GONE);
		}
		upgradeButton.setTextColor(getResources().getColor(R.color.update_blue));
		progressBar.setBackgroundResource(R.drawable.home_bottom_btn);
		upgradeButton.setEnabled(true);
	}

	/**
	 * Never cleared, so each startUpgrade call appends to it: a second call sends two records to
	 * the service.
	 */
	ArrayList<UpgradeReqInfo> upgradeReqList = new ArrayList<UpgradeReqInfo>();
	private void startUpgrade(boolean upgrade, String url) {
		UpgradeReqInfo info = new UpgradeReqInfo();
		info.uuid = deviceInfo.getUuid();
		info.url = url;
		info.upgrade = upgrade ? 1 :0;
		info.type = 0;
		upgradeReqList.add(info);
		Intent intent = new Intent(mContext, DeviceUpgradeService.class);
		intent.putParcelableArrayListExtra("upgradeReqList",upgradeReqList);
		// Drops any earlier binding before binding again with the intent that carries the current
		// list.
		if(serviceBound == true) {
			unbindService(serviceConnection);
		}
		finished = false;
		bindService(intent, serviceConnection,BIND_AUTO_CREATE);
		serviceBound = true;

		progressBar.setProgress(0);
        upgradeButton.setText(R.string.dev_manager_upgrading);
		setUpgradingStyle();
		// Polling is started through the handler on the main thread rather than directly.
		handler.sendEmptyMessage(105);
    }

	/**
	 * Starts a new thread on every 105. Each loop reads the device's info from the binder and
	 * posts 102 only when the error code is 0, then sleeps 500 ms, until finished becomes true.
	 */
	private void startProgressPolling() {
		new Thread() {
			public void run() {
				while (!finished) {
					if (upgradeService != null) {
						upgradeInfo = upgradeService.getUpgradeInfo(deviceInfo.getUuid());
						if (upgradeInfo != null) {
							if (upgradeInfo.getErrorCode() == 0) {
								handler.sendEmptyMessage(102);
							}
						}
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling loop before the service is unbound and the receiver and event handler
		// are released.
		finished = true;
		if (serviceBound == true){
			unbindService(serviceConnection);
		}
		unregisterReceiver(upgradeReceiver);
		eventEngine.unregister(eventHandler);
		dissmissProgressDialog();
	}

	/**
	 * Acts only on broadcasts whose sncode matches the device's serial code, ignoring case, and
	 * whose type names upgradeSuccess or upgradeFail.
	 */
	class UpgradeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle pushBundle = intent.getExtras();
			if (pushBundle != null && deviceInfo != null && pushBundle.containsKey("sncode")&&pushBundle.containsKey("type")){
				String sncode = pushBundle.getString("sncode");
				String messageType = pushBundle.getString("type"); 
				if (deviceInfo.getSnCode().equalsIgnoreCase(sncode)){
					if(UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(messageType))
					{
						Logger2.debug(LCConfiguration.vendorName, "********device Upgrade success end time:"+System.currentTimeMillis());
						Logger2.debug("DeviceVersionActivity", "Upgrade_success");
						handler.sendEmptyMessage(104);
					}else if(UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(messageType))
					{
						Logger2.debug(LCConfiguration.vendorName, "********device Upgrade error end time:"+System.currentTimeMillis());
						Logger2.debug("DeviceVersionActivity", "Upgrade_error");
						// Set before posting 103 so polling stops and a later 107 cannot report
						// the failure again.
						finished = true;
						handler.sendEmptyMessage(103);
					}
				}
				
			}
		}
		
	}
}
