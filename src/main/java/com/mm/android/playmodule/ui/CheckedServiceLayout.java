/*
 * A LinearLayout whose click handler posts each clicked view as a ViewEvent on the default
 * EventBus.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.eventbus.event.ViewEvent;

import org.greenrobot.eventbus.EventBus;

public class CheckedServiceLayout extends LinearLayout implements View.OnClickListener{
    public CheckedServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public CheckedServiceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context){
    }

    @Override
    public void onClick(View v) {
        // Unlike ChargeServiceLayout, this handler applies no UiUtils.isFastClick filter, so every
        // tap produces an event.
        EventBus.getDefault().post(new ViewEvent(v));
    }
}
