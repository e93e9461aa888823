package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel;

/**
 * Told each time the current item of a wheel changes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
