/*
 * Shows a full-width dialog along the bottom edge with a single wheel for picking an air-quality
 * alarm threshold. For "PM2.5" and "VOC" the wheel lists level labels from string resources. For
 * "max_humidity" and "min_humidity" it lists whole numbers between bounds taken from the
 * arguments. onCreateView reads the arguments and fills the list, and setupWheels attaches the
 * adapter and preselects the stored threshold by matching its text. onConfirm passes the selected
 * label back with the type.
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

public class ThresholdSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    private OnThresholdSelectListener listener;

    public void setListener(OnThresholdSelectListener listener) {
        this.listener = listener;
    }

    public TextView titleView;
    public TextView confirmButton;
    public TextView cancelButton;
    public AbstractWheel thresholdWheel;
    public TextView unitView;
    /**
     * Labels shown on the wheel; thresholdIndex indexes this array, and the label itself is what
     * the listener receives.
     */
    private String[] thresholdValues;
    private int thresholdIndex = 0;
    private String type = "";
    /**
     * Inclusive bounds for the humidity list only; the level lists ignore them.
     */
    private int minValue = 0;
    private int maxValue = 100;
    /**
     * Fallback texts used when the other humidity threshold is not passed in.
     */
    private String defaultMaxLimit = "100";
    private String defaultMinLimit = "0";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ad2_threshold_select, container, false);
        bindViews(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type", "");
            unitView.setText(bundle.getString("unit", ""));
            // PM2.5 and VOC only set a title here; their fixed lists come from populateValues.
            if (TextUtils.equals(type, "PM2.5")) {
                titleView.setText(getString(R.string.pm25));
            } else if (TextUtils.equals(type, "VOC")) {
                titleView.setText(getString(R.string.voc));
            } else if (TextUtils.equals(type, "max_humidity")) {
                // The upper humidity threshold stays at least one above the current lower one, so
                // minLimit "30" gives values 31 up to devRangeMax; unparsable text drops the floor
                // to 0.
                maxValue = bundle.getInt("devRangeMax", 100);
                minValue = bundle.getInt("devRangeMin", 0);
                String minLimit = bundle.getString("minLimit", defaultMinLimit);
                try {
                    minValue = Integer.parseInt(minLimit) + 1;
                } catch (NumberFormatException e) {
                    minValue = 0;
                    e.printStackTrace();
                }
                titleView.setText(getString(R.string.higher_than_the_humidity));
            } else if (TextUtils.equals(type, "min_humidity")) {
                // Mirror case: maxLimit "70" caps the lower threshold at 69; unparsable text
                // restores the cap of 100.
                maxValue = bundle.getInt("devRangeMax", 100);
                minValue = bundle.getInt("devRangeMin", 0);
                String maxLimit = bundle.getString("maxLimit", defaultMaxLimit);
                try {
                    maxValue = Integer.parseInt(maxLimit) - 1;
                } catch (NumberFormatException e) {
                    maxValue = 100;
                    e.printStackTrace();
                }
                titleView.setText(getString(R.string.lower_than_the_humidity));
            }
            // Runs after the bounds are set, since the humidity array is sized from them.
            populateValues(type);
        }
        setupWheels();
        return view;
    }

    private void populateValues(String type) {
        if (TextUtils.equals(type, "PM2.5")) {
            // The order here fixes the wheel positions, and stored thresholds are found by this
            // exact text; VOC reuses the first and third labels.
            thresholdValues = new String[4];
            thresholdValues[0] = getString(R.string.pollution_qualityV3);
            thresholdValues[1] = getString(R.string.pollution_qualityV4);
            thresholdValues[2] = getString(R.string.pollution_qualityV5);
            thresholdValues[3] = getString(R.string.pollution_qualityV6);
        } else if (TextUtils.equals(type, "VOC")) {
            thresholdValues = new String[2];
            thresholdValues[0] = getString(R.string.pollution_qualityV3);
            thresholdValues[1] = getString(R.string.pollution_qualityV5);
        } else if (TextUtils.equals(type,"max_humidity") || TextUtils.equals(type,"min_humidity")) {
            // Bounds 31 and 100 give 70 labels, "31" through "100".
            thresholdValues = new String[maxValue - minValue + 1];
            for (int i = minValue; i <= maxValue; i++) {
                thresholdValues[i - minValue] = "" + i;
            }
        }
    }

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
                thresholdIndex = newValue;
            }
        });
        // Without arguments the wheel stays on its first item.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (TextUtils.equals(type, "PM2.5")) {
            // Defaults to the first level label, which sits at index 0.
            String threshold = bundle.getString("threshold", getString(R.string.pollution_qualityV3));
            thresholdWheel.setCurrentItem(indexOfValue(threshold));
        } else if (TextUtils.equals(type, "VOC")) {
            String threshold = bundle.getString("threshold", getString(R.string.pollution_qualityV3));
            thresholdWheel.setCurrentItem(indexOfValue(threshold));
        } else if(TextUtils.equals(type,"max_temperature") || TextUtils.equals(type,"min_temperature")
                    || TextUtils.equals(type,"max_humidity") || TextUtils.equals(type,"min_humidity")){
            // Numeric types match the stored number as text; an empty or unmatched value falls
            // back to index 0, the lowest number.
            String threshold = bundle.getString("threshold", "");
            thresholdWheel.setCurrentItem(indexOfValue(threshold));
        }
    }

    /**
     * Linear search by exact text; returns 0 when nothing matches.
     */
    private int indexOfValue(String val) {
        for (int i = 0; i < thresholdValues.length; i++) {
            if (TextUtils.equals(thresholdValues[i], val)) {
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
            // The listener receives the visible label: a level text for PM2.5 and VOC, or the
            // number as text for humidity. onConfirm itself does not dismiss.
            listener.onThresholdSelected(type, thresholdValues[thresholdIndex]);
        }
    }

    public void onCancel(View view) {
        dismiss();
    }

    /**
     * Only the first back event dismisses, not repeats; returning false leaves default handling in
     * place.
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
     * Receives the type and the chosen label, for example "max_humidity" and "31".
     */
    interface OnThresholdSelectListener {
        void onThresholdSelected(String type, String level);
    }
}
