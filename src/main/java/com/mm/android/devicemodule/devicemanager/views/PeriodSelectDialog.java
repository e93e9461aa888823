package com.mm.android.devicemodule.devicemanager.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.reminderperiod.ReminderPeriodSelectDialog;

/**
 * The reminder period dialog (begin and end hour and minute from "BEGIN_HOUR", "BEGIN_MINUTE",
 * "END_HOUR", "END_MINUTE") under the device module's names, with an optional title from
 * "commonSelectDialogTitle" above its wheels.
 */
public class PeriodSelectDialog extends ReminderPeriodSelectDialog {

    public interface PeriodSelectListener extends OnPeriodSelectedListener {
    }

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        setOnPeriodSelectedListener(listener);
    }

    public void setListener(PeriodSelectListener listener) {
        setOnPeriodSelectedListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        String title = getArguments().getString("commonSelectDialogTitle");
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(view.getContext());
            titleView.setText(title);
            ((ViewGroup) view).addView(titleView, 0);
        }
        return view;
    }
}
