/*
 * Screen that shows and toggles the device's LogDebug ability switch. The starting state comes
 * from the intent extras: if the earlier query finished, the views are drawn from the passed
 * state; otherwise a progress bar shows until a deviceLog event brings the state. Tapping the
 * switch asks the device provider to flip LogDebug and updates the selection on success.
 * deviceLogState holds one of three display strings (opened, closed, failed). It is returned to
 * the caller in the result intent when the screen is left by the title back button or the back
 * key.
 */
package com.mm.android.devicemanagermodule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceLogCatActivity extends BaseFragmentActivity {

	private TextView switchView;
	private TextView failedView;
	private ProgressBar progressBar;
	private CommonTitle title;
	private String deviceCode;
	/**
	 * Handler of the latest toggle request, kept so cancelCallback can cancel it before a new
	 * request or when the screen is left.
	 */
	private BusinessHandler logCallback = null;
	/**
	 * True when the query was already finished at launch; it decides whether a failed state starts
	 * a new query or shows the failure view.
	 */
	private boolean queryFinished;
	/**
	 * Display string compared against dev_log_opened, dev_log_closed and common_failed, and sent
	 * back in the result intent.
	 */
	private String deviceLogState;
	private EventEngine eventEngine;
	private EventHandler eventHandler;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_log);
		initViews();
		handleIntent();
	}

	private void initViews() {
		switchView = (TextView) findViewById(R.id.device_logcat_switch);
		failedView = (TextView) findViewById(R.id.device_logcat_failed);
		progressBar = (ProgressBar) findViewById(R.id.device_logcat_bar);
		title = (CommonTitle) findViewById(R.id.title);
		title.initView(R.drawable.common_title_back, 0, R.string.dev_log);
		title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onCommonTitleClick(int position) {
				if (position == CommonTitle.ID_LEFT) {
					finishWithResult();
				}
			}
		});
		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				toggleLog();
			}
		});
	
	}
	
	protected void toggleLog() {
		showProgressDialog(R.layout.common_progressdialog_layout);
		// Read before the request, because the value sent is the opposite of the current
		// selection.
		boolean selected = switchView.isSelected();
		cancelCallback();
		logCallback = new BusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				dissmissProgressDialog();
				if (msg.what == 1) {
					// On success the selection flips and the state string follows it, e.g.
					// unselected becomes selected and the state becomes dev_log_opened; on failure
					// the message for the error code in arg1 is shown and the switch is left as it
					// was.
					switchView.setSelected(!switchView.isSelected());
					deviceLogState = switchView.isSelected() ? getString(R.string.dev_log_opened) : getString(R.string.dev_log_closed);
				} else {
					toast(ErrorMessages.getErrorMessage(msg.arg1, DeviceLogCatActivity.this));
				}
			}
		};
		ProviderManager.getDeviceProvider().setAbilitySwitch(deviceCode, "LogDebug", !selected, logCallback);
	}

	private void handleIntent() {
		// Without extras no device code is set and no event handler is registered.
		if (getIntent()!=null && getIntent().getExtras()!=null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("DEVICE_SNCODE")) {
				deviceCode = bundle.getString("DEVICE_SNCODE");
			}
			if (bundle.containsKey("is_query_finished")) {
				queryFinished = bundle.getBoolean("is_query_finished");
			}
			if (bundle.containsKey("deviceLogState")) {
				deviceLogState = bundle.getString("deviceLogState");
			}
			if (queryFinished) {
				updateViewsFromState();
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			// The device_get_log_permission_finished event on the deviceLog engine supplies the
			// state string when it was not available at launch.
			eventEngine = EventEngine.getEventEngine("deviceLog");
			eventHandler = new EventHandler() {
				@Override
				public void handleEventOnUiThread(Event event) {
					if (event.getEventId() == R.id.device_get_log_permission_finished) {
						deviceLogState = event.getString("deviceLogState");
						updateViewsFromState();
					}
					// Every event, matched or not, is still passed to the superclass.
					super.handleEventOnUiThread(event);
				}
			};
			eventEngine.register(eventHandler);
		}
	}

	private void updateViewsFromState() {
		progressBar.setVisibility(View.GONE);
		// Any other string, including null, only hides the progress bar.
		if (getString(R.string.dev_log_opened).equals(deviceLogState)) {
			switchView.setSelected(true);
		} else if (getString(R.string.dev_log_closed).equals(deviceLogState)) {
			switchView.setSelected(false);
		} else if (getString(R.string.common_failed).equals(deviceLogState)) {
			// When the query was finished at launch, a failed state starts a new query; otherwise
			// the switch is hidden and the failed view shown.
			if (queryFinished) {
				queryLogState();			
			} else {
				switchView.setVisibility(View.GONE);
				failedView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void queryLogState() {
		progressBar.setVisibility(View.VISIBLE);
		switchView.setVisibility(View.GONE);
		cancelCallback();
		// A reply with what 1 carries the switch value as a Boolean in obj; any other reply marks
		// the state failed.
		ProviderManager.getDeviceProvider().queryAbilitySwitch(deviceCode, "LogDebug", new BusinessHandler() {
			@Override
			public void handleBusiness(Message msg) {
				progressBar.setVisibility(View.GONE);
				if (msg.what == 1) {
					applyLogStateMessage(msg);
				} else {
					showQueryFailed();
				}
			}
		});
	}

	private void showQueryFailed() {
		deviceLogState = getString(R.string.common_failed);
		// The switch stays hidden here because queryLogState already hid it.
		failedView.setVisibility(View.VISIBLE);
	}

	private void applyLogStateMessage(Message msg) {
		// Both branches show the switch again, which queryLogState had hidden.
		if ((Boolean)msg.obj) {
			switchView.setVisibility(View.VISIBLE);
			deviceLogState =  getString(R.string.dev_log_opened);
			switchView.setSelected(true);
		} else {
			switchView.setVisibility(View.VISIBLE);
			deviceLogState =  getString(R.string.dev_log_closed);
			switchView.setSelected(false);
		}
	}


	@Override
	protected void onDestroy() {
		// eventEngine is set only when the intent had extras, hence the null check.
		if (eventEngine != null) {
			eventEngine.unregister(eventHandler);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key sets the result and finishes, and the event is still passed to the
			// superclass afterwards.
			finishWithResult();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancelCallback() {
		// Handlers that are already cancelled are skipped.
		if (logCallback!=null && !logCallback.isCanceled()) {
			logCallback.cancle();
			logCallback = null;
		}
	}

	private void finishWithResult() {
		cancelCallback();
		// The caller reads deviceLogState from the result; it is null if no state was ever set.
		setResult(RESULT_OK, new Intent().putExtra("deviceLogState", deviceLogState));
		this.finish();
	}

}
