/*
 * Callback interface reporting a switch from one fragment to another.
 */
package com.mm.android.devicemanagermodule.pay;

import android.support.v4.app.Fragment;

public interface FragmentChangeListener {
    void onFragmentChanged(Fragment src, Fragment dest);

}
