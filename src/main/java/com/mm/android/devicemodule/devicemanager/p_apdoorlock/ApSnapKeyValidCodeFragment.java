/*
 * Runs the verification step for obtaining a snap key, reusing the base valid-code fragment under
 * its own title. Once a code arrives through showAlarmModeTitle, it hands the account, device id,
 * ap id and code to a waiting fragment in obtain mode.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseValidCodeFragment;
import com.mm.android.devicemodule.devicemanager.contract.AlarmModeContract;

public class ApSnapKeyValidCodeFragment<T extends AlarmModeContract.Presenter> extends BaseValidCodeFragment<T> {

	public static ApSnapKeyValidCodeFragment newInstance(String phoneOrEmail, String deviceId, String apId) {
		ApSnapKeyValidCodeFragment fragment = new ApSnapKeyValidCodeFragment();
		Bundle args = new Bundle();
		args.putString("device_id", deviceId);
		args.putString("ap_id", apId);
		// These argument keys match the ones the waiting fragment reads, so showAlarmModeTitle can
		// copy them across unchanged.
		args.putString("SNAP_KEYS_OBTAIN_ACCOUNT", phoneOrEmail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView(View root) {
		super.initView(root);
		setTitle(R.string.device_manager_snap_key_identity_verify);
	}

	@Override
	public void showAlarmModeTitle(String validCode) {
		// The string parameter is treated as the verification code and forwarded together with the
		// three stored arguments.
		ApSnapKeyWaitingFragment fragment = ApSnapKeyWaitingFragment
				.newObtainInstance(getArguments().getString("SNAP_KEYS_OBTAIN_ACCOUNT"),
						getArguments().getString("device_id"),
						getArguments().getString("ap_id"),
						validCode);
		// As in the detail fragment, the waiting fragment takes over R.id.comment with no
		// back-stack entry, committed even if state was already saved.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
				.hide(this)
				.replace(R.id.comment, fragment)
				.commitAllowingStateLoss();
	}
}
