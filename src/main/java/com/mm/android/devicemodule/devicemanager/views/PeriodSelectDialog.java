package com.mm.android.devicemodule.devicemanager.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Picks a period of a day: begin hour and minute, end hour and minute. The initial values come
 * from the arguments "BEGIN_HOUR", "BEGIN_MINUTE", "END_HOUR", "END_MINUTE" (0 when missing), an
 * optional title from "commonSelectDialogTitle". Confirm hands the values to the listener, which
 * dismisses the dialog when it accepts them; cancel dismisses it.
 */
public class PeriodSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface PeriodSelectListener {
        void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog);
    }

    private PeriodSelectListener listener;
    private NumberPicker beginHourPicker;
    private NumberPicker beginMinutePicker;
    private NumberPicker endHourPicker;
    private NumberPicker endMinutePicker;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    public void setListener(PeriodSelectListener listener) {
        setPeriodSelectListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_period_select_p7b, container, false);
        beginHourPicker = init(view, R.id.begin_hour_picker, 23);
        beginMinutePicker = init(view, R.id.begin_minute_picker, 59);
        endHourPicker = init(view, R.id.end_hour_picker, 23);
        endMinutePicker = init(view, R.id.end_minute_picker, 59);
        Bundle args = getArguments();
        if (args != null) {
            beginHourPicker.setValue(args.getInt("BEGIN_HOUR", 0));
            beginMinutePicker.setValue(args.getInt("BEGIN_MINUTE", 0));
            endHourPicker.setValue(args.getInt("END_HOUR", 0));
            endMinutePicker.setValue(args.getInt("END_MINUTE", 0));
            String title = args.getString("commonSelectDialogTitle");
            if (!TextUtils.isEmpty(title)) {
                ((TextView) view.findViewById(R.id.period_select_title)).setText(title);
            }
        }
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        view.findViewById(R.id.cancal_btn).setOnClickListener(this);
        return view;
    }

    private NumberPicker init(View root, int id, int max) {
        NumberPicker picker = (NumberPicker) root.findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        return picker;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            if (listener != null) {
                listener.onPeriodSelected(beginHourPicker.getValue(), beginMinutePicker.getValue(),
                        endHourPicker.getValue(), endMinutePicker.getValue(), this);
            }
        } else if (v.getId() == R.id.cancal_btn) {
            dismissAllowingStateLoss();
        }
    }
}
