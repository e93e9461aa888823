/*
 * Dialog that shows an optional title, an optional message and a vertical stack of menu buttons,
 * all built from fragment arguments. A tap on a button reports its item to the MenuClickListener
 * and then dismisses. A tap on the background dismisses only when outside-cancel is on.
 * setShareCloseInfo and setCancelOnTouchOutside must be called before the view is created for
 * their values to take effect at creation.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;

import java.util.List;

public class BottomMenuDialog extends BaseDialogFragment implements View.OnClickListener {
	private TextView titleView;
	private TextView messageView;
	private ViewGroup buttonContainer;
	private List<CommonMenu4Lc> menuItems;
	private MenuClickListener menuClickListener;
	private DialogInterface.OnDismissListener dismissListener;
	/**
	 * Off by default; stored so it can be applied once the dialog exists in onActivityCreated.
	 */
	private boolean cancelOnTouchOutside = false;
	private View rootView;
	/**
	 * Zero means no share view is added.
	 */
	private int shareLayoutId;
	private String shareCloseTime;
	private FrameLayout titleContainer;

	/**
	 * Attached to the root view in onViewCreated, so taps that reach the root are the outside
	 * taps.
	 */
	private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (cancelOnTouchOutside)
				dismiss();
		}
	};

	public void setMenuClickListener(MenuClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mobile_common_dialog_bottom_layout_new, container, false);
		titleView = (TextView) rootView.findViewById(R.id.dialog_bottom_title);
		messageView = (TextView) rootView.findViewById(R.id.dialog_bottom_message);
		buttonContainer = (ViewGroup) rootView.findViewById(R.id.comm);
		// Without any arguments, the title and message views keep their layout visibility and no
		// buttons are added.
		if (getArguments() != null) {
			if (getArguments().containsKey("BUTTON_KEY_LIST")) {
				menuItems = getArguments().getParcelableArrayList("BUTTON_KEY_LIST");
				if (menuItems != null && !menuItems.isEmpty()) {
					for (CommonMenu4Lc menu : menuItems) {
						addMenuItem(buttonContainer, inflater, menu);
					}
				}
			}

			// TITLE may be a string resource id or a String; a value of any other type leaves the
			// text as inflated but visible.
			if (getArguments().containsKey("TITLE")) {
				Object value = getArguments().get("TITLE");
				if (value instanceof Integer) {
					titleView.setText((int) value);
				} else if (value instanceof String) {
					titleView.setText((String) value);
				}
			} else {
				titleView.setVisibility(View.GONE);
			}

			if (getArguments().containsKey("MESSAGE")) {
				Object value = getArguments().get("MESSAGE");
				if (value instanceof Integer) {
					messageView.setText((int) value);
				} else if (value instanceof String) {
					messageView.setText((String) value);
				}
			} else {
				messageView.setVisibility(View.GONE);
			}
		}
		titleContainer = (FrameLayout) rootView.findViewById(R.id.dialog_bottom_title_view2);
		// Runs after title handling so that a share view, when configured, replaces the title by
		// hiding it.
		addShareView();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnClickListener(backgroundClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Applies a value set before the dialog existed.
		getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	public void setDismissCallback(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void onClick(View v) {
		// The item comes from the tag set in addMenuItem. The dialog dismisses on every button
		// tap, even without a listener.
		if (null != this.menuClickListener) {
			Object tag = v.getTag();
			this.menuClickListener.onclick((CommonMenu4Lc) tag);
		}
		dismiss();
	}

	public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
		this.cancelOnTouchOutside = cancelOnTouchOutside;
		try {
			// Before the dialog exists, only the field is updated; onActivityCreated applies it
			// later.
			if ((null != getDialog()))
				getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
		} catch (Exception e) {
			//ignore
		}
	}

	private void addMenuItem(ViewGroup mButtonContainer, LayoutInflater inflater, CommonMenu4Lc item) {
		final Button button = (Button) inflater.inflate(R.layout.mobile_common_dialog_bottom_item_layout, null);
		// Zero marks an unset resource id and -1 an unset text size, which is given in pixels.
		if (0 != item.getStringId()) {
			button.setText(item.getStringId());
		}
		if (0 != item.getTextAppearance()) {
			button.setTextAppearance(getActivity(), item.getTextAppearance());
		}
		if (0 != item.getDrawId()) {
			button.setBackgroundResource(item.getDrawId());
		}
		if (0 != item.getColorId()) {
			button.setTextColor(getResources().getColorStateList(item.getColorId()));
		}
		if (item.getTextSize() != -1) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
		}
		button.setTag(item);
		button.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.mobile_common_lc_common_menu_height));
		// Margins must hold at least four values, in left, top, right, bottom order.
		params.setMargins(item.getMargins()[0], item.getMargins()[1], item.getMargins()[2], item.getMargins()[3]);
		buttonContainer.addView(button, params);
	}

	public void setShareCloseInfo(int shareCloseLayoutId, String shareCloseTime) {
		this.shareLayoutId = shareCloseLayoutId;
		this.shareCloseTime = shareCloseTime;
	}

    private void addShareView(){
		if (titleContainer != null && shareLayoutId != 0) {
			// The share layout must contain a view with id share_close_time, or setText throws.
			View shareView = LayoutInflater.from(getContext()).inflate(shareLayoutId, null);
			TextView shareCloseTimeTv = (TextView) shareView.findViewById(R.id.share_close_time);
			shareCloseTimeTv.setText(shareCloseTime);
			titleContainer.addView(shareView);
			titleContainer.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
		}
	}

	public interface MenuClickListener {
		public void onclick(CommonMenu4Lc item);
	}
}
