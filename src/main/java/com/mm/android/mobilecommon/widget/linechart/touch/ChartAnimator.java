/*
 * Animates one float from 1 toward targetValue over duration milliseconds; callers poll update
 * each frame and read getCurrentValue while it returns true.
 */
package com.mm.android.mobilecommon.widget.linechart.touch;

import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ChartAnimator {
    long startTime;
    float currentValue;
    float targetValue;

    int duration = 500;
    boolean finished = true;

    Interpolator interpolator = new LinearInterpolator();

    public float getCurrentValue() {
        return currentValue;
    }


    /**
     * Returns true only for an in-progress step; the step past duration snaps to targetValue,
     * marks finished and returns false.
     */
    public boolean update() {
        boolean result = false;

        if (!finished) {
            long diff = SystemClock.elapsedRealtime() - startTime;
            if(diff > duration) {
                currentValue = targetValue;
                finished = true;
            } else {
                float x = diff * 1.f / duration;
                float y = interpolator.getInterpolation(x);
                // At fraction 0 this yields 1, at fraction 1 targetValue; e.g. 250 of 500 ms with
                // target 0.2 gives 1 - 0.5*0.8 = 0.6.
                currentValue = 1.f - y * (1.f - targetValue);
                result = true;
            }
        }
        return result;
    }

    public void finish() {
        finished = true;
    }
}
