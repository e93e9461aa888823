/*
 * Shows a waiting animation while one snap key request runs, then closes the hosting activity with
 * the outcome. The arguments choose obtain mode, with an account and valid code, or reset mode,
 * with a key info id and record id. onCreate reads the mode, device id and ap id, onCreateView
 * starts the animation with a tip for that mode, and onViewCreated sends the request to a
 * KeyRecordPresenter. The matching BusinessHandler either sets RESULT_OK with the new key or reset
 * record id, or shows a toast; in both cases it then finishes the activity.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.KeyManagerModel;
import com.mm.android.devicemodule.devicemanager.model.KeyRecordPresenter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;

public class ApSnapKeyWaitingFragment extends BaseFragment {
	public ImageView animImage;
	public TextView tipText;

	private KeyManagerModel snapKeyModel;
	/**
	 * Read in onCreate, before onCreateView uses it for the tip text and before requestSnapKey
	 * uses it to choose the request.
	 */
	private boolean resetMode;
	/**
	 * Set only in requestReset and read back by resetHandler when the reset succeeds.
	 */
	private long recordId;
	private String deviceId;
	private String apId;

	public static ApSnapKeyWaitingFragment newObtainInstance(String account, String deviceId, String apId, String validCode) {
		ApSnapKeyWaitingFragment fragment = new ApSnapKeyWaitingFragment();
		Bundle args = new Bundle();
		args.putString("device_id", deviceId);
		args.putString("ap_id", apId);
		args.putString("SNAP_KEYS_OBTAIN_ACCOUNT", account);
		args.putString("SNAP_KEYS_OBTAIN_VALICODE", validCode);
		args.putBoolean("IS_SNAP_KEYS_RESET", false);
		fragment.setArguments(args);
		return fragment;
	}

	public static ApSnapKeyWaitingFragment newResetInstance(String id, long recordId, String deviceId, String apId) {
		ApSnapKeyWaitingFragment fragment = new ApSnapKeyWaitingFragment();
		Bundle args = new Bundle();
		args.putString("device_id", deviceId);
		args.putString("ap_id", apId);
		args.putString("SNAP_KEY_INFO_ID", id);
		args.putLong("AP_SNAP_KEY_INFO_RECORD_ID", recordId);
		args.putBoolean("IS_SNAP_KEYS_RESET", true);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
	}

	private void loadArguments() {
		Bundle args = getArguments();
		if(args.containsKey("IS_SNAP_KEYS_RESET")) {
			resetMode = args.getBoolean("IS_SNAP_KEYS_RESET", false);
		}
		if(args.containsKey("device_id")) {
			deviceId = args.getString("device_id");
		}
		if(args.containsKey("ap_id")) {
			apId = args.getString("ap_id");
		}
		// Each onCreate builds a new model, and both request methods go through it.
		snapKeyModel = new KeyRecordPresenter();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ap_snap_key_waiting, container, false);
		bindViews(view);
		startWaitAnimation();
		return view;
	}

	private void bindViews(View view) {
		animImage = (ImageView) view.findViewById(R.id.iv_anim);
		tipText = (TextView) view.findViewById(R.id.tv_tip_up);
	}

	private void requestSnapKey() {
		Bundle args = getArguments();
		if(resetMode) {
			// Missing keys fall back to an empty string or record id 0 rather than null.
			requestReset(args.containsKey("SNAP_KEY_INFO_ID") ? args.getString("SNAP_KEY_INFO_ID") : "",
					args.containsKey("AP_SNAP_KEY_INFO_RECORD_ID") ? args.getLong("AP_SNAP_KEY_INFO_RECORD_ID") : 0,
					deviceId, apId);
		} else {
			requestObtain(args.containsKey("SNAP_KEYS_OBTAIN_ACCOUNT") ? args.getString("SNAP_KEYS_OBTAIN_ACCOUNT") : "",
					args.containsKey("SNAP_KEYS_OBTAIN_VALICODE") ? args.getString("SNAP_KEYS_OBTAIN_VALICODE") : "",
					deviceId, apId);
		}
	}

	private void startWaitAnimation() {
		tipText.setText(resetMode ? R.string.device_manager_snap_key_wait_reset_up_tip : R.string.device_manager_snap_key_wait_obtain_up_tip);
		animImage.setImageResource(R.drawable.snap_key_waiting_anim_list);
		// The cast needs snap_key_waiting_anim_list to be an animation-list drawable; start() then
		// runs its frames until the fragment goes away.
		AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getDrawable();
		animationDrawable.start();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The request is sent only once the view, with its running animation, has been created.
		requestSnapKey();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*************************************************************************
	 *          Request
	 *************************************************************************/
	private void requestObtain(String account, String code, String deviceId, String apId) {
		snapKeyModel.obtainSnapKey(account, code, deviceId, apId, obtainHandler);
	}

	private void requestReset(String keyInfoId, long recordId, String deviceId, String apId) {
		this.recordId = recordId;
		snapKeyModel.resetSnapKey(deviceId, apId, keyInfoId, resetHandler);
	}

	/*************************************************************************
	 *          Handler
	 *************************************************************************/
	private BusinessHandler obtainHandler = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			// The reply can arrive after the fragment has been detached; this check keeps the
			// getActivity() calls below from running with no activity.
			if(!isAdded() || getActivity() == null)
				return;
			// A what of 1 means success, with the new ApSnapKeyInfo in obj; any other value
			// carries an error code in arg1 that is turned into the toast text.
			if(msg.what == 1) {
				ApSnapKeyInfo item = (ApSnapKeyInfo) msg.obj;
				Intent intent = new Intent();
				// The list fragment's onActivityResult reads this extra under request code 1 and
				// passes it to addApSnap.
				intent.putExtra("SNAP_KEY_INFO", item);
				getActivity().setResult(Activity.RESULT_OK, intent);
			} else {
				toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
			}
			// The activity finishes on success and failure alike, so the user always returns to
			// the caller.
			getActivity().finish();
		}
	};

	private BusinessHandler resetHandler = new BusinessHandler() {
		@Override
		public void handleBusiness(Message msg) {
			if(!isAdded() || getActivity() == null)
				return;
			if(msg.what == 1) {
				// On what 1, obj holds a Boolean that is unboxed here; false means the request
				// completed but the reset did not succeed.
				boolean success = (boolean) msg.obj;
				if(success) {
					Intent intent = new Intent();
					// The list fragment's onActivityResult reads this extra under request code 2
					// and passes it to expireApSnap.
					intent.putExtra("AP_SNAP_KEY_INFO_RECORD_ID", recordId);
					getActivity().setResult(Activity.RESULT_OK, intent);
				} else {
					// A false result shows a failure toast chosen by resetMode and sets no result,
					// so the caller sees the activity as not OK.
					toast(resetMode
							? R.string.device_manager_snap_key_wait_reset_failed
							: R.string.device_manager_snap_key_wait_obtain_failed);
				}
			} else {
				toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
			}
			getActivity().finish();
		}
	};
}
