/*
 * Forwards analytics calls to the Umeng MobclickAgent library. A single initialized flag gates
 * every forwarding method, so resume, pause, event and page calls made before init are silently
 * dropped. init must therefore run first. destroy does not reset the flag.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.device2.DeviceControl;
import com.umeng.analytics.MobclickAgent;

@Route(path = "/apiModule/provider/StatisticsProvider")
public class StatisticsProvider implements DeviceControl {

    /**
     * Set only by init and never cleared, so once true it stays true.
     */
    private boolean initialized = false;

    @Override
    public void onResume(Context context) {
        if (initialized) {
            MobclickAgent.onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {
        if (initialized) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * Automatic activity duration tracking is turned off, so pages are counted only through
     * onPageStart and onPageEnd.
     */
    @Override
    public void init(Context context) {
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        initialized = true;
    }

    public void destroy() {

    }

    @Override
    public void onEvent(String event, String name) {
        if (initialized) {
            // Events use the application context from the APP provider, not a caller-supplied one.
            MobclickAgent.onEvent(ProviderFactory.getAPPProvider().getContext(), event, name);
        }
    }

    @Override
    public void onPageStart(String pageName) {
        if (initialized) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPageEnd(String pageName) {
        if (initialized) {
            MobclickAgent.onPageEnd(pageName);
        }
    }
}
