/*
 * Bottom-anchored picker that shows a non-cyclic wheel of strings taken from a TreeMap argument,
 * with a title, a description, and cancel and confirm buttons. The wheel position starts at the
 * commonCurrentSelectedIndex argument and is tracked in selectedIndex as the user scrolls. The
 * confirm listener is supplied by the caller, which can read getSelectedIndex when it fires.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@Deprecated
public class CommonRollSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    private TextView titleView, confirmButton;
    private AbstractWheel wheelView;
    /**
     * The wheel position, not a map key; it is -1 when the argument is absent.
     */
    private int selectedIndex;//当前选中的Index
    private String[] items;// 需要展示的item
    private TextView descriptionView;// 描述
    private View.OnClickListener confirmListener;// 提供外部setConfirmListener设置确认按钮的功能接口


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_roll_select_dialog, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Full width, content height, pinned to the bottom on a transparent background, and closes
        // on an outside tap.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(params);
        }
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.center_title);
        wheelView = (AbstractWheel) view.findViewById(R.id.wheel_vertical_view);
        descriptionView = (TextView) view.findViewById(R.id.description);

        confirmButton = (TextView) view.findViewById(R.id.confirm_btn);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The listener is read once here, so setConfirmListener must be called before the view is
        // created.
        confirmButton.setOnClickListener(confirmListener);

        bindArguments();
    }

    private void bindArguments() {
        Bundle argument = getArguments();
        if (argument == null) {
            return;
        }
        TreeMap<Integer, String> commonSourceInfo = (TreeMap<Integer, String>) argument.getSerializable("commonSourceInfo");
        selectedIndex = argument.getInt("commonCurrentSelectedIndex", -1);
        String description = argument.getString("commonSelectDialogDescription", "");
        // Returns early when the map is missing or empty or no index was given, leaving title and
        // description unset and the wheel without an adapter.
        if (commonSourceInfo == null || commonSourceInfo.size() == 0 || selectedIndex == -1) {
            return;
        }
        String title = argument.getString("commonSelectDialogTitle", "");

        // TreeMap keys come out in ascending order. With keys 5, 10 and 30, their values sit at
        // wheel positions 0, 1 and 2.
        List<Integer> commonSourceInfoKey = new ArrayList<>(commonSourceInfo.keySet());
        items = new String[commonSourceInfoKey.size()];

        for (int i = 0; i < commonSourceInfoKey.size(); i++) {
            Integer key = commonSourceInfoKey.get(i);
            // A null value leaves a null entry at that position.
            if (commonSourceInfo.get(key) != null) {
                items[i] = commonSourceInfo.get(key);
            }
        }
        titleView.setText(title);
        descriptionView.setText(description);
        setupWheel();
    }

    private void setupWheel() {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), items);
        wheelView.setViewAdapter(adapter);
        wheelView.setCyclic(false);

        wheelView.setInterpolator(new AnticipateOvershootInterpolator());

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Records every change, so selectedIndex always reflects the current wheel
                // position.
                selectedIndex = newValue;
            }
        });

        wheelView.setCurrentItem(selectedIndex);
    }

    public void setConfirmListener(View.OnClickListener listener){
        this.confirmListener = listener;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The first press of back dismisses while allowing state loss. Returning false leaves the
        // event to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }
}
