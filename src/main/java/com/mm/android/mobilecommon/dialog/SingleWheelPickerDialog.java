/*
 * Lets the user pick one string from a non-cyclic wheel, in a sheet pinned to the bottom of the
 * screen. newInstance stores the title, the unit label, the item list and the starting index in
 * the arguments, and initViews reads them when the view is created to fill the WheelPicker. The
 * confirm button runs a listener supplied by the caller, and the choice is read back through
 * getSelectedPosition; the cancel button and an outside touch close the dialog.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.WheelPicker;

import java.util.ArrayList;

/**
 * 底部中间单列数据滚动选择框。
 */

public class SingleWheelPickerDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {


    /**
     * It is installed on the confirm button when the view is created, so it must be set before the
     * dialog is shown; setting it later does not reach the existing button. The confirm button
     * does not close the dialog by itself.
     */
    private View.OnClickListener confirmListener;
    private WheelPicker<String>  wheelPicker;

    /**
     * 创建一个滚动选择框。
     *
     * @param unitOfValue 滚轮选中条目右侧单位。
     */
    public static SingleWheelPickerDialog newInstance(String title, String unitOfValue,
            ArrayList<String> selectData, int defaultSelectIndex) {
        SingleWheelPickerDialog dialog = new SingleWheelPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SINGLE_WHEEL_PICKER_DIALOG_TITLE", title);
        bundle.putStringArrayList("SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA", selectData);
        bundle.putInt("SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX", defaultSelectIndex);

        bundle.putString("SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE", unitOfValue);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_single_wheel_picker_dialog, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A touch outside the sheet closes it.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Color 0 is fully transparent, leaving the layout's own background; full width,
            // content height and bottom gravity turn the window into a bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    private void initViews(View view) {
        TextView centerTitle = (TextView) view.findViewById(R.id.center_title);
        wheelPicker = (WheelPicker<String>) view.findViewById(R.id.wheel_vertical_view);

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This reads confirmListener at this moment, so a null listener leaves the confirm button
        // without an action.
        view.findViewById(R.id.confirm_btn).setOnClickListener(confirmListener);

        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<String> selectData = arguments.getStringArrayList("SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA");
            // A missing index defaults to 0, and a missing unit gives an empty indicator.
            int selectedIndex = arguments.getInt("SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX", 0);
            String uVal = arguments.getString("SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE", "");

            // With a null or empty list, the title and the wheel keep what the layout gives them.
            if (selectData != null && !selectData.isEmpty()) {
                String title = arguments.getString("SINGLE_WHEEL_PICKER_DIALOG_TITLE", "");
                centerTitle.setText(title);
                wheelPicker.setIndicatorText(uVal);
                wheelPicker.setCyclic(false);
                wheelPicker.setDataList(selectData);

                wheelPicker.setCurrentPosition(selectedIndex, false);
            }
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public int getSelectedPosition() {
        // Valid only once the view exists, because wheelPicker is null before onCreateView; the
        // position is in the same index space as defaultSelectIndex.
        return wheelPicker.getCurrentPosition();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back event closes the dialog, not key repeats; returning false leaves the
        // key unconsumed, so default handling still runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    public void setOnConfirmClickListener(View.OnClickListener confirmListener) {
        // Alias of setConfirmListener, with the same rule that it must be called before the view
        // is created.
        setConfirmListener(confirmListener);
    }

    public int getSelectedIndex() {
        // Alias of getSelectedPosition, with the same rule that the view must already exist.
        return getSelectedPosition();
    }
}
