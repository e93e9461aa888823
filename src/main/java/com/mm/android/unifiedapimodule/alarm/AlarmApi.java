package com.mm.android.unifiedapimodule.alarm;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Implementations are obtained as a ModuleProvider; nothing here returns a value, so results can
 * only reach a caller through the Handler it passes in.
 */
public interface AlarmApi extends ModuleProvider {

    /**
     * Returns nothing, so the Handler given here is this caller's only direct path for whatever
     * the listener produces.
     */
    void updateAdvertise(long advertiseId, boolean checked, Handler handler);

    void setHandler(Handler handler);
}
