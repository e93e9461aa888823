/*
 * Stand-in for the LoadSir library (com.kingja.loadsir, not served): lets the caller reach into a
 * state page's views (LoadService.setCallBack), for example to wire a retry button.
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
