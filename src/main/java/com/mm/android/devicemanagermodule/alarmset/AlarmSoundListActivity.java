/*
 * Lets the user choose the alarm sound of one device from two parallel resource arrays: keys are
 * the codes sent to and read from the device, and values are the labels. loadCurrentSound checks
 * the row whose key matches the device's current sound. Each tap reports a statistics event, sends
 * the tapped key through setAlarmSound and, on success, checks only that row. Leaving through the
 * title back button or the back key returns the selected label as the "AlarmSound" extra with
 * RESULT_OK.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 告警声音选择界面
 */
public class AlarmSoundListActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private VoiceAlarmListAdapter adapter;

	private String deviceUuid;
	private String[] keys;
	private String[] values;
	/**
	 * Per-row check flags, created with three entries and indexed like keys and values.
	 */
	private boolean[] checked;

	/**
	 * Label from values of the last confirmed sound; it is what finishWithResult returns, and it
	 * is set only when a load or set succeeds.
	 */
	private String selectedSound = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_alarm_list);
		initData();
		initList();
		// initData must run first, because the list and the load callback use keys, values and
		// checked.
		loadCurrentSound();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle.containsKey("DEVICE_UUID")) {
			deviceUuid = bundle
					.getString("DEVICE_UUID");
		}
		keys = getResources().getStringArray(R.array.alarm_sound_keys);
		values = getResources().getStringArray(R.array.alarm_sound_values);
		checked = new boolean[] { false, false, false };

	}

	private void initList() {
		initTitle();
		listView = (ListView) findViewById(R.id.lv_voice);
		listView.setOnItemClickListener(this);
		adapter = new VoiceAlarmListAdapter(this);
		adapter.setData(keys, values, checked);
		listView.setAdapter(adapter);
	}

	private void initTitle() {
		CommonTitle title = (CommonTitle) this.findViewById(R.id.title);
		title.initView(R.drawable.common_title_back, 0,
				R.string.dev_manager_alarm_sound);
		title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onCommonTitleClick(int type) {
				switch (type) {
				case CommonTitle.ID_LEFT:
					finishWithResult();
					break;
				default:
					break;
				}
			}
		});
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("AlarmSound", selectedSound);
		// RESULT_OK is sent even when nothing was changed; the caller then receives the label last
		// confirmed on this screen, if any.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			// Returning true consumes the back key, so the activity closes only through
			// finishWithResult.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions 0, 1 and 2 each report their own statistics event; the sound is set for every
		// tapped position.
		switch (position) {
		case 0:
			ProviderFactory
					.getStatisticsProvider()
					.reportEvent("F02_device_ag_set_voice_mode_by_loud",
							"F02_device_ag_set_voice_mode_by_loud");
			break;
		case 1:
			ProviderFactory
					.getStatisticsProvider()
					.reportEvent("F04_device_ag_set_voice_mode_by_quiet",
							"F04_device_ag_set_voice_mode_by_quiet");
			break;
		case 2:
			ProviderFactory
					.getStatisticsProvider()
					.reportEvent("F03_device_ag_set_voice_mode_by_mute",
							"F03_device_ag_set_voice_mode_by_mute");
			break;
		}

		setSound(position);
	}

	private void setSound(final int position) {
		showProgressDialog(R.layout.common_progressdialog_layout);
		BusinessHandler handler = new BusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {
				cancleProgressDialog();
				// Checks change only after the device accepts the new sound: every flag is cleared
				// and the tapped one set. For example, tapping position 1 gives {false, true,
				// false} and selectedSound becomes values[1].
				if (msg.what == 1) {
					for (int i = 0; i < checked.length; i++) {
						checked[i] = false;
					}
					checked[position] = true;
					adapter.setData(keys, values, checked);
					adapter.notifyDataSetChanged();
					selectedSound = values[position];
				} else {
					toast(ErrorMessages.getErrorTip(msg.arg1, AlarmSoundListActivity.this));
				}
			}
		};
		ProviderManager.getDeviceProvider().setAlarmSound(deviceUuid, keys[position], handler);
	}

	private void loadCurrentSound() {
		showProgressDialog(R.layout.common_progressdialog_layout);
		BusinessHandler handler = new BusinessHandler() {

			@Override
			public void handleBusiness(Message msg) {
				cancleProgressDialog();
				if (msg.what == 1) {
					// A successful reply with no value leaves every row unchecked.
					if (msg.obj == null) {
						return;
					}
					String sound = msg.obj.toString();
					// The row of the matching key is checked and its label kept; if no key
					// matches, nothing is checked.
					for (int i = 0; i < keys.length; i++) {
						if (keys[i].equals(sound)) {
							checked[i] = true;
							selectedSound = values[i];
						}
					}
					adapter.setData(keys, values, checked);
					adapter.notifyDataSetChanged();
				} else {
					toast(R.string.common_failed);
				}
			}
		};
		ProviderManager.getDeviceProvider().getAlarmSound(deviceUuid, handler);
	}
}
