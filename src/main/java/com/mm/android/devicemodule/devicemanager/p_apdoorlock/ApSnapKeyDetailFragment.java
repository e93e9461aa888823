/*
 * Shows one snap key's details from its fragment arguments and lets the user share the key or
 * start a reset. onCreate copies the arguments into fields, and onCreateView looks up the views,
 * sets up the title and binds the item. The right title button opens a confirmation dialog. Its
 * confirm button swaps this fragment for the waiting fragment in reset mode, passing along the
 * stored key info id, record id, device id and ap id.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ApSnapKeyDetailFragment extends BaseFragment
		implements View.OnClickListener, CommonTitle.OnTitleClickListener {
	/*************************************************************************
	 *          View
	 *************************************************************************/
	public CommonTitle title;
	public TextView snapKeyText;
	public TextView statusText;
	public TextView unusedTimeText;
	public TextView usedExpiredTimeText;
	public TextView usedExpiredTimeNameText;
	public RelativeLayout expiredTimeLayout;
	public Button resetButton;
	public View mainPage;
	public ImageView deviceIcon;

	private IApSnapKeyItem snapKeyItem;
	private String snapKeyInfoId;
	private long recordId;
	private String deviceId;
	private String apId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
	}

	private void loadArguments() {
		// Each field below is set only when its key is present; otherwise it keeps its default of
		// null or 0, and that value is what showWaitingFragment later passes on.
		Bundle args = getArguments();
		if(args.containsKey("SNAP_KEY_INFO")) {
			snapKeyItem = (IApSnapKeyItem) args.getSerializable("SNAP_KEY_INFO");
		}
		if(args.containsKey("SNAP_KEY_INFO_ID")) {
			snapKeyInfoId = args.getString("SNAP_KEY_INFO_ID");
		}
		if(args.containsKey("AP_SNAP_KEY_INFO_RECORD_ID")) {
			recordId = args.getLong("AP_SNAP_KEY_INFO_RECORD_ID");
		}
		if(args.containsKey("device_id")) {
			deviceId = args.getString("device_id");
		}
		if(args.containsKey("ap_id")) {
			apId = args.getString("ap_id");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ap_snap_key_detail, container, false);
		findViews(view);
		setupTitle();
		// setupTitle must run before binding: it hides the right title button, and bindSnapKeyItem
		// may show it again for a usable key.
		bindSnapKeyItem(snapKeyItem);
		return view;
	}

	private void findViews(View view) {
		title = (CommonTitle) view.findViewById(R.id.title);
		snapKeyText = (TextView) view.findViewById(R.id.tv_snapkey);
		statusText = (TextView) view.findViewById(R.id.tv_status);
		unusedTimeText = (TextView) view.findViewById(R.id.tv_unused_time);
		usedExpiredTimeText = (TextView) view.findViewById(R.id.tv_userd_expired_time);
		usedExpiredTimeNameText = (TextView) view.findViewById(R.id.tv_userd_expired_time_name);
		expiredTimeLayout = (RelativeLayout) view.findViewById(R.id.expired_time_rl);
		resetButton = (Button) view.findViewById(R.id.tv_reset);
		mainPage = view.findViewById(R.id.mainpage);
		deviceIcon = (ImageView) view.findViewById(R.id.device_icon);
		// The icon is the same lock drawable for every item, set here rather than from the item.
		deviceIcon.setImageResource(R.drawable.device_manager_icon_lock_silvery);
		resetButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_reset) {
			// The button found as tv_reset shares the key text currently shown, read back from
			// snapKeyText, and hands mainPage to the custom provider along with it.
			ProviderFactory.getDeviceCustomProvider().shareSnapKey(getActivity(), mainPage, snapKeyText.getText().toString());
			return;
		}
	}

	private void bindSnapKeyItem(IApSnapKeyItem item) {
		// With no item the views keep their layout defaults and the right title button stays
		// hidden.
		if(item == null)
			return;
		snapKeyText.setText(item.getSnapKey());
		// A colour id of 0 means no override, so the text keeps its layout colour.
		if(item.getStringColorId() != 0) {
			snapKeyText.setTextColor(getResources().getColor(item.getStringColorId()));
		}
		// A status id of 0 clears the text instead of passing 0 to setText(int), which expects a
		// real resource id.
		if(item.getStatusStrId() == 0) {
			statusText.setText("");
		} else {
			statusText.setText(item.getStatusStrId());
		}
		unusedTimeText.setText(item.getUnUsedTimeStr(true));
		// Example: for a usable key seen by an admin account, the right title button and the share
		// button show and the expired-time row is hidden. For a key that cannot be used, both
		// buttons hide and the row shows. It is labelled expired time with getExpiredTimeStr(true)
		// when isExpird is true, and used time with getUsedTimeStr(true) otherwise.
		title.setVisibleRight(item.isCanUse() && ProviderFactory.getAccountProvider().isAdminAccount() ? View.VISIBLE : View.GONE);
		resetButton.setVisibility(item.isCanUse() ? View.VISIBLE : View.GONE);
		expiredTimeLayout.setVisibility(item.isCanUse() ? View.GONE : View.VISIBLE);
		usedExpiredTimeNameText.setText(item.isExpird() ? R.string.device_manager_snap_key_expired_time : R.string.device_manager_ap_snap_key_used_time);
		usedExpiredTimeText.setText(item.isExpird() ? item.getExpiredTimeStr(true) : item.getUsedTimeStr(true));
	}

	private void setupTitle() {
		title.setTitleResources(R.drawable.mobile_common_title_back, R.drawable.common_title_delete_selector, R.string.device_manager_snap_key_detail);
		title.setVisibleRight(View.GONE);
		title.setOnTitleClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
			case CommonTitle.ID_LEFT:
				getActivity().finish();
				break;
			case CommonTitle.ID_RIGHT:
				showConfirmDialog();
			default:
				break;
		}
	}

	public void showConfirmDialog() {
		// Only the confirm button has a listener, so confirming is the only way this dialog leads
		// on to the reset.
		final LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(R.string.common_hint)
				.setMessage(R.string.device_manager_snap_key_dialog_message)
				.setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
					@Override
					public void onClick(LCAlertDialog dialog, int position, boolean isChecked) {
						showWaitingFragment();
					}
				})
				.setLeftButton(R.string.common_cancel, null)
				.build();
		dialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
	}

	private void showWaitingFragment() {
		ApSnapKeyWaitingFragment fragment = ApSnapKeyWaitingFragment.newResetInstance(snapKeyInfoId, recordId, deviceId, apId);
		// The waiting fragment replaces this one in the R.id.comment container with no back-stack
		// entry. commitAllowingStateLoss lets the commit go through even after the activity has
		// saved its state, but then the change is not kept if that state is restored.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
				.hide(this)
				.replace(R.id.comment, fragment)
				.commitAllowingStateLoss();
	}
}
