/*
 * Hosts a MonthPickerView in a bottom-anchored dialog and passes the picker to a listener when the
 * close button is pressed. onCreateView inflates the layout and finds the views. It attaches the
 * picker's adapter and only then restores months passed in the arguments under KEY_REPORT_MONTH,
 * because the picker has no adapter until attachAdapter runs. The listener reads the selection
 * from the picker itself.
 */
package com.mm.android.mobilecommon.widget.calendar.month;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

import java.util.ArrayList;

public class MonthSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    private OnMonthSelectListener listener;
    public MonthPickerView pickerView;
    public ImageView closeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_month_select, container, false);
        initViews(view);
        restoreSelection();
        return view;
    }

    private void initViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.close_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon confirms the current selection instead of discarding it.
                confirmSelection(v);
            }
        });
        pickerView = (MonthPickerView) view.findViewById(R.id.daypicker);
    }

    /**
     * 恢复选择
     */
    private void restoreSelection() {
        pickerView.attachAdapter();
        Bundle args = getArguments();
        if (args != null && args.containsKey("KEY_REPORT_MONTH")) {
            // Expects a serializable ArrayList of SelectedMonth; the picker drops the whole list
            // if it holds more than five entries.
            ArrayList<SelectedMonth> selectedMonthList = (ArrayList<SelectedMonth>) args.getSerializable("KEY_REPORT_MONTH");
            pickerView.setSelectedMonthList(selectedMonthList);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tap outside the dialog no longer closes it.
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Stretches the window to full width and content height and pins it to the bottom edge
            // of the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(params);
        }
    }


    public void confirmSelection(View view) {
        // Without a listener the dialog stays open when the close button is pressed.
        if (listener != null) {
            listener.onMonthsSelected(pickerView);
            dismiss();
        }
    }

    public void setListener(OnMonthSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reacts only to the first back-key event and ignores auto-repeats;
        // dismissAllowingStateLoss still dismisses if the state has already been saved.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        // Returning false leaves the key event unconsumed, so default handling still runs.
        return false;
    }

    public interface OnMonthSelectListener {
        void onMonthsSelected(MonthPickerView view);
    }
}
