/*
 * Bottom-anchored dialog that lets the user pick a key validity period of 1 to 90 days from a
 * cyclic wheel. When the view is created it fills the day strings, finds the views and sets up the
 * wheel, in that order. The wheel starts at the "STAY_TIME" argument. The wheel's changing
 * listener keeps selectedIndex up to date, and confirm turns the chosen string back into an int
 * for the registered OnDaySelectListener. Cancel and the back key dismiss the dialog.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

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

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapter.ArrayWheelAdapter;

public class DaysSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener{

    private String[] dayValues;
    /**
     * Index into dayValues, changed only by the wheel's changing listener. At 0 it stands for "1"
     * day.
     */
    private int selectedIndex = 0;
    public TextView titleText;
    public TextView confirmButton;
    public TextView cancelButton;
    public AbstractWheel dayWheel;
    /**
     * May be null, in which case confirm does nothing.
     */
    private OnDaySelectListener listener;

    public void setOnDaySelectListener(OnDaySelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_valid_time_select, container, false);
        // dayValues must exist before setupWheel builds the adapter from it, and bindViews must
        // find dayWheel before setupWheel configures it.
        fillDayValues();
        bindViews(view);
        setupWheel();
        return view;
    }

    // Choices run from 1 to 90 days
    private void fillDayValues(){
        // Index i holds the string of i+1, so index 29 is "30".
        dayValues = new String[90];
        for(int i =0 ;i < dayValues.length;i++){
            dayValues[i] = String.valueOf(1+i);
        }
    }

    private void bindViews(View view){
        titleText = (TextView)view.findViewById(R.id.title_name);
        titleText.setText(R.string.device_manager_key_valid_time);
        confirmButton = (TextView) view.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });
        cancelButton = (TextView)view.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
        dayWheel = (AbstractWheel) view.findViewById(R.id.secornd_wheel);
    }

    private void setupWheel(){
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getActivity(),dayValues);
        adapter.setItemResource(R.layout.item_valid_time_list);
        adapter.setItemTextResource(R.id.text);
        dayWheel.setViewAdapter(adapter);
        // Cyclic, so scrolling past "90" wraps around to "1".
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });

        // Without arguments the wheel keeps its default item. With arguments but no STAY_TIME, 30
        // is used and the wheel moves to index 29.
        Bundle args = getArguments();
        if(args != null ){
            int stayTime = args.getInt("STAY_TIME", 30);
            dayWheel.setCurrentItem(indexOfDay(String.valueOf(stayTime)));
        }

    }

    /**
     * Compares strings in a linear scan and returns 0 when nothing matches, so a stay time of 120
     * selects "1".
     */
    private int indexOfDay(String dayString){
        for(int i =0 ; i < dayValues.length ; i++){
            if(TextUtils.equals(dayValues[i], dayString)) return i;
        }
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside touches do not close the dialog, and the window spans the full width at the
        // bottom of the screen.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width=  WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }



    public void onConfirmClick(View v){
        if(listener != null){
            // Parses the selected string back to a number, so selectedIndex 6 gives 7. This method
            // does not dismiss the dialog.
            listener.onDaySelected(Integer.parseInt(dayValues[selectedIndex]));
        }
    }

    public void onCancelClick(View v){
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on the first back press (repeat count 0). Returning false leaves the key event
        // unconsumed.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0){
            dismissAllowingStateLoss();
        }
        return false;
    }

    interface OnDaySelectListener{
        /**
         * day is always one of the listed values, from 1 to 90.
         */
        void onDaySelected(int day);
    }

}
