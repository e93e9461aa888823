package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of a list of values, each shown by its toString(); the selected row also shows the
 * indicator text (a unit such as "s") after its value.
 */
public class WheelPicker<T> extends AbstractWheel {

    private final List<T> dataList = new ArrayList<>();
    private String indicatorText = "";
    private final AbstractWheelAdapter adapter;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new AbstractWheelAdapter(context) {
            @Override
            public int getItemsCount() {
                return dataList.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                String text = String.valueOf(dataList.get(index));
                if (index == getCurrentItem() && indicatorText != null && indicatorText.length() > 0) {
                    text = text + " " + indicatorText;
                }
                return text;
            }
        };
        setViewAdapter(adapter);
    }

    public void setDataList(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        setViewAdapter(adapter);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        rebuild();
    }

    /** Selects the value at position; smoothScroll is not used, the wheel moves at once. */
    public void setCurrentPosition(int position, boolean smoothScroll) {
        setCurrentItem(position);
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }
}
