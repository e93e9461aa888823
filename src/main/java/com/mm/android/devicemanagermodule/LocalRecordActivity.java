/*
 * Screen that shows and toggles the device's local recording ability switch. The DEVICE_UUID and
 * SWITCH_STATE extras give the device and a known state (1 on, 0 off, -1 or absent unknown). When
 * the state is unknown it is queried from the device provider, showing a progress bar meanwhile
 * and an off tip on failure. Tapping the switch sends the opposite of the current state and flips
 * it on success. When the screen is left by the title back button or the back key, the final state
 * is posted as a sync event on the DATA_SYNC engine.
 */
package com.mm.android.devicemanagermodule;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class LocalRecordActivity extends BaseFragmentActivity {

	private TextView switchView;
	private String deviceUuid;
	/**
	 * Boxed so it can stay null while the state is unknown, which publishSwitchState then reports
	 * as -1.
	 */
	private Boolean recording;
	private ProgressBar progressBar;
	private TextView offTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_record);
		initViews();
		setupTitle();
		loadSwitchState();
	}

	private void initViews() {
		switchView = (TextView) findViewById(R.id.device_switch_tv);	
		progressBar = (ProgressBar) findViewById(R.id.device_bar);		
		offTip = (TextView) findViewById(R.id.device_off_tip);
	}

	private void loadSwitchState() {
		Bundle bundle = getIntent().getExtras();
		// With no extras, no views are updated and the switch gets no click listener.
		if (bundle!=null) {
			if (bundle.containsKey("DEVICE_UUID")) {
				deviceUuid = bundle.getString("DEVICE_UUID");
			}
			
			int state = -1;
			if (bundle.containsKey("SWITCH_STATE")) {
				state = bundle.getInt("SWITCH_STATE");
	    	}
			
			// Known state: any value other than 1, such as 0, shows the switch unselected without
			// a query.
			if (state != -1) {
				recording = (state == 1 ? true :false);
				switchView.setSelected(state == 1 ? true : false);
				switchView.setVisibility(View.VISIBLE);
				offTip.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			} else {
				switchView.setVisibility(View.GONE);
				offTip.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				/** String deviceUuid, String ability, BusinessHandler businessHandler */
				ProviderManager.getDeviceProvider().queryAbilitySwitch(deviceUuid, DeviceInfo.AbilitysSwitch.localRecord.name(), new BusinessHandler() {
					@Override
					public void handleBusiness(Message msg) {
						// A reply that arrives while the activity is finishing is dropped.
						if (isFinishing()) {
							return;
						}
						progressBar.setVisibility(View.GONE);
						if (msg.what == 1) {
							boolean value = (Boolean) msg.obj;
							offTip.setVisibility(View.GONE);
							switchView.setVisibility(View.VISIBLE);
							recording = value;
							switchView.setSelected(value);
						} else {
							offTip.setVisibility(View.VISIBLE);
							switchView.setVisibility(View.GONE);

						}
					}
				});
			}
			switchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					progressBar.setVisibility(View.VISIBLE);
					offTip.setVisibility(View.GONE);
					switchView.setVisibility(View.GONE);
					// Sends the inverse of the current state; on success recording flips, e.g.
					// false to true, and the switch follows; on failure the switch is shown
					// unchanged with an error toast.
					ProviderManager.getDeviceProvider().setAbilitySwitch(deviceUuid, DeviceInfo.AbilitysSwitch.localRecord.name(), !recording,
							new BusinessHandler() {
								@Override
								public void handleBusiness(Message msg) {
									if (isFinishing()) {
										return;
									}
									if (msg.what == 1) {
										progressBar.setVisibility(View.GONE);
										switchView.setVisibility(View.VISIBLE);
										recording = !recording;
										switchView.setSelected(recording);
									} else {
										progressBar.setVisibility(View.GONE);
										switchView.setVisibility(View.VISIBLE);
										toast(ErrorMessages.getErrorMessage(msg.arg1, LocalRecordActivity.this));
									}
								}
							});
				}
			});
		}
	}

	/**
	 * Posts the final state on the DATA_SYNC engine: null gives -1, true gives 1, false gives 0.
	 */
	private void publishSwitchState() {
		EventEngine et = EventEngine.getEventEngine("DATA_SYNC");
		Event mEvent = Event.obtain(R.id.sync_dev_local_record_state);
		int state = -1; // -1 表示未知状态 0：关闭 1：开启
		if (recording != null) {
			state = recording ? 1 : 0;
		}
		mEvent.putInt("SWITCH_STATE", state);
		et.post(mEvent);
	}
	
	private void setupTitle() {
		CommonTitle title = (CommonTitle) findViewById(R.id.title);
		title.initView(R.drawable.common_title_back,0, R.string.device_continue_record);
		title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onCommonTitleClick(int position) {
				switch (position) {
					case CommonTitle.ID_LEFT:
						publishSwitchState();
						finish();
						break;
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Published before the superclass handles the back press.
		publishSwitchState();
		super.onBackPressed();
	}

}
