/*
 * The presenter parses a Bundle and returns a DHDevice. The view toggles speech interaction and
 * sets a boolean result.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface SpeechContract {
    interface Presenter extends PresenterLifecycle {
        void parseSpeechBundle(Bundle data);

        DHDevice getDevice();
    }

    interface View2 extends MvpView {
        void updateSpeechInteractionEnable(boolean visiable);

        void setResult(boolean success);
    }
}
