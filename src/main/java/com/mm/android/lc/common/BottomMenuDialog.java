/*
 * Bottom sheet dialog that builds one button per menu entry and optionally shows a title and a
 * message. Everything it displays is read from its arguments Bundle. Each entry is a parcelable
 * CommonMenu4Lc. Tapping a button passes that entry to the registered OnMenuItemClickListener and
 * then dismisses the dialog. Tapping the background dismisses the dialog only when
 * cancelOnTouchOutside is set, and the same flag is applied to the underlying Dialog once one
 * exists.
 */
package com.mm.android.lc.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;

import java.util.List;

/** 底部菜单dialog */
public class BottomMenuDialog extends BaseDialogFragment implements
        View.OnClickListener {
    /**
     * Receives the CommonMenu4Lc stored as the tag of the button that was tapped.
     */
    public interface OnMenuItemClickListener {
        public void onMenuItemClick(CommonMenu4Lc menu);
    }

    private TextView titleView;
    private TextView messageView;
    private ViewGroup buttonContainer;
    private List<CommonMenu4Lc> menuItems;
    private DialogInterface.OnDismissListener dismissListener;
    private OnMenuItemClickListener menuListener;

    public void setMenuListener(OnMenuItemClickListener listener) {
        this.menuListener = listener;
    }

    /**
     * Shared by two things: the root view's click handler, and the Dialog's own outside-touch
     * setting.
     */
    private boolean cancelOnTouchOutside = false;

    /**
     * Set as the click listener on the root view in onViewCreated, so taps on empty parts of the
     * sheet land here.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 点击空白区域时，若允许则关闭
            if (cancelOnTouchOutside) {
                dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_layout, container,
                false);
        titleView = (TextView) view.findViewById(R.id.dialog_bottom_title);
        messageView = (TextView) view.findViewById(R.id.dialog_bottom_message);
        buttonContainer = (ViewGroup) view.findViewById(R.id.comm);
        // With no arguments at all, nothing is added or hidden, so the title and message views
        // keep their layout state.
        if (getArguments() != null) {
            if (getArguments().containsKey("BUTTON_KEY_LIST")) {
                // Buttons are added in list order. A null or empty list adds none.
                menuItems = getArguments().getParcelableArrayList(
                        "BUTTON_KEY_LIST");
                if (menuItems != null && !menuItems.isEmpty()) {
                    for (CommonMenu4Lc menu : menuItems) {
                        addMenuButton(buttonContainer, inflater, menu);
                    }
                }
            }
            if (getArguments().containsKey("TITLE")) {
                Object title = getArguments().get("TITLE");
                // TITLE may be a string resource id (Integer) or literal text. For any other type
                // the view stays visible with its layout text.
                if (title instanceof Integer) {
                    titleView.setText(((Integer) title).intValue());
                } else if (title instanceof String) {
                    titleView.setText((String) title);
                }
            } else {
                // A missing TITLE key hides the title view entirely.
                titleView.setVisibility(View.GONE);
            }
            // Handled the same way as TITLE: Integer means a resource id, String means text, and a
            // missing key hides the view.
            if (getArguments().containsKey("MESSAGE")) {
                Object msg = getArguments().get("MESSAGE");
                if (msg instanceof Integer) {
                    messageView.setText(((Integer) msg).intValue());
                } else if (msg instanceof String) {
                    messageView.setText((String) msg);
                }
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(contentClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag may be set before the Dialog exists, so it is applied here once getDialog() is
        // available.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for menu buttons only, since addMenuButton registers this dialog as their listener.
        // The dialog is dismissed whether or not a listener is set.
        if (menuListener != null) {
            menuListener.onMenuItemClick((CommonMenu4Lc) v.getTag());
        }
        dismiss();
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        // Updates a live Dialog immediately. If the Dialog does not exist yet, onActivityCreated
        // applies the stored flag later.
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
            }
        } catch (Exception e) {
        }
    }

    private void addMenuButton(ViewGroup container, LayoutInflater inflater,
                               CommonMenu4Lc menuItem) {
        Button menuButton = (Button) inflater.inflate(
                R.layout.dialog_bottom_item_layout, null);
        // A zero resource id, or a text size of -1, means the field is unset and the layout
        // default is kept.
        if (menuItem.getStringId() != 0) {
            menuButton.setText(menuItem.getStringId());
        }
        if (menuItem.getTextAppearance() != 0) {
            menuButton.setTextAppearance(getActivity(),
                    menuItem.getTextAppearance());
        }
        if (menuItem.getDrawId() != 0) {
            menuButton.setBackgroundResource(menuItem.getDrawId());
        }
        if (menuItem.getColorId() != 0) {
            menuButton.setTextColor(getResources().getColorStateList(menuItem.getColorId()));
        }
        if (menuItem.getTextSize() != -1F) {
            // The size is treated as raw pixels, not sp.
            menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuItem.getTextSize());
        }
        // The tag carries the menu entry back to onClick.
        menuButton.setTag(menuItem);
        menuButton.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.lc_common_menu_height));
        // Margins are read as a four-element array in setMargins order: left, top, right, bottom.
        params.setMargins(menuItem.getMargins()[0],
                menuItem.getMargins()[1],
                menuItem.getMargins()[2], menuItem.getMargins()[3]);
        buttonContainer.addView(menuButton, params);
    }
}
