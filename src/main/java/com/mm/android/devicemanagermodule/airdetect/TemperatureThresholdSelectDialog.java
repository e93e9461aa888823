/*
 * Shows a full-width dialog along the bottom edge where the user picks a temperature threshold in
 * half-degree steps on two wheels: one for the whole degrees and one for the tenths digit, "0" or
 * "5". onCreateView reads the arguments, works out the allowed whole-degree range and the two
 * exact limit strings, and fills the whole-degree list. setupWheels then attaches both adapters
 * and preselects the stored threshold. Each move of the whole-degree wheel rebuilds the tenths
 * wheel through updatePrecisionOptions, so a half-degree beyond a limit cannot be picked at either
 * end. Confirm hands the type, whole part and tenths digit to the listener; onConfirm itself does
 * not dismiss.
 */
package com.mm.android.devicemanagermodule.airdetect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.android.business.AppContext;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;

public class TemperatureThresholdSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    public TextView titleView;
    public TextView confirmButton;
    public TextView cancelButton;
    public AbstractWheel thresholdWheel;
    public AbstractWheel precisionWheel;
    public TextView unitView;
    private OnTemperatureThresholdSelectListener listener;
    /**
     * Whole-degree labels from minValue to maxValue inclusive, one per integer; the wheel position
     * indexes straight into this array.
     */
    private String[] thresholdValues;
    /**
     * Tenths digits currently offered; updatePrecisionOptions swaps in a new array, and
     * precisionIndex refers to the array last set.
     */
    private String[] precisionValues;
    private int thresholdIndex = 0;
    private int precisionIndex = 0;
    private String type = "";
    /**
     * Inclusive bounds of the whole-degree list; these defaults hold only until the arguments
     * supply a range.
     */
    private int minValue = -10;
    private int maxValue = 50;
    /**
     * Exact lowest and highest selectable temperatures as decimal text; updatePrecisionOptions
     * reads the digit after the point, so both are expected as "<int>.<digit>".
     */
    private String minLimit = "-10.0";
    private String maxLimit = "50.0";

    public void setListener(OnTemperatureThresholdSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ad2_temperature_threshold_select, container, false);
        bindViews(view);
        Bundle bundle = getArguments();

        if (bundle != null) {
            type = bundle.getString("type", "");
            unitView.setText(bundle.getString("unit", ""));
            // Upper threshold: the top is the device maximum and the floor is half a degree above
            // the current lower threshold passed as minLimit, so the two cannot meet.
            if (TextUtils.equals(type, "max_temperature")) {
                String devRangeMax = bundle.getString("devRangeMax", "50.0");
                maxValue = (int) Double.parseDouble(devRangeMax);
                String devRangeMin = bundle.getString("devRangeMin", "-10.0");
                minValue = (int) Double.parseDouble(devRangeMin);
                //设置最大值
                maxLimit = devRangeMax;
                //设置最小值
                minLimit = bundle.getString("minLimit", "-10.0");
                // Example: minLimit "-3.0" becomes "-2.5" and minValue -2, because the cast
                // truncates toward zero; minLimit "20.0" becomes "20.5" and minValue 20.
                minLimit = "" + (Double.parseDouble(minLimit) + 0.5);
                try {
                    minValue = (int) Double.parseDouble(minLimit);
                } catch (NumberFormatException e) {
                    minValue = -10;
                    e.printStackTrace();
                }
                titleView.setText(getString(R.string.higher_than_the_temperature));
            } else if (TextUtils.equals(type, "min_temperature")) {
                // Lower threshold mirrors the above: the floor is the device minimum and the top
                // is half a degree below the current upper threshold.
                String devRangeMin = bundle.getString("devRangeMin", "-10.0");
                minValue = (int) Double.parseDouble(devRangeMin);
                minLimit = devRangeMin;
                maxLimit = bundle.getString("maxLimit", "50.0");
                // Example: maxLimit "30.0" becomes "29.5" and maxValue 29, whose tenths wheel then
                // offers both "0" and "5".
                maxLimit = "" + (Double.parseDouble(maxLimit) - 0.5);
                try {
                    maxValue = (int) Double.parseDouble(maxLimit);
                    // A limit of "-0.5" casts to 0, which has no way to carry the minus sign, so
                    // the list is cut at -1; -1 is off the limits and keeps both digits.
                    if (maxValue == 0 && Double.parseDouble(maxLimit) < 0) {
                        maxValue = -1;
                    }
                } catch (NumberFormatException e) {
                    maxValue = 50;
                    e.printStackTrace();
                }
                titleView.setText(getString(R.string.lower_than_the_temperature));
            }
            // Must follow the range work above, since the whole-degree array is sized from
            // minValue and maxValue.
            populateValues(type);
        }
        setupWheels();
        return view;
    }

    private void populateValues(String type) {
        // Both halves are offered by default; updatePrecisionOptions narrows them at the limit
        // degrees.
        precisionValues = new String[]{"0", "5"};
        if (TextUtils.equals(type, "min_temperature") || TextUtils.equals(type, "max_temperature")) {
            // Size is maxValue - minValue + 1, so 20..50 gives 31 labels; negative labels keep
            // their minus sign.
            thresholdValues = new String[maxValue - minValue + 1];
            for (int i = minValue; i <= maxValue; i++) {
                thresholdValues[i - minValue] = "" + i;
            }
        }
    }

    /**
     * Must run before the title and unit texts are set, since it looks up those views.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title_name);
        confirmButton = (TextView) view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        cancelButton = (TextView) view.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(v);
            }
        });
        thresholdWheel = (AbstractWheel) view.findViewById(R.id.ad2_threshold_wheel);
        precisionWheel = (AbstractWheel) view.findViewById(R.id.ad2_precision_wheel);
        unitView = (TextView) view.findViewById(R.id.tv);
    }

    private void setupWheels() {
        ArrayWheelAdapter<String> thresholdAdapter = new ArrayWheelAdapter<>(AppContext.context, thresholdValues);
        thresholdAdapter.setItemResource(R.layout.item_threshold_layout);
        thresholdAdapter.setItemTextResource(R.id.ad2_threshold_text);
        thresholdWheel.setViewAdapter(thresholdAdapter);
        thresholdWheel.setCyclic(false);
        thresholdWheel.setInterpolator(new AnticipateOvershootInterpolator());
        thresholdWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // The label, not the index, is passed on so the tenths wheel can be limited for
                // that degree.
                thresholdIndex = newValue;
                String currentNum = thresholdValues[thresholdIndex];
                updatePrecisionOptions(currentNum);
            }
        });
        ArrayWheelAdapter<String> precisionAdapter = new ArrayWheelAdapter<>(AppContext.context, precisionValues);
        precisionAdapter.setItemResource(R.layout.item_threshold_layout);
        precisionAdapter.setItemTextResource(R.id.ad2_threshold_text);
        precisionWheel.setViewAdapter(precisionAdapter);
        precisionWheel.setCyclic(false);
        precisionWheel.setInterpolator(new AnticipateOvershootInterpolator());
        precisionWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                precisionIndex = newValue;
            }
        });
        // Preselection needs the arguments; without them both wheels stay on their first items.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (TextUtils.equals(type, "max_temperature") || TextUtils.equals(type, "min_temperature")) {
            String threshold = bundle.getString("threshold", "");
            if (!TextUtils.isEmpty(threshold)) {
                // A stored "20.5" splits into "20" and "5". The tenths options are rebuilt for
                // "20" before the digit is looked up, because findPrecisionIndex searches the
                // current precisionValues.
                if (threshold.contains(".")) {
                    thresholdWheel.setCurrentItem(findThresholdIndex(threshold.split("\\.")[0]));
                    updatePrecisionOptions(threshold.split("\\.")[0]);
                    precisionWheel.setCurrentItem(findPrecisionIndex(threshold.split("\\.")[1]));
                } else {
                    // A threshold with no point is taken as a whole degree with tenths "0".
                    thresholdWheel.setCurrentItem(findThresholdIndex(threshold));
                    updatePrecisionOptions(threshold);
                    precisionWheel.setCurrentItem(findPrecisionIndex("0"));
                }
            } else {
                // With no stored threshold the first (lowest) degree is shown, and its tenths
                // still need limiting if it sits on minLimit.
                updatePrecisionOptions(thresholdValues[thresholdIndex]);
            }
        }
    }

    /**
     * At the degree equal to minLimit's integer part, only digits on the allowed side of minLimit
     * are kept; the same applies for maxLimit; other degrees keep both. The minimum test runs
     * first and wins if one degree matches both limits.
     */
    private void updatePrecisionOptions(String currentNum) {
        if (Double.parseDouble(currentNum) == (int) Double.parseDouble(minLimit)) {
            // For non-negative minLimit, "5" lies above "0": "20.5" leaves only "5", while "20.0"
            // allows both.
            if (Double.parseDouble(minLimit) >= 0) {
                if (TextUtils.equals("0", minLimit.split("\\.")[1])) {
                    precisionValues = new String[]{"0", "5"};
                } else {
                    precisionValues = new String[]{minLimit.split("\\.")[1]};
                }
            } else {
                // Below zero the order flips: minLimit "-2.5" lets degree -2 keep both, but "-3.0"
                // lets degree -3 keep only "0", since -3.5 is out of range.
                if (TextUtils.equals("5", minLimit.split("\\.")[1])) {
                    precisionValues = new String[]{"0", "5"};
                } else {
                    precisionValues = new String[]{minLimit.split("\\.")[1]};
                }
            }
        } else if (Double.parseDouble(currentNum) == (int) Double.parseDouble(maxLimit)) {
            // For non-negative maxLimit, "29.5" keeps both digits at 29, while "50.0" keeps only
            // "0".
            if (Double.parseDouble(maxLimit) >= 0) {
                if (TextUtils.equals("5", maxLimit.split("\\.")[1])) {
                    precisionValues = new String[]{"0", "5"};
                } else {
                    precisionValues = new String[]{maxLimit.split("\\.")[1]};
                }
            } else {
                // For negative maxLimit, "-2.5" leaves degree -2 with only "5", because -2.0 would
                // exceed it.
                if (TextUtils.equals("0", maxLimit.split("\\.")[1])) {
                    precisionValues = new String[]{"0", "5"};
                } else {
                    precisionValues = new String[]{maxLimit.split("\\.")[1]};
                }
            }
        } else {
            precisionValues = new String[]{"0", "5"};
        }
        // A fresh adapter is needed because precisionValues now points at a new array; the wheel
        // then returns to its first digit.
        ArrayWheelAdapter<String> precisionAdapter = new ArrayWheelAdapter<>(AppContext.context, precisionValues);
        precisionAdapter.setItemResource(R.layout.item_threshold_layout);
        precisionAdapter.setItemTextResource(R.id.ad2_threshold_text);
        precisionWheel.setViewAdapter(precisionAdapter);
        precisionWheel.setCurrentItem(0);
    }

    /**
     * Returns 0 when the label is absent, so a stored value outside the range shows the lowest
     * degree.
     */
    private int findThresholdIndex(String val) {
        for (int i = 0; i < thresholdValues.length; i++) {
            if (TextUtils.equals(thresholdValues[i], val)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same exact-text search over the current tenths digits, falling back to the first one.
     */
    private int findPrecisionIndex(String val) {
        for (int i = 0; i < precisionValues.length; i++) {
            if (TextUtils.equals(precisionValues[i], val)) {
                return i;
            }
        }
        return 0;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the dialog open on taps outside it.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    public void onConfirm() {
        if (listener != null) {
            // Whole degree and tenths digit go out as separate strings; joining them is left to
            // the listener.
            listener.onTemperatureThresholdSelected(type, thresholdValues[thresholdIndex], precisionValues[precisionIndex]);
        }
    }

    public void onCancel(View view) {
        dismiss();
    }

    /**
     * Only the first back event dismisses, not auto-repeats; dismissAllowingStateLoss avoids an
     * exception if state is already saved, and returning false leaves default handling in place.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    /**
     * Receives, for example, "max_temperature", "20", "5".
     */
    interface OnTemperatureThresholdSelectListener {
        void onTemperatureThresholdSelected(String type, String temp, String precision);
    }
}
