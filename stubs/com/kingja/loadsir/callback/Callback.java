/*
 * Stand-in for the LoadSir library (com.kingja.loadsir, not served): one state page (empty, error,
 * loading...) that a LoadService can swap in over the view it was registered on. A subclass names
 * its layout in onCreateView; a tap on the page asks onReloadEvent, and unless that answers true,
 * the service's OnReloadListener.
 */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    /** The layout resource of this state's page. */
    protected abstract int onCreateView();

    /** Answers true when the tap on the page was handled here and must not reach the listener. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Inflated by LoadService; kept public here as the two packages share it. */
    public final int layoutId() {
        return onCreateView();
    }

    public final boolean handleReload(Context context, View view) {
        return onReloadEvent(context, view);
    }
}
