/*
 * A settings row with no behaviour of its own. It swaps in the given ItemOptions for the one the
 * base constructor made, and it has no task and no cleanup.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;

public class EmptyItemPresenter<T extends KeyBaseContract.View2> extends SettingOption<T>
{
    public EmptyItemPresenter(T mView, ItemOptions mItemOptions)
    {
        super(mView);
        this.mItemOptions = mItemOptions;
    }

    @Override
    public void startTask()
    {

    }

    @Override
    public void unInit()
    {

    }
}
