/*
 * Contract presenters use to reach a device-add screen: context, toasts, liveness check and start
 * or finish events.
 */
package com.mm.android.deviceaddmodule.base;

import android.content.Context;

public interface DevAddView<T> {

    Context getHostActivity();

    void showToast(String msg);

    void showToastRes(int msgRes);

    boolean isViewActive();

    void  postStartEvent();

    void postFinishEvent();
}
