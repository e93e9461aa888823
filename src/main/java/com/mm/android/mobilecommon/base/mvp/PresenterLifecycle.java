/*
 * Lifecycle events an activity forwards to its presenter.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Intent;

/**
 * @Description: MVP层 Presenter生命周期接口
 */
public interface PresenterLifecycle {

    void onNewIntent(Intent intent);

    void onDestroy();

}
