/*
 * Wraps an ItemOptions built elsewhere, so its click wakes the device first; the row loads
 * nothing.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;

public class ReadOnlyOption<T extends KeyBaseContract.View2> extends DialogOption<T> {

    public ReadOnlyOption(T mView, ItemOptions item, String key) {
        super(mView, key);
        // This replaces the empty ItemOptions that the base constructor created.
        mItemOptions = item;
    }

    @Override
    public void startTask() {

    }
}
